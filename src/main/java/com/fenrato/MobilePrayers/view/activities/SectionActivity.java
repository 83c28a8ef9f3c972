package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.fragments.SectionFragment;

/**
 * Lists the sections of the chapter at the "position" extra (a chapter without subsections).
 */
public class SectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        showChapter(this, new SectionFragment(), getIntent().getIntExtra("position", 0));
    }

    /**
     * Puts the chapter's title on the toolbar and the fragment, given the chapter position, in
     * flContent.
     */
    static void showChapter(BaseActivity activity, Fragment fragment, int position) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(Utils.bookChaptersHtmlList.get(position).getTitle());
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }
}
