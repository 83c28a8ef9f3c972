/*
 * Robolectric tests of favourites: the heart in the readers, the list behind Home's favourites
 * button, and the favourites reader that pages through entries and removes them. Each test starts
 * logged out and opens a Backend in try-with-resources. It registers answers for the requests it
 * expects, drives the activities through Backend's static helpers, then checks the RecordedRequest
 * fields along with the drawables, texts and dialogs. Utils.favItems is static state filled from
 * getFavPrayers and read by the readers to draw the heart, so several steps wait on it.
 */
package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.FavPrayerTitleActivity;
import com.fenrato.MobilePrayers.view.activities.FavPrayersActivity;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.menu.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

import static com.fenrato.MobilePrayers.Backend.BOTH_BOOKS;
import static com.fenrato.MobilePrayers.Backend.SUCCESS;
import static com.fenrato.MobilePrayers.Backend.buttons;
import static com.fenrato.MobilePrayers.Backend.color;
import static com.fenrato.MobilePrayers.Backend.drawable;
import static com.fenrato.MobilePrayers.Backend.field;
import static com.fenrato.MobilePrayers.Backend.home;
import static com.fenrato.MobilePrayers.Backend.idleUntil;
import static com.fenrato.MobilePrayers.Backend.logIn;
import static com.fenrato.MobilePrayers.Backend.next;
import static com.fenrato.MobilePrayers.Backend.reader;
import static com.fenrato.MobilePrayers.Backend.rebuildView;
import static com.fenrato.MobilePrayers.Backend.tapDialogOk;
import static com.fenrato.MobilePrayers.Backend.tapRow;
import static com.fenrato.MobilePrayers.Backend.text;
import static com.fenrato.MobilePrayers.Backend.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    /**
     * Three favourites keyed "0" to "2" in list order, left without the closing brace so a test
     * can append entries or close it with "}"; the first entry's markup is expected to show as the
     * plain text "Guide me".
     */
    private static final String FAVS = "{\"0\": {\"prayerTitle\": \"Morning Prayer\", \"content\": \"<p>Guide <b>me</b></p>\"},"
            + "\"1\": {\"prayerTitle\": \"Midday Prayer\", \"content\": \"<p>Renew</p>\"},"
            + "\"2\": {\"prayerTitle\": \"Evening Prayer\", \"content\": \"<p>Forgive</p>\"}";

    @Before
    public void loggedOut() {
        UserData.clear(getApplication());
    }

    @Test
    public void heartInTheReaderLogsInThenSetsAndRemovesTheFavourite() throws Exception {
        try (Backend backend = new Backend()) {
            // getFavPrayers answers an empty object, so no favourite exists when the reader opens.
            backend.answer("setFavorite", SUCCESS).answer("removeFavorite", SUCCESS).answer("getFavPrayers", "{}")
                    .answer("validate", SUCCESS);
            // Position 0 is Morning Prayer, as the setFavorite title below shows; the controller
            // is kept so the reader can be paused and resumed after logging in.
            ActivityController<? extends Activity> controller = reader(home(), 0);
            Activity reader = controller.get();
            View heart = reader.findViewById(R.id.iv_heart);
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
            // Logged out, a tap on the heart asks to log in instead, and confirming that dialog
            // starts LoginActivity.
            heart.performClick();
            tapDialogOk(reader.getString(R.string.login_alert));
            Activity login = next(reader, LoginActivity.class).get();
            ((EditText) login.findViewById(R.id.et_username)).setText("ann@example.com");
            ((EditText) login.findViewById(R.id.et_password)).setText("secret");
            login.findViewById(R.id.tv_login).performClick();
            // The test idles until login finishes, then pauses and resumes the reader as if
            // returning to it, so the next tap runs logged in.
            idleUntil(login::isFinishing);
            controller.pause().resume();

            heart.performClick();
            // The same tap now sends setFavorite with the title, user id 7 and the password typed
            // at login.
            RecordedRequest set = backend.request("setFavorite");
            assertEquals("Morning Prayer", field(set, "prayerTitle"));
            assertEquals("7", field(set, "userId"));
            assertEquals("secret", field(set, "password"));
            // The heart turns full only once the answer is handled, which is why the test idles
            // instead of asserting at once.
            idleUntil(() -> drawable(reader, R.id.iv_heart) == R.drawable.favorite);
            tapDialogOk(reader.getString(R.string.set_fav_success));
            // Paging to the next item shows its own empty heart, and paging back shows Morning
            // Prayer's full one, so the heart follows the item shown.
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
            reader.findViewById(R.id.tv_previous).performClick();
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));

            // A full heart asks to confirm before sending removeFavorite; the success answer
            // empties it.
            heart.performClick();
            tapDialogOk(reader.getString(R.string.are_u_sure_to_un_fav));
            assertEquals("Morning Prayer", field(backend.request("removeFavorite"), "prayerTitle"));
            idleUntil(() -> drawable(reader, R.id.iv_heart) == R.drawable.favorite_empty);
        }
    }

    @Test
    public void subsectionReaderShowsTheHeartAsTheServerHasIt() throws Exception {
        try (Backend backend = new Backend()) {
            logIn();
            backend.answer("getFavPrayers", "{\"0\": {\"prayerTitle\": \"Psalm of Thanks\", \"content\": \"<p>Thanks</p>\"}}");
            Activity main = home();
            // The reader draws its heart from Utils.favItems, so Home's fetch must fill it before
            // the reader opens.
            idleUntil(() -> Utils.favItems.size() == 1);
            // Position 1 opens the subsection reader on Psalm of Thanks, the one favourite; the
            // item after it is not one.
            Activity reader = reader(main, 1).get();
            assertEquals("Psalm of Thanks", text(reader, R.id.tv_header));
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
        }
    }

    /** Logged in, Home's favourites button opens the list of the given favourites. */
    static Activity favourites(Backend backend, String favs) {
        logIn();
        backend.answer("getFavPrayers", favs);
        Activity main = home();
        main.findViewById(R.id.favourit).performClick();
        Activity activity = next(main, FavPrayersActivity.class).get();
        RecyclerView list = activity.findViewById(R.id.list);
        // The rows appear only after getFavPrayers is answered; since the wait is for at least one
        // row, callers pass one or more favourites.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void homeFavouritesButtonAsksToLogInThenListsTheFavourites() throws Exception {
        try (Backend backend = new Backend()) {
            // Without a login the button only shows plz_login_to, and confirming starts
            // LoginActivity; the test then logs in through the helper.
            Activity main = home();
            main.findViewById(R.id.favourit).performClick();
            tapDialogOk(main.getString(R.string.plz_login_to));
            next(main, LoginActivity.class);

            // FAVS plus two entries and the final brace makes five favourites.
            Activity activity = favourites(backend, FAVS + ",\"3\": {\"prayerTitle\": \"Song of Mary\", \"content\": \"x\"},"
                    + "\"4\": {\"prayerTitle\": \"Night Prayer\", \"content\": \"y\"}}");
            RecordedRequest request = backend.request("getFavPrayers");
            assertEquals("7", field(request, "userId"));
            assertEquals("secret", field(request, "password"));
            RecyclerView list = activity.findViewById(R.id.list);
            assertEquals(5, list.getAdapter().getItemCount());
            assertEquals("Morning Prayer", HomeTest.row(list, 0, R.id.tv_heading));
            assertEquals("Guide me", HomeTest.row(list, 0, R.id.tv_html).trim());
            // Row colours cycle through four values by position: rows 0 to 3 take the four colours
            // and row 4 starts over with #2DA9A3.
            String[] colours = {"#2DA9A3", "#50D660", "#F4A041", "#F01E3E", "#2DA9A3"};
            for (int i = 0; i < colours.length; i++) {
                assertEquals(Color.parseColor(colours[i]), color(list.getChildAt(i)));
            }

            // tapRow gives back the list activity, and next gives the FavPrayerTitleActivity it
            // started; row 1 opens Midday Prayer with its body as plain text.
            Activity reader = next(tapRow(activity, R.id.list, 1), FavPrayerTitleActivity.class).get();
            assertEquals("Midday Prayer", text(reader, R.id.tv_header));
            assertEquals("Renew", text(reader, R.id.tv_body).trim());
        }
    }

    @Test
    public void homeKeepsOneOfEachFavouriteWithSeveralBooks() throws Exception {
        try (Backend backend = new Backend()) {
            logIn();
            // With two books Home sends getFavPrayers twice, and both requests are taken below.
            backend.answer("books", BOTH_BOOKS).answer("getFavPrayers", FAVS + "}");
            home(4);
            backend.request("getFavPrayers");
            backend.request("getFavPrayers");
            // A second lets both answers reach the app.
            long answered = System.currentTimeMillis() + 1000;
            idleUntil(() -> System.currentTimeMillis() > answered);
            // Both answers hold the same three titles, so three entries rather than six means each
            // favourite is kept once.
            assertEquals(3, Utils.favItems.size());
        }
    }

    @Test
    public void favouritesListSurvivesItsViewBeingRebuilt() throws Exception {
        try (Backend backend = new Backend()) {
            AppCompatActivity list = (AppCompatActivity) favourites(backend, FAVS + "}");
            // Nothing is asserted after the view in flContent is rebuilt, so the test checks only
            // that rebuilding it does not throw.
            rebuildView(list.getSupportFragmentManager().findFragmentById(R.id.flContent));
        }
    }

    private static void paging(Activity reader, String title, String shown) {
        assertEquals(title, text(reader, R.id.tv_header));
        // buttons joins the labels of the visible paging buttons: "Next", "Previous ", "Previous
        // Next", or empty when one item is left.
        assertEquals(shown, buttons(reader));
    }

    /**
     * Confirms with un_fav_msg, the favourites reader's prompt rather than the
     * are_u_sure_to_un_fav of the readers opened from Home, then dismisses the success dialog.
     */
    private static void remove(Backend backend, Activity reader, String title) throws InterruptedException {
        reader.findViewById(R.id.iv_heart).performClick();
        tapDialogOk(reader.getString(R.string.un_fav_msg));
        assertEquals(title, field(backend.request("removeFavorite"), "prayerTitle"));
        tapDialogOk(reader.getString(R.string.un_succes_dialog_fav_msg));
    }

    @Test
    public void favouriteReaderPagesAndRemovesUntilNoneIsLeft() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("removeFavorite", SUCCESS);
            Activity list = favourites(backend, FAVS + "}");
            Activity reader = next(tapRow(list, R.id.list, 0), FavPrayerTitleActivity.class).get();
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
            paging(reader, "Morning Prayer", "Next");
            reader.findViewById(R.id.tv_next).performClick();
            paging(reader, "Midday Prayer", "Previous Next");
            reader.findViewById(R.id.tv_next).performClick();
            paging(reader, "Evening Prayer", "Previous ");

            // Removing the last of three moves back to Midday Prayer, now last of two, so only
            // Previous shows.
            remove(backend, reader, "Evening Prayer");
            paging(reader, "Midday Prayer", "Previous ");
            reader.findViewById(R.id.tv_previous).performClick();
            paging(reader, "Morning Prayer", "Next");
            // Removing the first moves on to Midday Prayer, now the only favourite, so neither
            // paging button shows.
            remove(backend, reader, "Morning Prayer");
            paging(reader, "Midday Prayer", "");

            // Removing the last favourite shows no_fav_msg, and confirming it returns to
            // MainActivity.
            remove(backend, reader, "Midday Prayer");
            tapDialogOk(reader.getString(R.string.no_fav_msg));
            next(reader, MainActivity.class);
        }
    }

    /** Removal refused: once the progress dialog is gone no dialog shows, and the heart stays. */
    private static void refusedRemoval(Activity reader, int confirm) {
        reader.findViewById(R.id.iv_heart).performClick();
        tapDialogOk(reader.getString(confirm));
        // The latest dialog is the request's progress dialog; its hiding shows the refused answer
        // still ended the request.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
    }

    @Test
    public void refusedOrFailedFavouriteRequestsClaimNoSuccessAndFreeTheScreen() throws Exception {
        try (Backend backend = new Backend()) {
            // Every removal is refused with a Fail status; setFavorite has no answer registered,
            // and the final heart tap expects error_occured.
            backend.answer("removeFavorite", "{\"status\": \"Fail\", \"msg\": \"Not removed\"}");
            // Psalm of Thanks is added so Home's subsection reader at position 1 also starts on a
            // favourite.
            Activity list = favourites(backend, FAVS + ",\"3\": {\"prayerTitle\": \"Psalm of Thanks\", \"content\": \"x\"}}");
            Activity reader = next(tapRow(list, R.id.list, 0), FavPrayerTitleActivity.class).get();
            refusedRemoval(reader, R.string.un_fav_msg);
            assertEquals("Morning Prayer", text(reader, R.id.tv_header));
            // The readers opened from Home refuse the same way, after their are_u_sure_to_un_fav
            // prompt.
            refusedRemoval(reader(home(), 0).get(), R.string.are_u_sure_to_un_fav);
            reader = reader(home(), 1).get();
            refusedRemoval(reader, R.string.are_u_sure_to_un_fav);

            // The next subsection is not a favourite, so the tap tries to set it; the failure
            // shows error_occured, leaves no dialog up and keeps the heart empty.
            reader.findViewById(R.id.tv_next).performClick();
            reader.findViewById(R.id.iv_heart).performClick();
            waitForMessage(reader, reader.getString(R.string.error_occured));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
        }
    }
}
