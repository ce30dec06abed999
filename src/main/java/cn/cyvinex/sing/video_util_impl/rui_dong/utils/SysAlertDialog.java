/*
 * Builds and shows two kinds of platform dialog: a two-button confirmation and a non-cancelable
 * loading dialog. The confirmation overloads turn resource ids or the platform's OK/Cancel labels
 * into strings and pass them to the one method that builds the dialog. The loading dialog is kept
 * in a single static slot shared by all callers. Each showLoadingDialog call overwrites that slot,
 * so cancelLoadingDialog dismisses only the most recently shown loading dialog.
 */
package cn.cyvinex.sing.video_util_impl.rui_dong.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import org.jetbrains.annotations.NotNull;

public class SysAlertDialog {
    /**
     * Holds null whenever no loading dialog is being tracked.
     */
    private static ProgressDialog progressDialog;

    public static Dialog showAlertDialog(@NotNull Context context, String message, DialogInterface.OnClickListener onOkClickListener, DialogInterface.OnClickListener onCancelClickListener) {
        // The labels come from the platform's built-in ok and cancel strings, so they follow the
        // device locale.
        return showAlertDialog(context, message, context.getString(android.R.string.ok), onOkClickListener, context.getString(android.R.string.cancel), onCancelClickListener);
    }

    public static Dialog showAlertDialog(@NotNull Context context, @StringRes int messageRes, @StringRes int okRes, DialogInterface.OnClickListener onOkClickListener, @StringRes int cancelRes, DialogInterface.OnClickListener onCancelClickListener) {
        return showAlertDialog(context, context.getString(messageRes), context.getString(okRes), onOkClickListener, context.getString(cancelRes), onCancelClickListener);
    }

    public static Dialog showAlertDialog(@NotNull Context context, String message, String okText, DialogInterface.OnClickListener onOkClickListener, String cancelText, DialogInterface.OnClickListener onCancelClickListener) {
        // show() both creates and displays the dialog, and the returned instance lets callers
        // dismiss it directly.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, onOkClickListener)
                .setNegativeButton(cancelText, onCancelClickListener)
                .show();
        return alertDialog;
    }

    public static synchronized Dialog showLoadingDialog(Context context, String text) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        // The back key and outside taps can't close it; only cancelLoadingDialog or the returned
        // Dialog can.
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public synchronized void cancelLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the slot makes a repeated call a no-op.
            progressDialog = null;
        }
    }
}
