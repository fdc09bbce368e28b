/*
 * Drives a category settings screen with two grids: a reorderable main grid of visible categories
 * and a plain grid of hidden ones. The category lists come from a static cache, filled once from
 * the local data module and split by each item's hidden flag. The constructor and reload build
 * both adapters from cache views filtered by news channel. moveToMore and moveToMain shift an item
 * between adapters, flip its hidden flag and record it, saveChannels writes the on-screen order
 * back into the cache, and getChangedChannelNames drains that record. The cache and the change
 * record are static, so every instance and the static helpers share them.
 */
package com.android.newsflow.home.MultiChannel.b;

import android.content.Context;
import android.util.ArraySet;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.newsflow.data.DataManager;
import com.android.newsflow.home.MultiChannel.a.MainCategoryAdapter;
import com.android.newsflow.home.MultiChannel.a.MoreCategoryAdapter;
import com.android.newsflow.home.dynamicgridview.DynamicGridViewOfCategorySetting;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflowcore.R;

import java.util.ArrayList;
import java.util.List;

public class CategorySettingsManager {

    /**
     * Cached visible and hidden categories shared by all instances, filled by loadChannels and
     * emptied by clearCache.
     */
    private static ArrayList<NewsItem> mainChannels = new ArrayList<NewsItem>();
    private static ArrayList<NewsItem> moreChannels = new ArrayList<NewsItem>();
    /**
     * Items moved or dragged since the last drain or reload. Because it is a set, an item touched
     * several times is listed once.
     */
    private static ArraySet<NewsItem> changedChannels = new ArraySet<>();
    private Context context;

    private DynamicGridViewOfCategorySetting mainGrid;
    private GridView moreGrid;
    private MainCategoryAdapter mainAdapter;
    private MoreCategoryAdapter moreAdapter;
    
    private EmptyStateListener emptyStateListener;
    /**
     * Snapshot of whether the hidden grid was empty. It is taken by refreshMoreEmpty and compared
     * against after each move; the moves themselves never update it.
     */
    private boolean wasMoreEmpty = false;
    protected static boolean loaded = false;

    private boolean hasChanges = false;
    private DragShadowHolder dragShadow;
    private String channelName;
    
    private static class DragShadowHolder {
        View animateShadow;
        TextView textView;
    }
    
    public interface EmptyStateListener {
        void onEmptyStateChanged();
    }

    public CategorySettingsManager(Context context, String channelName, View view, String newsChannel) {
        this.context = context;
        this.channelName = channelName;

        mainGrid = (DynamicGridViewOfCategorySetting) view.findViewById(R.id.category_settings_grid_main);
        moreGrid = (GridView) view.findViewById(R.id.category_settings_grid_more);
        
        dragShadow = new DragShadowHolder();
        dragShadow.animateShadow = view.findViewById(R.id.animate_shadow_item);
        dragShadow.textView = (TextView) dragShadow.animateShadow.findViewById(R.id.category_settings_item_text);
        
        mainGrid.setOnDragListener(dragListener);

        // Passing false reuses an already filled cache, so a screen opened again shows the order
        // last written by saveChannels, not the stored order.
        loadChannels(false);
        mainAdapter = new MainCategoryAdapter(context, 4, getMainChannels(newsChannel));
        mainGrid.setAdapter(mainAdapter);

        moreAdapter = new MoreCategoryAdapter(context, getMoreChannels(newsChannel));
        moreGrid.setAdapter(moreAdapter);
        
        moreAdapter.notifyDataSetChanged();
    }

    public boolean isDeletionMode() {
        return mainAdapter.getMode() == MainCategoryAdapter.EditMode.DELETION;
    }

    public void enterDeletionMode(int selectedPosition) {
        mainAdapter.setMode(MainCategoryAdapter.EditMode.DELETION);
    }

    public void exitDeletionMode() {
        mainAdapter.setMode(MainCategoryAdapter.EditMode.NORMAL);
    }

    public void moveToMore(int selectedItem) {
        // The item is taken out through the grid view rather than the adapter. It is marked hidden
        // so its flag matches the grid it now sits in.
        NewsItem object = (NewsItem) mainGrid.removeItemAt(selectedItem);
        object.setHidden(true);
        changedChannels.add(object);
        moreAdapter.addItem(object);
        moreAdapter.notifyDataSetChanged();
        // Fires when the hidden grid's emptiness differs from the last refreshMoreEmpty snapshot,
        // for example on the first item moved into an empty grid. Because the snapshot is not
        // updated here, it fires again on each later move until refreshMoreEmpty runs.
        // setEmptyStateListener must have been called before such a move.
        if (moreAdapter.isEmpty() != wasMoreEmpty) {
            emptyStateListener.onEmptyStateChanged();
        }
        
        hasChanges = true;
    }
    
