/*
 * Shows a list of book chapters in a RecyclerView, one row per BookChaptersHtml with its number,
 * title and a color strip, and opens a chapter screen when a row is tapped. The list given to the
 * constructor is kept by reference and read through getData both when binding and when a row is
 * clicked. The tapped row's adapter position goes to the next screen as the "position" extra.
 */
package com.fenrato.MobilePrayers.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.BookChaptersHtml;
import com.fenrato.MobilePrayers.view.activities.HeaderListActivity;
import com.fenrato.MobilePrayers.view.activities.SectionActivity;

import java.util.ArrayList;
import java.util.List;

public class AllChaptersAdapter extends RecyclerView.Adapter<AllChaptersAdapter.ViewHolder>{

    /**
     * Starts empty, so the no-argument constructor gives an adapter with zero rows; the other
     * constructor replaces it with the caller's list itself, not a copy, so later changes to that
     * list appear only after a notify call.
     */
    private List<BookChaptersHtml> chaptersList = new ArrayList<>();
    /**
     * Set only by the two-argument constructor; the click handler uses it to build and start the
     * chapter Intents.
     */
    private Context mContext;

    public AllChaptersAdapter(){

    }

    public AllChaptersAdapter (Context context, List<BookChaptersHtml> bookChaptersHtmls) {

        chaptersList = bookChaptersHtmls;
        mContext = context;
    }

    /**
     * Returns the live backing list, which onBindViewHolder and the click handler both index by
     * adapter position.
     */
    public List<BookChaptersHtml> getData(){

        return chaptersList;
    }

    @Override
    public AllChaptersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_chapters_list_item, parent, false);

        AllChaptersAdapter.ViewHolder viewHolder = new AllChaptersAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AllChaptersAdapter.ViewHolder holder, final int position) {
        holder.tvIndexNo.setText(getData().get(position).getNumber());
        holder.tvChapterName.setText(getData().get(position).getTitle());
        // getColor must return a string that Color.parseColor accepts, such as "#FF8800",
        // otherwise binding throws IllegalArgumentException.
        holder.colorStrip.setBackgroundColor(Color.parseColor(getData().get(position).getColor()));

        // The choice of screen depends only on the first section (index 0), so each chapter needs
        // at least one section. If that section has null subsections, SectionActivity opens;
        // otherwise HeaderListActivity opens.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Chapters without subsections open the plain section list
                if(getData().get(position).getSections().get(0).getSubsections()==null)
                {
                    Intent intent = new Intent(mContext, SectionActivity.class);
                    // The target screen gets the chapter's index in this list under the "position"
                    // key, using the value captured when the row was bound.
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(mContext, HeaderListActivity.class);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chaptersList.size();
    }

    /**
     * Caches the row's views once per inflated layout so that rebinding does not repeat the
     * findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView colorStrip;
        public TextView tvIndexNo;
        public TextView tvChapterName;
        public LinearLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.colorStrip = itemView.findViewById(R.id.v_color);
            this.tvIndexNo = itemView.findViewById(R.id.tv_index);
            this.tvChapterName = itemView.findViewById(R.id.tv_chapter_name);
            this.item = itemView.findViewById(R.id.item);
        }
    }
}
