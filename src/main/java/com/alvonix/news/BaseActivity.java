/*
 * Base activity for screens that need a titleless portrait window, a permission check before use,
 * and share results passed back to the ShareManager singleton. New intents go to its Wb share
 * handler, and activity results go to its QQ or QZone listener. Subclasses also get swipe-back
 * behaviour from SwipeBackActivity.
 */
package com.alvonix.news;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;

import com.android.newsflow.detailpager.swipebacklayout.lib.app.SwipeBackActivity;
import com.android.newsflow.permission.BrowserDangerousUtils;
import com.alvonix.news.share.ShareManager;
import com.tencent.tauth.Tencent;

public class BaseActivity extends SwipeBackActivity {
    private static String logTag = BaseActivity.class.getSimpleName();

    public boolean verified = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features have to be requested before any content is installed, so both window
        // calls run ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // When dangerous permissions are still missing, verification starts with the original
        // intent and this activity finishes; finish() does not return early, so subclass onCreate
        // code after super still runs.
        if (BrowserDangerousUtils.isNeedRequestPermissions(BrowserDangerousUtils.PERMISSIONS)) {
            BrowserDangerousUtils.doVerify(this, getIntent());
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Wb handler is only consulted when ShareManager holds one, so a new intent with no
        // handler set only reaches super.
        if (ShareManager.getInstance().getWbShareHandler() != null) {
            ShareManager.getInstance().getWbShareHandler()
                    .doResultIntent(intent, ShareManager.getInstance().getShareWbCallback());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ share request, 10104: QZone share request
        if (requestCode == 10103) {
            Log.i(logTag, "Tencent.onActivityResultData.REQUEST_QQ_SHARE");
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getShareQQListener());
        }
        // The two checks are separate ifs, but the codes differ, so at most one listener runs;
        // super.onActivityResult is never called here, so subclasses must handle any other request
        // codes themselves.
        if (requestCode == 10104) {
            Log.i(logTag, "Tencent.onActivityResultData.REQUEST_QZONE_SHARE");
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareManager.getInstance().getShareQZoneListener());
        }
    }
}
