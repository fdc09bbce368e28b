/*
 * Feeds a RecyclerView with notification rows followed by a single load-more footer. The list
 * stays empty until setListInit(true). After that, each entry of the shared items list is one row,
 * and the footer always comes after the last item. getItemViewType maps each item's own type code
 * to a row layout, and onBindViewHolder fills that row, changing the title color of hot-news rows
 * whose ids are in the read map. The footer shows a spinner, a no-more message or an error message
 * according to loadMoreStatus. The spinner animates only while the footer is attached to the
 * window.
 */
package com.alvonix.news.notification;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.utility.uiframework.eui.ImageLoaderManager;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.notification.HotNews;
import com.alvonix.news.data.notification.MineInfo;
import com.alvonix.news.data.notification.NotificationItem;
import com.alvonix.news.view.CircleProgressDrawable;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Notification list adapter.
 */

public class NotificationAdapter extends RecyclerView.Adapter {
    /**
     * View types. 0 is the footer. 1 and 2 are compared against the value each item's getType()
     * returns, and any other value falls to the calendar row.
     */
    public static final int TYPE_LOAD_MORE = 0;
    public static final int TYPE_HOT_NEWS = 1;
    public static final int TYPE_MINE_INFO = 2;
    /**
     * Footer states. Callers of setLoadMoreStatus and changeLoadMoreStatus must pass one of these
     * raw values, because any other value leaves the footer views as they were at the previous
     * bind.
     */
    private static final int STATUS_LOADING = 0;
    private static final int STATUS_NO_MORE = 1;
    private static final int STATUS_ERROR = 2;
    private Activity activity;
    /**
     * The caller's list is kept by reference, so the caller's later edits show up once a notify
     * call triggers a rebind.
     */
    private ArrayList<NotificationItem> items;
    /**
     * Until this is true, getItemCount reports zero, so nothing is drawn, not even the footer.
     */
    private boolean listInit;
    private int loadMoreStatus = STATUS_LOADING;
    private OnItemClickListener itemClickListener;
    /**
     * Weakly held map of read info ids. Only the presence of a key matters, and the values are
     * never read. If the map was null at construction or has been collected, every hot-news title
     * gets the unread color.
     */
    private WeakReference<Map<String, Double>> readIds;
    /**
     * Created on the first loading-state bind and reused afterwards. Its target view is the
     * container of the footer that was bound first.
     */
    private CircleProgressDrawable loadingDrawable;

