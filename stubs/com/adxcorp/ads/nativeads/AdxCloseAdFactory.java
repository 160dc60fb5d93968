/* Stand-in for the ADX ads SDK (com.adxcorp.ads.nativeads): plain placeholder, no network. */
package com.adxcorp.ads.nativeads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The "close ad" is a plain AlertDialog carrying the message given to init. */
public final class AdxCloseAdFactory {

    private static String sMessage;
    private static AlertDialog sDialog;

    private AdxCloseAdFactory() {
    }

    public static void init(Activity activity, String adUnit, String message) {
        sMessage = message;
    }

    /** Nothing to fetch for a placeholder. */
    public static void preloadAd() {
    }

    /**
     * Shows an AlertDialog with the init message. OK calls onOk; the back key or the Cancel
     * button cancel the dialog, which calls onCancel.
     */
    public static void showCloseAd(Activity activity, DialogInterface.OnClickListener onOk, DialogInterface.OnCancelListener onCancel) {
        dismiss();
        sDialog = new AlertDialog.Builder(activity)
                .setMessage(sMessage)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(onCancel)
                .create();
        sDialog.show();
    }

    public static void destroy() {
        dismiss();
        sMessage = null;
    }

    private static void dismiss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