    public void moveToMain(int selectedItem) {
        NewsItem object = moreAdapter.removeItemAt(selectedItem);
        object.setHidden(false);
        changedChannels.add(object);
        mainAdapter.addItem(object);
        mainAdapter.notifyDataSetChanged();
        // Here the change comes from taking the hidden grid's last item while the snapshot said it
        // was non-empty.
        if (moreAdapter.isEmpty() != wasMoreEmpty) {
            emptyStateListener.onEmptyStateChanged();
        }
        
        hasChanges = true;
    }
    
    /**
     * Computes the on-screen position of the given cell in the grid.
     * 
     * @param selectedItem position of the cell
     */
    private float[] computeDropPosition(GridView grid, int selectedItem) {
        // Cell width comes from the first visible child. The column gap is the width left after
        // padding and all cells, spread over the gaps between columns in integer arithmetic: a
        // 1000-wide grid with 20 padding on each side and 4 columns of 220 leaves 80, giving 26
        // per gap. Position 5 then falls in row 2, column 2, at x = 26 + 220 past the left
        // padding.
        float[] fromDeletePostion = new float[2];
        if (grid.getChildCount() > 0) {
            View itemView = grid.getChildAt(0);
            int cellWidth = itemView.getWidth();
            int cellHeight = itemView.getWidth();
            int m = selectedItem / grid.getNumColumns() + 1;
            int n = selectedItem % grid.getNumColumns() + 1;
            float veticalPadding = (grid.getWidth() - grid.getPaddingStart() - grid.getPaddingEnd() - cellWidth * grid.getNumColumns())
                    / (grid.getNumColumns() - 1);
            float k = grid.getX() + grid.getPaddingStart();
            fromDeletePostion[0] = (n - 1) * (veticalPadding + itemView.getWidth()) + k;
            k = grid.getY() + grid.getPaddingTop();
            fromDeletePostion[1] = (itemView.getHeight() + grid.getHorizontalSpacing()) * (m - 1) + k;
        } else {
            // With no children there is nothing to measure, so the grid's origin offset by its
            // padding is returned.
            fromDeletePostion[0] = grid.getX() + grid.getPaddingTop();
            fromDeletePostion[1] = grid.getY() + grid.getPaddingStart();
        }
        return fromDeletePostion;
    }

    private DynamicGridViewOfCategorySetting.OnDragListener dragListener = new DynamicGridViewOfCategorySetting.OnDragListener() {

        @Override
        public void onDragPositionsChanged(int oldPosition, int newPosition) {
            // Only the item at the drag's starting position is recorded. Items shifted aside by
            // the drag are not added to the change set.
            NewsItem object = (NewsItem) mainGrid.getAdapter().getItem(oldPosition);
            changedChannels.add(object);
            hasChanges = true;
        }

        @Override
        public void onDragStarted(int position) {
        }

    };

    public boolean getHasChanges() {
        return hasChanges;
    }
    
    /**
     * Stores the current emptiness as the baseline that both move methods compare against, and
     * returns it.
     */
    public boolean refreshMoreEmpty() {
        wasMoreEmpty = moreAdapter.isEmpty();
        return wasMoreEmpty;
    }
    
