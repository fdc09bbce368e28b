package com.letv.leui.support.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.letv.leui.support.R;

/**
 * The LeAlertController of AlertActivity, which has no platform dialog: it puts the bottom-sheet
 * layout into the activity's window itself and passes keys to the message's scroll view.
 */
public class AlertController extends LeAlertController {

    public AlertController(Context context, DialogInterface dialog, Window window) {
        super(context, dialog, window, null);
    }

    public void installContent() {
        window.setContentView(dialogView);
        if (TextUtils.isEmpty(((TextView) dialogView.findViewById(R.id.alertTitle)).getText())) {
            dialogView.findViewById(R.id.title_template).setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
    }

    public ListView getListView() {
        return listView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return scroll(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return scroll(event);
    }

    /**
     * False before the content is installed.
     */
    private boolean scroll(KeyEvent event) {
        return dialogView != null && ((ScrollView) dialogView.findViewById(R.id.scrollView)).executeKeyEvent(event);
    }

    public static class AlertParams extends LeAlertController.AlertParams {
        public int viewLayoutResId;
        public float visibleItemCount;

        /**
         * The activity sets the view.
         */
        public AlertParams(Context context) {
            super(context);
            view = null;
        }

        @Override
        public void apply(LeAlertController controller) {
            maxShowItems = visibleItemCount;
            controller.dialogView = view;
            super.apply(controller);
        }
    }
}
