/*
 * Backs a browsing-history list in which each entry is either a date header or a visited article,
 * and supports a multi-select edit mode for deleting articles. getView reuses a recycled row only
 * when its kind matches. It then binds either the header title or the article's title, source,
 * visit time and thumbnail. In edit mode each article row shows a checkbox that writes to the
 * shared selectedIds set. editHistory, selectAllOrCancelAll, deleteHistory and cancelEdit change
 * inEditMode, compact and selectAll and then redraw through notifyDataSetChanged. deleteHistory
 * asks for confirmation, deletes the selected rows through LitePal, and reports back through
 * OrderEditCallback before leaving edit mode.
 */
package com.alvonix.news.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.util.ScreenUtil;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.letv.shared.widget.BorderedRoundedCornersImageView;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.OrderEditCallback;
import com.alvonix.news.data.History;
import com.alvonix.news.util.NewsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class HistoryAdapter extends BaseAdapter {

    private static String TAG = HistoryAdapter.class.getSimpleName();

    private Context context;
    private List<History> histories;

    /**
     * Ids of checked history entries, kept apart from the row views so that a recycled checkbox is
     * restored from this set. It is emptied only after a finished delete, or when select-all is
     * cancelled while every entry is selected.
     */
    private Set<Long> selectedIds = new HashSet<>();
    private OrderEditCallback callback;

    /**
     * True while the user has chosen select-all. While it is set, the checkbox listener reports
     * the size of allHistories instead of the number of selected ids.
     */
    private boolean selectAll;
    private boolean inEditMode;

    /**
     * When true, the content layout gets no right padding, which leaves room for the edit
     * checkbox. It is set and cleared together with inEditMode.
     */
    private boolean compact;

    private List<History> allHistories;
    /**
     * Number of non-header rows in histories, recounted on every notifyDataSetChanged.
     */
    private int selectableCount;

    /**
     * The lists are kept by reference, so changes the caller later makes to them show up at the
     * next notifyDataSetChanged. histories is what is displayed; allHistories is what select-all
     * adds and whose size is reported.
     */
    public HistoryAdapter(Context context, OrderEditCallback callback, List<History>
            histories,
                          List<History> allHistories, UnselectListener selectionListener) {
        this.context = context;
        this.histories = histories;
        this.callback = callback;
        this.allHistories = allHistories;

        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return histories != null ? histories.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return histories != null ? histories.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // Ids are positions, not history ids, so they shift whenever rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup
            parent) {

        View view = convertView;
        final History history = histories.get(position);
        // A recycled row inflated for the other kind (date header vs. history item) is rebuilt
        if(view == null
                || history.isDate() != (boolean) view.getTag(R.id.item_history_tag)) {
            view = layoutView(parent, history);
        }

        // Which holder fields are set depends on the row kind, and a header holder has only
        // titleView. The kind check above keeps a header view from reaching the article branch.
        final HistoryViewHolder holder = (HistoryViewHolder) view.getTag();
        if(history.isDate()) {
            holder.titleView.setText(history.getTitle());
        } else {
            // The old listener is detached first because it was built for whatever history this
            // recycled row showed before. The new one is attached before setChecked, so if the
            // restored state differs from the view's current state it fires once: unchecking calls
            // unSelect, and either way the count is sent to the callback again.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton
                    .OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean
                        isChecked) {
                    if(isChecked) {
                        Log.i(TAG, "check delete historyId=" + history.getId());
                        selectedIds.add(history.getId());
                    } else {

                        Log.i(TAG, "cancel check delete historyId=" + history.getId());
                        selectedIds.remove(history.getId());

                        if(selectionListener != null) {
                            selectionListener.unSelect();
                        }
                    }

                    // In select-all mode the reported count is the full list size even after
                    // single boxes are unchecked. selectAllOrCancelAll(false) switches back to the
                    // real selected count.
                    if(selectAll) {
                        callback.updateSelectView(allHistories.size());
                    } else {
                        callback.updateSelectView(selectedIds.size());
                    }


                }
            });
            holder.checkBox.setChecked(selectedIds.contains(history.getId()));
            // Outside edit mode the checkbox is hidden, but its checked state still follows
            // selectedIds.
            holder.checkBox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);


            holder.titleView.setText(history.getTitle());
            holder.sourceView.setText(history.getSource());
            holder.visitTimeView.setText(NewsUtils.displayTime(history.getVisit_time()));
            // In edit mode compact is true, so the right padding is 0; otherwise it is
            // R.dimen.padding_right in pixels. Left, top and bottom padding keep their layout
            // values.
            int paddingRight = 0;
            if(!compact) {
                paddingRight = context.getResources().getDimensionPixelSize(R.dimen.padding_right);
            }
            Log.i(TAG, "paddingRight=" + paddingRight);

            holder.contentLayout.setPadding(holder.contentLayout.getPaddingLeft(),
                    holder.contentLayout.getPaddingTop(), paddingRight, holder
                            .contentLayout.getPaddingBottom());

            // Rows without an image URL get the default drawable right away. Otherwise the loader
            // shows the default while loading and after failure or cancellation, and replaces it
            // with the bitmap only on success.
            if(TextUtils.isEmpty(history.getImage())) {
                holder.imageView.setImageResource(R.drawable.default_image);
            } else {
                ImageLoaderManager.getInstance()
                        .getLruImageLoader().displayImage(history.getImage(),
                        holder.imageView, getImageSize(), new
                                ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(final String s, final View view) {
                                holder.imageView.setImageResource(R.drawable.default_image);
                            }

                            @Override
                            public void onLoadingFailed(final String s, final View view,
                                                        final FailReason failReason) {
                                holder.imageView.setImageResource(R.drawable.default_image);
                            }

                            @Override
                            public void onLoadingComplete(final String s, final View view,
                                                          final Bitmap bitmap) {
                                holder.imageView.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(final String s, final View view) {
                                holder.imageView.setImageResource(R.drawable.default_image);
                            }
                        });
            }
        }
        return view;
    }

    /**
     * Inflates item_date for headers or item_history for articles and fills a new holder with that
     * layout's views. It tags the root twice: the holder goes in the default tag, and the isDate
     * flag goes under item_history_tag, which getView compares to decide whether a recycled row
     * can be reused.
     */
    public View layoutView(ViewGroup parent, History history) {
        View view;
        HistoryViewHolder holder = new HistoryViewHolder();
        if(history.isDate()) {
            view = LayoutInflater.from(context).inflate(R.layout.item_date, parent, false);
            if(holder != null) {
                holder.titleView = (TextView) view.findViewById(R.id.title);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
            if(holder != null) {
                holder.checkBox = (CheckBox) view.findViewById(R.id.edit);

                holder.imageView = (BorderedRoundedCornersImageView) view.findViewById(R.id
                        .image);
                holder.titleView = (TextView) view.findViewById(R.id.title);
                holder.sourceView = (TextView) view.findViewById(R.id.source);
                holder.visitTimeView = (TextView) view.findViewById(R.id.visit_time);

                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.content);
            }
        }

        if(view != null) {
            view.setTag(holder);
            view.setTag(R.id.item_history_tag, history.isDate());
        }
        return view;
    }

    /**
     * Enters edit mode: on the next redraw checkboxes appear and the right padding drops to zero.
     * The selection set is not reset here.
     */
    public void editHistory() {
        inEditMode = true;
        compact = true;
        notifyDataSetChanged();
    }

    /**
     * True when at least one entry is selected.
     */
    public boolean hasChecked() {
        return selectedIds != null && selectedIds.size() > 0;
    }


    /**
     * Selecting all adds every id in allHistories to the set. Cancelling clears the set only if
     * its size equals the size of allHistories. For example, with 10 entries all selected the set
     * is emptied, but after one is unchecked the 9 remaining stay selected. Either way the list is
     * redrawn so the checkboxes follow the set.
     */
    public void selectAllOrCancelAll(boolean selectAll) {
        this.selectAll = selectAll;
        if(this.selectAll) {
            for(History history : allHistories) {
                selectedIds.add(history.getId());
            }
        } else {
            if(selectedIds.size() == allHistories.size()) {
                selectedIds.clear();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Shows a confirm dialog, and nothing is deleted until its delete button is pressed. The
     * database delete runs asynchronously. Only in its onFinish is the caller told through
     * afterConfirmDelete, the selection cleared and edit mode left, so those steps always follow
     * the database change.
     */
    public void deleteHistory() {
        Log.i(TAG, "mDeleteHistoryList.size()=" + selectedIds.size());
        NewsUtils.createDialog(context, R.string.confirm_delete, R
                .string.cancel, R.string.delete, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Builds the "(id1,id2,...)" list for the delete clause
                StringBuffer historyIds = new StringBuffer();
                historyIds.append("(");
                Log.i(TAG, "historyIdmDeleteList.size()=" + selectedIds.size());
                // The set is copied into an array so the ids can be indexed and the last one
                // recognised; their order follows the set's iteration order.
                Long[] historyIdArray = new Long[selectedIds.size()];
                selectedIds.toArray(historyIdArray);
                for(int i = 0; i < historyIdArray.length; i++) {
                    long historyId = historyIdArray[i];
                    Log.i(TAG, "historyId【" + i + "]=" + historyId);
                    Log.i(TAG, "getId=" + historyId);
                    // The last id closes the list instead of adding a comma. For example, ids 4
                    // and 9 give "(4,9)" and the clause "id in (4,9)".
                    if(i == selectedIds.size() - 1) {
                        historyIds.append(historyId).append(")");
                    } else {
                        historyIds.append(historyId).append(",");
                    }
                }
                Log.i(TAG, "historyIds=" + historyIds.toString());
                String where = "id in " + historyIds.toString();
                DataSupport.deleteAllAsync(History.class, where).listen(new
                        UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(final int rowsAffected) {
                        Log.i(TAG, "deleteHistoryCount" + rowsAffected);

                        Toast.makeText(context.getApplicationContext(), R.string
                                        .delete_history_success, Toast
                                .LENGTH_SHORT).show();


                        // The caller is told first; then local edit state is reset, and the redraw
                        // hides the checkboxes and restores the padding.
                        callback.afterConfirmDelete(true);

                        selectedIds.clear();

                        inEditMode = false;
                        selectAll = false;

                        compact = false;

                        notifyDataSetChanged();
                    }
                });
            }
        });
    }


    /**
     * Leaves edit mode without touching selectedIds or selectAll, so a later editHistory shows the
     * earlier checks again.
     */
    public void cancelEdit() {
        inEditMode = false;

        compact = false;

        notifyDataSetChanged();
    }


    /**
     * Every mode change goes through this override, so selectableCount is recounted each time. For
     * example, two date headers and five articles give 5.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        selectableCount = 0;
        for(History history : histories) {
            if(!history.isDate()) {
                selectableCount++;
            }
        }
    }

    /**
     * Builds the 96x72 dp target size on first use, converts it to pixels once and caches it in
     * imageSize for all later rows.
     */
    public ImageSize getImageSize() {
        if(imageSize == null) {
            int imageWidth = ScreenUtil.dp2px(context,96f);
            int imageHeight = ScreenUtil.dp2px(context,72f);
            imageSize = new ImageSize(imageWidth, imageHeight);
        }

        return imageSize;
    }

    private UnselectListener selectionListener;
    private ImageSize imageSize;

    /**
     * Called from the checkbox listener whenever a row changes to unchecked.
     */
    public interface UnselectListener {
        void unSelect();
    }

    /**
     * Caches the views of one row; header rows set only titleView.
     */
    public static class HistoryViewHolder {
        CheckBox checkBox;
        BorderedRoundedCornersImageView imageView;
        TextView titleView;
        TextView sourceView;
        TextView visitTimeView;
        RelativeLayout contentLayout;
    }
}
