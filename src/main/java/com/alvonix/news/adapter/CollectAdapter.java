/*
 * Lists saved items mixed with date header rows, and picks one of two item layouts by
 * Collect.isDate. In edit mode each item row shows a checkbox. Checked state lives in a set of
 * item ids, so checks survive row recycling. Every checkbox change reports a count to the
 * OrderEditCallback, and unchecking also calls the SelectionListener. deleteCollect asks for
 * confirmation, then sets status -1 on the checked rows through LitePal, tells the callback,
 * leaves edit mode and queues a push through AccountManager. Cover images load through the shared
 * LRU image loader at a cached 96 by 72 dp size.
 */
package com.alvonix.news.adapter;

import android.content.ContentValues;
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

import com.android.newsflow.util.ScreenUtil;
import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.letv.shared.widget.BorderedRoundedCornersImageView;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.OrderEditCallback;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Collect;
import com.alvonix.news.util.NewsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class CollectAdapter extends BaseAdapter {

    private static String TAG = CollectAdapter.class.getSimpleName();
    private ImageSize imageSize;
    private Context context;
    private List<Collect> collects;
    private OrderEditCallback callback;
    /**
     * The full list used by select-all and for the count reported while select-all is on; collects
     * is the displayed list, which also holds date rows.
     */
    private List<Collect> allCollects;
    private boolean editMode;
    /**
     * Recomputed in notifyDataSetChanged as the number of non-date rows in collects.
     */
    private int normalCount;
    /**
     * While true, checkbox changes report allCollects.size() instead of the number of checked ids.
     */
    private boolean selectAll;
    /**
     * When true, item rows get a right padding of 0; otherwise they use R.dimen.padding_right.
     */
    private boolean compactPadding;
    private SelectionListener unselectListener;
    /**
     * Keyed by item id rather than position, so a check stays with its item when rows are recycled
     * or the list is reordered.
     */
    private Set<Long> checkedIds = new HashSet<>();

    public CollectAdapter(Context context, OrderEditCallback callback, List<Collect> collects, List<Collect> allCollects, SelectionListener unselectListener) {
        this.context = context;
        this.collects = collects;
        this.callback = callback;
        this.allCollects = allCollects;
        this.unselectListener = unselectListener;
    }


    @Override
    public int getCount() {
        return collects != null ? collects.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return collects != null ? collects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final Collect collect = collects.get(position);
        View view;
        // A recycled view is reused only if it was inflated for the same row kind, stored as a
        // Boolean under item_collect_tag. Otherwise a date row could be bound to an item layout
        // whose holder lacks the right views.
        if (convertView == null || collect.isDate() != (boolean) convertView.getTag(R.id.item_collect_tag)) {
            view = layoutView(parent, collect);
        } else {
            view = convertView;
        }
        final CollectViewHolder tag = (CollectViewHolder) view.getTag();
        if (collect.isDate()) {
            tag.titleText.setText(collect.getTitle());
        } else {
            // The new listener is attached before setChecked below runs. When a recycled checkbox
            // flips state, that call goes to this row's listener, whose add or remove already
            // matches checkedIds. It still reports the count and, on an uncheck, calls unSelect.
            tag.checkBox.setOnCheckedChangeListener(null);
            tag.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.i(TAG, "onCheckedChanged=" + collect.getId() + ";isChecked=" + isChecked);
                    if (isChecked) {
                        Log.i(TAG, "check delete collectId=" + collect.getId());
                        checkedIds.add(collect.getId());
                    } else {
                        Log.i(TAG, "cancel check delete collectId=" + collect.getId());
                        checkedIds.remove(collect.getId());
                        if (unselectListener != null) {
                            unselectListener.unSelect();
                        }
                    }
                    // For example, with select-all on and 12 entries in allCollects, the callback
                    // receives 12 even after one box is unchecked.
                    if (selectAll) {
                        callback.updateSelectView(allCollects.size());
                    } else {
                        callback.updateSelectView(checkedIds.size());
                    }
                }
            });
            tag.checkBox.setChecked(checkedIds.contains(collect.getId()));
            tag.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            tag.titleText.setText(collect.getTitle());
            tag.sourceText.setText(collect.getSource());
            // Only the right padding changes; left, top and bottom are read back from the view so
            // they keep their layout values.
            int paddingRight = compactPadding ? 0 : context.getResources().getDimensionPixelSize(R.dimen.padding_right);
            Log.i(TAG, "paddingRight=" + paddingRight);
            tag.contentLayout.setPadding(tag.contentLayout.getPaddingLeft(), tag.contentLayout.getPaddingTop(), paddingRight, tag.contentLayout.getPaddingBottom());
            tag.visitTimeText.setText(NewsUtils.displayTime(collect.getCollect_time()));
            // Rows without an image URL get the default drawable directly and start no load.
            if (TextUtils.isEmpty(collect.getImage())) {
                tag.coverImage.setImageResource(R.drawable.default_image);
            } else {
                ImageLoaderManager.getInstance().getLruImageLoader()
                        .displayImage(
                                collect.getImage(), tag.coverImage,
                                getImageSize(), new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {
                                        tag.coverImage.setImageResource(R.drawable.default_image);
                                    }

                                    @Override
                                    public void onLoadingFailed(String s,
                                                                View view, FailReason failReason) {
                                        tag.coverImage.setImageResource(R.drawable.default_image);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s,
                                                                  View view, Bitmap bitmap) {
                                        tag.coverImage.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadingCancelled(
                                            String s, View view) {
                                        tag.coverImage.setImageResource(R.drawable.default_image);
                                    }
                                });
            }

        }
        return view;
    }

    /**
     * Builds a new holder for the row kind. Date rows fill only titleText, leaving the other
     * holder fields null, which is why getView touches only the title for them.
     */
    public View layoutView(ViewGroup parent, Collect item) {
        View v;
        CollectViewHolder tag = new CollectViewHolder();
        if (item.isDate()) {
            v = LayoutInflater.from(context).inflate(R.layout.item_date, parent, false);
            if (tag != null) {
                tag.titleText = (TextView) v.findViewById(R.id.title);
            }
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.item_collect, parent, false);
            if (tag != null) {
                tag.checkBox = (CheckBox) v.findViewById(R.id.edit);
                tag.coverImage = (BorderedRoundedCornersImageView) v.findViewById(R.id.image);
                tag.titleText = (TextView) v.findViewById(R.id.title);
                tag.sourceText = (TextView) v.findViewById(R.id.source);
                tag.visitTimeText = (TextView) v.findViewById(R.id.visit_time);
                tag.contentLayout = (RelativeLayout) v.findViewById(R.id.content);
            }
        }
        if (v != null) {
            v.setTag(tag);
            // Records the row kind under a separate key so getView can test whether a recycled
            // view fits the next row.
            v.setTag(R.id.item_collect_tag, item.isDate());
        }

        return v;
    }

    /**
     * Enters edit mode: checkboxes become visible and the right padding drops to 0 on the rebind.
     */
    public void editCollect() {
        editMode = true;
        compactPadding = true;
        notifyDataSetChanged();
    }

    public boolean hasChecked() {
        return checkedIds != null && checkedIds.size() > 0;
    }

    /**
     * Passing true adds the id of every entry in allCollects. Passing false clears the set only
     * when its size equals allCollects.size(): with 8 entries and 5 checked, cancelling keeps all
     * 5 checked. The selectAll flag is stored either way.
     */
    public void selectAllOrCancelAll(boolean selectAll) {
        this.selectAll = selectAll;

        if (selectAll) {
            for (Collect collect : allCollects) {
                checkedIds.add(collect.getId());
            }
        } else {
            if (checkedIds.size() == allCollects.size()) {
                checkedIds.clear();
            }
        }

        notifyDataSetChanged();
    }


    /**
     * Nothing changes until the listener given to the confirmation dialog runs; all deletion work
     * happens inside it.
     */
    public void deleteCollect() {
        Log.i(TAG, "mDeleteCollectList.size()=" + checkedIds.size());

        NewsUtils.createDialog(context, R.string.confirm_delete, R.string.cancel, R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Builds an SQL IN list from the checked ids, closing it after the element at
                // index size minus 1: ids {3, 7} become "(3,7)". The ids are longs, so only digits
                // and commas enter the condition.
                StringBuffer cats = new StringBuffer();
                cats.append("(");
                Long[] ids = new Long[checkedIds.size()];
                checkedIds.toArray(ids);
                for (int i = 0; i < ids.length; i++) {
                    long id = ids[i];
                    if (i == checkedIds.size() - 1) {
                        cats.append(id).append(")");
                    } else {
                        cats.append(id).append(",");
                    }
                }

                ContentValues values = new ContentValues();
                // Rows are kept in the table, and only their status column is set to -1.
                values.put("status", -1);
                DataSupport.updateAll(Collect.class, values, "id in " + cats.toString());
                // The callback runs before the checked set and edit flags are reset, and the push
                // is queued only after the local update and rebind.
                callback.afterConfirmDelete(true);
                checkedIds.clear();
                editMode = false;
                selectAll = false;
                compactPadding = false;
                notifyDataSetChanged();

                AccountManager.getInstance().queuePush(context);
            }
        });


    }

    /**
     * Leaves edit mode without touching checkedIds, so the same boxes are still checked if edit
     * mode is entered again.
     */
    public void cancelEdit() {
        editMode = false;
        compactPadding = false;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // The count is refreshed after the base class notifies observers, by scanning collects and
        // skipping date rows.
        normalCount = 0;
        for (Collect collect : collects) {
            if (!collect.isDate()) {
                normalCount++;
            }
        }
    }

    /**
     * Converted from dp once and cached; all cover images request this same 96 by 72 dp target
     * size.
     */
    public ImageSize getImageSize() {
        if (imageSize == null) {
            int width = ScreenUtil.dp2px(context, 96);
            int height = ScreenUtil.dp2px(context, 72);
            imageSize = new ImageSize(width, height);
        }
        return imageSize;
    }

    public static class CollectViewHolder {
        View rootView;
        CheckBox checkBox;
        BorderedRoundedCornersImageView coverImage;
        TextView titleText;
        TextView sourceText;
        TextView visitTimeText;
        RelativeLayout contentLayout;
    }

    /**
     * Called on every item checkbox uncheck, including one caused by setChecked(false) while a
     * recycled row is rebound.
     */
    public interface SelectionListener {
        public void unSelect();
    }
}
