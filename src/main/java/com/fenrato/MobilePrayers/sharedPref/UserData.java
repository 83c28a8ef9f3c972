/*
 * Stores the signed-in user's id, password and email in private SharedPreferences, each in its own
 * preferences file under its own key. The persist methods write one value and commit it, the
 * getters read it back with an empty-string default, and clear empties all three files. Values
 * stay after a restart until they are overwritten or cleared.
 */
package com.fenrato.MobilePrayers.sharedPref;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserData {

    /**
     * File name and key for the user id; the password and email pairs below follow the same
     * pattern, and each getter must use the same pair its persist method wrote.
     */
    private static final String USER_DATA = "dataUsersID";
    private static final String USER_SHAREDS = "prefsUsersID";

    private static final String USER_DATA_PASS = "dataUsersPASS";
    private static final String USER_SHAREDS_PASS = "prefsUsersPASS";

    private static final String USER_DATA_EMAIL = "dataUsersEmail";
    private static final String USER_SHAREDS_EMAIL = "prefsUsersEmail";


    public static void persistUserID(Context context, String user) {

        SharedPreferences.Editor pref
                = context.getSharedPreferences(USER_SHAREDS, Context.MODE_PRIVATE).edit();
        pref.putString(USER_DATA, user);
        // commit writes the change synchronously before returning.
        pref.commit();
    }

    public static void persistUserPass(Context context, String pass) {

        SharedPreferences.Editor pref
                = context.getSharedPreferences(USER_SHAREDS_PASS, Context.MODE_PRIVATE).edit();
        pref.putString(USER_DATA_PASS, pass);
        pref.commit();
    }

    public static void persistUserEmail(Context context, String email) {

        SharedPreferences.Editor pref
                = context.getSharedPreferences(USER_SHAREDS_EMAIL, Context.MODE_PRIVATE).edit();
        pref.putString(USER_DATA_EMAIL, email);
        pref.commit();
    }


    public static String getUserID(Context context) {
        // Returns an empty string, not null, when no id has been stored.
        return context.getSharedPreferences(USER_SHAREDS, Context.MODE_PRIVATE)
                .getString(USER_DATA, "");
    }

    public static String getUserPass(Context context) {
        return context.getSharedPreferences(USER_SHAREDS_PASS, Context.MODE_PRIVATE)
                .getString(USER_DATA_PASS, "");
    }

    public static String getUserEmail(Context context) {
        return context.getSharedPreferences(USER_SHAREDS_EMAIL, Context.MODE_PRIVATE)
                .getString(USER_DATA_EMAIL, "");
    }


    /**
     * Each file is cleared and committed separately, removing id, password and email.
     */
    public static void clear(Context context) {
        SharedPreferences.Editor prefID = context.getSharedPreferences(USER_SHAREDS, Context.MODE_PRIVATE).edit();
        prefID.clear();
        prefID.commit();
        SharedPreferences.Editor prefPASS = context.getSharedPreferences(USER_SHAREDS_PASS, Context.MODE_PRIVATE).edit();
        prefPASS.clear();
        prefPASS.commit();
        SharedPreferences.Editor prefEMAIL = context.getSharedPreferences(USER_SHAREDS_EMAIL, Context.MODE_PRIVATE).edit();
        prefEMAIL.clear();
        prefEMAIL.commit();
    }
}
