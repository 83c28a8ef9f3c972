/*
 * Builds a HeaderListView in code for one chapter of Utils.bookChaptersHtmlList, picked by the
 * "position" argument. Each section of the chapter is a header, and its subsections are the rows
 * under it. An anonymous SectionAdapter reads mSection for counts, labels and color strings parsed
 * with Color.parseColor. Tapping a row passes that subsection, with its section and row indices,
 * to ActivityUtils.startSectionTitle. Arguments holding "position" must be set before the view is
 * created, because newInstance sets none.
 */
package com.fenrato.MobilePrayers.view.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.applidium.headerlistview.SectionAdapter;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SubSections;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.Utils;

import java.util.List;

public class HeaderFragmentTest extends Fragment {

    public static final String TAG = HeaderFragmentTest.class.getName();
    /**
     * This field is static, so it holds the chapter index last written by any instance, not just
     * this one.
     */
    public static int position;
    List<SubSections> mSubsections;
    List<Sections> mSection;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        HeaderListView list = new HeaderListView(getActivity());
        // getArguments() is null when no arguments were set, so the fragment must be created with
        // a Bundle carrying "position"; the value must also be a valid index into
        // bookChaptersHtmlList.
        position = getArguments().getInt(
                "position");

            mSection = Utils.bookChaptersHtmlList.get(position).getSections();


        list.setAdapter(new SectionAdapter() {

            @Override
            public int numberOfSections() {

                return mSection.size();
            }

            @Override
            public int numberOfRows(int section) {
                // A section index of -1 reports zero rows instead of reading mSection.get(-1).
                return section != -1 ? mSection.get(section).getSubsections().size() : 0;

            }

            @Override
            public Object getRowItem(int section, int row) {
                // No row object is exposed; getRowView and onRowItemClick read the subsection
                // straight from mSection.
                return null;
            }

            @Override
            public boolean hasSectionHeaderView(int section) {
                return true;
            }

            @Override
            public View getRowView(int section, int row, View convertView,
                                   ViewGroup parent) {
                ViewHolder viewHolder;

                // Recycled row views keep their holder in the tag, so findViewById runs only when
                // a row view is first inflated.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.sub_section_item_list, parent, false);
                    viewHolder.tvItemIndexNo = convertView.findViewById(R.id.tv_index);
                    viewHolder.tvItemTitle = convertView.findViewById(R.id.tv_heading);
                    viewHolder.tvColor = convertView.findViewById(R.id.color);
                    viewHolder.item = convertView.findViewById(R.id.item);

                    convertView.setTag(viewHolder);

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                    viewHolder.tvItemIndexNo.setText(mSection.get(section).getSubsections().get(row).getNumber());
                    viewHolder.tvItemTitle.setText(mSection.get(section).getSubsections().get(row).getTitle());
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, for example one without the leading "#", so every subsection color
                    // must be a valid color string.
                    viewHolder.tvColor.setBackgroundColor(Color.parseColor(mSection.get(section).getSubsections().get(row).getColor()));


                return convertView;
            }

            @Override
            public int getSectionHeaderViewTypeCount() {
                // There are two header view types, matching the parity values returned below, so a
                // recycled header view is only reused for a header with the same parity.
                return 2;
            }

            @Override
            public int getSectionHeaderItemViewType(int section) {
                // Sections 0, 2, 4… get type 0 and sections 1, 3… get type 1, but both types
                // inflate the same layout.
                return section % 2;
            }

            @Override
            public View getSectionHeaderView(int section, View convertView,
                                             ViewGroup parent) {
                HeaderViewHolder viewHolder;

                if (convertView == null) {
                    viewHolder = new HeaderViewHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.section__header_item_list, parent, false);
                    viewHolder.tvHeaderIndexNo = convertView.findViewById(R.id.tv_index);
                    viewHolder.tvHeaderTitle = convertView.findViewById(R.id.tv_heading);
                    viewHolder.tvColor = convertView.findViewById(R.id.v_color);
                    convertView.setTag(viewHolder);
                } else {

                    viewHolder = (HeaderViewHolder) convertView.getTag();
                }

                // The label joins the chapter number and the section number, so chapter 3, section
                // 2 shows "3.2"; the chapter is looked up again from the arguments, not from the
                // static field.
                viewHolder.tvHeaderIndexNo.setText(Utils.bookChaptersHtmlList.get(getArguments().getInt("position")).getNumber()+"."+mSection.get(section).getNumber());
                viewHolder.tvHeaderTitle.setText(mSection.get(section).getTitle());
                // The section color is applied to both the index text background and the color
                // strip, so the two always match.
                viewHolder.tvHeaderIndexNo.setBackgroundColor(Color.parseColor(mSection.get(section).getColor()));
                viewHolder.tvColor.setBackgroundColor(Color.parseColor(mSection.get(section).getColor()));

                return convertView;
            }

            @Override
            public void onRowItemClick(AdapterView<?> parent, View view,
                                       int section, int row, long id) {

                super.onRowItemClick(parent, view, section, row, id);
                // The static field is rewritten with this fragment's chapter before launching,
                // since another instance may have overwritten it in the meantime.
                position = getArguments().getInt("position");
                // section and row are indices within this fragment's chapter only.
                ActivityUtils.startSectionTitle(getActivity(), mSection.get(section).getSubsections().get(row), section, row);


            }
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    public static HeaderFragmentTest newInstance() {
        HeaderFragmentTest fragment = new HeaderFragmentTest();
        return fragment;
    }

    /**
     * Holds the row's child views and is stored in the row view's tag.
     */
    class ViewHolder {
        TextView tvItemIndexNo;
        TextView tvItemTitle;
        TextView tvColor;
        LinearLayout item;
    }

    /**
     * Holds the header's child views and is stored in the header view's tag.
     */
    class HeaderViewHolder {
        TextView tvHeaderIndexNo;
        TextView tvHeaderTitle;
        TextView tvColor;

    }
}
