package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.menu.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

import static com.fenrato.MobilePrayers.Backend.field;
import static com.fenrato.MobilePrayers.Backend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    static final String OK = "{\"status\": \"Success\", \"msg\": \"Done\"}";
    private static final String FAVS = "{\"0\": {\"prayerTitle\": \"Morning Prayer\", \"content\": \"<p>Guide <b>me</b></p>\"},"
            + "\"1\": {\"prayerTitle\": \"Midday Prayer\", \"content\": \"<p>Renew</p>\"},"
            + "\"2\": {\"prayerTitle\": \"Evening Prayer\", \"content\": \"<p>Forgive</p>\"}";

    @Before
    public void logOut() {
        UserData.clear(RuntimeEnvironment.getApplication());
    }

    static void logIn() {
        UserData.persistUserID(RuntimeEnvironment.getApplication(), "7");
        UserData.persistUserPass(RuntimeEnvironment.getApplication(), "secret");
    }

    /** MainActivity with its home list loaded. */
    static Activity home() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        return main;
    }

    /** Builds the activity that the given one started last. */
    static ActivityController<? extends Activity> next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** From the home list, the reader of chapter 1's first section or chapter 2's first subsection. */
    static ActivityController<? extends Activity> reader(Activity main, int chapter) throws ClassNotFoundException {
        Activity sections = next(tapRow(main, R.id.rv_list, chapter)).get();
        if (chapter == 0) {
            tapRow(sections, R.id.list, 0);
        } else {
            View headerList = ((ViewGroup) sections.findViewById(R.id.flContent)).getChildAt(0);
            ((ListView) ((ViewGroup) headerList).getChildAt(0)).performItemClick(null, 1, 0);
        }
        return next(sections);
    }

    static Activity tapRow(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        HomeTest.row(view, position, R.id.tv_index);
        view.getChildAt(position).findViewById(R.id.item).performClick();
        return activity;
    }

    static int drawable(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks that the topmost dialog shows the message and taps its button. */
    static void answer(Context context, int message, String button) {
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.isShowing() && !(shown instanceof android.app.ProgressDialog) ? shown : dialog;
        }
        View root = dialog.getWindow().getDecorView();
        assertTrue(Backend.shows(root, context.getString(message)));
        find(root, button).performClick();
    }

    private static View find(View view, String text) {
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void heartInTheReaderLogsInThenSetsAndRemovesTheFavourite() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("setFavorite", OK).answer("removeFavorite", OK).answer("getFavPrayers", "{}")
                    .answer("validate", "{\"status\": \"Success\", \"userId\": \"7\", \"msg\": \"Hi\"}");
            ActivityController<? extends Activity> controller = reader(home(), 0);
            Activity reader = controller.get();
            View heart = reader.findViewById(R.id.iv_heart);
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
            heart.performClick();
            answer(reader, R.string.login_alert, "OK");
            Activity login = next(reader).get();
            assertTrue(login instanceof LoginActivity);
            ((EditText) login.findViewById(R.id.et_username)).setText("ann@example.com");
            ((EditText) login.findViewById(R.id.et_password)).setText("secret");
            login.findViewById(R.id.tv_login).performClick();
            idleUntil(login::isFinishing);
            controller.pause().resume();

            heart.performClick();
            RecordedRequest set = backend.request("setFavorite");
            assertEquals("Morning Prayer", field(set, "prayerTitle"));
            assertEquals("7", field(set, "userId"));
            assertEquals("secret", field(set, "password"));
            idleUntil(() -> drawable(reader, R.id.iv_heart) == R.drawable.favorite);
            answer(reader, R.string.set_fav_success, "OK");
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
            reader.findViewById(R.id.tv_previous).performClick();
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));

            heart.performClick();
            answer(reader, R.string.are_u_sure_to_un_fav, "Ok");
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
            idleUntil(() -> Utils.favItems.size() == 1);
            Activity reader = reader(main, 1).get();
            assertEquals("Psalm of Thanks", text(reader, R.id.tv_header));
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
            reader.findViewById(R.id.tv_next).performClick();
            assertEquals(R.drawable.favorite_empty, drawable(reader, R.id.iv_heart));
        }
    }

    /** Logged in, Home's favourites button opens the list of the given favourites. */
    private static Activity favourites(Backend backend, String favs) throws Exception {
        logIn();
        backend.answer("getFavPrayers", favs);
        Activity main = home();
        main.findViewById(R.id.favourit).performClick();
        Activity activity = next(main).get();
        RecyclerView list = activity.findViewById(R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void homeFavouritesButtonAsksToLogInThenListsTheFavourites() throws Exception {
        try (Backend backend = new Backend()) {
            Activity main = home();
            main.findViewById(R.id.favourit).performClick();
            answer(main, R.string.plz_login_to, "OK");
            assertTrue(next(main).get() instanceof LoginActivity);

            Activity activity = favourites(backend, FAVS + ",\"3\": {\"prayerTitle\": \"Song of Mary\", \"content\": \"x\"},"
                    + "\"4\": {\"prayerTitle\": \"Night Prayer\", \"content\": \"y\"}}");
            RecordedRequest request = backend.request("getFavPrayers");
            assertEquals("7", field(request, "userId"));
            assertEquals("secret", field(request, "password"));
            RecyclerView list = activity.findViewById(R.id.list);
            assertEquals(5, list.getAdapter().getItemCount());
            assertEquals("Morning Prayer", HomeTest.row(list, 0, R.id.tv_heading));
            assertEquals("Guide me", HomeTest.row(list, 0, R.id.tv_html).trim());
            String[] colours = {"#2DA9A3", "#50D660", "#F4A041", "#F01E3E", "#2DA9A3"};
            for (int i = 0; i < colours.length; i++) {
                ColorDrawable strip = (ColorDrawable) list.getChildAt(i).findViewById(R.id.v_color).getBackground();
                assertEquals(Color.parseColor(colours[i]), strip.getColor());
            }

            Activity reader = next(tapRow(activity, R.id.list, 1)).get();
            assertEquals("Midday Prayer", text(reader, R.id.tv_header));
            assertEquals("Renew", text(reader, R.id.tv_body).trim());
        }
    }

    private static void paging(Activity reader, String title, int previous, int next) {
        assertEquals(title, text(reader, R.id.tv_header));
        assertEquals(previous, reader.findViewById(R.id.tv_previous).getVisibility());
        assertEquals(next, reader.findViewById(R.id.tv_next).getVisibility());
    }

    private static void remove(Backend backend, Activity reader, String title) throws InterruptedException {
        reader.findViewById(R.id.iv_heart).performClick();
        answer(reader, R.string.un_fav_msg, "Ok");
        assertEquals(title, field(backend.request("removeFavorite"), "prayerTitle"));
        idleUntil(() -> Backend.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                reader.getString(R.string.un_succes_dialog_fav_msg)));
        answer(reader, R.string.un_succes_dialog_fav_msg, "Ok");
    }

    @Test
    public void favouriteReaderPagesAndRemovesUntilNoneIsLeft() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("removeFavorite", OK);
            Activity reader = next(tapRow(favourites(backend, FAVS + "}"), R.id.list, 0)).get();
            assertEquals(R.drawable.favorite, drawable(reader, R.id.iv_heart));
            paging(reader, "Morning Prayer", View.GONE, View.VISIBLE);
            reader.findViewById(R.id.tv_next).performClick();
            paging(reader, "Midday Prayer", View.VISIBLE, View.VISIBLE);
            reader.findViewById(R.id.tv_next).performClick();
            paging(reader, "Evening Prayer", View.VISIBLE, View.GONE);

            remove(backend, reader, "Evening Prayer");
            paging(reader, "Midday Prayer", View.VISIBLE, View.GONE);
            reader.findViewById(R.id.tv_previous).performClick();
            paging(reader, "Morning Prayer", View.GONE, View.VISIBLE);
            remove(backend, reader, "Morning Prayer");
            paging(reader, "Midday Prayer", View.GONE, View.GONE);

            remove(backend, reader, "Midday Prayer");
            answer(reader, R.string.no_fav_msg, "Ok");
            assertEquals(MainActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
