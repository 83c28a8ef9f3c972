/*
 * Robolectric tests of sign up, login, forgot password, change password, server refusals and
 * logout, driven through the real activities against the Backend mock server. Each test starts
 * logged out and registers the answers before any form is sent. It then fills the form with fill,
 * reads the request the app sent, and checks UserData, Utils.favItems and the notes.
 * Backend.SUCCESS carries userId 7, which is why the stored values start with 7.
 */
package com.fenrato.MobilePrayers;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.EditText;

import com.fenrato.MobilePrayers.controller.NoteController;
import com.fenrato.MobilePrayers.model.Note;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.menu.ChangePassActivity;
import com.fenrato.MobilePrayers.view.activities.menu.ForgotPassActivity;
import com.fenrato.MobilePrayers.view.activities.menu.LoginActivity;
import com.fenrato.MobilePrayers.view.activities.menu.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.RecordedRequest;

import static com.fenrato.MobilePrayers.Backend.SUCCESS;
import static com.fenrato.MobilePrayers.Backend.field;
import static com.fenrato.MobilePrayers.Backend.idleUntil;
import static com.fenrato.MobilePrayers.Backend.logIn;
import static com.fenrato.MobilePrayers.Backend.next;
import static com.fenrato.MobilePrayers.Backend.tapDialogOk;
import static com.fenrato.MobilePrayers.Backend.tapDrawer;
import static com.fenrato.MobilePrayers.Backend.waitForMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * The order matters: fill expects the form to flag these fields one at a time, in this order.
     */
    private static final int[] SIGN_UP = {R.id.et_email, R.id.et_first_name, R.id.et_last_name, R.id.et_password,
            R.id.et_confirm_pass};
    private static final int[] LOGIN = {R.id.et_username, R.id.et_password};
    /**
     * A getFavPrayers answer holding one item; the login and logout tests expect Utils.favItems to
     * end up with exactly that item.
     */
    private static final String FAVOURITES = "{\"0\": {\"prayerTitle\": \"1.1 Morning Prayer\", \"content\": \"x\"}}";

    @Before
    public void loggedOut() {
        // Clearing the stored user gives every test a logged-out start; stored() then returns two
        // spaces, which is three empty values, as the refusal and logout tests assert.
        UserData.clear(getApplication());
    }

    /**
     * A Fail answer whose msg the forms are expected to show; the message is inserted unescaped,
     * so it must hold no quote or backslash.
     */
    private static String refused(String message) {
        return "{\"status\": \"Fail\", \"msg\": \"" + message + "\"}";
    }

    private static String stored() {
        return UserData.getUserID(getApplication()) + " " + UserData.getUserPass(getApplication()) + " "
                + UserData.getUserEmail(getApplication());
    }

    /**
     * Fills the form's fields one by one, tapping the button before each: each time the field
     * about to be filled shows the error and the later ones none. The last tap sends the form.
     */
    private static void fill(Activity activity, int button, int[] fields, String... values) {
        // Runs one pass more than there are fields: with the two login fields, the taps at i = 0
        // and i = 1 each flag one field, and the tap at i = 2, with every field filled, sends the
        // form. A field preset with bad contents must be flagged for those contents, not for being
        // empty.
        for (int i = 0; i <= fields.length; i++) {
            activity.findViewById(button).performClick();
            // Fields before i already hold accepted values and are not checked; only the current
            // one may show an error.
            for (int j = i; j < fields.length; j++) {
                assertEquals(j == i, ((EditText) activity.findViewById(fields[j])).getError() != null);
            }
            if (i < fields.length) {
                ((EditText) activity.findViewById(fields[i])).setText(values[i]);
            }
        }
    }

    /** From Home's drawer, the login page's link to another page. */
    private static <T extends Activity> T fromLoginPage(int link, Class<T> type) {
        // next checks each started activity's class before building it from its intent, so a wrong
        // link fails here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawer(main, R.id.login);
        LoginActivity login = next(main, LoginActivity.class).get();
        login.findViewById(link).performClick();
        return next(login, type).get();
    }

    @Test
    public void signUpRegistersStoresTheUserAndOpensHome() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("register", SUCCESS);
            SignUpActivity signUp = fromLoginPage(R.id.tv_sign_up, SignUpActivity.class);
            ((EditText) signUp.findViewById(R.id.et_email)).setText("ann@example");
            ((EditText) signUp.findViewById(R.id.et_confirm_pass)).setText("pw2");
            // The e-mail and the confirmation were preset so that the first tap flags the e-mail
            // for its contents and, at its turn, the confirmation flags for not matching pw1.
            fill(signUp, R.id.tv_sign_up, SIGN_UP, "ann@example.org", "Ann", "Lee", "pw1", "pw1");

            // request skips requests with other actions until a register one arrives, and fails
            // after five seconds with none.
            RecordedRequest request = backend.request("register");
            assertEquals("ann@example.org Ann Lee pw1", field(request, "email") + " " + field(request, "firstName")
                    + " " + field(request, "lastName") + " " + field(request, "password"));
            tapDialogOk(signUp.getString(R.string.sign_up_success_msg));
            // The 7 comes from SUCCESS's userId; the password and e-mail are the ones typed.
            assertEquals("7 pw1 ann@example.org", stored());
            next(signUp, MainActivity.class);
        }
    }

    @Test
    public void loginStoresTheUserLoadsTheFavouritesAndCloses() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("validate", SUCCESS)
                    .answer("getFavPrayers", FAVOURITES);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Tapping Favourites while logged out asks the user to log in first; the dialog's OK
            // opens the login page.
            main.findViewById(R.id.favourit).performClick();
            tapDialogOk(main.getString(R.string.plz_login_to));
            LoginActivity login = next(main, LoginActivity.class).get();
            ((EditText) login.findViewById(R.id.et_username)).setText("ann@example");
            fill(login, R.id.tv_login, LOGIN, "ann@example.org", "pw1");

            RecordedRequest request = backend.request("validate");
            assertEquals("ann@example.org pw1", field(request, "email") + " " + field(request, "password"));
            // Runs the main looper until the login page finishes, so the validate answer is
            // handled; only then does the test look for the getFavPrayers request, sent with the
            // new user's id and password.
            idleUntil(login::isFinishing);
            request = backend.request("getFavPrayers");
            assertEquals("7 pw1", field(request, "userId") + " " + field(request, "password"));
            assertEquals("7 pw1 ann@example.org", stored());
            assertEquals(1, Utils.favItems.size());
            assertEquals("1.1 Morning Prayer", Utils.favItems.get(0).getPrayerTitle());
        }
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheDialog() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("forgotPassword", SUCCESS);
            ForgotPassActivity forgot = fromLoginPage(R.id.tv_forgot_pass, ForgotPassActivity.class);
            ((EditText) forgot.findViewById(R.id.et_email)).setText("ann");
            fill(forgot, R.id.tv_reset, new int[]{R.id.et_email}, "ann@example.org");

            assertEquals("ann@example.org", field(backend.request("forgotPassword"), "email"));
            tapDialogOk(forgot.getString(R.string.pass_reset_msg));
            assertTrue(forgot.isFinishing());
        }
    }

    @Test
    public void changePasswordSendsTheOldAndNewOnesAndStoresTheNewOne() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("updatePassword", SUCCESS);
            // Stored before Home is built, so that its drawer offers Change password and the form
            // starts with the stored e-mail.
            logIn();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tapDrawer(main, R.id.change_pass);
            ChangePassActivity change = next(main, ChangePassActivity.class).get();
            EditText email = change.findViewById(R.id.et_email);
            assertEquals("ann@example.org", email.getText().toString());
            // The prefilled e-mail is replaced by "ann" and the confirmation by "new2", so fill
            // sees both flagged for their contents.
            email.setText("ann");
            ((EditText) change.findViewById(R.id.et_confirm_pass)).setText("new2");
            fill(change, R.id.tv_change_pass, new int[]{R.id.et_email, R.id.et_old_pass, R.id.et_password,
                    R.id.et_confirm_pass}, "ann@example.org", "secret", "new1", "new1");

            RecordedRequest request = backend.request("updatePassword");
            // The password field carries the old password, secret, and newPassword carries the new
            // one; afterwards only the stored password changes.
            assertEquals("7 secret new1", field(request, "userId") + " " + field(request, "password") + " "
                    + field(request, "newPassword"));
            tapDialogOk(change.getString(R.string.pass_change_success));
            assertEquals("7 new1 ann@example.org", stored());
            next(change, MainActivity.class);
        }
    }

    @Test
    public void refusalsShowTheServersMessageAndStoreNothing() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("register", refused("Email taken"))
                    .answer("validate", refused("Wrong password"))
                    .answer("forgotPassword", refused("Unknown email"))
                    .answer("updatePassword", refused("Wrong old password"));
            // Each form is built directly, without the drawer, and sent with values that pass the
            // checks, so that only the server refuses.
            Activity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
            fill(form, R.id.tv_sign_up, SIGN_UP, "ann@example.org", "Ann", "Lee", "pw1", "pw1");
            waitForMessage(form, "Email taken");
            form = Robolectric.buildActivity(LoginActivity.class).setup().get();
            fill(form, R.id.tv_login, LOGIN, "ann@example.org", "bad");
            waitForMessage(form, "Wrong password");
            // With no answer mapped, dispatch returns 404; the login page then shows its generic
            // error text instead of a server message.
            backend.answer("validate", null);
            form.findViewById(R.id.tv_login).performClick();
            waitForMessage(form, form.getString(R.string.error_occured));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(form.isFinishing());
            // No refusal or failure stored anything.
            assertEquals("  ", stored());
            form = Robolectric.buildActivity(ForgotPassActivity.class).setup().get();
            fill(form, R.id.tv_reset, new int[]{R.id.et_email}, "bob@example.org");
            // The forgot-password refusal is expected to show the generic error text, not the
            // server's msg.
            waitForMessage(form, form.getString(R.string.error_occured));
            // Logged in before the page is built, so its e-mail field starts filled and only the
            // other three fields go through fill.
            logIn();
            form = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
            fill(form, R.id.tv_change_pass, new int[]{R.id.et_old_pass, R.id.et_password, R.id.et_confirm_pass},
                    "bad", "new1", "new1");
            waitForMessage(form, "Wrong old password");
            assertEquals("7 secret ann@example.org", stored());
        }
    }

    @Test
    public void logoutClearsTheUserTheFavouritesAndTheNotes() throws Exception {
        try (Backend backend = new Backend()) {
            backend.answer("getFavPrayers", FAVOURITES);
            logIn();
            Note note = new Note();
            note.setTitle("1.1 Morning Prayer");
            NoteController.getSingletonInstance().saveNoteDB(note, getApplication());
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Home fetches the favourites of a logged-in user; the looper runs until the one item
            // has arrived.
            idleUntil(() -> Utils.favItems.size() == 1);
            assertEquals(1, NoteController.getSingletonInstance().getNotes(main).size());
            Menu menu = ((NavigationView) main.findViewById(R.id.nvView)).getMenu();
            assertEquals(main.getString(R.string.log_out), menu.findItem(R.id.login).getTitle());
            // While the user is logged in this item reads Log out; tapping it clears the user,
            // favourites and notes before the dialog is acknowledged.
            tapDrawer(main, R.id.login);

            assertEquals("  ", stored());
            assertTrue(Utils.favItems.isEmpty());
            assertTrue(NoteController.getSingletonInstance().getNotes(main).isEmpty());
            assertEquals(main.getString(R.string.login), menu.findItem(R.id.login).getTitle());
            assertFalse(menu.findItem(R.id.change_pass).isVisible());
            tapDialogOk(main.getString(R.string.logged_out_success));
            next(main, MainActivity.class);
        }
    }
}
