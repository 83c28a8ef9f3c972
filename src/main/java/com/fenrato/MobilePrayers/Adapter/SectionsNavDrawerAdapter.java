/*
 * Binds a list of Sections into drawer rows, each showing a dotted index, a title and a color
 * strip taken from the section. The list and the chapter number come in through the three-argument
 * constructor, which keeps the caller's list itself rather than a copy. Row taps reach the code
 * only after setListener has supplied an OnClickItem.
 */
package com.fenrato.MobilePrayers.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a chapter's sections in the reader's drawer; a tap hands the row position to the listener.
 */
public class SectionsNavDrawerAdapter extends RecyclerView.Adapter<SectionsNavDrawerAdapter.ViewHolder> {

    /**
     * Starts empty so that an adapter made with the no-argument constructor reports zero rows
     * instead of failing in getItemCount.
     */
    private List<Sections> list = new ArrayList<>();
    /**
     * Chapter number placed before the dot in every row's index; it stays null when the
     * no-argument constructor is used.
     */
    private String mainNumber;
    private OnClickItem listener;

    public interface OnClickItem {
        void onItemClick(int position);
    }

    public SectionsNavDrawerAdapter() {

    }

    public SectionsNavDrawerAdapter(Context context, List<Sections> mList, String number) {
        list = mList;
        mainNumber = number;
    }

    public void setListener(OnClickItem listener) {
        this.listener = listener;
    }

    @Override
    public SectionsNavDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_sub_section_item_list, parent, false);
        return new SectionsNavDrawerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SectionsNavDrawerAdapter.ViewHolder holder, final int position) {
        // Joins the chapter number and the section number, so chapter "3" and section number "2"
        // show as "3.2".
        holder.tvIndexNo.setText(mainNumber + "." + list.get(position).getNumber());
        holder.tvHeading.setText(list.get(position).getTitle());
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
        // section's color must be a valid color string such as one starting with '#'.
        holder.colorStrip.setBackgroundColor(Color.parseColor(list.get(position).getColor()));
        // A new listener is attached on every bind, and it captures the position passed to this
        // bind rather than reading it from the holder at tap time.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener has been called are ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the four views of one inflated nav_sub_section_item_list row, looked up once so that
     * later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView colorStrip;
        public TextView tvIndexNo;
        public TextView tvHeading;
        public LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorStrip = itemView.findViewById(R.id.color);
            this.tvIndexNo = itemView.findViewById(R.id.tv_index);
            this.tvHeading = itemView.findViewById(R.id.tv_heading);
            this.item = itemView.findViewById(R.id.item);
        }
    }
}
