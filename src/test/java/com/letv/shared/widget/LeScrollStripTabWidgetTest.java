package com.letv.shared.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tab strip reports the tab tapped: another tab, the current one, or the current one twice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeScrollStripTabWidgetTest {

    @Test
    public void reportsTheTabTapped() {
        Application app = RuntimeEnvironment.getApplication();
        LeScrollStripTabWidget tabs = new LeScrollStripTabWidget(app);
        for (String title : new String[]{"Hot", "Video", "Local"}) {
            TextView tab = new TextView(app);
            tab.setText(title);
            tabs.addView(tab);
        }
        final List<String> taps = new ArrayList<>();
        tabs.setOnTabClickListener(new LeScrollStripTabWidget.OnTabClickListener() {
            @Override
            public void onClickTabChanged(int index) {
                taps.add("changed " + index);
            }

            @Override
            public void onClickTabNotChanged(int index) {
                taps.add("again " + index);
            }

            @Override
            public void onDoubleClickTabNotChanged(int index) {
                taps.add("double " + index);
            }
        });
        tabs.setCurrentTab(0);

        tabs.getChildAt(2).performClick();
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("changed 2", "again 2", "double 2"), taps);
    }
}
