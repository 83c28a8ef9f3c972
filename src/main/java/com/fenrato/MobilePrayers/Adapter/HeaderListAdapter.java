package com.fenrato.MobilePrayers.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SubSections;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * HeaderListAdapter
 * Adapter to bind header sections of a chapter to Listview and bind their respective subsections
 */
public class HeaderListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<Sections> list = new ArrayList<Sections>();
    private List<SubSections> subList = new ArrayList<SubSections>();
    private Context mContext;
    private String mainNumber;

    public HeaderListAdapter (){

    }

    public HeaderListAdapter (Context context, List<Sections> mList, String number) {
        list = mList;
        mContext = context;
        mainNumber = number;
        // getSubSections appends to the subList field and returns that same list, so subList ends
        // up as the flattened list. Calling it again appends every subsection a second time.
        subList = getSubSections(mList);
    }

    /*METHOD TO GET ALL SUBSECTIONS OF SECTIONS */
    public List<SubSections> getSubSections(List<Sections> allList)
    {
        // This flattens subsections in section order. For example, sections with 2 and 3
        // subsections give 5 rows. Each section's subsections list must be non-null.
        for(int i=0; i<allList.size(); i++)
        {
            for(int j=0; j<allList.get(i).getSubsections().size(); j++)
            {
                subList.add(allList.get(i).getSubsections().get(j));
            }
        }

        return subList;
    }

    /*RETURNS LIST OF SECTIONS*/
    public List<Sections> getData(){

        return list;
    }

    /*RETURNS LIST OF SUBSECTIONS*/
    public List<SubSections> getSubData(){

        return subList;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;

        // A recycled view keeps its holder in the tag, so findViewById runs only when the view is
        // first inflated.
        if (convertView == null) {

            holder = new HeaderViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_list, parent, false);

            holder.tvHeaderIndexNo = convertView.findViewById(R.id.tv_index);
            holder.tvHeaderTitle = convertView.findViewById(R.id.tv_heading);

            convertView.setTag(holder);
        }

        else {

            holder = (HeaderViewHolder) convertView.getTag();
        }

        // The header shows the chapter number, a dot and the section number. For example, "3" and
        // "2" give "3.2".
        holder.tvHeaderIndexNo.setText(mainNumber+"."+getData().get((int) getHeaderId(position)).getNumber());
        holder.tvHeaderTitle.setText(getData().get((int) getHeaderId(position)).getTitle());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the index of the section that holds the row's subsection, and rows with
        // the same id share one header. For example, sections with 2 and 3 subsections give the
        // ids 0, 0, 1, 1, 1.
        int section = 0;
        int rows = getData().get(0).getSubsections().size();
        while (rows <= position) {
            rows += getData().get(++section).getSubsections().size();
        }
        return section;
    }

    @Override
    public int getCount() {
        // The row count comes from the flattened subsections: getItem and getView look up the
        // subsection at the same position, getHeaderView and getHeaderId the section holding it.
        return subList.size();
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public Object getItem(int position) {

        return subList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_list, parent, false);

            holder.tvItemIndexNo = convertView.findViewById(R.id.tv_index);
            holder.tvItemTitle = convertView.findViewById(R.id.tv_heading);

            convertView.setTag(holder);
        }

        else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The index and the title come from the subsection at this position.
        holder.tvItemIndexNo.setText(subList.get(position).getNumber());
        holder.tvItemTitle.setText(subList.get(position).getTitle());

        return convertView;
    }

    class HeaderViewHolder {

        TextView tvHeaderIndexNo;
        TextView tvHeaderTitle;
        TextView tvBody;
    }

    class ViewHolder {

        TextView tvItemIndexNo;
        TextView tvItemTitle;
        TextView tvBody;
    }
}
