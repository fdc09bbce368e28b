/*
 * A bottom tab bar that builds one BottomTabStripView per FragmentRegInfo and keeps the two lists
 * index-aligned, so tab i always belongs to registration i. A tab click goes through selectTab,
 * which moves the checked state, tells the TabSelectionListener through onSelected or onRepeat,
 * and reports a "w_tab_click" event. The update methods find a tab by the index of its
 * registration and change its title, icon, lock flags or red dot. onMeasure gives every visible
 * child an equal share of the width and records the total, and onLayout uses that total to center
 * the children, mirrored for right-to-left layouts.
 */
package com.alvonix.news.view.PagerBottomTabStrip;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alvonix.news.analytics.EventReporter;
import com.alvonix.news.analytics.KeyValue;
import com.alvonix.news.data.tabcontrol.TabStatusInfo;
import com.alvonix.news.event.FragmentSwitchEvent;
import com.alvonix.news.fragment.FragmentRegInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BottomTabStripLayout extends ViewGroup {
    /**
     * The tab chosen by initialize when the previously selected registration is not in the new
     * list.
     */
    private final int defaultIndex = 0;
    /**
     * A value of -1 means nothing has been selected yet, so initialize has no previous
     * registration to look for.
     */
    private int selectedIndex = -1;
    private final List<FragmentRegInfo> fragmentInfos = new ArrayList<>();
    private final List<BottomTabStripView> tabViews = new ArrayList<>();
    private TabSelectionListener listener;
    /**
     * The sum of the measured widths of the non-GONE children, written in onMeasure and read in
     * onLayout to center the row.
     */
    private int totalWidth;

    public BottomTabStripLayout(Context context) {
        this(context, null);
    }

    public BottomTabStripLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabStripLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds every tab from scratch. On null or empty input the old children are removed, but
     * the lists and selectedIndex are left as they were.
     */
    public void initialize(List<FragmentRegInfo> fragmentInfos) {
        if (getChildCount() > 0) {
            removeAllViews();
        }

        if (fragmentInfos == null || fragmentInfos.size() <= 0) {
            return;
        }

        // The old selection must be read before the list is cleared. It is matched by reference
        // below, so selecting C in [A,B,C] and then passing [C,A] gives selectedIndex 0.
        FragmentRegInfo selectedFragmentInfo = selectedIndex==-1?null:this.fragmentInfos.get(selectedIndex);
        selectedIndex = defaultIndex;
        this.fragmentInfos.clear();
        this.fragmentInfos.addAll(fragmentInfos);
        tabViews.clear();

        final Resources resources = getResources();
        for (int i = 0; i < this.fragmentInfos.size(); i++) {
            FragmentRegInfo registration = this.fragmentInfos.get(i);
            if (registration == selectedFragmentInfo) {
                selectedIndex = i;
            }
            final BottomTabStripView tabView = new BottomTabStripView(getContext());
            tabView.initialization(resources.getString(registration.mTitleRes),
                    resources.getString(registration.mCheckedTitleRes),
                    ContextCompat.getDrawable(getContext(), registration.mDrawableRes),
                    ContextCompat.getDrawable(getContext(), registration.mCheckedDrawableRes),
                    resources.getColor(registration.mColorRes),
                    resources.getColor(registration.mCheckedColorRes));
            // Every tab starts unchecked, and only the selected one is checked after the loop.
            tabView.setChecked(false);
            addView(tabView);
            tabViews.add(tabView);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is looked up at click time. After a rebuild, a view that is no
                    // longer in tabViews gives -1 and the click is ignored.
                    int idx = tabViews.indexOf(tabView);
                    if (idx >= 0) {
                        selectTab(idx, true);
                        FragmentRegInfo fragmentInfo = BottomTabStripLayout.this.fragmentInfos.get(idx);
                        if (fragmentInfo != null) {
                            EventReporter.getInstance().report("w_tab_click",
                                    new KeyValue[]{new KeyValue("tab", fragmentInfo.getFragmentAndLocationTag())});
                        }
                    }
                }
            });
        }
        // This is in range because the list is non-empty, and selectedIndex is either 0 or a
        // matched index.
        tabViews.get(selectedIndex).setChecked(true);
    }

    public int getSelected() {
        return selectedIndex;
    }


    /**
     * A programmatic selection is bounds-checked and never notifies the listener, so it never
     * triggers onRepeat either.
     */
    public void setSelect(int idx) {
        if (idx < tabViews.size() && idx >= 0) {
            selectTab(idx, false);
        }
    }

    /**
     * The caller must pass a valid index. A repeat is reported only when notification is on and a
     * listener exists; otherwise the same index is simply unchecked and checked again.
     */
    private void selectTab(int idx, boolean alsoNotify) {
        if (idx == selectedIndex && alsoNotify == true && listener != null) {
            listener.onRepeat(selectedIndex);
            return;
        }
        int oldIdx = selectedIndex;
        selectedIndex = idx;

        if (oldIdx >= 0 ) {
            tabViews.get(oldIdx).setChecked(false);
        }
        tabViews.get(selectedIndex).setChecked(true);
        if (alsoNotify == true && listener != null) {

            listener.onSelected(selectedIndex, oldIdx);
        }
    }

    public void updateTabStripView(FragmentSwitchEvent tabEvent) {
        if (tabEvent == null || tabEvent.fragment == null) {
            return;
        }
        // The tab is found through equals on the registration. Registrations unknown to this bar
        // are ignored.
        int index = fragmentInfos.indexOf(tabEvent.fragment);
        if (index != -1 && index < tabViews.size()) {
            BottomTabStripView stripView = tabViews.get(index);
            stripView.setTitle(tabEvent.tag);
            stripView.setIconRes(tabEvent.index);
            // An empty tag unlocks the title and an index of 0 or less unlocks the icon. Because
            // setViewLockStatus reapplies the checked state, a tag of "" with index 0 puts the tab
            // back to its own title and icon.
            stripView.setViewLockStatus(!TextUtils.isEmpty(tabEvent.tag),
                    tabEvent.index > 0);
        }
    }

    /**
     * Sets the red dot for each entry. Entries whose key is not a current tab, or whose value is
     * null, are skipped.
     */
    public void updateTabStripStatus(Map<FragmentRegInfo, TabStatusInfo> statusList) {
        if (statusList == null || statusList.size() == 0) {
            return;
        }
        Iterator<Map.Entry<FragmentRegInfo, TabStatusInfo>> entryIterator = statusList.entrySet()
                .iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<FragmentRegInfo, TabStatusInfo> entry = entryIterator.next();
            int index = fragmentInfos.indexOf(entry.getKey());
            if (index != -1 && index < tabViews.size() && entry.getValue() != null) {
                BottomTabStripView tabStripView = tabViews.get(index);
                tabStripView.updataRedDot(entry.getValue().isRed_dot_status());
            }
        }
    }

    public void clearTabStatus(FragmentRegInfo tabKey) {
        if (tabKey != null && fragmentInfos.contains(tabKey)) {
            int index = fragmentInfos.indexOf(tabKey);
            if (index != -1 && index < tabViews.size()) {
                BottomTabStripView stripView = tabViews.get(index);
                stripView.updataRedDot(false);
            }
        }
    }

    public void setTabItemSelectedListener(@NonNull TabSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] childWidthArray = null;
        if (fragmentInfos != null && fragmentInfos.size() > 0) {
            childWidthArray = new int[fragmentInfos.size()];
            int childWidth;
            int needWidth = MeasureSpec.getSize(widthMeasureSpec);
            int childViewCont = getChildCount();
            // The width is split with integer division. For example, 1000 px over 3 tabs gives 333
            // each with 1 px left over, and a count of 0 is guarded against division by zero.
            childWidth = needWidth / (childViewCont == 0 ? 1 : childViewCont);
            for (int i = 0; i < childViewCont; i++) {
                childWidthArray[i] = childWidth;
            }
            totalWidth = 0;
            // GONE children are neither measured nor summed. With 4 tabs at 1080 px, each gets
            // 270, so one GONE tab leaves totalWidth at 810.
            for (int i = 0; i < childViewCont; i++) {
                View childView = getChildAt(i);
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }
                childView.measure(MeasureSpec.makeMeasureSpec(childWidthArray[i], MeasureSpec
                        .EXACTLY), heightMeasureSpec);
                totalWidth += childView.getMeasuredWidth();
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childViewCont = getChildCount();
        int width = r - l;
        int height = b - t;
        final int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int childRight = 0;
        // Half of the unused width becomes the left offset. In the 810-of-1080 case, the three
        // visible tabs start at 135.
        if (totalWidth > 0 && totalWidth < width) {
            childRight = (width - totalWidth) / 2;
        }
        for (int i = 0; i < childViewCont; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE) {
                continue;
            }
            // In right-to-left layouts the same running offset is counted from the right edge,
            // which reverses the order of the tabs. Children span the vertical padding, and
            // horizontal padding is not applied.
            if (ViewCompat.getLayoutDirection(BottomTabStripLayout.this) == ViewCompat
                    .LAYOUT_DIRECTION_RTL) {
                childView.layout(width - childRight - childView.getMeasuredWidth(), paddingTop,
                        width - childRight, height - paddingBottom);
            } else {
                childView.layout(childRight, paddingTop, childRight + childView.getMeasuredWidth(),
                        height - paddingBottom);
            }
            childRight += childView.getMeasuredWidth();
        }
    }
}
