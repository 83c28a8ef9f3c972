/*
 * A small stand-in written for this project from its callers, replacing the unavailable
 * StickyHeader library (dev.dworks.libs.astickyheader).
 */
package dev.dworks.libs.astickyheader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;

/**
 * Wraps a BaseAdapter and inserts section header views. As in the library, each Section's
 * firstPosition is the base-adapter row the header goes before, so its index in the combined list
 * adds the headers before it; every other position shows the next base-adapter row.
 */
public class SimpleSectionedListAdapter extends BaseAdapter {
    private final BaseAdapter mBaseAdapter;
    private final LayoutInflater mInflater;
    private final int mSectionResourceId;
    private final int mTextResourceId;
    private Section[] mSections = new Section[0];

    public static class Section {
        int firstPosition;
        int listPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    public SimpleSectionedListAdapter(Context context, BaseAdapter baseAdapter,
                                      int sectionResourceId, int textResourceId) {
        mBaseAdapter = baseAdapter;
        mInflater = LayoutInflater.from(context);
        mSectionResourceId = sectionResourceId;
        mTextResourceId = textResourceId;
    }

    public void setSections(Section[] sections) {
        Arrays.sort(sections, (a, b) -> Integer.compare(a.firstPosition, b.firstPosition));
        for (int i = 0; i < sections.length; i++) {
            sections[i].listPosition = sections[i].firstPosition + i;
        }
        mSections = sections;
        notifyDataSetChanged();
    }

    /** The section whose header sits at this position, or null for a row. */
    private Section sectionAt(int position) {
        for (Section section : mSections) {
            if (section.listPosition == position) {
                return section;
            }
        }
        return null;
    }

    /** The base-adapter row shown at a non-header position. */
    private int rowAt(int position) {
        int headersBefore = 0;
        for (Section section : mSections) {
            if (section.listPosition < position) {
                headersBefore++;
            }
        }
        return position - headersBefore;
    }

    @Override
    public int getCount() {
        return mBaseAdapter.getCount() + mSections.length;
    }

    @Override
    public Object getItem(int position) {
        return sectionAt(position) != null ? null : mBaseAdapter.getItem(rowAt(position));
    }

    @Override
    public long getItemId(int position) {
        return sectionAt(position) != null ? -1 : mBaseAdapter.getItemId(rowAt(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Section section = sectionAt(position);
        if (section == null) {
            return mBaseAdapter.getView(rowAt(position), convertView, parent);
        }
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(mSectionResourceId, parent, false);
        }
        ((TextView) view.findViewById(mTextResourceId)).setText(section.title);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (sectionAt(position) != null) {
            return mBaseAdapter.getViewTypeCount();
        }
        return mBaseAdapter.getItemViewType(rowAt(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return sectionAt(position) == null && mBaseAdapter.isEnabled(rowAt(position));
    }
}
