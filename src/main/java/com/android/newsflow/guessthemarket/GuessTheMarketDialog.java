package com.android.newsflow.guessthemarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The message box that the guess-the-market page opens. Each box shown gets a new id, which the
 * page reads back while the box is open; "" when none is open.
 */
public class GuessTheMarketDialog {
    private static AlertDialog dialog;
    private static String id = "";
    private static int count;

    public static void show(Context context, String title, String message) {
        dismissDialog();
        final AlertDialog shown = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog == shown) {
                    dialog = null;
                    id = "";
                }
            }
        });
        dialog = shown;
        id = String.valueOf(++count);
        shown.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        id = "";
    }

    public static String getId() {
        return id;
    }
}
