/*
 * Shows a centred dialog, built as a full-screen activity, about an expired login. Cancel finishes
 * it. The other button opens LoginDialog and reports w_login_expose with from=8. It then hides its
 * own layout instead of finishing, so this activity stays alive until a LoginDialogDismissEvent
 * arrives over EventBus and finishes it. Registration in onCreate is paired with unregistering in
 * onDestroy.
 */
package com.alvonix.news.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Expired token dialog.
 */

public class ExpiredDialog extends Activity {
    private TextView cancelButton;
    private RelativeLayout dialogLayout;
    private TextView concernButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the window setup
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_expired_token);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Keeps the whole window fully opaque.
        layoutParams.alpha = 1.0f;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);

        // Registered before the login button can be pressed, so the dismiss event that ends this
        // activity cannot be missed.
        EventBus.getDefault().register(this);
        cancelButton = (TextView) findViewById(R.id.cancel);
        concernButton = (TextView) findViewById(R.id.concern);
        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        concernButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginDialog.show(ExpiredDialog.this);
                EventReporter.getInstance().report("w_login_expose", new KeyValue("from", "8"));
                // Hidden rather than finished, so this activity keeps receiving events until the
                // login dialog is dismissed.
                dialogLayout.setVisibility(View.GONE);
            }
        });
    }

    @Subscribe
    public void onEvent(LoginDialogDismissEvent event) {
        // Any LoginDialogDismissEvent posted while this activity is registered closes it.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, ExpiredDialog.class));
    }
}
