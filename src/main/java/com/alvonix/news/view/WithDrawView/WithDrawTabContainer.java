/*
 * Holds at most one default tab and one special tab of goods. Each is created on its first add and
 * reused by later adds of the same type. The special tab is always inserted at index 0, followed
 * by a 10dp spacer, so it comes before the default tab whatever the call order. As the tabs'
 * select listener, the container makes sure only one tab shows a selection and remembers which one
 * in selectedTab, which getSelectedGood and getSelectedType read.
 */
package com.alvonix.news.view.WithDrawView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.android.newsflow.util.ScreenUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.income.GoodsModel;

import java.util.List;

public class WithDrawTabContainer extends LinearLayout implements WithDrawTabSelectListener {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_SPECIAL = 1;

    private WithDrawTabView defaultTab;
    private WithDrawTabView specialTab;
    /**
     * The tab that last reported a selection through setSelected. It stays null until one does.
     */
    private WithDrawTabView selectedTab;

    public WithDrawTabContainer(Context context) {
        this(context, null);
    }

    public WithDrawTabContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WithDrawTabContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.color.app_bg);
        setPadding(0, 0, 0, ScreenUtil.dp2px(getContext(), 30));
    }

    /**
     * Any type other than TYPE_SPECIAL is placed as the default tab. After the goods and texts are
     * set, the first item of the special tab is selected, or of the default tab if there is no
     * special tab. That runs after setGoodsList so the index check sees the new list, and after
     * setDefaultTips so the item's own tips replace the defaults.
     */
    public void addWithDrawTab(int type, String title, String default_title, String default_tips, List<GoodsModel> goodsList) {
        WithDrawTabView withDrawTabView;
        if (type == TYPE_SPECIAL && specialTab != null) {
            withDrawTabView = specialTab;
        } else if (type == TYPE_DEFAULT && defaultTab != null) {
            withDrawTabView = defaultTab;
        } else {
            withDrawTabView = new WithDrawTabView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int dimen = ScreenUtil.dp2px(getContext(), 16);
            withDrawTabView.setPadding(dimen, 0, dimen, 0);
            withDrawTabView.setBackgroundResource(com.android.newsflowcore.R.color.white);
            withDrawTabView.setSelectListener(this);
            switch (type) {
                case TYPE_SPECIAL: {
                    specialTab = withDrawTabView;
                    // Index 0 keeps the special tab first even if the default tab was added
                    // earlier. The spacer then goes to index 1, between the two tabs.
                    addView(specialTab, 0, params);
                    addSpacerView();
                }
                break;
                default: {
                    defaultTab = withDrawTabView;
                    addView(defaultTab, params);
                }
                break;
            }
        }
        withDrawTabView.setGoodsList(goodsList, type == TYPE_SPECIAL);
        withDrawTabView.setTitle(title);
        withDrawTabView.setDefaultTips(default_title, default_tips);
        if (specialTab != null) {
            specialTab.setItemSelect(0);
        } else if (defaultTab != null) {
            defaultTab.setItemSelect(0);
        }
    }

    private void addSpacerView() {
        addView(new View(getContext()), 1, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(getContext(), 10)));
    }

    /**
     * Clears the other tab with -1, which removes its highlight and restores its default tips.
     * Because -1 is out of range, that call does not report back here, so there is no loop.
     */
    @Override
    public void setSelected(WithDrawTabView view) {
        if (defaultTab != null && defaultTab == view) {
            if (specialTab != null) {
                specialTab.setItemSelect(-1);
            }
            selectedTab = defaultTab;
        }
        if (specialTab != null && specialTab == view) {
            if (defaultTab != null) {
                defaultTab.setItemSelect(-1);
            }
            selectedTab = specialTab;
        }
    }

    /**
     * If nothing is selected yet, this selects the first item. The tab's callback then sets
     * selectedTab before it is read. If that tab's list is empty, there is no callback and the
     * result is null.
     */
    public GoodsModel getSelectedGood() {
        if (selectedTab == null) {
            if (specialTab != null) {
                specialTab.setItemSelect(0);
            } else if (defaultTab != null) {
                defaultTab.setItemSelect(0);
            }
        }
        return selectedTab != null ? selectedTab.getSelectedGood() : null;
    }

    public int getSelectedType() {
        // Returns 1 (TYPE_SPECIAL) only when the special tab holds the selection. It returns 0
        // otherwise, including when nothing is selected.
        return specialTab != null && specialTab == selectedTab ? 1 : 0;
    }
}
