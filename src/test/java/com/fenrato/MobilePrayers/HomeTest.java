/*
 * Robolectric tests of the Home screen. They check the chapters it lists from the books the
 * backend returns, the error when no server answers, and that its progress dialog closes with no
 * chapters or after the activity is left. A chapter with one section must open HeaderListActivity.
 * row is shared with the other test classes to read a text from a laid-out row.
 */
package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.view.activities.HeaderListActivity;
import com.fenrato.MobilePrayers.view.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static com.fenrato.MobilePrayers.Backend.chapter;
import static com.fenrato.MobilePrayers.Backend.home;
import static com.fenrato.MobilePrayers.Backend.idleUntil;
import static com.fenrato.MobilePrayers.Backend.layOut;
import static com.fenrato.MobilePrayers.Backend.waitForMessage;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Lays the list out and gives the texts of a row's view. */
    static String row(RecyclerView list, int position, int id) {
        // A RecyclerView only holds views for rows that fit, so a height of 4000 gives every row
        // here a child for getChildAt to find.
        layOut(list, 4000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void homeListsTheChaptersOfTheBooksShownOnTheApp() throws Exception {
        try (Backend backend = new Backend()) {
            RecyclerView list = home().findViewById(R.id.rv_list);

            List<RecordedRequest> requests = backend.requests();
            // Home makes exactly two requests: the book list, then the chapters of book 1.
            assertEquals("/books/ws/editor.php", requests.get(0).getPath());
            assertEquals("/books/ws/editor.php?bookId=&bookId=1", requests.get(1).getPath());
            assertEquals(2, requests.size());
            assertEquals("1", row(list, 0, R.id.tv_index));
            assertEquals("Prayers of the Day", row(list, 0, R.id.tv_chapter_name));
            assertEquals("Psalms and Canticles", row(list, 1, R.id.tv_chapter_name));
        }
    }

    @Test
    public void homeShowsAnErrorWhenTheServerIsUnreachable() {
        // With no Backend open nothing answers, so the error message is expected.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForMessage(activity, activity.getString(R.string.error_occured));
    }

    @Test
    public void homeEndsItsProgressWithoutChaptersAndOnceLeft() throws Exception {
        try (Backend backend = new Backend()) {
            // An empty book list gives no chapters, yet the progress dialog must still close.
            backend.answer("books", "[]");
            Robolectric.buildActivity(MainActivity.class).setup();
            idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // Left before the unreachable server's failure arrives.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void chapterOfOneSectionOpensItsList() throws Exception {
        try (Backend backend = new Backend()) {
            // A single book with id 2 shown on the app; its first chapter has one section.
            backend.answer("books", "[{\"id\": \"2\", \"showOnApp\": \"Yes\"}]");
            chapter(home(1), 0, HeaderListActivity.class);
        }
    }
}
