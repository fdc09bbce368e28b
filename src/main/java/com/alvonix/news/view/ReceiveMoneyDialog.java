package com.alvonix.news.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.reward.TaskManager;

/**
 * Tells that a fresher task is done and offers to receive its reward, as the task list's
 * "receive" button does.
 */
public class ReceiveMoneyDialog extends Dialog implements View.OnClickListener {
    private final String act;
    private final String taskText;

    private ReceiveMoneyDialog(@NonNull Context context, String act, String taskText) {
        super(context);
        this.act = act;
        this.taskText = taskText;
    }

    public static void show(Context context, String act, String taskText) {
        ReceiveMoneyDialog dialog = new ReceiveMoneyDialog(context, act, taskText);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_money_dialog);
        ((TextView) findViewById(R.id.receive_money_title)).setText(
                getContext().getString(R.string.receive_money_title, taskText));
        findViewById(R.id.receive_money_button).setOnClickListener(this);
        findViewById(R.id.receive_money_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.receive_money_button) {
            TaskManager.getInstance().receiveMoney(getContext(), AccountManager.getInstance().getSsoToken(),
                    act, 1, "1", null, null);
        }
        dismiss();
    }
}
