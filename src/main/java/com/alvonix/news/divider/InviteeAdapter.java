/*
 * Binds a list of invite items to a RecyclerView and adds one footer row after the data that shows
 * a loading spinner, a no-more message or an error message. Each data row's layout comes from the
 * item's own getType value. TYPE_TOTAL and TYPE_DETAIL rows show coins, dates and a masked phone
 * number, and type 3 rows show a nickname with a button that reports clicks to an
 * OnItemClickListener. The caller's list is held by reference and changed in place by setData and
 * removeData. changeLoadMoreStatus redraws the footer.
 */
package com.alvonix.news.divider;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.invite.InviteItem;
import com.alvonix.news.data.invite.InviteeAwakenInfo;
import com.alvonix.news.data.invite.InviteeDetailInfo;
import com.alvonix.news.data.invite.InviteeTotalInfo;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.view.CircleProgressDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class InviteeAdapter<T extends InviteItem> extends RecyclerView.Adapter<InviteeAdapter<T>.InviteeViewHolder> {

    public static final int TYPE_LOAD_MORE = 0;
    public static final int TYPE_TOTAL = 1;
    public static final int TYPE_DETAIL = 2;

    private static final String TAG = InviteeAdapter.class.getSimpleName();

    /**
     * This is the same list object the constructor received, with no copy made. Changes made here
     * appear in the caller's list, and the caller's changes appear here.
     */
    private ArrayList<T> mData;
    private Context mContext;

    /**
     * p indexes data rows and must be below the data size, or ArrayList.remove throws.
     * notifyItemRemoved lets the view animate and shifts later positions down by one.
     */
    public void removeData(int p){
        mData.remove(p);
        notifyItemRemoved(p);
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the held list is emptied and
     * refilled, and every row is rebound.
     */
    public void setData(List<T> mData) {
        if(mData!=null) {
            this.mData.clear();
            this.mData.addAll(mData);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 0: loading, 1: no more, 2: error
    private int loadMoreStatus = 0;

    private OnItemClickListener itemClickListener;

    /**
     * Created on the first footer bind while the status is loading, and kept after that; any later
     * data-row bind stops it.
     */
    private CircleProgressDrawable loadMoreSpinner;

    public InviteeAdapter(Context context, ArrayList<T> data) {
        mContext = context;
        mData = data;
    }


    class InviteeViewHolder extends RecyclerView.ViewHolder {

        TextView tel;
        TextView date;
        TextView time;
        TextView obtainAction;
        TextView nickName;
        Button awakenButton;

        TextView income;
        TextView lastIncome;

        TextView noMoreText;

        View loadMoreView;
        ImageView loadMoreImage;

        /**
         * Looks up only the views the given type uses, so fields for other types stay null. A type
         * outside the four handled values finds none.
         */
        public InviteeViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_TOTAL) {
                tel = (TextView) itemView.findViewById(R.id.invitee_tel);
                date = (TextView) itemView.findViewById(R.id.date);
                time = (TextView) itemView.findViewById(R.id.time);
                income = (TextView) itemView.findViewById(R.id.invitee_income);
                lastIncome = (TextView) itemView.findViewById(R.id.invitee_last_income);
            } else if (viewType == TYPE_DETAIL) {
                tel = (TextView) itemView.findViewById(R.id.invitee_tel);
                date = (TextView) itemView.findViewById(R.id.date);
                obtainAction = (TextView) itemView.findViewById(R.id.obtain_action);
            }else if(viewType==3){
                tel = (TextView) itemView.findViewById(R.id.invitee_tel);
                nickName = (TextView) itemView.findViewById(R.id.invitee_nick_name);
                awakenButton= (Button) itemView.findViewById(R.id.awaken_button);
            } else if (viewType == TYPE_LOAD_MORE) {
                noMoreText = (TextView) itemView.findViewById(R.id.no_more);
                loadMoreImage = (ImageView) itemView.findViewById(R.id.load_more_image);
                loadMoreView = (View) itemView.findViewById(R.id.load_more);
            }
        }
    }

    @Override
    public InviteeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_TOTAL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_invitee_total_income_info, parent, false);
        } else if (viewType == TYPE_DETAIL) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_invitee_detail_income_info, parent, false);
        }else if(viewType==3){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_invitee_awaken_info, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_invitee_load_more_info, parent, false);
        }
        return new InviteeViewHolder(view, viewType);
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onBindViewHolder(final InviteeViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // Binding a data row stops the spinner, so it keeps animating only until a data row is
        // bound after the footer.
        if (loadMoreSpinner != null && type != TYPE_LOAD_MORE) {
            loadMoreSpinner.stop();
        }
        if(type == TYPE_TOTAL){
              InviteeTotalInfo totalInfo=(InviteeTotalInfo)mData.get(position);
              // ctime is in seconds and is scaled to milliseconds. Long.parseLong throws if the
              // value is null or not a number.
              Long ctime=Long.parseLong(totalInfo.getCtime())*1000L;
              SpannableString totalStr=new SpannableString(mContext.getResources().getString(R.string.gain_coin_amount, NewsUtils.getCommaSplitNumber(totalInfo.getTotal_coins())));
              // Colors from index 0 up to two characters before the end: in a 10-character string,
              // characters 0 to 7 are colored and the last two stay plain.
              totalStr.setSpan(new ForegroundColorSpan(Color.parseColor("#e63428")), 0, totalStr.length()-2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

              SpannableString lastStr=new SpannableString(mContext.getResources().getString(R.string.left_coin_amount, NewsUtils.getCommaSplitNumber(totalInfo.getLast_coins())));
              // Same rule starting at index 6: in a 12-character string, characters 6 to 9 are
              // colored.
              lastStr.setSpan(new ForegroundColorSpan(Color.parseColor("#e63428")), 6, lastStr.length()-2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

              holder.income.setText(totalStr);
              holder.lastIncome.setText(lastStr);
              holder.date.setText(formatDate(ctime));
              holder.time.setText(formatTime(ctime));
              holder.tel.setText("好友"+maskTel(totalInfo.getTel()));
        }else if(type== TYPE_DETAIL){
             InviteeDetailInfo detailInfo=(InviteeDetailInfo) mData.get(position);
             long  detail_ctime=Long.parseLong(detailInfo.getCtime())*1000L;
             // Items from the current day show a fixed label, and other dates go through
             // formatDate.
             final String timeStr= DateUtils.isToday(detail_ctime) ? "今天" :formatDate(detail_ctime);
             SpannableString obtainStr=new SpannableString(mContext.getResources().getString(R.string.gain_coin_from, detailInfo.getPrimary_source(),  NewsUtils.getCommaSplitNumber(detailInfo.getAmount())));
             // The colored range starts at the length of the source name and ends two characters
             // before the end. For a 4-character source in a 15-character string, that is index 4
             // up to 13.
             obtainStr.setSpan(new ForegroundColorSpan(Color.parseColor("#e63428")), detailInfo.getPrimary_source().length(), obtainStr.length()-2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

              holder.obtainAction.setText(obtainStr);
              holder.date.setText(timeStr);
              holder.tel.setText("好友"+maskTel(detailInfo.getTel()));
        }else if(type==3){
              InviteeAwakenInfo awakenInfo=(InviteeAwakenInfo) mData.get(position);
              holder.tel.setText("好友"+maskTel(awakenInfo.getTel()));
              holder.nickName.setText(awakenInfo.getNick_name());
              // The listener is attached only if one was set before this bind, so setting it later
              // needs a rebind.
              if (itemClickListener!=null) {
                  holder.awakenButton.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          // Reads the holder's position at click time, not the bound position, so
                          // the index stays correct after rows are removed or inserted without a
                          // rebind.
                          final int position=holder.getLayoutPosition();
                          itemClickListener.onItemClick(holder.awakenButton,position);
                      }
                  });
              }
        }else if (type == TYPE_LOAD_MORE) {
            switch (loadMoreStatus) {
                case 0:
                    // The spinner is built once, against the first footer's views, and after that
                    // it is only restarted.
                    if (loadMoreSpinner == null) {
                        loadMoreSpinner = new CircleProgressDrawable(mContext, holder.loadMoreView);
                        loadMoreSpinner.setColorSchemeColors(Color.RED);
                        loadMoreSpinner.setAlpha(255);
                        loadMoreSpinner.setProgressRotation(1f);
                        holder.loadMoreImage.setImageDrawable(loadMoreSpinner);
                    }
                    loadMoreSpinner.setStartEndTrim(0f, 0.8f);
                    loadMoreSpinner.start();
                    holder.noMoreText.setVisibility(View.INVISIBLE);
                    holder.loadMoreView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.noMoreText.setVisibility(View.VISIBLE);
                    holder.noMoreText.setText(R.string.no_more);
                    holder.loadMoreView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.noMoreText.setVisibility(View.VISIBLE);
                    holder.noMoreText.setText(R.string.load_more_error);
                    holder.loadMoreView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Replaces characters 3 to 6 with four asterisks when the value has more than 7 characters:
     * 12345678901 becomes 123****8901, and 12345678 becomes 123****8. Shorter values and null are
     * returned unchanged.
     */
    private String maskTel(String tel){
        if (tel!=null&&tel.length()>7) {
            StringBuilder stringBuilder=new StringBuilder(tel);
            stringBuilder.replace(3,7,"****");
            return stringBuilder.toString();
        }
        return tel;
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDate(Long date) {
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat crossYearFormat=new SimpleDateFormat("yyyy年MM月dd日");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        Calendar nowCalendar=Calendar.getInstance();
        nowCalendar.setTimeInMillis(System.currentTimeMillis());
        if(c.get(Calendar.YEAR)==nowCalendar.get(Calendar.YEAR)){
            return format.format(new Date(date));
        }
        return crossYearFormat.format(new Date(date));
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(new Date(time));
    }

    @Override
    public int getItemCount() {
        // Returns one row more than the data for the footer, so an empty list still shows one
        // footer row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int count = getItemCount();
        // The last position is always the footer. With 3 items the count is 4, so position 3 is
        // TYPE_LOAD_MORE and positions 0 to 2 use each item's getType.
        return position + 1 == count ? TYPE_LOAD_MORE : mData.get(position).getType();
    }

    /**
     * The full refresh rebinds the footer with the new status along with every data row.
     */
    public void changeLoadMoreStatus(int status) {
        loadMoreStatus = status;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
