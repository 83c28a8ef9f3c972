/*
 * Static helpers used across the app: arithmetic, keyboard hiding, email and password checks, and
 * Snackbar messages. The Snackbar methods build on setColorToString, which wraps a message in a
 * coloured span, white by default. Two public static lists also hold data shared between screens.
 */
package com.fenrato.MobilePrayers.utils;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.selectedBooks.BookChaptersHtml;

import java.util.List;

/**
 * Utils classes that contains method for common usage.
 */
public class Utils {
    /**
     * Both lists are null until some caller assigns them.
     */
    public static List<FavItem> favItems;
    public static List<BookChaptersHtml> bookChaptersHtmlList;

    public static void printDebug(String msg) {
    }

    /**
     * Returns the digits after the decimal point of the float quotient: 7 and 2f give 3.5, printed
     * "3.5", so the result is 5; 6 and 2f give 3.0 and return 0. A quotient printed in exponent
     * form, such as 1.0E10, leaves "0E10" and parseInt throws.
     */
    public static int getRemainder(int firstNumber, float secondNumber) {
        float ans = firstNumber / secondNumber;
        String[] arr = String.valueOf(ans).split("\\.");
        return Integer.parseInt(arr[1]);
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 puts no condition on hiding the keyboard; the view only supplies the window
        // token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean hasEmail(String mail) {
        return Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    public static boolean hasValidPassword(String pass) {
        // Any non-empty string passes.
        return pass.length() > 0;
    }

    public static void showError(View view, String msg) {
        showError(view, msg, Snackbar.LENGTH_LONG);
    }

    public static void showError(View view, String msg, int duration) {
        Snackbar.make(view, setColorToString(view.getContext(), msg), duration).show();
    }

    public static SpannableStringBuilder setColorToString(Context mContext, String msg) {
        return setColorToString(mContext, msg, android.R.color.white);
    }

    public static SpannableStringBuilder setColorToString(Context mContext, String msg, int color) {
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ContextCompat
                .getColor(mContext, color));
        SpannableStringBuilder snackbarText = new SpannableStringBuilder(msg);
        // INCLUSIVE_INCLUSIVE extends the colour to text later inserted at either end.
        snackbarText.setSpan(whiteSpan, 0, snackbarText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return snackbarText;
    }

    public static Snackbar showActionOnPending(View view, String msg, View.OnClickListener okListener) {
        // LENGTH_INDEFINITE keeps the bar shown until it is dismissed or its OK action is tapped;
        // returning it lets the caller dismiss it.
        Snackbar bar = Snackbar.make(view, Utils.setColorToString(view.getContext(),
                msg), Snackbar.LENGTH_INDEFINITE)
                .setAction(Utils.setColorToString(view.getContext(),
                        view.getContext().getString(R.string.ok)), okListener);

        bar.show();

        return bar;
    }
}
