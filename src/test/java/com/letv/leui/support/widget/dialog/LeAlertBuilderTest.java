package com.letv.leui.support.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.letv.leui.support.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The alert builder's bottom sheet: title, message and buttons, and the button pressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeAlertBuilderTest {

    @Test
    public void showsTitleMessageAndButtonsAndReportsTheButtonPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] pressed = {0};
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pressed[0] = which;
            }
        };
        LeAlertBuilder builder = new LeAlertBuilder(activity, R.style.Theme_Eui_Light)
                .setTitle("Clear history")
                .setMessage("All read articles will be removed.")
                .setPositiveButton("Clear", listener)
                .setNegativeButton("Keep", listener);
        AlertDialog dialog = builder.show();

        assertEquals("Clear history", builder.getTitleView().getText().toString());
        assertEquals("All read articles will be removed.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Clear", builder.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Keep", builder.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, builder.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());

        builder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, pressed[0]);
        assertFalse(dialog.isShowing());
    }
}
