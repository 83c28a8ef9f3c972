/*
 * Shows one subsection of the book chapter at HeaderFragmentTest.position in
 * Utils.bookChaptersHtmlList, starting from the subsection and indexes passed in the intent
 * extras. Previous and next buttons step through the subsections of the current section, and a
 * drawer lists every section with its subsections so changeData can jump anywhere. The heart icon
 * adds or removes the shown title as a favorite on the server through SetFav and mirrors the
 * result in the shared Utils.favItems list. The file icon opens notes for the title, and its image
 * shows whether NoteController already holds a note for that title. onCreate must run initView
 * before the favorite and button checks, and onResume refreshes login state and the note icon.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.fenrato.MobilePrayers.Adapter.SectionsNavDrawerAdapter;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.SetFav;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SubSections;
import com.fenrato.MobilePrayers.controller.NoteController;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.CommonKeys;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.dialog.Progress;
import com.fenrato.MobilePrayers.view.fragments.HeaderFragmentTest;

import java.sql.SQLException;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements View.OnClickListener so the single onClick below handles the four views wired up in
 * initView.
 */
public class SectionTitleActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private DrawerLayout mDrawer;
    private NavigationView nvDrawer;

    /**
     * Sections of the current chapter; the drawer adapter reads its sizes and titles, so it is
     * assigned before the adapter is attached.
     */
    List<Sections> mSection;

    private SectionsNavDrawerAdapter adapter = new SectionsNavDrawerAdapter();
    private ListView list;
    private TextView tvPrevious, tvNext;
    private ImageView ivFav, ivFile;
    /**
     * Subsection received through the intent; used only for the first display, since later
     * navigation reads straight from Utils.bookChaptersHtmlList.
     */
    private SubSections data;
    private TextView tvBody;
    private TextView tvHeader;
    /**
     * Section and subsection indexes into the current chapter; listSize is the subsection count of
     * the current section and bounds getNextPrayer.
     */
    private int sectionNumber, subSectionNumber, listSize;
    private TextView tvSubSectionHeader;
    /**
     * Set by loginStatus on every onResume; onClick sends a heart tap to the login dialog while it
     * is false.
     */
    private boolean islogin;
    private MaterialDialog mMaterialDialog;
    private Progress progressDialog;
    private List<FavItem> favList;
    /**
     * Scratch flag for checkfavorite; reset to false after a match because it is a field and would
     * otherwise carry into the next call.
     */
    private boolean isMatched = false;
    /**
     * Decides whether a heart tap asks to remove the favorite or adds it.
     */
    private boolean isFav = false;

    /**
     * Called from a drawer row tap, so the section may change: both indexes are replaced, listSize
     * is recomputed for the new section, and the section title, subsection title, body, favorite
     * icon and note icon are all refreshed.
     */
    private void changeData(int section, int row) {
        this.sectionNumber = section;
        this.subSectionNumber = row;
        listSize = Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().size();
        SubSections selectedData = Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().get(subSectionNumber);

        tvSubSectionHeader.setText(Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getTitle());
        tvHeader.setText(selectedData.getTitle());
        tvBody.setText(Html.fromHtml(selectedData.getHtml()));
        checkfavorite(selectedData.getTitle());
        checknotes();
        if (Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().size() > 1) {
            if (subSectionNumber == 0) {
                tvNext.setVisibility(View.VISIBLE);
                tvPrevious.setVisibility(View.GONE);
            } else if (subSectionNumber == listSize) {
                tvNext.setVisibility(View.GONE);
                tvPrevious.setVisibility(View.VISIBLE);
            }

        } else {
            tvNext.setVisibility(View.GONE);
            tvPrevious.setVisibility(View.GONE);
        }

        // These last two checks run after the block above and fix the final button state; e.g.
        // with listSize 4, row 2 shows both buttons, row 3 shows previous only, and a
        // single-subsection section at row 0 hides both.
        if ((subSectionNumber - 1) >= 0) {
            tvPrevious.setVisibility(View.VISIBLE);
            tvNext.setVisibility(View.VISIBLE);
        } else {
            tvPrevious.setVisibility(View.GONE);
        }

        if ((subSectionNumber + 1) < listSize) {
            tvNext.setVisibility(View.VISIBLE);

        } else {
            tvNext.setVisibility(View.GONE);
        }


    }

    /**
     * Runs again when the user returns from the login or note screen started here, so login state
     * and the note icon reflect what happened there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginStatus();
        checknotes();
    }

    /**
     * Looks up notes by the text currently in tvHeader, so it must run after the header is set;
     * any match shows the selected page icon. A SQLException is only printed and leaves the icon
     * as it was.
     */
    private void checknotes() {
        try {
            if (NoteController.getSingletonInstance().getNoteTitleCheck(tvHeader.getText().toString(), this).size() > 0) {
                ivFile.setBackgroundResource(R.drawable.page_selected);
            } else {
                ivFile.setBackgroundResource(R.drawable.note);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the starting subsection and its section and subsection indexes from the extras, then
     * builds the toolbar, the drawer list and the content views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_title);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            data = b.getParcelable(CommonKeys.KEY_SECTIONS);
            sectionNumber = b.getInt(CommonKeys.KEY_SECTION_POS);
            subSectionNumber = b.getInt(CommonKeys.KEY_SUB_SECTION_POS);

        }

        favList = Utils.favItems;

        // Subsection count of the starting section, which getNextPrayer uses as its upper bound.
        listSize = Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().size();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The action bar shows the chapter title, while the subsection title goes into tvHeader in
        // initView.
        if (data.getTitle() != null)
            getSupportActionBar().setTitle(Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getTitle());

        mDrawer = findViewById(R.id.drawer_layout);

        nvDrawer = findViewById(R.id.nvView);

        setupDrawerContent(nvDrawer);

        mSection = Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections();

        list = nvDrawer.findViewById(R.id.list);

        // The headerlistview adapter flattens the data: each section gives one header row
        // (hasSectionHeaderView is always true) followed by numberOfRows subsection rows.
        list.setAdapter(new SectionAdapter() {
            @Override
            public Object getRowItem(int section, int row) {
                return null;
            }

            @Override
            public int getSectionHeaderViewTypeCount() {
                return 2;
            }

            // Header types alternate by parity, e.g. sections 0 and 2 get type 0 and section 1
            // gets type 1, matching the count of 2 above; both types inflate the same layout here.
            @Override
            public int getSectionHeaderItemViewType(int section) {
                return section % 2;
            }

            @Override
            public View getRowView(final int section, final int row, View convertView, ViewGroup parent) {
                ViewHolder holder;
                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_sub_section_item_list, parent, false);
                    holder.tvItemIndexNo = convertView.findViewById(R.id.tv_index);
                    holder.tvItemTitle = convertView.findViewById(R.id.tv_heading);
                    holder.tvColor = convertView.findViewById(R.id.color);
                    holder.item = convertView.findViewById(R.id.item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }


                // The row index shows the subsection's own number and the title beside it.
                holder.tvItemIndexNo.setText(mSection.get(section).getSubsections().get(row).getNumber());
                holder.tvItemTitle.setText(mSection.get(section).getSubsections().get(row).getTitle());

                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mDrawer.closeDrawers();

                        // Closes the drawer first, then loads the tapped subsection, which may
                        // belong to a different section.
                        changeData(section,row);

                    }
                });


                return convertView;
            }



            @Override
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                HeaderViewHolder holder;
                if (convertView == null) {
                    holder = new HeaderViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_section__header_item_list, parent, false);
                    holder.tvHeaderIndexNo = convertView.findViewById(R.id.tv_index);
                    holder.tvHeaderTitle = convertView.findViewById(R.id.tv_heading);
                    holder.tvColor = convertView.findViewById(R.id.v_color);
                    convertView.setTag(holder);
                } else {
                    holder = (HeaderViewHolder) convertView.getTag();
                }
                // Joins the chapter number and the section number with a dot, e.g. chapter 2 and
                // number 3 give "2.3".
                holder.tvHeaderIndexNo.setText(Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getNumber()+"."+mSection.get(section).getNumber());
                holder.tvHeaderTitle.setText(mSection.get(section).getTitle());


                return convertView;
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return true;
            }

            @Override
            public int numberOfSections() {
                return mSection.size();
            }

            @Override
            public int numberOfRows(int section) {
                // A section of -1 gets zero rows instead of indexing mSection.
                if (section != -1) {
                    return mSection.get(section).getSubsections().size();
                }
                return 0;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
                super.onRowItemClick(parent, view, section, row, id);
            }


        });



        // A null tint list keeps the drawer item icons in their drawn colors.
        nvDrawer.setItemIconTintList(null);
        nvDrawer.setItemTextColor(ContextCompat.getColorStateList(this, R.color.colorPrimaryDark));


        // initView finds ivFav, tvNext and tvPrevious, so it must come before checkfavorite and
        // the visibility block below.
        initView();
        checkfavorite(data.getTitle());

        // Sets the starting button state; e.g. with listSize 3, row 0 shows next only and row 2
        // shows previous only, while row 1 keeps the layout's default visibility. A section with
        // one subsection hides both.
        if (Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().size() > 1) {
            if (subSectionNumber == 0) {
                tvNext.setVisibility(View.VISIBLE);
                tvPrevious.setVisibility(View.GONE);
            } else if (subSectionNumber == listSize - 1) {
                tvNext.setVisibility(View.GONE);
                tvPrevious.setVisibility(View.VISIBLE);
            }

        } else {
            tvNext.setVisibility(View.GONE);
            tvPrevious.setVisibility(View.GONE);
        }


    }

    /**
     * Compares the title case-insensitively with every favorite title, then sets the heart image
     * and isFav. When the list is empty, neither the image nor isFav is changed.
     */
    private void checkfavorite(String prayerTitle) {
        // Taken again, since LoginActivity replaces Utils.favItems when the user logs in from here.
        favList = Utils.favItems;
        if (favList.size() != 0) {
            for (int i = 0; i < favList.size(); i++) {
                if (favList.get(i).getPrayerTitle().equalsIgnoreCase(prayerTitle)) {
                    isMatched = true;
                }
            }
            if (isMatched) {
                ivFav.setBackgroundResource(R.drawable.favorite);
                isMatched = false;
                isFav = true;
            } else {
                ivFav.setBackgroundResource(R.drawable.favorite_empty);
                isFav = false;
            }

        }
    }

    /**
     * Asks before removing; Ok dismisses the dialog and passes the tapped view on so startUnFav
     * can anchor its error messages to it.
     */
    private void unFavConfirmation() {
        mMaterialDialog = new MaterialDialog(SectionTitleActivity.this)
                .setTitle(getString(R.string.sure_quest))
                .setMessage(getString(R.string.are_u_sure_to_un_fav))
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        startUnFav(v);
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Sends a REMOVE_FAVORITE request with the stored user id and password and the current header
     * title, showing a progress dialog until the response or failure arrives.
     */
    private void startUnFav(final View v) {
        Retrofit mRetrofit = getRetrofit();
        SetFav mSetFav = mRetrofit.create(SetFav.class);
        Call<LoginResponse> responseCall = mSetFav.setFav(UserData.getUserID(this),
                Action.REMOVE_FAVORITE,
                tvHeader.getText().toString(),
                UserData.getUserPass(this));
        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.removing_fav));
        progressDialog.show();
        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    if (res.isSuccees()) {
                        for (int i = 0; i < Utils.favItems.size(); i++) {
                            if (tvHeader.getText().toString().equalsIgnoreCase(Utils.favItems.get(i).getPrayerTitle())) {

                                // Stepping i back after the removal makes the loop check the
                                // element that shifted into slot i, so every matching entry is
                                // removed, e.g. two entries with the same title both go.
                                Utils.favItems.remove(i--);

                                ivFav.setBackgroundResource(R.drawable.favorite_empty);
                                isFav = false;

                            }


                        }
                        // Shown whenever the server reports success, even if no local entry
                        // matched the title.
                        favPrayerRemovedSuccesDialog();

                    } else if (res.isFailed()) {
                        Utils.showError(v, res.getMsg());
                    }

                }
                // Reached for every response, including unsuccessful HTTP replies, which show
                // nothing else.
                if (progressDialog != null)
                    progressDialog.disMiss();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog != null)
                    progressDialog.disMiss();
                Utils.showError(v, getString(R.string.error_occured));
            }
        });

    }

    private void favPrayerRemovedSuccesDialog() {
        mMaterialDialog = new MaterialDialog(SectionTitleActivity.this)
                .setTitle(getString(R.string.success))
                .setMessage(getString(R.string.un_succes_dialog_fav_msg))
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();


    }

    /**
     * Binds the content views, routes the four clickable views to onClick, and shows the intent's
     * subsection; ScrollingMovementMethod lets tvBody scroll its own text.
     */
    private void initView() {

        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        tvPrevious = findViewById(R.id.tv_previous);
        tvPrevious.setOnClickListener(this);
        ivFav = findViewById(R.id.iv_heart);
        ivFav.setOnClickListener(this);
        ivFile = findViewById(R.id.iv_file);
        ivFile.setOnClickListener(this);
        tvSubSectionHeader = findViewById(R.id.tv_section_title);

        tvSubSectionHeader.setText(Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getTitle());
        tvBody = findViewById(R.id.tv_body);
        tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(data.getTitle());
        // Html.fromHtml turns the subsection's HTML into styled text for the TextView.
        tvBody.setText(Html.fromHtml(data.getHtml()));
        tvBody.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * A heart tap needs a login first; once logged in, isFav chooses between the removal dialog
     * and adding.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_heart:
                if (islogin) {
                    if (isFav) {
                        unFavConfirmation();
                    } else {
                        startFav(v);
                    }
                } else {
                    loginDialog();
                }
                break;
            case R.id.tv_next:
                getNextPrayer();
                break;
            case R.id.tv_previous:
                getPrevPrayer();
                break;
            case R.id.iv_file:
                // Opens notes keyed by the header title, the same key checknotes looks up on
                // return.
                ActivityUtils.startNote(this, tvHeader.getText().toString());
                break;
        }
    }

    /**
     * Moves one subsection back within the same section and does nothing at index 0; the section
     * title stays, since the section does not change. E.g. going from row 1 to row 0 hides
     * previous and keeps next.
     */
    private void getPrevPrayer() {
        int pos = subSectionNumber - 1;
        if (pos >= 0) {
            if (Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().get(pos) != null) {
                SubSections selectedData = Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().get(pos);
                tvHeader.setText(selectedData.getTitle());
                tvBody.setText(Html.fromHtml(selectedData.getHtml()));
                subSectionNumber = pos;
                if ((subSectionNumber - 1) >= 0) {
                    tvPrevious.setVisibility(View.VISIBLE);
                    tvNext.setVisibility(View.VISIBLE);
                } else {
                    tvPrevious.setVisibility(View.GONE);
                    tvNext.setVisibility(View.VISIBLE);
                }
                checkfavorite(selectedData.getTitle());
                checknotes();
            }
        }
    }

    /**
     * Moves one subsection forward, bounded by listSize; e.g. with listSize 3, going from row 1 to
     * row 2 hides next and keeps previous.
     */
    private void getNextPrayer() {
        int pos = subSectionNumber + 1;
        if (pos < listSize) {
            if (Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().get(pos) != null) {
                SubSections selectedData = Utils.bookChaptersHtmlList.get(HeaderFragmentTest.position).getSections().get(sectionNumber).getSubsections().get(pos);
                tvHeader.setText(selectedData.getTitle());
                tvBody.setText(Html.fromHtml(selectedData.getHtml()));
                subSectionNumber = pos;
                if ((subSectionNumber + 1) < listSize) {
                    tvNext.setVisibility(View.VISIBLE);
                    tvPrevious.setVisibility(View.VISIBLE);

                } else {
                    tvNext.setVisibility(View.GONE);
                    tvPrevious.setVisibility(View.VISIBLE);
                }

                checkfavorite(selectedData.getTitle());
                checknotes();
            }
        }

    }

    /**
     * Sends a SET_FAVORITE request for the current header title. On success it appends a FavItem
     * with the title and the body's plain text to Utils.favItems, so later checkfavorite calls
     * find it, and it uses the server's status as the dialog title.
     */
    private void startFav(final View v) {
        Retrofit mRetrofit = getRetrofit();
        SetFav mSetFav = mRetrofit.create(SetFav.class);
        Call<LoginResponse> responseCall = mSetFav.setFav(UserData.getUserID(this),
                Action.SET_FAVORITE,
                tvHeader.getText().toString(),
                UserData.getUserPass(this));
        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.saving_fav));
        progressDialog.show();
        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    if (res.isSuccees()) {
                        FavItem mFavItem = new FavItem();
                        mFavItem.setPrayerTitle(tvHeader.getText().toString());
                        mFavItem.setContent(tvBody.getText().toString());
                        Utils.favItems.add(mFavItem);


                        if (progressDialog != null) {
                            progressDialog.disMiss();
                        }

                        mMaterialDialog = new MaterialDialog(SectionTitleActivity.this)
                                .setTitle(res.getStatus())
                                .setMessage(getString(R.string.set_fav_success))
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMaterialDialog.dismiss();
                                    }
                                });
                        mMaterialDialog.show();
                        ivFav.setBackgroundResource(R.drawable.favorite);
                        isFav = true;

                    } else if (res.isFailed()) {
                        if (progressDialog != null) {
                            progressDialog.disMiss();
                        }
                        Utils.showError(v, res.getMsg());
                    } else {
                        // A reply flagged neither success nor failed goes through onFailure, so
                        // the progress dialog closes and the generic error shows.
                        onFailure(call, new IllegalStateException(res.getStatus()));
                    }

                } else {
                    // An unsuccessful HTTP reply takes the same onFailure path, with the HTTP
                    // message as the exception text.
                    onFailure(call, new IllegalStateException(response.message()));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                Utils.showError(v, getString(R.string.error_occured));
            }
        });

    }

    /**
     * Ok opens the login screen; when the user comes back, onResume re-reads the login state.
     */
    private void loginDialog() {
        mMaterialDialog = new MaterialDialog(SectionTitleActivity.this)
                .setTitle(getString(R.string.Login_question))
                .setMessage(getString(R.string.login_alert))
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        ActivityUtils.startLogin(SectionTitleActivity.this);
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * The user counts as logged in when the stored user id is a non-empty string.
     */
    private void loginStatus() {
        if (!UserData.getUserID(this).equals("") && UserData.getUserID(this) != null) {
            islogin = true;
        } else {
            islogin = false;
        }

    }

    /**
     * Returns true for any drawer menu item and does nothing else; navigation happens through the
     * list inside the drawer.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        return true;
                    }
                });
    }

    /**
     * Caches the row's views in the tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvItemIndexNo;
        TextView tvItemTitle;
        TextView tvColor;
        LinearLayout item;
    }

    class HeaderViewHolder {
        TextView tvHeaderIndexNo;
        TextView tvHeaderTitle;
        TextView tvColor;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Inflates main_menu, which supplies the ham item handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.ham:
                // Opens the drawer attached to the end edge; any other item goes to the default
                // handling.
                mDrawer.openDrawer(Gravity.END);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
