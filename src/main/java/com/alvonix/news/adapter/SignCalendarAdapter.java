/*
 * Lays out a sign-in calendar in which each position is one day. Each day shows a reward text from
 * SignTaskBatch.getSignMoneyList and a label from the sign_date string array. It is drawn as
 * received, claimable today or upcoming by comparing it with the batch's current sign day and its
 * received flag.
 */
package com.alvonix.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.task.SignTaskBatch;

import java.util.List;

public class SignCalendarAdapter extends RecyclerView.Adapter {

    private List<String> moneyTexts;
    private String[] dateTexts;
    private Context context;
    private SignTaskBatch batch;

    /**
     * The money list sets the item count, and dateTexts is indexed by the same position, so
     * sign_date needs at least as many entries as the money list.
     */
    public SignCalendarAdapter(Context context,
                               SignTaskBatch batch) {
        this.context = context;
        moneyTexts = batch.getSignMoneyList();
        dateTexts = this.context.getResources().getStringArray(R.array.sign_date);
        this.batch = batch;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new SignViewHolder(LayoutInflater.from(context).inflate(R.layout.sign_item_layout,
                parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder != null) {
            SignViewHolder signViewHolder = (SignViewHolder) holder;

            // Positions count from zero and days from one. For example, with sign day 3 not yet
            // received, days 1 and 2 show has_been_received, day 3 shows can_receive_today with
            // its date label, and day 4 onward shows can_receive.
            int day = position + 1;

            if(day == batch.getSignDay()) {
                // Once today's reward is taken, today looks the same as the earlier days.
                if(batch.isReceived()) {
                    signViewHolder.iconView.setImageResource(R.drawable.has_been_received);
                    signViewHolder.dateView.setText(context.getString(R.string.sign_has_received));
                } else {
                    signViewHolder.iconView.setImageResource(R.drawable.can_receive_today);
                    signViewHolder.dateView.setText(dateTexts[position]);
                }

            } else if(day > batch.getSignDay()) {
                signViewHolder.iconView.setImageResource(R.drawable.can_receive);
                signViewHolder.dateView.setText(dateTexts[position]);
            } else {
                signViewHolder.iconView.setImageResource(R.drawable.has_been_received);
                signViewHolder.dateView.setText(context.getString(R.string.sign_has_received));
            }

            signViewHolder.moneyView.setText(moneyTexts.get(position));
        }


    }

    @Override
    public int getItemCount() {
        return moneyTexts != null ? moneyTexts.size() : 0;
    }

    /**
     * Payload binds are left to the base class, which does a full bind through the two-argument
     * method.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, final List
            payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }


    public static class SignViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView moneyView;
        private TextView dateView;

        public SignViewHolder(final View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.sign_item_bg);
            moneyView = (TextView) itemView.findViewById(R.id.sign_item_money);
            dateView = (TextView) itemView.findViewById(R.id.sign_item_date);
        }
    }
}