    public void setEmptyStateListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
    }
    

    public void reload(String newsChannel) {
        // Clears change tracking before rebuilding. loadChannels(false) keeps an already filled
        // cache, so the grids show the cache, including anything saveChannels wrote, rather than
        // freshly read stored data.
        hasChanges = false;
        loadChannels(false);
        changedChannels.clear();
        mainAdapter = new MainCategoryAdapter(context, 4, getMainChannels(newsChannel));
        mainGrid.setAdapter(mainAdapter);

        moreAdapter = new MoreCategoryAdapter(context, getMoreChannels(newsChannel));
        moreGrid.setAdapter(moreAdapter);

        mainAdapter.notifyDataSetChanged();
        moreAdapter.notifyDataSetChanged();
    }

    public void saveChannels() {
        // Each shown main item is removed from both cached lists, then appended to mainChannels in
        // grid order. Items filtered out for other news channels keep their places ahead, and the
        // shown ones end up last in on-screen order. Removal uses the lists' equals-based remove.
        List<Object> mainItems =  mainAdapter.getItems();
        for (Object object : mainItems) {
            if (object instanceof NewsItem) {
                mainChannels.remove((NewsItem)object);
                moreChannels.remove((NewsItem)object);
            }
        }

        for (Object object : mainItems) {
            if (object instanceof NewsItem) {
                mainChannels.add((NewsItem)object);
            }
        }

        // Copied first because, with a null news channel, the hidden adapter holds moreChannels
        // itself, and removing from that list while iterating it would fail. The copy is then
        // appended in grid order.
        List<NewsItem> moreItems =  new ArrayList<>(moreAdapter.getItems());
        for (NewsItem object : moreItems) {
            if (object instanceof NewsItem) {
                mainChannels.remove(object);
                moreChannels.remove(object);
            }
        }
        moreChannels.addAll(moreItems);
    }

    public static void loadChannels(Boolean force) {
        // A true force rereads even when the cache is already filled.
        if (!loaded || force) {
            ArrayList<NewsItem> dbChannels = DataManager.getInstance().getLocalModule().getCategoryList();
            
            // A missing or empty result returns early, leaving loaded false and the old lists
            // untouched, so the next call tries again.
            if (dbChannels == null || dbChannels.size() == 0) {
                return;
            }

            moreChannels.clear();
            mainChannels.clear();
            
            NewsItem tempChannel;
            for (NewsItem targetChannel : dbChannels) {
                // Each stored item is copied field by field into a new NewsItem, so edits to the
                // cached entries do not reach the objects the data module returned.
                tempChannel = new NewsItem();
                tempChannel.setName(targetChannel.getName());
                tempChannel.setCategoryId(targetChannel.getCategoryId());
                tempChannel.setChannel(targetChannel.getChannel());
                tempChannel.setHidden(targetChannel.isHidden());
                tempChannel.setCategory(targetChannel.getCategory());
                tempChannel.setDislike(targetChannel.isDislike());
                tempChannel.setRank(targetChannel.getRank());
                
                if (tempChannel.isHidden()) {
                    moreChannels.add(tempChannel);
                } else {
                    mainChannels.add(tempChannel);
                }
            }

            loaded = true;
        }
    }

    /**
     * A null channel returns the cached list itself, so changes made through an adapter change the
     * cache. An empty string stands for the current news stream channel from BrowserSetting. Any
     * other value yields a new list of matching items in cache order.
     */
    public static ArrayList<NewsItem> getMainChannels(String newsChannel) {
        if (!loaded) {
            loadChannels(false);
        }       
        
        ArrayList<NewsItem> filteredMainChannels = null;
        
        if (newsChannel == null) {
            filteredMainChannels = mainChannels;
        } else {
            if (newsChannel.equals("")) {
                newsChannel = BrowserSetting.getInstance().getNewsStreamChannel();
            }

            filteredMainChannels = new ArrayList<>();

            for (NewsItem item : mainChannels) {
                if (item.getChannel().equals(newsChannel)) {
                    filteredMainChannels.add(item);
                }
            }
        }

        return filteredMainChannels;
    }

    public static ArrayList<NewsItem> getMoreChannels(String newsChannel) {
        if (!loaded) {
            loadChannels(false);
        }        

        ArrayList<NewsItem> filteredMoreChannels = null;

        if (newsChannel == null) {
            filteredMoreChannels = moreChannels;
        } else {
            if (newsChannel.equals("")) {
                newsChannel = BrowserSetting.getInstance().getNewsStreamChannel();
            }

            filteredMoreChannels = new ArrayList<>();

            for (NewsItem item : moreChannels) {
                if (item.getChannel().equals(newsChannel)) {
                    filteredMoreChannels.add(item);
                }
            }
        }

        return filteredMoreChannels;
    }

    /**
     * Counts the channel's entries across both lists and returns true only above four: five
     * matching entries give true, four give false. Unlike the getters, this takes the channel
     * argument as given and never looks up the current stream channel.
     */
    public static synchronized boolean hasEnoughChannels(String newsChannel) {
        if (!loaded) {
            loadChannels(false);
        }
        
        ArrayList<NewsItem> artificialChannelList_ = new ArrayList<>();

        for (NewsItem item : mainChannels) {
            if (item.getChannel().equals(newsChannel)) {
                artificialChannelList_.add(item);
            }
        }

        for (NewsItem item : moreChannels) {
            if (item.getChannel().equals(newsChannel)) {
                artificialChannelList_.add(item);
            }
        }

        int size_ = artificialChannelList_.size();
        artificialChannelList_.clear();

        return (size_ > 4);
    }

    /**
     * Resetting loaded makes the next getter or loadChannels call reread from the data module.
     */
    public static synchronized void clearCache() {
        mainChannels.clear();
        moreChannels.clear();
        loaded = false;
    }

    /**
     * Reports each changed item's identifier and empties the shared set, so a second call returns
     * only the changes made since the first.
     */
    public static ArrayList<String> getChangedChannelNames() {
        ArrayList<String> names = new ArrayList<>();
        for (NewsItem item : changedChannels) {
            names.add(item.getIdentifier());
        }
        changedChannels.clear();
        return names;
    }
}
