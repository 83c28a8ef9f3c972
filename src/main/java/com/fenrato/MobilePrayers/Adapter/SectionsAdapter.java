/*
 * Lists the sections of one chapter in a RecyclerView, numbering each as the chapter number, a dot
 * and the section number, with its title, color strip and HTML body. The caller's section list and
 * chapter number are kept as given and read by position when a row is bound. A tap passes the
 * section and its position to ActivityUtils.startTitle.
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
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.ViewHolder>{

    private List<Sections> list = new ArrayList<>();
    private Context mContext;
    /**
     * The chapter number placed before every section number in the index text.
     */
    private String mainNumber;
    private int i;

    public SectionsAdapter(){

    }

    /**
     * Stores the list by reference, so rows show that list's contents whenever the adapter is
     * notified of changes.
     */
    public SectionsAdapter (Context context, List<Sections> mList, String number) {
        list = mList;
        mContext = context;
        mainNumber = number;
        i = 0;
    }

    public List<Sections> getData(){

        return list;
    }

    @Override
    public SectionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_list, parent, false);

        SectionsAdapter.ViewHolder viewHolder = new SectionsAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SectionsAdapter.ViewHolder holder, final int position) {

        Integer.parseInt(getData().get(position).getNumber());
        // For example, chapter "3" and section number "2" give the index "3.2".
        holder.tvIndexNo.setText(mainNumber+"."+getData().get(position).getNumber());
        holder.tvHeading.setText(getData().get(position).getTitle());
        // getColor must return a string that Color.parseColor accepts, such as "#3366CC",
        // otherwise binding throws IllegalArgumentException.
        holder.colorStrip.setBackgroundColor(Color.parseColor(getData().get(position).getColor()));
        // The section's HTML is rendered as styled text in the body view.
        holder.tvBody.setText(Html.fromHtml(getData().get(position).getHtml()));

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position sent is this section's index in the chapter's list, as captured
                // when the row was bound.
                ActivityUtils.startTitle(mContext, getData().get(position), position);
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
