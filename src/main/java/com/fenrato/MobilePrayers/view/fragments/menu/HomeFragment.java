/*
 * Shows the home screen's list of book chapters and its favourites button. After the view is
 * created, getData fetches every book and keeps the ids whose show-on-app flag is "yes" in any
 * letter case. selectedBook then sends one chapter request per kept id. Each chapter response
 * appends its chapters to a shared list, colours chapters, sections and subsections, publishes the
 * list through Utils and rebinds the RecyclerView. When a user id is stored, each chapter response
 * also triggers getFavPrayers, which fills Utils.favItems. Tapping the favourites area opens
 * favourites for a logged-in user, or asks the user to log in.
 */
package com.fenrato.MobilePrayers.view.fragments.menu;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrato.MobilePrayers.Adapter.AllChaptersAdapter;
import com.fenrato.MobilePrayers.AppController;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.GetAllBooks;
import com.fenrato.MobilePrayers.communication.request.ShowOnApp;
import com.fenrato.MobilePrayers.communication.response.AllBook;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.BookChaptersHtml;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SelectedBooks;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SubSections;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.APIUtils;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.Colors;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.dialog.Progress;
import com.fenrato.MobilePrayers.view.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HomeFragment.class.getName();
    private RecyclerView recyclerView;
    /**
     * Placeholder adapter made with the no-argument constructor; requestAnotherBook replaces it
     * with one bound to the fetched chapters.
     */
    private AllChaptersAdapter allChaptersAdapter = new AllChaptersAdapter();
    private LinearLayout  favorite;
    /**
     * Book list from the last successful getData response; it is only read inside that callback.
     */
    private List<AllBook> res;
    /**
     * Shared by getData and getFavPrayers and dismissed by the callbacks; each new dialog replaces
     * the previous reference, and every dismissal checks for null first.
     */
    private Progress progressDialog;
    private List<FavItem> favList;
    /**
     * Ids of the books to fetch chapters for, filled by getData and consumed by selectedBook.
     */
    private ArrayList<String> bookIds;
    /**
     * Chapters from every chapter response, appended in arrival order and not cleared between
     * responses, so each later response still shows the earlier books' chapters.
     */
    private ArrayList<BookChaptersHtml> fetechedSelectedBooks;
    private LinearLayout content,topical,prayering;
    /**
     * Created once per view in onViewCreated and reused by loginStatus for the login prompt.
     */
    private MaterialDialog mMaterialDialog;

    public HomeFragment() {
    }



    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_home,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMaterialDialog = new MaterialDialog(getActivity());
        // Collections are created fresh on every view creation, so a recreated view starts empty.
        favList = new ArrayList<>();
        Utils.favItems = new ArrayList<>();
        bookIds=new ArrayList<>();
        fetechedSelectedBooks=new ArrayList<>();
        initView(view);
        // getData only enqueues requests, and their callbacks run later on the main thread, so
        // resetting Utils.bookChaptersHtmlList on the next line still happens before any response
        // assigns it.
        getData();
        Utils.bookChaptersHtmlList=new ArrayList<>();
    }




    /**
     * Shows a progress dialog and enqueues the all-books request; the dialog stays open until
     * selectedBook finds no ids or a chapter request finishes.
     */
    private void getData(){
        Retrofit mRetrofit = getRetrofit();
        GetAllBooks mGetAllBooks = mRetrofit.create(GetAllBooks.class);
        progressDialog = new Progress();
        progressDialog.make(getContext());
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();
        Call<List<AllBook>> responseCall = mGetAllBooks.getAllBooks();
        responseCall.enqueue(new Callback<List<AllBook>>() {
            @Override
            public void onResponse(Call<List<AllBook>> call, Response<List<AllBook>> response) {
                // Callbacks can arrive after the fragment is detached; returning early avoids
                // getString and getView calls, which need an attached fragment.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    res = response.body();
                    for(int i=0;i<res.size();i++){
                        // The comparison ignores case, so "YES" and "yes" both count; any other
                        // value drops the book.
                        if(res.get(i).getShowOnApp().equalsIgnoreCase("Yes")){
                            bookIds.add(res.get(i).getId());

                        }
                    }

                } else {
                    Utils.showError(getView(),getString(R.string.error_occured));
                }
                // Runs after a successful response and after an error response alike; on error no
                // ids are added, so selectedBook finds none and just closes the dialog.
                selectedBook();
            }

            @Override
            public void onFailure(Call<List<AllBook>> call, Throwable t) {
                // The dialog is closed before the isAdded check, so it is dismissed even when the
                // fragment has been detached.
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                if (!isAdded()) return;
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        });

    }

    /**
     * Fires one independent chapter request per kept id; the responses can finish in any order,
     * and each one closes the progress dialog and rebinds the list.
     */
    private void selectedBook(){
        if(bookIds.size()>=1){
            for(int i=0;i<bookIds.size();i++){
                requestAnotherBook(bookIds.get(i));
            }
        } else if (progressDialog != null) {
            progressDialog.disMiss();
        }


    }



    /**
     * Fetches the user's favourite prayers with Volley and stores them in favList and
     * Utils.favItems. The user id, the action and the password go in the query string, and only
     * the password is passed through Uri.encode.
     */
    private void getFavPrayers(){
        String tag_json_obj = "json_obj_req";
        String url = APIUtils.SERVER_URL + APIUtils.LOGIN_URL + "?userId="+UserData.getUserID(getActivity())+"&action="+Action.GET_ALL_FAVORITE+"&password=" + Uri.encode(UserData.getUserPass(getActivity()));

        progressDialog = new Progress();
        progressDialog.make(getActivity());
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url,null, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("RESPONSE", response.toString());
                FavItem item = null;
                favList.clear();

                // The response is read as an object keyed "0", "1", and so on, up to its length
                // minus one; for example, three keys give i = 0, 1, 2 and x = 1, 2, 3 for the
                // colour choice.
                for(int i = 0; i<response.length(); i++){
                    String keyString = String.valueOf(i);
                    try {
                        int x = i + 1;
                        // A missing key or a non-object value throws JSONException, which skips
                        // just that entry.
                        JSONObject childJSONObject = response.getJSONObject(keyString);
                        item = new FavItem();
                        item.setPrayerTitle(childJSONObject.getString("prayerTitle"));
                        item.setContent(childJSONObject.getString("content"));
                        // Cycle through four colours by position
                        if(Utils.getRemainder(x,4.0F)==25){

                            item.setColor(Colors.SEA_GREEN);
                        }

                        else if(Utils.getRemainder(x,4.0F)==5){

                            item.setColor(Colors.GREEN);
                        }

                        else if(Utils.getRemainder(x,4.0F)==75){

                            item.setColor(Colors.ORANGE);
                        }

                        else if(Utils.getRemainder(x,4.0F)==0){

                            item.setColor(Colors.RED);
                        }
                        // If the getRemainder result matches none of the four compared values, the
                        // item is still added, with no colour set.
                        favList.add(item);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Utils.favItems now refers to the same list object, so the next call's
                // favList.clear() also empties it until the list is refilled.
                Utils.favItems=favList;
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error, favList and Utils.favItems are left as they were.
                VolleyLog.d("RESPONSE", "Error: " + error.getMessage());
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
            }
        });

        // The request is queued through the app-wide controller under the tag set above.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }



    /**
     * Fetches the chapters of one book, appends them to fetechedSelectedBooks, recolours the whole
     * accumulated list and shows it.
     */
    private void requestAnotherBook(String id){
        Retrofit mRetrofit = getRetrofit();
        ShowOnApp mShowOnApp = mRetrofit.create(ShowOnApp.class);
        Call<SelectedBooks> responseCall = mShowOnApp.getSelectedBooks(id);
        responseCall.enqueue(new Callback<SelectedBooks>() {
            @Override
            public void onResponse(Call<SelectedBooks> call, Response<SelectedBooks> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    SelectedBooks res = response.body();
                        // Only this response's chapters are appended; the chapters of earlier
                        // books stay in the list ahead of them.
                        for(int i=0;i<res.getBookChaptersHtml().size();i++){
                            BookChaptersHtml bookChaptersHtml=res.getBookChaptersHtml().get(i);
                            fetechedSelectedBooks.add(bookChaptersHtml);
                        }
                    // Every accumulated chapter is recoloured on each response, not only the new
                    // ones; the colour depends only on the chapter number, so repeating the pass
                    // gives the same result.
                    for(int i=0;i<fetechedSelectedBooks.size();i++){
                        // Chapter numbers must be decimal integer strings; Integer.parseInt throws
                        // NumberFormatException otherwise.
                        int number = Integer.parseInt(fetechedSelectedBooks.get(i).getNumber());

                        if(Utils.getRemainder(number,4.0F)==25){

                            fetechedSelectedBooks.get(i).setColor(Colors.SEA_GREEN);
                        }

                        else if(Utils.getRemainder(number,4.0F)==5){

                            fetechedSelectedBooks.get(i).setColor(Colors.GREEN);
                        }

                        else if(Utils.getRemainder(number,4.0F)==75){

                            fetechedSelectedBooks.get(i).setColor(Colors.ORANGE);
                        }

                        else if(Utils.getRemainder(number,4.0F)==0){

                            fetechedSelectedBooks.get(i).setColor(Colors.RED);
                        }
                        // Sections are coloured from their own number, independent of the
                        // chapter's colour, and each section passes its colour down to all its
                        // subsections; a null subsection list is skipped.
                        for(int j=0;j<fetechedSelectedBooks.get(i).getSections().size();j++){
                            int sectionnumber = Integer.parseInt(fetechedSelectedBooks.get(i).getSections().get(j).getNumber());

                            if(Utils.getRemainder(sectionnumber,4.0F)==25){

                                fetechedSelectedBooks.get(i).getSections().get(j).setColor(Colors.SEA_GREEN);
                                if(fetechedSelectedBooks.get(i).getSections().get(j).getSubsections()!=null){
                                    for(int k=0;k<fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().size();k++){
                                        fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().get(k).setColor(Colors.SEA_GREEN);
                                    }
                                }
                            }

                            else if(Utils.getRemainder(sectionnumber,4.0F)==5){

                                fetechedSelectedBooks.get(i).getSections().get(j).setColor(Colors.GREEN);
                                if(fetechedSelectedBooks.get(i).getSections().get(j).getSubsections()!=null){
                                    for(int k=0;k<fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().size();k++){
                                        fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().get(k).setColor(Colors.GREEN);
                                    }
                                }
                            }

                            else if(Utils.getRemainder(sectionnumber,4.0F)==75){

                                fetechedSelectedBooks.get(i).getSections().get(j).setColor(Colors.ORANGE);
                                if(fetechedSelectedBooks.get(i).getSections().get(j).getSubsections()!=null){
                                    for(int k=0;k<fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().size();k++){
                                        fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().get(k).setColor(Colors.ORANGE);
                                    }
                                }
                            }

                            else if(Utils.getRemainder(sectionnumber,4.0F)==0){

                                fetechedSelectedBooks.get(i).getSections().get(j).setColor(Colors.RED);
                                if(fetechedSelectedBooks.get(i).getSections().get(j).getSubsections()!=null){
                                    for(int k=0;k<fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().size();k++){
                                        fetechedSelectedBooks.get(i).getSections().get(j).getSubsections().get(k).setColor(Colors.RED);
                                    }
                                }
                            }
                        }
                    }

                    // Publishes the same list object, so anything reading
                    // Utils.bookChaptersHtmlList also sees later appends.
                    Utils.bookChaptersHtmlList=fetechedSelectedBooks;



                    // A new adapter is built and set on each response rather than notifying the
                    // old one.
                    allChaptersAdapter=new AllChaptersAdapter(getActivity(),fetechedSelectedBooks);
                    recyclerView.setAdapter(allChaptersAdapter);

                } else {
                    Utils.showError(getView(),getString(R.string.error_occured));
                }
                // Any chapter response closes the current dialog, whether or not its request
                // succeeded.
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }

                // Favourites are fetched only for a stored, non-empty user id; with several books,
                // this runs once per chapter response.
                if(UserData.getUserID(getActivity())!=null&&!UserData.getUserID(getActivity()).equalsIgnoreCase("")) {
                    getFavPrayers();
                }
            }

            @Override
            public void onFailure(Call<SelectedBooks> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                if (!isAdded()) return;
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        });


    }

    /**
     * Must run before getData's callbacks use recyclerView; onViewCreated calls it first.
     */
    private void initView(View view) {
        recyclerView = view.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        favorite = view.findViewById(R.id.favourit);
        favorite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the favourites area is registered with this listener.
            case R.id.favourit:
                loginStatus();
                break;
        }
    }


    /**
     * Treats a non-null, non-empty stored user id as logged in and opens favourites; otherwise it
     * shows a modal prompt whose OK button leads to the login screen and whose Cancel button only
     * closes it.
     */
    private void loginStatus(){

        if(UserData.getUserID(getActivity())!=null&&!UserData.getUserID(getActivity()).equals("")){
            ActivityUtils.startFavActivity(getActivity());
        }else {
            // Touches outside the dialog do not close it, so the user must pick a button.
            mMaterialDialog.setTitle(getString(R.string.login_ques))
                    .setMessage(getString(R.string.plz_login_to))
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            ActivityUtils.startLogin(getActivity());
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



    }
}
