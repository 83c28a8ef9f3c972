/*
 * Shows the user's favorite prayers in a RecyclerView and reloads them from the server on every
 * resume and on every Refresh event posted to the default EventBus. getFavPrayers builds a GET URL
 * from the stored user id, the GET_ALL_FAVORITE action and the encoded password, then shows a
 * blocking progress dialog and queues a Volley JSON request. The response listener turns the keys
 * "0", "1", … into colored FavItem objects, appends them to favList, publishes the list through
 * Utils.favItems and binds a new adapter. Both listeners close the dialog. The fragment is
 * registered with EventBus from onCreateView to onDestroyView.
 */
package com.fenrato.MobilePrayers.view.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrato.MobilePrayers.Adapter.FavPrayerAdapter;
import com.fenrato.MobilePrayers.AppController;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.event.Refresh;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.APIUtils;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.Colors;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.dialog.Progress;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FavPrayerFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = FavPrayerFragment.class.getName();


    private RecyclerView list;
    /**
     * Starts as an empty adapter so that clear() in onResume or reset has an object to act on
     * before the first response arrives.
     */
    private FavPrayerAdapter adapter = new FavPrayerAdapter();
    private Progress progressDialog;

    private List<FavItem> favList;



    public FavPrayerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static FavPrayerFragment newInstance() {
        FavPrayerFragment fragment = new FavPrayerFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The register here and the unregister in onDestroyView must stay paired, because EventBus
        // rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_section, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for each posted Refresh while the view exists; it does the same clear
     * and fetch as onResume.
     */
    @Subscribe
    public void reset(Refresh refresh) {
        adapter.clear();
        getFavPrayers();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is created once per view, and every later fetch appends to this same object.
        favList = new ArrayList<>();
        list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so list and favList already exist when the request is
        // built.
        adapter.clear();
        getFavPrayers();

    }

    @Override
    public void onClick(View v) {

    }

    private void getFavPrayers() {

        String tag_json_obj = "json_obj_req";
        // Only the password goes through Uri.encode, so characters such as & or = in it cannot
        // split the query string; the user id and action are appended unencoded.
        String url = APIUtils.SERVER_URL + APIUtils.LOGIN_URL + "?userId=" + UserData.getUserID(getActivity())
                + "&action=" + Action.GET_ALL_FAVORITE + "&password=" + Uri.encode(UserData.getUserPass(getActivity()));

        // Each call makes a new Progress and points the field at it, so the callbacks dismiss the
        // most recently shown dialog.
        progressDialog = new Progress();
        progressDialog.make(getActivity());
        progressDialog.setMessage(getString(R.string.loading_data));
        progressDialog.show();


        // Volley delivers both listeners on the main thread, which is why they can touch the
        // RecyclerView and the adapter directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {


                        Log.d("RESPONSE", response.toString());

                        // The response is read as an object keyed "0" to "n-1". length() counts
                        // all keys, so a missing index key or a non-object value throws
                        // JSONException, and that entry is skipped.
                        for (int i = 0; i < response.length(); i++) {
                            String key = String.valueOf(i);
                            try {
                                // x is the 1-based position of the entry and drives the color
                                // choice below.
                                int x = i + 1;
                                JSONObject data = response.getJSONObject(key);
                                FavItem favItem = new FavItem();

                                favItem.setPrayerTitle(data.getString("prayerTitle"));

                                favItem.setContent(data.getString("content"));

                                // An item whose remainder matches none of the four compared values
                                // keeps whatever color FavItem has by default.
                                if (Utils.getRemainder(x, 4.0F) == 25) {
                                    favItem.setColor(Colors.SEA_GREEN);
                                } else if (Utils.getRemainder(x, 4.0F) == 5) {
                                    favItem.setColor(Colors.GREEN);
                                } else if (Utils.getRemainder(x, 4.0F) == 75) {
                                    favItem.setColor(Colors.ORANGE);
                                } else if (Utils.getRemainder(x, 4.0F) == 0) {
                                    favItem.setColor(Colors.RED);
                                }

                                favList.add(favItem);

                            } catch (JSONException e) {
                                // A malformed entry is logged and skipped, and the loop goes on
                                // with the next key.
                                e.printStackTrace();
                            }
                        }

                        // This stores a reference to favList, not a copy, so later appends to
                        // favList also show through Utils.favItems.
                        Utils.favItems = favList;

                        // Replacing the field means the next onResume or reset clears this adapter
                        // rather than the earlier one.
                        adapter = new FavPrayerAdapter(getActivity(), favList);
                        list.setAdapter(adapter);

                        if (progressDialog != null) {
                            progressDialog.disMiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the RecyclerView keeps whatever adapter it already had; only the dialog
                // is closed.
                VolleyLog.d("RESPONSE", "Error: " + error.getMessage());
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }


}
