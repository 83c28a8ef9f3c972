/*
 * Inflates the section list layout and, once the view exists, reads the chapter index from the
 * arguments, looks that chapter up in Utils.bookChaptersHtmlList and gives its sections and number
 * to a vertical RecyclerView adapter. The arguments must be set before the view is created, as
 * SectionActivity.showChapter does.
 */
package com.fenrato.MobilePrayers.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrato.MobilePrayers.Adapter.SectionsAdapter;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.BookChaptersHtml;
import com.fenrato.MobilePrayers.utils.Utils;

/**
 * Lists the sections of the chapter at the "position" argument; TitleActivity reads the chapter
 * from position.
 */
public class SectionFragment extends BaseFragment {
    /**
     * Static, so it holds the index of whichever SectionFragment built its view last, not the
     * index of this instance.
     */
    public static int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_section, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position = getArguments().getInt("position");
        BookChaptersHtml chapter = Utils.bookChaptersHtmlList.get(position);
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new SectionsAdapter(getActivity(), chapter.getSections(), chapter.getNumber()));
    }
}
