package com.alvonix.news.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.reward.TaskManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks a user who has just registered for the invite code of the friend who invited them. The code
 * goes to the server as the "invite_pupil" task; once it is accepted, InvitationSuccessEvent is
 * posted and the screen closes. Cancel closes it without a code.
 */
public class InvitationCodeActivity extends Activity implements View.OnClickListener {

    private EditText inviteCodeText;

    public static void launch(Context context) {
        Intent intent = new Intent(context, InvitationCodeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_invite_code);
        inviteCodeText = findViewById(R.id.invite_code_text);
        findViewById(R.id.submit_invite_code).setOnClickListener(this);
        findViewById(R.id.cancel_invite_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cancel_invite_code) {
            finish();
        } else if (TextUtils.isEmpty(inviteCodeText.getText().toString().trim())) {
            Toast.makeText(this, R.string.input_empty, Toast.LENGTH_SHORT).show();
        } else {
            submit(inviteCodeText.getText().toString().trim());
        }
    }

    private void submit(String inviteCode) {
        TaskManager.getInstance().finishTask(AccountManager.getInstance().getSsoToken(), "invite_pupil", inviteCode,
                0, "", System.currentTimeMillis(), new Response.Listener<TaskModel<TaskResult>>() {
                    @Override
                    public void onResponse(TaskModel<TaskResult> response) {
                        if (10000 == response.getErrno()) {
                            Toast.makeText(InvitationCodeActivity.this, R.string.invite_code_submit_success,
                                    Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new InvitationSuccessEvent());
                            finish();
                        } else {
                            Toast.makeText(InvitationCodeActivity.this, response.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(InvitationCodeActivity.this, R.string.invite_code_submit_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
