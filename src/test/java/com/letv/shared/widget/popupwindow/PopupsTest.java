package com.letv.shared.widget.popupwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.letv.shared.widget.LeRadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;

/** The list popup window and the drop-down menu: their items, and the item clicked; where the message flow opens; the radio button's text colour. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PopupsTest {
    private Activity activity;
    private Button anchor;
    private int clicked = -1;
    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clicked = position;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new Button(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(300, 100));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listPopupWindowShowsItsItemsAndReportsTheClickedOne() {
        LeListPopupWindow popup = new LeListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"Reply", "Forward", "Delete"}));
        popup.setAnchorView(anchor);
        popup.setOnItemClickListener(listener);
        popup.show();
        assertTrue(popup.isShowing());
        clickItem(popup.getListView(), new String[]{"Reply", "Forward", "Delete"}, 2);
        assertEquals(2, clicked);
    }

    @Test
    public void dropDownMenuShowsItsItemsAndReportsTheClickedOne() {
        DropDownMenu menu = new DropDownMenu(activity);
        menu.addItems(android.R.array.emailAddressTypes, listener);
        menu.setAnchorView(anchor);
        menu.show();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        clickItem(popup.getListView(),
                activity.getResources().getStringArray(android.R.array.emailAddressTypes), 1);
        assertEquals(1, clicked);
    }

    @Test
    public void messageFlowOpensAboveAnAnchorWithRoomAboveIt() {
        ((FrameLayout.LayoutParams) anchor.getLayoutParams()).topMargin = 200;
        anchor.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        MessageFlowPopupWindow popup = new MessageFlowPopupWindow(activity);
        popup.addItems(new String[]{"Reply", "Forward"}, null);
        popup.setAnchorView(anchor);
        popup.setPopupGravity(Gravity.NO_GRAVITY);
        popup.show();
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(at[1] - popup.getHeight(), window.y);
    }

    @Test
    public void radioButtonGivesAnAttachedTextViewTheCheckedColour() {
        LeRadioButton button = new LeRadioButton(activity);
        TextView label = new TextView(activity);
        label.setTextColor(Color.BLACK);
        button.attachAnimateToTextViewColor(label, Color.RED);
        button.setChecked(true);
        assertEquals(Color.RED, label.getCurrentTextColor());
        button.setChecked(false);
        assertEquals(Color.BLACK, label.getCurrentTextColor());
    }

    private void clickItem(ListView list, String[] texts, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(texts.length, list.getAdapter().getCount());
        for (int i = 0; i < texts.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(android.R.id.text1);
            assertEquals(texts[i], text.getText().toString());
        }
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
