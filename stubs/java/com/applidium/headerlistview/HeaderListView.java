/*
 * A small stand-in written for this project from its callers, replacing the unavailable
 * HeaderListView library (com.applidium.headerlistview).
 */
package com.applidium.headerlistview;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

/** A FrameLayout holding a full-size ListView that shows a SectionAdapter. */
public class HeaderListView extends FrameLayout {
    private final ListView mListView;

    public HeaderListView(Context context) {
        super(context);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(SectionAdapter adapter) {
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(adapter);
    }
}
