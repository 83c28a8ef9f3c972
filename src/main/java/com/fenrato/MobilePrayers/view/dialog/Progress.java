/*
 * Wraps one non-cancelable ProgressDialog: make must run before show or setMessage, while disMiss
 * does nothing if make never ran.
 */
package com.fenrato.MobilePrayers.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class Progress {
    private ProgressDialog progressDialog;



    public void make(Context context) {
        progressDialog = new ProgressDialog(context);
        // Back presses and outside taps cannot close the dialog, so disMiss is the only way it
        // goes away.
        progressDialog.setCancelable(false);

    }

    public void show() {
        progressDialog.show();
    }

    public void disMiss() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    public void setMessage(String message) {
        progressDialog.setMessage(message);
    }

}
