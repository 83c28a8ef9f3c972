/*
 * Builds the screen from activity_section, sets its toolbar as the action bar, titles it, and
 * places a FavPrayerFragment in flContent.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.view.fragments.FavPrayerFragment;

/**
 * Lists the user's favourite prayers.
 */
public class FavPrayersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.favourites);
        // The fragment is added only on a fresh start, because after a configuration change the
        // fragment manager restores the existing one and a second copy would stack over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContent, FavPrayerFragment.newInstance()).commit();
        }
    }
}
