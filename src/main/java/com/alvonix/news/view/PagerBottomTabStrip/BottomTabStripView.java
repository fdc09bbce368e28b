/*
 * A single tab: an inflated icon, label and red dot that switch between normal and checked title,
 * icon and colour through setChecked. Lock flags let a title or icon set from outside through
 * setTitle or setIconRes survive changes to the checked state, while the text colour always
 * follows that state. iconRes remembers the last resource applied through setIconRes, so repeating
 * the same resource does not restart the flip animation.
 */
package com.alvonix.news.view.PagerBottomTabStrip;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;

public class BottomTabStripView extends FrameLayout {
    private String title;
    private String checkedTitle;
    private int titleColor;
    private int checkedTitleColor;
    private Drawable icon;
    private Drawable checkedIcon;
    private boolean checked;
    /**
     * When true, setChecked leaves the label text as it is.
     */
    private boolean titleLocked;
    /**
     * When true, setChecked leaves the icon as it is.
     */
    private boolean iconLocked;
    /**
     * Holds the last resource applied by setIconRes. It is -1 once a state drawable is shown or a
     * non-positive id is passed, so the next positive id is applied again.
     */
    private int iconRes;

    private final TextView labelView;
    private final ImageView iconView;
    private ImageView redDotView;
    public BottomTabStripView(@NonNull Context context) {
        this(context, null);
    }

    public BottomTabStripView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabStripView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_tab_strip, this, true);
        // The icon is found under the support library's icon id, so item_tab_strip must use that
        // id for its image.
        iconView = (ImageView) findViewById(android.support.v4.R.id.icon);
        labelView = (TextView) findViewById(R.id.label);
        redDotView = (ImageView) findViewById(R.id.notification_red_dot);
    }

    /**
     * Shows the unchecked look directly without touching checked, which stays false, so a
     * following setChecked(false) changes nothing.
     */
    public void initialization(String title, String checkedTitle,
                               Drawable icon, Drawable checkedIcon, int titleColor, int checkedTitleColor) {
        this.title = title;
        this.checkedTitle = checkedTitle;
        this.titleColor = titleColor;
        this.checkedTitleColor = checkedTitleColor;
        this.icon = icon;
        this.checkedIcon = checkedIcon;
        this.labelView.setText(title);
        this.labelView.setTextColor(titleColor);
        this.iconView.setImageDrawable(this.icon);
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /**
     * The force flag reapplies the current state even when it is unchanged, and setViewLockStatus
     * relies on this.
     */
    public void setChecked(boolean checked, boolean force) {
        if (this.checked != checked || force) {
            this.checked = checked;
            if (this.checked) {
                if (!iconLocked) {
                    iconView.setImageDrawable(checkedIcon);
                    iconRes = -1;
                }
                if (!titleLocked) {
                    labelView.setText(checkedTitle);
                }
                labelView.setTextColor(checkedTitleColor);
            } else {
                if (!iconLocked) {
                    iconView.setImageDrawable(icon);
                    iconRes = -1;
                }
                if (!titleLocked) {
                    labelView.setText(title);
                }
                labelView.setTextColor(titleColor);
            }
        }
    }

    public void updataRedDot(boolean dotStatus) {
        if (dotStatus) {
            redDotView.setVisibility(VISIBLE);
        } else {
            redDotView.setVisibility(GONE);
        }
    }

    /**
     * Reapplying with force means that unlocking restores the default text or icon immediately.
     */
    public void setViewLockStatus(boolean title, boolean icon) {
        this.titleLocked = title;
        this.iconLocked = icon;
        setChecked(this.checked, true);
    }

    public void setTitle(String tabTitle) {
        if (labelView != null && !TextUtils.isEmpty(tabTitle)) {
            labelView.setText(tabTitle);
        }
    }

    public void setIconRes(int iconRes) {
        // Calling setIconRes(5) twice animates once, and the second call returns early. The
        // animation is a rotation of 1080 degrees (three turns) about the Y axis over 2.5 s.
        if (iconView != null && iconRes > 0) {
            if(iconRes == this.iconRes) {
                return;
            }
            this.iconRes = iconRes;
            iconView.setImageResource(iconRes);
            iconView.animate().rotationYBy(1080).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(2500).start();
        }
        // A non-positive id leaves the image as it is but clears the remembered id.
        if (iconRes <= 0) {
            this.iconRes = -1;
        }
    }

    /**
     * Unlike setIconRes, this always animates and does not update iconRes.
     */
    public void setIcon(Drawable icon) {
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
            iconView.animate().rotationYBy(1080).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(2500).start();
        }
    }
}
