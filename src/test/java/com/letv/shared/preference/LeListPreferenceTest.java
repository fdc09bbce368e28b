package com.letv.shared.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list preference's bottom sheet: its entries, and the saved choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeListPreferenceTest {

    @Test
    public void showsItsEntriesAndSavesTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager manager = new PreferenceManager(activity, 1);
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        LeListPreference preference = new LeListPreference(activity);
        preference.setKey("font_size");
        preference.setTitle("Font size");
        preference.setEntries(new CharSequence[]{"Small", "Medium", "Large"});
        preference.setEntryValues(new CharSequence[]{"s", "m", "l"});
        preference.setBottomSheetShowMode(LeListPreference.MODE_BOTTOM_SHEET_LIGHT);
        screen.addPreference(preference);

        preference.performClick(screen);
        AlertDialog sheet = (AlertDialog) preference.getBottomSheet();
        assertTrue(sheet.isShowing());
        ListView list = findList(sheet.getWindow().getDecorView());
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Large", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(row, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
        assertEquals("m", preference.getValue());
        assertEquals("m", manager.getSharedPreferences().getString("font_size", null));
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
