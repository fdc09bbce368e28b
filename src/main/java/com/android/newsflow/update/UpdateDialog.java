package com.android.newsflow.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.android.newsflowcore.R;

/**
 * A transparent screen that offers the new version (extras version, detail, and type "download"
 * or "install"); when the user accepts, it stays as the screen of the download's progress dialog
 * until the installer starts, or closes when the download runs in the background.
 */
public class UpdateDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean install = "install".equals(getIntent().getStringExtra("type"));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.update_dialog_title, getIntent().getStringExtra("version")))
                .setMessage(getIntent().getStringExtra("detail"))
                .setPositiveButton(install ? R.string.update_dialog_install : R.string.update_dialog_download,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!UpdateApkManager.getInstance().onUpdateAccepted(UpdateDialog.this, install)) {
                                    finish();
                                }
                            }
                        })
                .setNegativeButton(R.string.update_dialog_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
