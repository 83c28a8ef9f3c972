/*
 * Robolectric tests of the navigation drawer: Home and About us swapping fragments in flContent,
 * the same items on the favourite reader, Order book, Rate us, the social links and the login
 * item. Every test starts logged out and drives the drawer through Backend.tapDrawer. Results are
 * read from the fragment manager, the toolbar and the intents the shadow activity recorded.
 */
package com.fenrato.MobilePrayers;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.webkit.WebView;

import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.FavPrayerTitleActivity;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.menu.LoginActivity;
import com.fenrato.MobilePrayers.view.activities.menu.OrderBookActivity;
import com.fenrato.MobilePrayers.view.fragments.menu.AboutUsFragment;
import com.fenrato.MobilePrayers.view.fragments.menu.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static com.fenrato.MobilePrayers.Backend.logIn;
import static com.fenrato.MobilePrayers.Backend.next;
import static com.fenrato.MobilePrayers.Backend.shows;
import static com.fenrato.MobilePrayers.Backend.tapDialogOk;
import static com.fenrato.MobilePrayers.Backend.tapDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Before
    public void loggedOut() {
        UserData.clear(getApplication());
    }

    /** Taps About us then Home in the activity's drawer. */
    private static void aboutUsThenHome(AppCompatActivity activity) {
        // Checks the fragment class, its visible text and the toolbar title, so a drawer that
        // swaps the fragment but keeps the old title fails.
        tapDrawer(activity, R.id.about_us);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof AboutUsFragment);
        assertTrue(shows(activity.findViewById(R.id.flContent), activity.getString(R.string.about_us_text)));
        assertEquals(activity.getString(R.string.about_us), activity.getSupportActionBar().getTitle());
        tapDrawer(activity, R.id.home);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof HomeFragment);
    }

    @Test
    public void homeAndAboutUsShowTheirPages() {
        aboutUsThenHome(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void favouriteReaderDrawerShowsTheSamePagesAndLogsOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FavItem item = new FavItem();
        item.setPrayerTitle("1.1 Morning Prayer");
        item.setContent("<p>Lord</p>");
        // A modifiable list holding the one item; startFavPrayer is given its index, 0.
        Utils.favItems = new ArrayList<>(Collections.singletonList(item));
        ActivityUtils.startFavPrayer(main, item, 0);
        ActivityController<FavPrayerTitleActivity> reader = next(main, FavPrayerTitleActivity.class);
        aboutUsThenHome(reader.get());

        // The heart's login dialog shown first, Log out's dialog still leads home.
        reader.get().findViewById(R.id.iv_heart).performClick();
        tapDialogOk(main.getString(R.string.login_alert));
        next(reader.get(), LoginActivity.class);
        // logIn stores the user without the activity noticing; pause and resume make the reader
        // read it again, so its login item then logs out instead of opening the login page.
        logIn();
        reader.pause().resume();
        tapDrawer(reader.get(), R.id.login);
        tapDialogOk(main.getString(R.string.logged_out_success));
        next(reader.get(), MainActivity.class);
    }

    @Test
    public void orderBookLoadsTheShopPageAndTheBackArrowClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawer(main, R.id.cart);
        OrderBookActivity order = next(main, OrderBookActivity.class).get();
        // The shadow WebView records the last URL loaded instead of fetching it.
        assertEquals("http://www.bookshop-order.example/new/index.php?app=1",
                shadowOf((WebView) order.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The toolbar's up arrow arrives as android.R.id.home and must finish the page.
        shadowOf(order).clickMenuItem(android.R.id.home);
        assertTrue(order.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreOrToastsWithoutOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawer(main, R.id.rate_us);
        // Without activity checks the shadow records any started intent, so the store's market
        // link is seen even though no store is installed.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.fenrato.MobilePrayers", intent.getDataString());

        // With checks on, startActivity throws when no activity handles the intent; the app must
        // then start nothing and show a toast instead.
        shadowOf(getApplication()).checkActivities(true);
        // The second tap on the same item now takes the no-store path.
        tapDrawer(main, R.id.rate_us);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.could_not_launch_the_playstore), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAndTwitterFallBackToTheirWebPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawer(main, R.id.twitter);
        // Before any handler is registered, the Twitter item aims its intent at the Twitter app's
        // package.
        assertEquals("com.twitter.android", shadowOf(main).getNextStartedActivity().getPackage());

        // Registers a browser for https VIEW intents only, then turns checks on, so neither app
        // can be started but their web pages can.
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, filter);
        shadowOf(getApplication()).checkActivities(true);

        tapDrawer(main, R.id.facebook);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://web.facebook.com/ExamplePage", intent.getDataString());
        tapDrawer(main, R.id.twitter);
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("https://twitter.com/ExamplePage", intent.getDataString());
        // The fallback intent names no package, so intent resolution picks the browser.
        assertNull(intent.getPackage());
    }

    @Test
    public void loginOpensTheLoginPageAndChangePasswordShowsOnlyWhenLoggedIn() {
        // The controller is kept so that the activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Menu menu = ((NavigationView) main.findViewById(R.id.nvView)).getMenu();
        // While the user is logged out, Change password is hidden.
        assertFalse(menu.findItem(R.id.change_pass).isVisible());
        tapDrawer(main, R.id.login);
        // next fails unless the login item started LoginActivity.
        next(main, LoginActivity.class);

        // Only the user id is stored; pause and resume make the activity refresh the menu, so
        // Change password appears and the login item reads Log out.
        UserData.persistUserID(main, "7");
        controller.pause().resume();
        assertTrue(menu.findItem(R.id.change_pass).isVisible());
        assertEquals(main.getString(R.string.log_out), menu.findItem(R.id.login).getTitle());
    }
}
