/*
 * Starts each screen of the app from one place, building an explicit Intent for the target
 * activity and, for content screens, attaching the item to show and its position under keys from
 * CommonKeys. Only startMain sets flags; every other method starts its activity on top of the
 * current task. A key changed here must also change wherever that extra is read.
 */
package com.fenrato.MobilePrayers.utils;

import android.content.Context;
import android.content.Intent;

import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.BookChaptersHtml;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.Sections;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.SubSections;
import com.fenrato.MobilePrayers.view.activities.FavPrayerTitleActivity;
import com.fenrato.MobilePrayers.view.activities.FavPrayersActivity;
import com.fenrato.MobilePrayers.view.activities.MainActivity;
import com.fenrato.MobilePrayers.view.activities.NotesActivity;
import com.fenrato.MobilePrayers.view.activities.SectionActivity;
import com.fenrato.MobilePrayers.view.activities.SectionTitleActivity;
import com.fenrato.MobilePrayers.view.activities.TitleActivity;
import com.fenrato.MobilePrayers.view.activities.menu.ChangePassActivity;
import com.fenrato.MobilePrayers.view.activities.menu.ForgotPassActivity;
import com.fenrato.MobilePrayers.view.activities.menu.LoginActivity;
import com.fenrato.MobilePrayers.view.activities.menu.OrderBookActivity;
import com.fenrato.MobilePrayers.view.activities.menu.SignUpActivity;

public class ActivityUtils {

    public static void startMain(Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        // NEW_TASK with CLEAR_TASK ends every activity in the task before MainActivity starts, so
        // Back cannot return to the screens that led here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    public static void startOrderBook(Context mContext) {
        // Without FLAG_ACTIVITY_NEW_TASK, this and the other unflagged starters need an Activity
        // context, since Android rejects startActivity from other contexts without that flag.
        Intent intent = new Intent(mContext, OrderBookActivity.class);
        mContext.startActivity(intent);
    }

    public static void startLogin(Context mContext) {
        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    public static void startResetPass(Context mContext) {
        Intent intent = new Intent(mContext, ForgotPassActivity.class);
        mContext.startActivity(intent);
    }

    public static void startFavActivity(Context mContext) {
        Intent intent = new Intent(mContext, FavPrayersActivity.class);
        mContext.startActivity(intent);
    }

    public static void startSignUp(Context mContext) {
        Intent intent = new Intent(mContext, SignUpActivity.class);
        mContext.startActivity(intent);
    }

    public static void startChangePass(Context mContext) {
        Intent intent = new Intent(mContext, ChangePassActivity.class);
        mContext.startActivity(intent);
    }

    //selected book
    public static void startSection(Context context, BookChaptersHtml data) {
        Intent intent = new Intent(context, SectionActivity.class);
        // BookChaptersHtml must be Serializable or Parcelable for this putExtra overload to
        // compile.
        intent.putExtra(CommonKeys.KEY_CHAPTER, data);
        context.startActivity(intent);
    }

    public static void startNote(Context context, String heading) {
        Intent intent = new Intent(context, NotesActivity.class);
        intent.putExtra(CommonKeys.KEY_HEADING, heading);
        context.startActivity(intent);
    }

    public static void startTitle(Context context, Sections data, int position) {
        Intent intent = new Intent(context, TitleActivity.class);
        intent.putExtra(CommonKeys.KEY_SECTIONS, data);
        // The position is stored as an int extra, so the reader must fetch it with getIntExtra.
        intent.putExtra(CommonKeys.KEY_POSITION, position);

        context.startActivity(intent);
    }

    public static void startFavPrayer(Context context, FavItem data, int position) {
        Intent intent = new Intent(context, FavPrayerTitleActivity.class);
        // FavItem goes under KEY_SECTIONS, the same key startTitle and startSectionTitle use for
        // their own types, so each target must expect its own type there.
        intent.putExtra(CommonKeys.KEY_SECTIONS, data);
        intent.putExtra(CommonKeys.KEY_POSITION, position);

        context.startActivity(intent);
    }

    /**
     * Argument order matters: the third argument goes under KEY_SECTION_POS and the fourth under
     * KEY_SUB_SECTION_POS.
     */
    public static void startSectionTitle(Context context, SubSections data,  int sectionId, int subSectionId) {
        Intent intent = new Intent(context, SectionTitleActivity.class);
        intent.putExtra(CommonKeys.KEY_SECTIONS, data);
        intent.putExtra(CommonKeys.KEY_SECTION_POS, sectionId);
        intent.putExtra(CommonKeys.KEY_SUB_SECTION_POS, subSectionId);
        context.startActivity(intent);
    }
}