    public NotificationAdapter(Activity activity, ArrayList<NotificationItem> items,
                               Map<String, Double> readIds) {
        this.activity = activity;
        this.items = items;

        if (null != readIds) {
            this.readIds = new WeakReference<>(readIds);
        }
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    /**
     * Stores the state without refreshing, so it appears only at the next bind.
     * changeLoadMoreStatus redraws at once.
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        RecyclerView.ViewHolder holder = null;
        if (activity == null) {
            return null;
        }
        switch (i) {
            case TYPE_LOAD_MORE:
                View footer = activity.getLayoutInflater().inflate(R.layout.item_invitee_load_more_info, parent, false);
                holder = new LoadMoreViewHolder(footer);
                break;
            case TYPE_HOT_NEWS:
                View hotNews = activity.getLayoutInflater().inflate(R.layout.item_notifi_hot_news_layout, parent, false);
                holder = new HotNewsViewHolder(hotNews);
                break;
            case TYPE_MINE_INFO:
                View mineInfo = activity.getLayoutInflater().inflate(R.layout.item_notifi_mine_info_layout, parent, false);
                holder = new MineInfoViewHolder(mineInfo);
                break;
            // Any view type other than the three constants, including an unknown item type, is
            // drawn with the calendar layout.
            default:
                View calendar = activity.getLayoutInflater().inflate(R.layout.item_notifi_calendar_layout, parent, false);
                holder = new CalendarViewHolder(calendar);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            switch (loadMoreStatus) {
                case STATUS_LOADING:
                    if (loadingDrawable == null) {
                        loadingDrawable = new CircleProgressDrawable(activity, loadMoreHolder
                                .loadMoreContainer);
                        loadingDrawable.setColorSchemeColors(Color.RED);
                        loadingDrawable.setAlpha(255);
                        loadingDrawable.setProgressRotation(1);
                        loadMoreHolder.loadingIcon
                                .setImageDrawable(loadingDrawable);
                    }
                    // Runs on every loading bind, whether the drawable is new or reused, and trims
                    // the arc to 0 to 0.8 of the circle.
                    loadingDrawable.setStartEndTrim(0f, 0.8f);
                    loadMoreHolder.messageText.setVisibility(View.INVISIBLE);
                    loadMoreHolder.loadMoreContainer.setVisibility(View.VISIBLE);
                    break;
                case STATUS_NO_MORE:
                    loadMoreHolder.messageText.setVisibility(View.VISIBLE);
                    loadMoreHolder.messageText.setText(R.string.no_more);
                    loadMoreHolder.loadMoreContainer.setVisibility(View.INVISIBLE);
                    break;
                case STATUS_ERROR:
                    loadMoreHolder.messageText.setVisibility(View.VISIBLE);
                    loadMoreHolder.messageText.setText(R.string.load_more_error);
                    loadMoreHolder.loadMoreContainer.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            // position indexes items directly. This holds because the footer is the only extra row
            // and it comes last.
            final NotificationItem item = items.get(position);
            if (holder instanceof CalendarViewHolder) {
                ((CalendarViewHolder) holder).titleView.setText(item.getTitle());
            } else if (holder instanceof HotNewsViewHolder) {
                // An item whose class does not match its type code is left unfilled, and the
                // return also skips attaching a click listener.
                if (!(item instanceof HotNews)) {
                    return;
                }
                HotNewsViewHolder hotNewsHolder = (HotNewsViewHolder) holder;
                HotNews hotNews = (HotNews) item;
                hotNewsHolder.titleView.setText(hotNews.getTitle());
                hotNewsHolder.timeView.setText(formatHourMinute(hotNews.getPublish_time()));
                // The weak reference may already be cleared, and a null map counts every title as
                // unread.
                Map<String, Double> readMap = null != readIds ? readIds.get() : null;
                if (null != readMap && readMap.containsKey(hotNews.getInfoId())) {
                    hotNewsHolder.titleView.setTextColor(activity.getResources()
                            .getColor(R.color.news_flow_title_pressed_color));
                } else {
                    hotNewsHolder.titleView.setTextColor(activity.getResources()
                            .getColor(R.color.light_black));
                }

            } else if (holder instanceof MineInfoViewHolder) {
                if (!(item instanceof MineInfo)) {
                    return;
                }
                MineInfoViewHolder mineInfoHolder = (MineInfoViewHolder) holder;
                MineInfo mineInfo = (MineInfo) item;
                mineInfoHolder.titleView.setText(mineInfo.getTitle());
                mineInfoHolder.summaryView.setText(mineInfo.getAbstractX());
                if (mineInfo.getImage_url() != null) {
                    ImageLoaderManager.getInstance().getLruImageLoader()
                            .displayImage(mineInfo.getImage_url(), mineInfoHolder.imageView);
                } else {
                    ImageLoaderManager.getInstance().getLruImageLoader().displayImage(null, mineInfoHolder.imageView);
                }
                // Mine-info rows show relative or calendar dates from formatTime, while hot-news
                // rows show a rounded clock time.
                mineInfoHolder.timeView.setText(formatTime(mineInfo.getPublish_time()));
            }
            // The listener is read at bind time, so a listener set later reaches a row only after
            // that row is rebound. The position passed on click is the one captured at this bind.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.itemView, item,
                                position);
                    }
                });
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The spinner is started only for a footer in loading state, and only once the first
        // loading bind has created the drawable.
        if (holder instanceof LoadMoreViewHolder &&
                loadMoreStatus == STATUS_LOADING) {
            if (loadingDrawable != null) {
                loadingDrawable.start();
            }
        }
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Stops the spinner when a loading footer leaves the window.
        if (holder instanceof LoadMoreViewHolder &&
                loadMoreStatus == STATUS_LOADING) {
            if (loadingDrawable != null) {
                loadingDrawable.stop();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 items after init give 6 rows, the sixth being the footer. A null list gives
        // the footer alone.
        if (!listInit) {
            return 0;
        } else if (null == items) {
            return 1;
        }
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position at or past the item count is the footer, and so is every position when
        // items is null.
        if (null == items || position >= items.size()) {
            return TYPE_LOAD_MORE;
        }

        return items.get(position).getType();
    }

    public void setListInit(boolean listInit) {
        this.listInit = listInit;
    }

    public boolean isListInit() {
        return listInit;
    }

    /**
     * Relative time for today's items, a date otherwise.
     */
    private String formatTime(long date) {
        String resultString = "";
        // Only times that fall on today's date get relative text. Any other day goes to
        // formatDate.
        if (DateUtils.isToday(date)) {
            long m = 60L;
            // Counts whole elapsed minutes, truncated. 125 seconds ago gives 2 and "2分钟前". 190
            // minutes ago gives hour 3 and "3小时前".
            long minute = (System.currentTimeMillis() - date) / m / 1000;

            long hour = minute / 60;
            // Zero or negative minutes yield the fixed "刚刚" text. This covers a time less than a
            // minute old and a time later than now.
            if (minute <= 0) {
                resultString = "刚刚";
            } else if (minute < 60) {
                resultString = minute + "分钟前";
            } else {
                resultString = hour + "小时前";
            }
        } else {
            resultString = formatDate(date);
        }
        return resultString;
    }

    /**
     * Both calendars use the default time zone. The year is shown only when it differs from the
     * current one. For example, a date in the previous year uses the yyyy年MM月dd日 form, and a date
     * in this year uses MM月dd日.
     */
    private String formatDate(Long date) {
        SimpleDateFormat sdfMonthDay = new SimpleDateFormat(
                "MM月dd日");
        SimpleDateFormat sdfYearMonthDay = new SimpleDateFormat(
                "yyyy年MM月dd日");
        Calendar date1 = Calendar.getInstance();
        date1.setTimeInMillis(date);
        Calendar date2 = Calendar.getInstance();
        date2.setTimeInMillis(System.currentTimeMillis());
        String time;
        if (date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)) {
            time = sdfYearMonthDay.format(new Date(date));
        } else {
            time = sdfMonthDay.format(new Date(date));
        }
        return time;
    }

