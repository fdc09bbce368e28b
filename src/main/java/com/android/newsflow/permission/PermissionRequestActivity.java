package com.android.newsflow.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.alvonix.news.util.NewsUtils;
import com.android.newsflowcore.R;

/**
 * Asks for BrowserDangerousUtils.PERMISSIONS. When they are granted it sends the intent that it
 * was given again and closes; while one is refused it says why, and offers to ask again or to open
 * the app's settings.
 */
public class PermissionRequestActivity extends Activity {
    static final String EXTRA_INTENT = "intent";
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_request);
        findViewById(R.id.permission_request_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
        findViewById(R.id.permission_open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsUtils.gotoPermissionSettings(PermissionRequestActivity.this);
            }
        });
        if (savedInstanceState == null) {
            request();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also back from the settings screen.
        resendIfGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        resendIfGranted();
    }

    private void request() {
        ActivityCompat.requestPermissions(this, BrowserDangerousUtils.PERMISSIONS, REQUEST_PERMISSIONS);
    }

    private void resendIfGranted() {
        if (isFinishing() || BrowserDangerousUtils.isNeedRequestPermissions(BrowserDangerousUtils.PERMISSIONS)) {
            return;
        }
        Intent intent = getIntent().getParcelableExtra(EXTRA_INTENT);
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }
}
