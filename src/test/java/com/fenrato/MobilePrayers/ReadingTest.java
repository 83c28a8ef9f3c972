/*
 * Robolectric tests of reading. A chapter without subsections opens SectionActivity with a
 * RecyclerView of sections, while a chapter with subsections opens HeaderListActivity, whose
 * ListView shows section headers over their subsection rows. Tests open a reader from a tapped
 * row, page it with Previous and Next, read the shown buttons, and jump from the drawer list after
 * adding the target title to Utils.favItems, so the heart must turn full. The header list's
 * fragment and adapter are also built directly, and must keep their rows across a rebuilt view or
 * another chapter's fragment.
 */
package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.Adapter.HeaderListAdapter;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.FavPrayerTitleActivity;
import com.fenrato.MobilePrayers.view.activities.HeaderListActivity;
import com.fenrato.MobilePrayers.view.activities.SectionActivity;
import com.fenrato.MobilePrayers.view.activities.SectionTitleActivity;
import com.fenrato.MobilePrayers.view.activities.TitleActivity;
import com.fenrato.MobilePrayers.view.fragments.HeaderFragmentTest;
import com.fenrato.MobilePrayers.view.fragments.HeaderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fenrato.MobilePrayers.Backend.BOTH_BOOKS;
import static com.fenrato.MobilePrayers.Backend.buttons;
import static com.fenrato.MobilePrayers.Backend.chapter;
import static com.fenrato.MobilePrayers.Backend.color;
import static com.fenrato.MobilePrayers.Backend.drawable;
import static com.fenrato.MobilePrayers.Backend.drawerOpen;
import static com.fenrato.MobilePrayers.Backend.headers;
import static com.fenrato.MobilePrayers.Backend.home;
import static com.fenrato.MobilePrayers.Backend.list;
import static com.fenrato.MobilePrayers.Backend.next;
import static com.fenrato.MobilePrayers.Backend.openDrawer;
import static com.fenrato.MobilePrayers.Backend.rebuildView;
import static com.fenrato.MobilePrayers.Backend.tapRow;
import static com.fenrato.MobilePrayers.Backend.text;
import static com.fenrato.MobilePrayers.Backend.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Headings of chapter 2 as shown, each header followed by its subsections: Psalms of Praise
     * over three psalms, Psalms of Trust over two, Canticles over three songs, eleven rows in all.
     */
    private static final List<String> CHAPTER_2 = Arrays.asList("Psalms of Praise", "Psalm of Thanks",
            "Psalm of the Heavens", "Psalm of Joy", "Psalms of Trust", "The Good Shepherd", "Refuge and Strength",
            "Canticles", "Song of Mary", "Song of Simeon", "Song of Zechariah");

    /**
     * Reads only existing child views, so callers lay lists out tall first to get every row.
     */
    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_heading)).getText().toString());
        }
        return texts;
    }

    /**
     * A header reads chapter.section, as 2.2 for Psalms of Trust, while a subsection row reads its
     * own number in its section, as 1.
     */
    private static String index(View row) {
        return ((TextView) row.findViewById(R.id.tv_index)).getText().toString();
    }

    /** The fragment, given the chapter's position as its argument. */
    private static <T extends Fragment> T chapterFragment(T fragment, int position) {
        Bundle args = new Bundle();
        // The fragments under test pick their chapter from this "position" argument.
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Test
    public void chapterWithoutSubsectionsListsItsSections() throws Exception {
        try (Backend backend = new Backend()) {
            // Chapter 0 has four sections indexed chapter.section; row 1, Midday Prayer, is 1.2
            // and takes the second colour of the cycle.
            RecyclerView list = chapter(home(), 0, SectionActivity.class).findViewById(R.id.list);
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
            Activity sections = chapter(home(), 0, SectionActivity.class);
            Activity reader = next(tapRow(sections, R.id.list, 1), TitleActivity.class).get();
            assertEquals("Midday Prayer", text(reader, R.id.tv_header));
            assertTrue(text(reader, R.id.tv_body).startsWith("In the heat of the day"));
            // The section reader pages across all four sections of the chapter.
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals("Evening Prayer", text(reader, R.id.tv_header));
            reader.findViewById(R.id.tv_previous).performClick();
            assertEquals("Midday Prayer", text(reader, R.id.tv_header));

            openDrawer(reader);
            RecyclerView drawer = reader.findViewById(R.id.nvView).findViewById(R.id.list);
            assertEquals("1.4", HomeTest.row(drawer, 3, R.id.tv_index));
            assertEquals("Night Prayer", HomeTest.row(drawer, 3, R.id.tv_heading));
            // Night Prayer is added to favItems before its drawer row is tapped, so the full heart
            // shows the jump redraws the heart for the new item; the drawer also closes.
            FavItem night = new FavItem();
            night.setPrayerTitle("Night Prayer");
            Utils.favItems.add(night);
            drawer.getChildAt(3).performClick();
            assertEquals("Night Prayer", text(reader, R.id.tv_header));
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
            assertFalse(drawerOpen(reader));
        }
    }

    @Test
    public void chapterWithSubsectionsListsSectionHeadersOverTheirRows() throws Exception {
        try (Backend backend = new Backend()) {
            Activity headers = chapter(home(), 1, HeaderListActivity.class);
            // Scrolled in a short window, headers and rows get back only their own kind of recycled view.
            ListView list = headers(headers, 150);
            // Twelve scrolls of 40 pixels ask for 480 pixels in all; after each, the headings must
            // match CHAPTER_2 from the first visible position, so with first at 3 and four
            // children they are Psalm of Joy, Psalms of Trust, The Good Shepherd and Refuge and
            // Strength.
            for (int i = 0; i < 12; i++) {
                list.scrollListBy(40);
                int first = list.getFirstVisiblePosition();
                assertEquals(CHAPTER_2.subList(first, first + list.getChildCount()), texts(list));
            }
            list = headers(headers, 4000);
            assertEquals(CHAPTER_2, texts(list));
            // Child 4 is the Psalms of Trust header, indexed 2.2, sharing the colour of section
            // 1.2 in chapter 0.
            assertEquals("2.2", index(list.getChildAt(4)));
            assertEquals(Color.parseColor("#50D660"), color(list.getChildAt(4)));
            // Position 5 is The Good Shepherd, first subsection under Psalms of Trust.
            touch(list, 5);
            assertEquals("The Good Shepherd", text(next(headers, SectionTitleActivity.class).get(), R.id.tv_header));
        }
    }

    @Test
    public void subsectionReaderPagesWithinItsSectionAndJumpsFromItsDrawer() throws Exception {
        try (Backend backend = new Backend()) {
            Activity headers = chapter(home(), 1, HeaderListActivity.class);
            // Position 2 is Psalm of the Heavens, under Psalms of Praise.
            touch(headers(headers, 4000), 2);
            Activity reader = next(headers, SectionTitleActivity.class).get();
            assertEquals("Psalms of Praise", text(reader, R.id.tv_section_title));
            assertEquals("Psalm of the Heavens", text(reader, R.id.tv_header));
            assertTrue(text(reader, R.id.tv_body).startsWith("The heavens declare the glory of the Lord"));
            // Psalm of Joy is last in Psalms of Praise, so paging stays in the section and only
            // Previous shows.
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals("Psalm of Joy", text(reader, R.id.tv_header));
            assertEquals("Previous ", buttons(reader));

            openDrawer(reader);
            ListView drawer = list(reader.findViewById(R.id.nvView).findViewById(R.id.list), 4000);
            assertEquals(CHAPTER_2, texts(drawer));
            assertEquals("2.2", index(drawer.getChildAt(4)));
            // Refuge and Strength is added to favItems before the jump, which also moves the
            // section title to Psalms of Trust.
            FavItem refuge = new FavItem();
            refuge.setPrayerTitle("Refuge and Strength");
            Utils.favItems.add(refuge);
            drawer.getChildAt(6).performClick();
            assertEquals("Psalms of Trust", text(reader, R.id.tv_section_title));
            assertEquals("Refuge and Strength", text(reader, R.id.tv_header));
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
            assertFalse(drawerOpen(reader));
            // Previous stays within Psalms of Trust, reaching The Good Shepherd.
            reader.findViewById(R.id.tv_previous).performClick();
            assertEquals("The Good Shepherd", text(reader, R.id.tv_header));
        }
    }

    @Test
    public void readersOpenedOnTheFirstOrLastItemOfferOnlyTheOtherWay() throws Exception {
        try (Backend backend = new Backend()) {
            Activity sections = chapter(home(), 0, SectionActivity.class);
            // Rows 0 and 3 are the first and last of chapter 0's four sections.
            tapRow(sections, R.id.list, 0);
            assertEquals("Next", buttons(next(sections, TitleActivity.class).get()));
            tapRow(sections, R.id.list, 3);
            assertEquals("Previous ", buttons(next(sections, TitleActivity.class).get()));

            Activity headers = chapter(home(), 1, HeaderListActivity.class);
            // Positions 1 and 3 are Psalm of Thanks and Psalm of Joy, first and last under Psalms
            // of Praise.
            touch(headers(headers, 4000), 1);
            assertEquals("Next", buttons(next(headers, SectionTitleActivity.class).get()));
            touch(headers(headers, 4000), 3);
            assertEquals("Previous ", buttons(next(headers, SectionTitleActivity.class).get()));
        }
    }

    /** Taps Previous or Next and checks which buttons the reader then shows. */
    private static void step(Activity reader, int button, String shown) {
        reader.findViewById(button).performClick();
        assertEquals(shown, buttons(reader));
    }

    @Test
    public void readersOfTwoItemsAlwaysOfferTheWayBack() throws Exception {
        try (Backend backend = new Backend()) {
            // Chapter index 2 lists two sections, so its first row opens a reader of two items.
            Activity reader = next(tapRow(chapter(home(), 2, SectionActivity.class), R.id.list, 0), TitleActivity.class).get();
            step(reader, R.id.tv_next, "Previous ");
            step(reader, R.id.tv_previous, "Next");

            Activity headers = chapter(home(), 1, HeaderListActivity.class);
            // Position 6 is Refuge and Strength, last of the two under Psalms of Trust.
            touch(headers(headers, 4000), 6);
            reader = next(headers, SectionTitleActivity.class).get();
            step(reader, R.id.tv_previous, "Next");
            step(reader, R.id.tv_next, "Previous ");
            openDrawer(reader);
            // Drawer child 5 is The Good Shepherd, first of that section, so only Next shows.
            list(reader.findViewById(R.id.nvView).findViewById(R.id.list), 4000).getChildAt(5).performClick();
            assertEquals("The Good Shepherd", text(reader, R.id.tv_header));
            assertEquals("Next", buttons(reader));

            // Two favourites make a favourites reader of two items.
            Activity favourites = FavouritesTest.favourites(backend, "{\"0\": {\"prayerTitle\": \"Psalm of Joy\", \"content\": \"a\"},"
                    + "\"1\": {\"prayerTitle\": \"Song of Mary\", \"content\": \"b\"}}");
            reader = next(tapRow(favourites, R.id.list, 0), FavPrayerTitleActivity.class).get();
            step(reader, R.id.tv_next, "Previous ");
            step(reader, R.id.tv_previous, "Next");
        }
    }

    @Test
    public void headerListFragmentShowsSectionsOverTheirSubsections() throws Exception {
        try (Backend backend = new Backend()) {
            // Opening chapter 1 through Home first loads the chapter that the separately hosted
            // fragment shows.
            chapter(home(), 1, HeaderListActivity.class);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HeaderListFragment fragment = chapterFragment(new HeaderListFragment(), 1);
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            assertEquals(CHAPTER_2, texts(list(fragment.getView(), 4000)));
            // The list must show the same eleven rows after the fragment's view is rebuilt.
            rebuildView(fragment);
            assertEquals(CHAPTER_2, texts(list(fragment.getView(), 4000)));
        }
    }

    @Test
    public void headerListAdapterShowsEachSubsectionUnderItsOwnSection() throws Exception {
        try (Backend backend = new Backend()) {
            Activity main = home();
            // The adapter is built straight from chapter 1's sections held in
            // Utils.bookChaptersHtmlList, with chapter number "2".
            HeaderListAdapter adapter = new HeaderListAdapter(main, Utils.bookChaptersHtmlList.get(1).getSections(), "2");
            LinearLayout shown = new LinearLayout(main);
            for (int i = 0; i < adapter.getCount(); i++) {
                // A header view goes in before row 0 and wherever getHeaderId differs from the row
                // before, so headers and rows land in the order the list draws them.
                if (i == 0 || adapter.getHeaderId(i) != adapter.getHeaderId(i - 1)) {
                    shown.addView(adapter.getHeaderView(i, null, shown));
                }
                shown.addView(adapter.getView(i, null, shown));
            }
            assertEquals(CHAPTER_2, texts(shown));
            assertEquals("2.2", index(shown.getChildAt(4)));
            assertEquals("1", index(shown.getChildAt(5)));
        }
    }

    @Test
    public void headerListKeepsItsOwnChapterBesideAnotherChaptersList() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("books", BOTH_BOOKS);
            Activity main = home(4);
            // The books' chapters are listed in the order their answers arrive.
            int psalms = 0, seasons = 0;
            for (int i = 0; i < 4; i++) {
                // Each test keeps the matching position, so whichever order the answers came in,
                // psalms and seasons end up pointing at those chapters.
                psalms = Utils.bookChaptersHtmlList.get(i).getTitle().equals("Psalms and Canticles") ? i : psalms;
                seasons = Utils.bookChaptersHtmlList.get(i).getTitle().equals("Seasons of the Year") ? i : seasons;
            }
            AppCompatActivity headers = (AppCompatActivity) chapter(main, psalms, HeaderListActivity.class);
            // Another chapter's fragment is added beside the list, which must still start at 2.1
            // and open Psalms and Canticles' own readers.
            headers.getSupportFragmentManager().beginTransaction()
                    .add(chapterFragment(new HeaderFragmentTest(), seasons), "next").commitNow();
            ListView list = headers(headers, 4000);
            assertEquals("2.1", index(list.getChildAt(0)));
            touch(list, 1);
            assertEquals("Psalms of Praise", text(next(headers, SectionTitleActivity.class).get(), R.id.tv_section_title));
        }
    }
}