    // Rounds the minutes to the nearest ten.
    private String formatHourMinute(long millis) {
        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(millis);

        long h = c.get(Calendar.HOUR_OF_DAY);
        long m = c.get(Calendar.MINUTE);

        // Example: 14:37 splits into tens 3 and units 7. Units above 4 raise the tens to 4, which
        // gives "14: 40". Note the space after the colon.
        long m1 = m / 10;
        long m2 = m % 10;

        long m1_1 = m1 + (m2 > 4 ? 1 : 0);

        int resultM = ((int) (m1_1 * 10));

        // Minutes of 55 or more round to 60, which carries into the hour, so 09:55 becomes "10:
        // 00".
        if (resultM >= 60) {
            h = h + 1;
            resultM = 0;
        }

        String resultHour = h < 10 ? ("0" + h) : (h + "");
        String resultMinute = resultM < 10 ? ("0" + resultM) : (resultM + "");

        return (resultHour + ": " + resultMinute);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stores the footer state and rebinds every row, unlike setLoadMoreStatus.
     */
    public void changeLoadMoreStatus(int status) {
        loadMoreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Footer row: a message text for the no-more and error states, and a container holding the
     * spinner image for the loading state.
     */
    class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        TextView messageText;
        ImageView loadingIcon;
        View loadMoreContainer;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.no_more);
            loadingIcon = (ImageView) itemView.findViewById(R.id.load_more_image);
            loadMoreContainer = itemView.findViewById(R.id.load_more);
        }
    }

    class HotNewsViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView timeView;

        public HotNewsViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }

    class MineInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView summaryView;
        private ImageView imageView;

        public MineInfoViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
            summaryView = (TextView) itemView.findViewById(R.id.summary);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    class CalendarViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    /**
     * Receives the row view, its item and the position captured when the row was bound.
     */
    public interface OnItemClickListener {
        abstract void onItemClick(View view, NotificationItem data, int position);
    }
}
