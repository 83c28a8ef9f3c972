/*
 * Gives subclasses a shared toolbar and navigation drawer whose menu routes each tap to one of
 * three kinds of action: swapping a fragment into flContent, opening an outside app or web page,
 * or starting another screen of the app after a 110 ms CountDownTimer. A subclass must call
 * setContentView with a layout holding toolbar, drawer_layout and nvView, then initDrawer, as
 * MainActivity does; onResume then runs loginStatus, which reads the cached menu items and would
 * fail if initDrawer had not run. The stored user ID decides whether the change-password item
 * shows and whether the last item reads login or log out. startLogout clears the stored user, the
 * favourites and the notes, then restarts the main screen.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.controller.NoteController;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.fragments.menu.AboutUsFragment;
import com.fenrato.MobilePrayers.view.fragments.menu.HomeFragment;

import java.sql.SQLException;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * The drawer menu and its handling, shared by MainActivity and FavPrayerTitleActivity.
 */
public class DrawerActivity extends BaseActivity {
    protected Toolbar toolbar;
    protected DrawerLayout mDrawer;
    protected NavigationView nvDrawer;
    /**
     * Menu and its two items are cached by initDrawer so that loginStatus and startLogout can
     * change them without looking them up again.
     */
    protected Menu menu;
    protected MenuItem itemChangePass;
    protected MenuItem itemLoginOut;
    protected MaterialDialog mMaterialDialog;
    /**
     * Mirrors what loginStatus last found; startLogout does not reset it, so it stays true until
     * the next onResume.
     */
    protected boolean islogin = false;

    /**
     * Sets up the toolbar and the drawer menu of a layout holding toolbar, drawer_layout and nvView.
     */
    protected void initDrawer() {
        mMaterialDialog = new MaterialDialog(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawer = findViewById(R.id.drawer_layout);
        nvDrawer = findViewById(R.id.nvView);
        setupDrawerContent(nvDrawer);
        menu = nvDrawer.getMenu();
        itemChangePass = menu.findItem(R.id.change_pass);
        itemLoginOut = menu.findItem(R.id.login);

        // A null tint list keeps each drawer icon's own colours instead of tinting them all.
        nvDrawer.setItemIconTintList(null);
        nvDrawer.setItemTextColor(ContextCompat.getColorStateList(this, R.color.colorPrimaryDark));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the menu reflects a login or logout done in
        // another activity.
        loginStatus();
    }

    protected void loginStatus() {
        // A null or empty stored user ID both count as logged out.
        if (UserData.getUserID(this) == null || UserData.getUserID(this).equals("")) {
            itemChangePass.setVisible(false);
            itemLoginOut.setTitle(R.string.login);
            islogin = false;
        } else {
            itemChangePass.setVisible(true);
            itemLoginOut.setTitle(R.string.log_out);
            islogin = true;
        }

    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // Returning true makes the NavigationView show the tapped item as
                        // selected.
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    public void selectDrawerItem(MenuItem menuItem) {
        // Create a new fragment and specify the fragment to show based on nav item clicked
        Fragment fragment = null;
        Class drawerFragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        switch (menuItem.getItemId()) {
            case R.id.home:
                // Unlike about_us, this case leaves the action bar title as it is.
                fragment = HomeFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
                mDrawer.closeDrawers();
                break;

            case R.id.about_us:
                drawerFragment = AboutUsFragment.class;
                try {
                    // Builds the fragment through its no-argument constructor; a failure is only
                    // printed, and the transaction below still runs.
                    fragment = (Fragment) drawerFragment.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
                getSupportActionBar().setTitle(menuItem.getTitle());
                mDrawer.closeDrawers();
                break;

            case R.id.cart:
                mDrawer.closeDrawers();
                // Navigation to other activities is deferred by a 110 ms timer after the drawer
                // starts closing, instead of starting at once.
                timer.start();
                break;
            case R.id.rate_us:
                // The drawer is left open here, unlike the other external links.
                goToPlayStore();
                break;
            case R.id.facebook:
                mDrawer.closeDrawers();
                openfacebook();
                break;
            case R.id.twitter:
                mDrawer.closeDrawers();
                startTwitter();
                break;
            case R.id.change_pass:
                mDrawer.closeDrawers();
                timerChangePass.start();
                break;
            case R.id.login:

                // The branch follows the item's current title, which loginStatus and startLogout
                // set. For example, with no user ID stored the title is login, so timerLogin opens
                // the login screen after 110 ms.
                if (itemLoginOut.getTitle().equals(getString(R.string.login))) {
                    mDrawer.closeDrawers();
                    timerLogin.start();
                } else {
                    mDrawer.closeDrawers();
                    startLogout();
                }
                break;

            default:
                break;
        }
    }

    private void startLogout() {
        // Order: the stored user, then the in-memory favourites, then the local notes; a
        // SQLException from the notes is printed and logout still goes on.
        UserData.clear(DrawerActivity.this);

        Utils.favItems.clear();
        try {
            NoteController.getSingletonInstance().deleteAllNotes(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The menu is updated here directly because onResume will not run again while the dialog
        // is shown.
        itemChangePass.setVisible(false);
        itemLoginOut.setTitle(R.string.login);

        // The field is replaced so the OK listener, which reads it when clicked, dismisses this
        // dialog. Tapping outside does not close it, so OK is the way on.
        mMaterialDialog = new MaterialDialog(DrawerActivity.this)
                .setTitle(getString(R.string.logged_out_title))
                .setMessage(getString(R.string.logged_out_success))
                .setCanceledOnTouchOutside(false)

                .setPositiveButton("OK", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        ActivityUtils.startMain(DrawerActivity.this);
                        // Finishing this activity after starting the main screen leaves a single
                        // fresh screen that reads the cleared user data.
                        finish();
                    }
                });
        mMaterialDialog.show();
    }

    private void openfacebook() {
        String facebookUrl = "https://web.facebook.com/ExamplePage";
        try {
            // getPackageInfo throws NameNotFoundException when the Facebook app is not installed,
            // and the catch then opens the page in a browser.
            int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else { //older versions of fb app
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl))); //normal web url
        }
    }

    private void goToPlayStore() {
        // Points the store at this app's own package name; with no store app to handle market
        // URIs, a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.could_not_launch_the_playstore,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void startTwitter() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExamplePage"));
            // Restricting the intent to the Twitter app makes startActivity throw when that app is
            // missing; the catch then sends the same URL without a package, for any browser.
            intent.setPackage("com.twitter.android");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/ExamplePage"));
            startActivity(intent);
        }
    }

    /**
     * Each of the three timers runs for 110 ms with a 100 ms interval and an empty onTick, so only
     * onFinish matters; each starts one screen through ActivityUtils.
     */
    CountDownTimer timer = new CountDownTimer(110, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ActivityUtils.startOrderBook(DrawerActivity.this);
        }

    };

    CountDownTimer timerLogin = new CountDownTimer(110, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ActivityUtils.startLogin(DrawerActivity.this);
        }

    };

    CountDownTimer timerChangePass = new CountDownTimer(110, 100) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ActivityUtils.startChangePass(DrawerActivity.this);
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // main_menu supplies the ham item handled below.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ham:
                // Opens the drawer from the end edge, so the drawer view in drawer_layout must
                // have end gravity, or DrawerLayout throws IllegalArgumentException.
                mDrawer.openDrawer(Gravity.END);  // OPEN DRAWER

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
