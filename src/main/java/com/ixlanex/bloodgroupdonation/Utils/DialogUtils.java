/*
 * Static helpers that build dialogs for an activity without showing them; the caller must call
 * show(), and must later dismiss the progress dialog.
 */
package com.ixlanex.bloodgroupdonation.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.ixlanex.bloodgroupdonation.R;

public class DialogUtils {
    /**
     * Returns the builder rather than a dialog, so the caller can still add a title or buttons
     * before creating it.
     */
    public static AlertDialog.Builder CustomAlertDialog(View view , Activity activity){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        return builder;
    }
    public static ProgressDialog showProgressDialog(Activity activity, String message) {
        ProgressDialog pDialog;
        pDialog = new ProgressDialog(activity,R.style.AppCompatAlertDialogStyle);
        pDialog.setMessage(message);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setCancelable(false);
        return pDialog;
    }
}
