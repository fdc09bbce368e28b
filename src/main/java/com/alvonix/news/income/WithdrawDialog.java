/*
 * Shows a dialog with two choices: one that only dismisses and one that navigates, placed in the
 * upper part of the screen. The static show method records the activity as owner, shows the dialog
 * and then sizes and positions its window. onCreate wires the views, and onClick uses the owner
 * activity for navigation. The tv_read_now choice finishes the owner when a detail activity
 * started it for a result, and otherwise opens the home tab of MainActivity.
 */
package com.alvonix.news.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.DetailActivity;
import com.alvonix.news.DetailActivityForTopic;
import com.alvonix.news.MainActivity;
import com.alvonix.news.fragment.FragmentRegInfo;

public class WithdrawDialog extends Dialog implements View.OnClickListener {

    private View closeButton;
    private View readNowButton;
    private View readLaterButton;

    public WithdrawDialog(Context context) {
        super(context, R.style.custom_dialog);
    }

    public final static void show(Activity activity) {
        WithdrawDialog dialog = new WithdrawDialog(activity);
        dialog.setOwnerActivity(activity);
        Window window = dialog.getWindow();
        dialog.show();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        Display d = window.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        int padding = (int) activity.getResources().getDimension(R.dimen.margin_small);
        p.width = d.getWidth() - padding * 2;

        // Anchors the window to the top edge with a vertical offset of a quarter of the screen
        // height, so a 1920-pixel display puts it 480 pixels down.
        p.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        p.y = (int) (d.getHeight() * 0.25);
        window.setAttributes(p);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw);
        closeButton = findViewById(R.id.image_close);
        readNowButton = findViewById(R.id.tv_read_now);
        readLaterButton = findViewById(R.id.tv_read_later);
        readNowButton.setOnClickListener(this);
        readLaterButton.setOnClickListener(this);
        // Dismisses on the first touch event of any kind, before a full tap completes, and returns
        // true to consume it.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_read_later:
                dismiss();
                break;
            case R.id.tv_read_now:
                if (getOwnerActivity() != null) {
                    // getCallingActivity is non-null only when the owner was started for a result.
                    // If that caller is either detail activity, finishing the owner returns to it.
                    if (getOwnerActivity().getCallingActivity() != null && (getOwnerActivity().getCallingActivity().getClassName().equals(DetailActivity.class.getName()) || getOwnerActivity().getCallingActivity().getClassName().equals(DetailActivityForTopic.class.getName()))) {
                        getOwnerActivity().finish();
                        return;
                    }
                    Intent intent = new Intent(getOwnerActivity(), MainActivity.class);
                    intent.putExtra("tab", FragmentRegInfo.HOME.getFragmentAndLocationTag());
                    // If MainActivity is already in the task, CLEAR_TOP finishes the activities
                    // above it instead of stacking them under a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getOwnerActivity().startActivity(intent);
                }
                break;
        }

    }
}
