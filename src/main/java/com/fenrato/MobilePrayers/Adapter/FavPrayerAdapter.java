/*
 * Lists favourite prayers in a RecyclerView, each row showing a 1-based running number, the title,
 * a color strip and the HTML content rendered as styled text. The adapter holds the caller's list
 * by reference. clear empties that same list and redraws, and a tap hands the tapped FavItem and
 * its position to ActivityUtils.startFavPrayer.
 */
package com.fenrato.MobilePrayers.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FavPrayerAdapter
 * Adapter to bind Favourite Prayers to RecyclerView
 */
public class FavPrayerAdapter extends RecyclerView.Adapter<FavPrayerAdapter.ViewHolder>{

    /**
     * Empty by default, so the no-argument constructor shows zero rows; the two-argument
     * constructor stores the given list itself.
     */
    private List<FavItem> list = new ArrayList<>();
    private Context mContext;

    public FavPrayerAdapter(){
    }

    public FavPrayerAdapter (Context context, List<FavItem> mList) {
        list = mList;
        mContext = context;
    }

    public List<FavItem> getData(){

        return list;
    }

    @Override
    public FavPrayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_list, parent, false);

        FavPrayerAdapter.ViewHolder viewHolder = new FavPrayerAdapter.ViewHolder(view);

        return viewHolder;
    }

    /**
     * Empties the shared list, so the list the caller passed in is emptied too, and then
     * notifyDataSetChanged makes the RecyclerView drop every row.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final FavPrayerAdapter.ViewHolder holder, final int position) {
        int index = position +1;
        // The shown number is the position plus one, so position 0 shows "1" and position 4 shows
        // "5". Joining it to an empty string makes it text, so setText does not read the int as a
        // resource id.
        holder.tvIndexNo.setText(""+index);
        holder.tvHeading.setText(getData().get(position).getPrayerTitle());
        // getColor must return a string that Color.parseColor accepts, such as "#3366CC", or
        // binding throws IllegalArgumentException.
        holder.colorStrip.setBackgroundColor(Color.parseColor(getData().get(position).getColor()));
        // Html.fromHtml turns the stored HTML into styled text for the body view.
        holder.tvBody.setText(Html.fromHtml(getData().get(position).getContent()));

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the FavItem and its index as they were when this row was bound.
                ActivityUtils.startFavPrayer(mContext, getData().get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView colorStrip;
        public TextView tvIndexNo;
        public TextView tvHeading;
        public TextView tvBody;
        public LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorStrip = itemView.findViewById(R.id.v_color);
            this.tvIndexNo = itemView.findViewById(R.id.tv_index);
            this.tvHeading = itemView.findViewById(R.id.tv_heading);
            this.tvBody = itemView.findViewById(R.id.tv_html);
            this.item = itemView.findViewById(R.id.item);
        }
    }
}
