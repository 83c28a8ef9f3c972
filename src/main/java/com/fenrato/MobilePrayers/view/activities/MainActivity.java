package com.fenrato.MobilePrayers.view.activities;

import android.os.Bundle;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.view.fragments.menu.HomeFragment;

/**
 * The launcher: the toolbar, the drawer menu and the home screen in flContent.
 */
public class MainActivity extends DrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initDrawer();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContent, HomeFragment.newInstance()).commit();
        }
    }
}
