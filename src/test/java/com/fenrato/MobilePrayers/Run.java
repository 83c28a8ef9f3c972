package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fenrato.MobilePrayers.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's "Run" command. Robolectric plays the phone: it starts MainActivity
 * against the server that server.url names, lets its requests finish and prints the rows of the
 * home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {

    @Test
    public void home() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            System.out.println(HomeTest.row(list, i, R.id.tv_index) + "  " + HomeTest.row(list, i, R.id.tv_chapter_name));
        }
    }
}
