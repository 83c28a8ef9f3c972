/*
 * Shows one section of the chapter at SectionFragment.position in Utils.bookChaptersHtmlList: the
 * section title as the header and its HTML body rendered as text, with next and previous buttons,
 * a side drawer listing the chapter's sections, a favourite heart and a notes icon. The section
 * passed in the intent extras is drawn first. After that, drawer taps and next/previous read
 * sections from the shared chapter list by index, and selectedNumber holds the current index. The
 * heart's state follows the shared Utils.favItems list, which changes only after the server
 * confirms a SetFav call. Login and note state are refreshed in onResume.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.Adapter.SectionsNavDrawerAdapter;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.SetFav;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.controller.NoteController;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.CommonKeys;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.dialog.Progress;
import com.fenrato.MobilePrayers.view.fragments.SectionFragment;

import java.sql.SQLException;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@SuppressWarnings("ALL")
public class TitleActivity
        extends BaseActivity
        implements View.OnClickListener {
    private TextView tvNext, tvPrevious, tvHeader, tvBody;
    private ImageView ivFav, ivFile;
    /**
     * Section from the intent extras. It is only used to fill the screen on creation; later
     * sections are read straight from the shared chapter list.
     */
    private Sections data;
    /**
     * Decides what a heart tap does: true asks to remove the favourite, false adds it.
     */
    private boolean isFav = false;
    private List<FavItem> favList;
    /**
     * Scratch flag for checkfavorite. It is reset there after a match, so it is false between
     * calls.
     */
    private boolean isMatched = false;
    private MaterialDialog mMaterialDialog;
    private boolean islogin;
    private Progress progressDialog;
    /**
     * Index of the shown section within the current chapter's sections; every navigation path
     * reads and updates it.
     */
    private int selectedNumber;
    /**
     * Number of sections in the current chapter, computed once in onCreate. Next is hidden once
     * selectedNumber + 1 reaches it.
     */
    private int listSize;
    private DrawerLayout mDrawer;
    private Toolbar toolbar;
    private NavigationView nvDrawer;
    private RecyclerView list;
    /**
     * This empty adapter is replaced in onCreate by one built from the chapter's sections.
     */
    private SectionsNavDrawerAdapter adapter = new SectionsNavDrawerAdapter();

    /**
     * Closes the drawer before showing the tapped section so the text is visible right away.
     */
    private SectionsNavDrawerAdapter.OnClickItem onClickItem = new SectionsNavDrawerAdapter.OnClickItem() {
        @Override
        public void onItemClick(int position) {
            mDrawer.closeDrawers();
            changeData(position);
        }
    };

    /**
     * Shows the section at position, then re-syncs the heart, the notes icon and the two buttons.
     * For example, with listSize 5: position 0 shows next and hides previous; position 2 shows
     * both; position 4 shows previous and hides next, because 4 + 1 < 5 fails.
     */
    private void changeData(int position) {
        selectedNumber = position;
        Sections selectedData = Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections().get(position);
        tvHeader.setText(selectedData.getTitle());
        tvBody.setText(Html.fromHtml(selectedData.getHtml()));
        checkfavorite(selectedData.getTitle());
        checknotes();
        if (selectedNumber == 0) {
            tvNext.setVisibility(View.VISIBLE);
            tvPrevious.setVisibility(View.GONE);
        } else {
            if (selectedNumber == listSize) {
                tvNext.setVisibility(View.GONE);
                tvPrevious.setVisibility(View.VISIBLE);
            }
            // Reached only when position is not 0, so for positive positions this branch always
            // shows previous.
            if (selectedNumber - 1 >= 0) {
                tvPrevious.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.VISIBLE);
            } else {
                tvPrevious.setVisibility(View.GONE);
            }
            // This check runs last, so its result for next overrides the earlier blocks.
            if (selectedNumber + 1 < listSize) {
                tvNext.setVisibility(View.VISIBLE);
                tvPrevious.setVisibility(View.VISIBLE);
            } else {
                tvNext.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters here. Data must be read from the extras before initView uses data's title and
     * HTML, and initView must run before checkfavorite and the button changes, because those touch
     * views initView looks up. Only the first and last indexes change button visibility here; any
     * other index leaves both buttons as the layout set them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = bundle.getParcelable(CommonKeys.KEY_SECTIONS);
            selectedNumber = bundle.getInt(CommonKeys.KEY_POSITION);
        }
        favList = Utils.favItems;
        listSize = Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections().size();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows the chapter title, not the section title.
        if (data.getTitle() != null) {
            getSupportActionBar().setTitle(Utils.bookChaptersHtmlList.get(SectionFragment.position).getTitle());
        }
        mDrawer = findViewById(R.id.drawer_layout);
        nvDrawer = findViewById(R.id.nvView);
        setupDrawerContent(nvDrawer);
        list = nvDrawer.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The drawer list gets the chapter's sections and its number, and its taps go to
        // onClickItem.
        adapter = new SectionsNavDrawerAdapter(this, Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections(), Utils.bookChaptersHtmlList.get(SectionFragment.position).getNumber());
        list.setAdapter(adapter);
        adapter.setListener(onClickItem);
        // A null tint keeps the drawer icons in their own colours.
        nvDrawer.setItemIconTintList(null);
        nvDrawer.setItemTextColor(ContextCompat.getColorStateList(this, R.color.colorPrimaryDark));
        initView();
        checkfavorite(data.getTitle());
        if (selectedNumber == 0) {
            tvNext.setVisibility(View.VISIBLE);
            tvPrevious.setVisibility(View.GONE);
        }
        // With listSize 5, index 4 is the last section, so next is hidden.
        if (selectedNumber == listSize - 1) {
            tvNext.setVisibility(View.GONE);
            tvPrevious.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after onCreate and again on each return, for example from the login screen opened by
     * loginDialog or the note screen opened from the notes icon. That is how islogin and the notes
     * icon pick up changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loginStatus();
        checknotes();
    }

    /**
     * Looks up notes whose title equals the current header text. Any match shows the selected-page
     * icon; otherwise the plain note icon is shown. On SQLException the icon is left as it was and
     * the stack trace is printed.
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
     * Looks up the views and registers this activity as the click handler for the two buttons and
     * the two icons, then renders the section from the intent. ScrollingMovementMethod lets the
     * body text scroll inside its TextView.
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
        tvBody = findViewById(R.id.tv_body);
        tvHeader = findViewById(R.id.tv_header);
        tvHeader.setText(data.getTitle());
        tvBody.setText(Html.fromHtml(data.getHtml()));
        tvBody.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onClick(View v) {
        // The heart needs a login. Logged-out users get the login prompt, a current favourite goes
        // through a confirmation before removal, and anything else is added at once.
        switch (v.getId()) {
            case R.id.iv_heart:
                if (islogin) {
                    if (isFav) {
                        unFavConfirmation();
                    } else
                        startFav(v);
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
                // Notes are keyed by the header title, the same text checknotes looks up.
                ActivityUtils.startNote(this, tvHeader.getText().toString());
                break;
        }
    }

    /**
     * Sends REMOVE_FAVORITE with the stored user ID and password, using the header title as the
     * prayer key, while a progress dialog is shown. The v passed in is the confirmation dialog's
     * button, and errors are reported through it.
     */
    private void startUnFav(View v) {
        Retrofit mRetrofit = getRetrofit();
        SetFav mSetFav = mRetrofit.create(SetFav.class);
        final Call<LoginResponse> responseCall = mSetFav.setFav(UserData.getUserID(this), Action.REMOVE_FAVORITE, tvHeader.getText().toString(), UserData.getUserPass(this));
        progressDialog = new Progress();
        progressDialog.make(TitleActivity.this);
        progressDialog.setMessage(getString(R.string.removing_fav));
        progressDialog.show();
        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // A non-successful HTTP response only dismisses the progress dialog, with no
                // message.
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    if (res.isSuccees()) {
                        for (int i = 0; i < Utils.favItems.size(); i++) {
                            if (tvHeader.getText().toString().equalsIgnoreCase(Utils.favItems.get(i).getPrayerTitle())) {
                                // Removes every case-insensitive title match, not just the first.
                                // The i-- keeps the index on the item that slid into the removed
                                // slot. For example, with [A, a, B] and header "A", index 0 is
                                // removed, i goes back to 0, "a" is then checked and removed, and
                                // B stays.
                                Utils.favItems.remove(i--);
                                ivFav.setBackgroundResource(R.drawable.favorite_empty);
                                isFav = false;
                            }
                        }
                        favPrayerRemovedSuccesDialog();
                    } else if (res.isFailed()) {
                        Utils.showError(v, res.getMsg());
                    }
                }
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
            }

            // Network or conversion failures dismiss the progress dialog and show a generic error.
            // Local state is not touched.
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
     * Touching outside does not close this dialog; only Ok dismisses it.
     */
    private void favPrayerRemovedSuccesDialog() {
        mMaterialDialog = new MaterialDialog(this)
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
     * Only Ok starts the removal request; Cancel just closes the dialog, so the favourite and
     * isFav stay unchanged.
     */
    private void unFavConfirmation() {
        mMaterialDialog = new MaterialDialog(this)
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
                    public void onClick(View view) {
                        mMaterialDialog.dismiss();

                    }
                });
        mMaterialDialog.show();
    }


    /**
     * Moves one section back if one exists. Next is always shown afterwards because the section
     * just left is after this one. For example, from selectedNumber 1, i is 0, section 0 is shown
     * and previous is hidden.
     */
    private void getPrevPrayer() {
        int i = selectedNumber - 1;
        if (i >= 0 && Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections().get(i) != null) {
            Sections selectedData = Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections().get(i);
            tvHeader.setText(selectedData.getTitle());
            tvBody.setText(Html.fromHtml(selectedData.getHtml()));
            selectedNumber = i;
            if (selectedNumber - 1 >= 0) {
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

    private void checkfavorite(String title) {
        // favList is taken again from Utils.favItems, which LoginActivity replaces when the user
        // logs in from this screen; startFav/startUnFav add and remove through it. An empty list
        // leaves the icon and isFav as they were.
        favList = Utils.favItems;
        if (favList.size() != 0) {
            for (int i = 0; i < favList.size(); i++) {
                // Titles are compared ignoring case, the same rule startUnFav uses when removing.
                if (favList.get(i).getPrayerTitle().equalsIgnoreCase(title)) {
                    isMatched = true;
                }
            }
            // At least one match marks the prayer as a favourite; isMatched is cleared so the next
            // call starts fresh.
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
     * Moves one section forward while i stays below listSize. For example, with listSize 5 and
     * selectedNumber 3, i is 4, section 4 is shown, and next is hidden because 5 < 5 fails.
     */
    private void getNextPrayer() {
        int i = selectedNumber + 1;
        if (i < listSize && Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections().get(i) != null) {
            Sections selectedData = Utils.bookChaptersHtmlList.get(SectionFragment.position).getSections().get(i);
            tvHeader.setText(selectedData.getTitle());
            tvBody.setText(Html.fromHtml(selectedData.getHtml()));
            selectedNumber = i;
            if (selectedNumber + 1 < listSize) {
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

    /**
     * Sends SET_FAVORITE for the header title with the stored credentials. On success it adds a
     * local FavItem so checkfavorite finds it without another fetch. The body stored is tvBody's
     * rendered text, not the section's HTML.
     */
    private void startFav(View v) {
        Retrofit mRetrofit = getRetrofit();
        SetFav mSetFav = mRetrofit.create(SetFav.class);
        final Call<LoginResponse> responseCall = mSetFav.setFav(UserData.getUserID(this), Action.SET_FAVORITE, tvHeader.getText().toString(), UserData.getUserPass(this));

        progressDialog = new Progress();
        progressDialog.make(TitleActivity.this);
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
                        // The dialog title is the status string from the server response.
                        mMaterialDialog = new MaterialDialog(TitleActivity.this)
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
                        Utils.showError(v, res.getMsg());
                    }
                }
                if (progressDialog != null) {
                    progressDialog.disMiss();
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
     * OK opens the login screen. islogin is not set here; it is updated by loginStatus in onResume
     * when this screen returns.
     */
    private void loginDialog() {
        mMaterialDialog = new MaterialDialog(this)
                .setTitle(getString(R.string.Login_question))
                .setMessage(getString(R.string.login_alert))
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        ActivityUtils.startLogin(TitleActivity.this);
                    }
                })
                .setNegativeButton("Cancel", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMaterialDialog.dismiss();
                    }
                });
        mMaterialDialog.show();
    }

    /**
     * Treats a null or empty stored user ID as logged out; any other value counts as logged in.
     */
    private void loginStatus() {
        if (UserData.getUserID(this) == null || UserData.getUserID(this).equals("")) {
            islogin = false;
        } else {
            islogin = true;
        }
    }

    /**
     * The handler returns true for every item and does nothing else. Section choice is handled by
     * the RecyclerView adapter inside this NavigationView.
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inflates the menu that holds the drawer toggle handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the drawer from the end edge, the side the drawer is attached to for this call
            // to work.
            case R.id.ham:
                mDrawer.openDrawer(Gravity.END);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
