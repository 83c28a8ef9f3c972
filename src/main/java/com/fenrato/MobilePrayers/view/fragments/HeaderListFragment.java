/*
 * Lists one chapter of Utils.bookChaptersHtmlList, picked by the "position" argument, in a
 * ListView whose section headers come from SimpleSectionedListAdapter. listToArraySections
 * flattens the chapter into sectionArray, with each section marked as a header and followed by
 * copies of its subsections as non-header Sections. getSectionIndices then splits that flat array
 * into header positions and rowArray, and getSectionTitles reads the header titles. ImageAdapter
 * shows only the titles in rowArray, and initControls turns each header's flat index into a
 * position in the row list. These steps must run in this order, because each one reads fields the
 * one before it sets.
 */
package com.fenrato.MobilePrayers.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.Adapter.HeaderListAdapter;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SubSections;
import com.fenrato.MobilePrayers.utils.Utils;

import dev.dworks.libs.astickyheader.SimpleSectionedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = HeaderListFragment.class.getName();

    private List<Sections> mSections;
    /**
     * The chapter index is kept as text and parsed back with Integer.valueOf every time
     * listToArraySections needs it.
     */
    private String position;
    private Sections[] rowArray;
    private Sections[] sectionArray = null;
    private ListView mListView;
    private int[] mSectionIndices;
    ImageAdapter mAdapter;
    private String[] mSectionTitles;
    private RecyclerView list;
    private HeaderListAdapter adapter = new HeaderListAdapter();
    private ArrayList<SimpleSectionedListAdapter.Section> sections = new ArrayList<SimpleSectionedListAdapter.Section>();


    public HeaderListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments holding "position" must be set before onCreate, because newInstance supplies
        // none and getArguments() would be null.
        position = String.valueOf(getArguments().getInt(
                "position"));
        Log.d("get", "de");
    }

    public static HeaderListFragment newInstance() {
        HeaderListFragment fragment = new HeaderListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_headerlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initControls(view);
    }

    private void initControls(View view) {
        // This must run before ImageAdapter is created and before the loop below, because it fills
        // rowArray, mSectionIndices and mSectionTitles.
        listToArraySections();

        mListView = view.findViewById(R.id.list);
        mAdapter = new ImageAdapter(getActivity());

        // Clearing first stops headers from piling up if the view is created again for the same
        // fragment.
        sections.clear();
        // A header's position counts the base adapter's rows before it, not the headers.
        for (int i = 0; i < mSectionIndices.length; i++) {
            // For example, sections with 2 and 1 subsections flatten to header, row, row, header,
            // row, giving header indices [0, 3]; the second header becomes 3 - 1 = 2, which places
            // it after the first two rows.
            sections.add(new SimpleSectionedListAdapter.Section(mSectionIndices[i] - i, mSectionTitles[i]));
        }
        SimpleSectionedListAdapter simpleSectionedListAdapter = new SimpleSectionedListAdapter(
                getActivity(), mAdapter, R.layout.section_item_list,
                R.id.tv_heading);
        simpleSectionedListAdapter.setSections(sections
                .toArray(new SimpleSectionedListAdapter.Section[0]));
        mListView.setAdapter(simpleSectionedListAdapter);
    }

    @Override
    public void onClick(View v) {

    }


    private Sections[] listToArraySections() {
        // The count starts at -1 and is raised once more after the loop, so it ends as the exact
        // number of entries. For sections with 2 and 1 subsections it is -1 + 3 + 2 = 4, plus 1 =
        // 5.
        int intLength = -1;
        int count = Utils.bookChaptersHtmlList.get(Integer.valueOf(position)).getSections().size();
        List<Sections> mSections = Utils.bookChaptersHtmlList.get(Integer.valueOf(position)).getSections();

        for (int i = 0; i < count; i++) {
            intLength++;
            // A section with null or empty subsections adds only its own header slot.
            if (mSections.get(i).getSubsections() != null) {
                int sizeSubsections = mSections.get(i).getSubsections().size();
                if (sizeSubsections > 0) {
                    for (int j = 0; j < sizeSubsections; j++) {
                        intLength++;
                    }
                }
            }
        }


        intLength++;
        int size = Utils.bookChaptersHtmlList.get(Integer.valueOf(position))
                .getSections().size();


        sectionArray = new Sections[intLength];


        List<Sections> mListSection = Utils.bookChaptersHtmlList.get(Integer.valueOf(position))
                .getSections();

        int index = -1;

        for (int i = 0; i < size; i++) {
            index++;
            Sections header = mListSection.get(i);
            // This flags and stores the section object from Utils.bookChaptersHtmlList itself, not
            // a copy, so that shared object is changed.
            header.setHeader(true);
            sectionArray[index] = header;


            if (mListSection.get(i).getSubsections() != null) {
                int sizeSubsections = mListSection.get(i).getSubsections()
                        .size();
                if (sizeSubsections > 0) {
                    for (int j = 0; j < sizeSubsections; j++) {
                        index++;
                        // Each row is a new Sections built from the subsection's html, id, title
                        // and number; the subsection's color is not carried over.
                        Sections row = new Sections();
                        SubSections subSection = mListSection.get(i).getSubsections().get(j);
                        row.setHeader(false);
                        row.setHtml(subSection.getHtml());
                        row.setId(subSection.getId());
                        row.setTitle(subSection.getTitle());
                        row.setNumber(subSection.getNumber());
                        sectionArray[index] = row;
                    }
                }
            }

        }
        // The indices must be computed before the titles, because getSectionTitles reads
        // mSectionIndices.
        mSectionIndices = getSectionIndices();
        mSectionTitles = getSectionTitles();
        return sectionArray;

    }

    /**
     * The local list here hides the field of the same name, and the caller stores the returned
     * array into the field. The method also rebuilds the mSections field and rowArray from every
     * non-header entry, in order.
     */
    private int[] getSectionIndices() {
        ArrayList<Integer> mSectionIndices = new ArrayList<Integer>();
        mSections = new ArrayList<Sections>();

        for (int i = 0; i < sectionArray.length; i++) {
            // Every slot of sectionArray was filled by the loop above, because its length equals
            // the number of writes, so no entry here is null.
            if (sectionArray[i].isHeader()) {
                mSectionIndices.add(i);
            } else {
                mSections.add(sectionArray[i]);
            }
        }
        rowArray = new Sections[mSections.size()];
        rowArray = mSections.toArray(rowArray);

        int[] sections = new int[mSectionIndices.size()];

        for (int i = 0; i < mSectionIndices.size(); i++) {
            sections[i] = mSectionIndices.get(i);

        }
        return sections;
    }

    private String[] getSectionTitles() {
        // The titles line up with mSectionIndices, so title i names the header at flat position
        // mSectionIndices[i].
        String[] titles = new String[mSectionIndices.length];
        for (int i = 0; i < mSectionIndices.length; i++) {
            titles[i] = sectionArray[mSectionIndices[i]].getTitle();
        }
        return titles;
    }

    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // The base adapter counts only the subsection rows; SimpleSectionedListAdapter adds
            // the headers on top of this count.
            return rowArray.length;
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads items through getItem; getView takes titles straight from rowArray.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.section_item_list, parent, false);
            }

            // ViewHolder.get caches the TextView in the view's tag, so recycled views skip
            // findViewById.
            TextView name = ViewHolder.get(view, R.id.tv_heading);

            name.setText(rowArray[position].getTitle());

            return view;
        }
    }


    /**
     * Caches each view's children in a SparseArray stored as the view's tag and keyed by id; the
     * first lookup of an id calls findViewById and later ones use the cache. The tag must hold
     * nothing else, or the cast fails with ClassCastException.
     */
    public static class ViewHolder {
        public static <T extends View> T get(View view, int id) {
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            // The cast is unchecked, so asking for the wrong T fails with ClassCastException at
            // the caller's assignment rather than here.
            return (T) childView;
        }
    }
}
