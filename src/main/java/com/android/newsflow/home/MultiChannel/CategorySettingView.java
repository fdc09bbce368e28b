package com.android.newsflow.home.MultiChannel;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.newsflow.home.MultiChannel.b.CategorySettingsManager;
import com.android.newsflow.home.dynamicgridview.DynamicGridViewOfCategorySetting;
import com.android.newsflowcore.R;

/**
 * The category editor laid over the whole activity: "my" categories in a grid that can be
 * reordered by dragging, and "more" categories below. In edit mode a tap moves one of mine to
 * more; a tap on more moves it to mine. The first of mine stays.
 */
public class CategorySettingView {

    public interface CategoryChangeListener {
        void onCategoryChanged();
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    private final Activity activity;
    private final View root;
    private final CategorySettingsManager manager;
    private final DynamicGridViewOfCategorySetting mainGrid;
    private final TextView editButton;
    private final View moreTitle;
    private String channel;
    private CategoryChangeListener categoryChangeListener;
    private OnBackClickListener backClickListener;

    public CategorySettingView(Activity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
        root = activity.getLayoutInflater().inflate(R.layout.multichannel_category_settings, null);
        manager = new CategorySettingsManager(activity, channel, root, channel);
        mainGrid = (DynamicGridViewOfCategorySetting) root.findViewById(R.id.category_settings_grid_main);
        GridView moreGrid = (GridView) root.findViewById(R.id.category_settings_grid_more);
        editButton = (TextView) root.findViewById(R.id.category_settings_edit);
        moreTitle = root.findViewById(R.id.category_settings_more_title);

        manager.setEmptyStateListener(new CategorySettingsManager.EmptyStateListener() {
            @Override
            public void onEmptyStateChanged() {
                updateMoreTitle();
            }
        });
        updateMoreTitle();

        root.findViewById(R.id.category_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manager.isDeletionMode()) {
                    manager.exitDeletionMode();
                } else {
                    manager.enterDeletionMode(0);
                }
                updateEditButton();
            }
        });
        mainGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (manager.isDeletionMode() && position > 0) {
                    manager.moveToMore(position);
                }
            }
        });
        mainGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    manager.enterDeletionMode(position);
                    updateEditButton();
                    mainGrid.startDrag(position);
                }
                return true;
            }
        });
        moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                manager.moveToMain(position);
            }
        });
    }

    private void updateMoreTitle() {
        moreTitle.setVisibility(manager.refreshMoreEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateEditButton() {
        editButton.setText(manager.isDeletionMode() ? R.string.category_settings_done : R.string.category_settings_edit);
    }

    public void setCategoryChangeListener(CategoryChangeListener listener) {
        categoryChangeListener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    /**
     * Shows the saved categories of the channel again, dropping unsaved edits.
     */
    public void reload(String channel) {
        this.channel = channel;
        manager.reload(channel);
        updateEditButton();
        updateMoreTitle();
    }

    public void show() {
        if (root.getParent() == null) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        root.setVisibility(View.VISIBLE);
    }

    public boolean hasChanges() {
        return manager.getHasChanges();
    }

    /**
     * Keeps the edits in the category lists; the caller then rebuilds its tabs.
     */
    public void saveChannels() {
        manager.saveChannels();
    }

    /**
     * Closes the editor. Its unsaved edits are dropped by the reload that comes before the next
     * show; the changed-category record stays for the save that may have come before.
     */
    public void resetChanges() {
        manager.exitDeletionMode();
        updateEditButton();
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
