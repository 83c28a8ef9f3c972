package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.view.activities.HeaderListActivity;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.SectionActivity;
import com.fenrato.MobilePrayers.view.activities.SectionTitleActivity;
import com.fenrato.MobilePrayers.view.activities.TitleActivity;
import com.fenrato.MobilePrayers.view.fragments.HeaderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    private static final List<String> CHAPTER_2 = Arrays.asList("Psalms of Praise", "Psalm of Thanks",
            "Psalm of the Heavens", "Psalm of Joy", "Psalms of Trust", "The Good Shepherd", "Refuge and Strength",
            "Canticles", "Song of Mary", "Song of Simeon", "Song of Zechariah");

    /** Builds, with the intent it made, the activity the given one started. */
    static Activity started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps a row of a RecyclerView once it is filled. */
    static void tap(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        HomeTest.row(list, position, R.id.tv_index);
        list.getChildAt(position).performClick();
    }

    static Activity chapter(int position, Class<? extends Activity> expected) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.rv_list, position);
        return started(main, expected);
    }

    /** A ListView (or the one in a HeaderListView), laid out. */
    static ListView list(View view, int height) {
        ListView list = (ListView) (view instanceof ListView ? view : ((ViewGroup) view).getChildAt(0));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    static ListView headers(Activity activity, int height) {
        return list(((ViewGroup) activity.findViewById(R.id.flContent)).getChildAt(0), height);
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_heading)).getText().toString());
        }
        return texts;
    }

    /** A finger's tap on a ListView row, as the touch screen gives it. */
    static void touch(ListView list, int position) {
        float x = 10, y = list.getChildAt(position).getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether the drawer is open, once a frame drawn after its slide's time has moved it. */
    private static boolean drawerOpen(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.END);
    }

    private static boolean ham(Activity activity) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ham));
        return drawerOpen(activity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Which of Previous and Next are shown. */
    private static String buttons(Activity activity) {
        return (activity.findViewById(R.id.tv_previous).isShown() ? "Previous " : "")
                + (activity.findViewById(R.id.tv_next).isShown() ? "Next" : "");
    }

    private static int color(View row) {
        return ((ColorDrawable) row.findViewById(R.id.v_color).getBackground()).getColor();
    }

    @Test
    public void chapterWithoutSubsectionsListsItsSections() throws Exception {
        try (Backend backend = new Backend()) {
            RecyclerView list = chapter(0, SectionActivity.class).findViewById(R.id.list);
            assertEquals("1.2", HomeTest.row(list, 1, R.id.tv_index));
            assertEquals("Midday Prayer", HomeTest.row(list, 1, R.id.tv_heading));
            assertEquals("In the heat of the day, renew my strength, and let my work be done for Your glory.",
                    HomeTest.row(list, 1, R.id.tv_html).trim());
            assertEquals(Color.parseColor("#50D660"), color(list.getChildAt(1)));
            assertEquals(4, list.getChildCount());
        }
    }

    @Test
    public void sectionReaderPagesAndJumpsFromItsDrawer() throws Exception {
        try (Backend backend = new Backend()) {
            Activity sections = chapter(0, SectionActivity.class);
            tap(sections, R.id.list, 1);
            Activity reader = started(sections, TitleActivity.class);
            assertEquals("Midday Prayer", text(reader, R.id.tv_header));
            assertTrue(text(reader, R.id.tv_body).startsWith("In the heat of the day"));
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals("Evening Prayer", text(reader, R.id.tv_header));
            reader.findViewById(R.id.tv_previous).performClick();
            assertEquals("Midday Prayer", text(reader, R.id.tv_header));

            assertTrue(ham(reader));
            RecyclerView drawer = reader.findViewById(R.id.nvView).findViewById(R.id.list);
            assertEquals("1.4", HomeTest.row(drawer, 3, R.id.tv_index));
            assertEquals("Night Prayer", HomeTest.row(drawer, 3, R.id.tv_heading));
            drawer.getChildAt(3).performClick();
            assertEquals("Night Prayer", text(reader, R.id.tv_header));
            assertFalse(drawerOpen(reader));
        }
    }

    @Test
    public void chapterWithSubsectionsListsSectionHeadersOverTheirRows() throws Exception {
        try (Backend backend = new Backend()) {
            Activity headers = chapter(1, HeaderListActivity.class);
            // Scrolled in a short window, headers and rows get back only their own kind of recycled view.
            ListView list = headers(headers, 150);
            for (int i = 0; i < 12; i++) {
                list.scrollListBy(40);
                int first = list.getFirstVisiblePosition();
                assertEquals(CHAPTER_2.subList(first, first + list.getChildCount()), texts(list));
            }
            list = headers(headers, 4000);
            assertEquals(CHAPTER_2, texts(list));
            assertEquals(Color.parseColor("#50D660"), color(list.getChildAt(4)));
            touch(list, 5);
            assertEquals("The Good Shepherd", text(started(headers, SectionTitleActivity.class), R.id.tv_header));
        }
    }

    @Test
    public void subsectionReaderPagesWithinItsSectionAndJumpsFromItsDrawer() throws Exception {
        try (Backend backend = new Backend()) {
            Activity headers = chapter(1, HeaderListActivity.class);
            touch(headers(headers, 4000), 2);
            Activity reader = started(headers, SectionTitleActivity.class);
            assertEquals("Psalms of Praise", text(reader, R.id.tv_section_title));
            assertEquals("Psalm of the Heavens", text(reader, R.id.tv_header));
            assertTrue(text(reader, R.id.tv_body).startsWith("The heavens declare the glory of the Lord"));
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals("Psalm of Joy", text(reader, R.id.tv_header));
            assertEquals("Previous ", buttons(reader));

            assertTrue(ham(reader));
            ListView drawer = list(reader.findViewById(R.id.nvView).findViewById(R.id.list), 4000);
            assertEquals(CHAPTER_2, texts(drawer));
            drawer.getChildAt(6).performClick();
            assertEquals("Psalms of Trust", text(reader, R.id.tv_section_title));
            assertEquals("Refuge and Strength", text(reader, R.id.tv_header));
            assertFalse(drawerOpen(reader));
            reader.findViewById(R.id.tv_previous).performClick();
            assertEquals("The Good Shepherd", text(reader, R.id.tv_header));
        }
    }

    @Test
    public void readersOpenedOnTheFirstOrLastItemOfferOnlyTheOtherWay() throws Exception {
        try (Backend backend = new Backend()) {
            Activity sections = chapter(0, SectionActivity.class);
            tap(sections, R.id.list, 0);
            assertEquals("Next", buttons(started(sections, TitleActivity.class)));
            tap(sections, R.id.list, 3);
            assertEquals("Previous ", buttons(started(sections, TitleActivity.class)));

            Activity headers = chapter(1, HeaderListActivity.class);
            touch(headers(headers, 4000), 1);
            assertEquals("Next", buttons(started(headers, SectionTitleActivity.class)));
            touch(headers(headers, 4000), 3);
            assertEquals("Previous ", buttons(started(headers, SectionTitleActivity.class)));
        }
    }

    @Test
    public void headerListFragmentShowsSectionsOverTheirSubsections() throws Exception {
        try (Backend backend = new Backend()) {
            chapter(1, HeaderListActivity.class);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HeaderListFragment fragment = new HeaderListFragment();
            Bundle args = new Bundle();
            args.putInt("position", 1);
            fragment.setArguments(args);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertEquals(CHAPTER_2, texts(list(fragment.getView(), 4000)));
        }
    }
}
