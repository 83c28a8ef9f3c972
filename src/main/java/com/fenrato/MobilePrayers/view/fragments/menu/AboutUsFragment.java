/*
 * Shows the About us page by inflating its fixed layout into the container without attaching it,
 * because the fragment manager adds the view; the fragment keeps no state.
 */
package com.fenrato.MobilePrayers.view.fragments.menu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrato.MobilePrayers.R;

/**
 * The "About us" page of the drawer menu.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
