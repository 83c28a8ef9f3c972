/*
 * Shows one favourite prayer's title and HTML body, with Previous/Next buttons that step through
 * the shared Utils.favItems list and a heart button that removes the shown prayer from favourites.
 * selectedNumber holds the index in that list of the prayer on screen. Every navigation step reads
 * the list through listIterator positions and sets the two buttons so that Previous shows only
 * when an earlier item exists and Next only when a later one does. Removal needs a logged-in user
 * and a confirmation, then makes an asynchronous Retrofit call that names the prayer by its
 * displayed title. On success the item is dropped from the shared list and the screen moves to a
 * neighbouring item, or offers a return to the main screen once the list is empty.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.Adapter.SectionsNavDrawerAdapter;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.SetFav;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.CommonKeys;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.dialog.Progress;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FavPrayerTitleActivity extends DrawerActivity implements View.OnClickListener {
    private SectionsNavDrawerAdapter adapter = new SectionsNavDrawerAdapter();
    private RecyclerView list;
    /**
     * Item passed in the starting intent; it fills only the first display, and later items come
     * straight from Utils.favItems.
     */
    private FavItem data;
    private ImageView ivFav;
    private TextView tvBody, tvHeader, tvNext, tvPrevious;
    /**
     * Index into Utils.favItems of the prayer now shown; the navigation and removal code keep it
     * in step with the header and body.
     */
    private int selectedNumber;
    private Progress progressDialog;
    private int listSize;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_prayer_title);

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // The parcelable item and the position arrive together; data must be non-null by the
            // time initView reads it.
            data = extra.getParcelable(CommonKeys.KEY_SECTIONS);
            selectedNumber = extra.getInt(CommonKeys.KEY_POSITION);
        }

        listSize = Utils.favItems.size();

        initDrawer();
        getSupportActionBar().setTitle("Contents");
        initView();

        tvPrevious.setVisibility(View.GONE);
        tvNext.setVisibility(View.GONE);

        // listIterator(i).hasPrevious() is true exactly when i > 0, so Previous appears for any
        // item after the first.
        if (Utils.favItems.listIterator(selectedNumber).hasPrevious())
            tvPrevious.setVisibility(View.VISIBLE);

        // listIterator(i + 1).hasNext() is true when i + 1 < size; with 3 favourites, position 2
        // gives listIterator(3), which has no next, so Next stays hidden.
        if (Utils.favItems.listIterator(selectedNumber + 1).hasNext())
            tvNext.setVisibility(View.VISIBLE);
    }


    private void initView() {
        tvNext = findViewById(R.id.tv_next);
        tvNext.setOnClickListener(this);
        tvPrevious = findViewById(R.id.tv_previous);
        tvPrevious.setOnClickListener(this);
        ivFav = findViewById(R.id.iv_heart);
        // The heart always starts filled because every item on this screen is already a favourite.
        ivFav.setBackgroundResource(R.drawable.favorite);
        ivFav.setOnClickListener(this);
        tvBody = findViewById(R.id.tv_body);
        tvHeader = findViewById(R.id.tv_header);


        tvHeader.setText(data.getPrayerTitle());
        tvBody.setText(Html.fromHtml(data.getContent()));
        // ScrollingMovementMethod lets long prayer bodies scroll inside the TextView.
        tvBody.setMovementMethod(new ScrollingMovementMethod());

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Removing requires login; otherwise the login prompt is shown instead of the
            // confirmation.
            case R.id.iv_heart:
                if (islogin) {
                    final MaterialDialog mRemoveDialog = new MaterialDialog(this);
                    mRemoveDialog.setTitle(getString(R.string.sure_quest))
                            .setMessage(getString(R.string.un_fav_msg))
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("Ok", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    mRemoveDialog.dismiss();
                                    // The dialog button view is passed on only as the anchor for
                                    // error messages in startUnFav.
                                    startUnFav(v);
                                }
                            });
                    mRemoveDialog.show();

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

            default:
                break;
        }

    }

    private void getPrevPrayer() {

        if (Utils.favItems.listIterator(selectedNumber).hasPrevious()) {
            // previous() from listIterator(i) returns element i - 1, so the item is read before
            // the index is decremented; from index 1 this shows item 0.
            FavItem selectedData = Utils.favItems.listIterator(selectedNumber).previous();
            tvHeader.setText(selectedData.getPrayerTitle());
            tvBody.setText(Html.fromHtml(selectedData.getContent()));

            selectedNumber--;

            // After stepping back to index 0, hasPrevious is false, so Next is shown if any item
            // exists at index 0 and Previous is hidden.
            if (Utils.favItems.listIterator(selectedNumber).hasPrevious()) {
                tvPrevious.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.VISIBLE);
            } else {
                if (Utils.favItems.listIterator(selectedNumber).hasNext())
                    tvNext.setVisibility(View.VISIBLE);
                tvPrevious.setVisibility(View.GONE);
            }
        }
    }

    private void favPrayerRemovedSuccesDialog() {
        // Replaces the shared mMaterialDialog with a new instance; loginDialog later reuses
        // whatever this field holds.
        mMaterialDialog = new MaterialDialog(FavPrayerTitleActivity.this)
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

    private void getNextPrayer() {
        // hasNext at selectedNumber only checks that the index is below the list size; the item
        // read is the one at the incremented index, since next() from listIterator(i) returns
        // element i.
        if (Utils.favItems.listIterator(selectedNumber).hasNext()) {
            selectedNumber++;
            FavItem selectedData = Utils.favItems.listIterator(selectedNumber).next();
            tvHeader.setText(selectedData.getPrayerTitle());
            tvBody.setText(Html.fromHtml(selectedData.getContent()));

            // Example with 3 favourites: stepping from 0 to 1 gives listIterator(2).hasNext true,
            // so both buttons show; stepping from 1 to 2 gives listIterator(3), so Next is hidden.
            if (Utils.favItems.listIterator(selectedNumber + 1).hasNext()) {
                tvNext.setVisibility(View.VISIBLE);
                tvPrevious.setVisibility(View.VISIBLE);
            } else {
                tvNext.setVisibility(View.GONE);
                tvPrevious.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startUnFav(final View v) {
        Retrofit mRetrofit = getRetrofit();
        SetFav mSetFav = mRetrofit.create(SetFav.class);
        // The favourite is named by the header text, so the request targets whatever prayer is
        // currently displayed, sent with the stored user id and password.
        Call<LoginResponse> responseCall = mSetFav.setFav(UserData.getUserID(FavPrayerTitleActivity.this), Action.REMOVE_FAVORITE,
                tvHeader.getText().toString(), UserData.getUserPass(FavPrayerTitleActivity.this));

        progressDialog = new Progress();
        progressDialog.make(FavPrayerTitleActivity.this);
        progressDialog.setMessage(getString(R.string.removing_fav));
        progressDialog.show();

        // enqueue runs the request off the main thread, and Retrofit delivers the callbacks on the
        // Android main thread, so they may update views directly.
        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // Non-2xx responses only close the progress dialog; no message is shown for them.
                if (response.isSuccessful()) {

                    LoginResponse res = response.body();
                    if (res.isSuccees()) {
                        // Removing from the shared list first shifts the following item into
                        // selectedNumber, which removeItem relies on.
                        Utils.favItems.remove(selectedNumber);
                        removeItem();
                        favPrayerRemovedSuccesDialog();
                    } else if (res.isFailed()) {
                        Utils.showError(v, res.getMsg());
                    }
                }
                // Both callbacks close the progress dialog so it never outlives the request.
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

    /**
     * Runs after the item at selectedNumber has been removed; it shows the item that moved into
     * that slot, else the new last item, else tells the user nothing is left.
     */
    private void removeItem() {

        if (Utils.favItems.listIterator(selectedNumber).hasNext()) {
            FavItem selectedData = Utils.favItems.listIterator(selectedNumber).next();
            tvHeader.setText(selectedData.getPrayerTitle());
            tvBody.setText(Html.fromHtml(selectedData.getContent()));

            // Example: 4 items, index 1 removed, leaving 3; index 1 now holds the former item 2,
            // and listIterator(2).hasNext is true, so Next shows and Previous shows because index
            // 1 > 0.
            if (Utils.favItems.listIterator(selectedNumber + 1).hasNext()) {
                tvNext.setVisibility(View.VISIBLE);
                if (Utils.favItems.listIterator(selectedNumber).hasPrevious())
                    tvPrevious.setVisibility(View.VISIBLE);
                else
                    tvPrevious.setVisibility(View.GONE);

            } else
                tvNext.setVisibility(View.GONE);

        } else if (Utils.favItems.listIterator(selectedNumber).hasPrevious()) {

            // Reached when the removed item was last; with 3 items and index 2 removed, the index
            // becomes 1, the new last element.
            selectedNumber--;
            FavItem selectedData = Utils.favItems.get(selectedNumber);
            tvHeader.setText(selectedData.getPrayerTitle());
            tvBody.setText(Html.fromHtml(selectedData.getContent()));

            // The shown item is now the last one, so Next is hidden whenever an earlier item
            // exists.
            if (Utils.favItems.listIterator(selectedNumber).hasPrevious()) {
                tvPrevious.setVisibility(View.VISIBLE);
                tvNext.setVisibility(View.GONE);
            } else {
                tvPrevious.setVisibility(View.GONE);
            }
        } else {
            // Empty list: the dialog's button returns to the main screen and closes this activity.
            mMaterialDialog = new MaterialDialog(FavPrayerTitleActivity.this)
                    .setTitle(getString(R.string.sorry))
                    .setMessage(getString(R.string.no_fav_msg))
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("Ok", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startMain(FavPrayerTitleActivity.this);
                            finish();
                        }
                    });
            mMaterialDialog.show();
        }
    }

    private void loginDialog() {
        // Reconfigures the shared mMaterialDialog instead of creating a new one, so it shows the
        // last instance stored in that field.
        mMaterialDialog.setTitle(getString(R.string.Login_question))
                .setMessage(getString(R.string.login_alert))
                .setCanceledOnTouchOutside(false)

                .setPositiveButton("OK", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        ActivityUtils.startLogin(FavPrayerTitleActivity.this);
                    }
                }).setNegativeButton("Cancel", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMaterialDialog.dismiss();
            }
        });
        mMaterialDialog.show();
    }

    @Override
    protected void onStart() {
        // Lifecycle hooks only call the superclass; no extra work is done here.
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
