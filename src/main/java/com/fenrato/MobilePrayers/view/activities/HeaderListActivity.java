package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.view.fragments.HeaderFragmentTest;

/**
 * Lists the sections of the chapter at the "position" extra with their subsections.
 */
public class HeaderListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        SectionActivity.showChapter(this, new HeaderFragmentTest(), getIntent().getIntExtra("position", 0));
    }
}
