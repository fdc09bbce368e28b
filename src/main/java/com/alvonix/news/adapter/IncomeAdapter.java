/*
 * Shows a list of income and withdrawal records, one row per WithdrawRecord, each with a primary
 * and secondary source, a signed and coloured amount, and a time. Every row uses the same layout,
 * so getView reuses any recycled view. layoutView inflates item_income and stores an
 * IncomeViewHolder with its text views as the view's tag.
 */
package com.alvonix.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.income.WithdrawRecord;
import com.alvonix.news.util.NewsUtils;

import java.util.List;

public class IncomeAdapter extends BaseAdapter {

    private static String TAG = IncomeAdapter.class.getSimpleName();

    private Context context;
    private List<WithdrawRecord> incomes;

    public IncomeAdapter(Context context, List<WithdrawRecord> incomes) {
        this.context = context;
        this.incomes = incomes;
    }

    @Override
    public int getCount() {
        return incomes != null ? incomes.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return incomes != null ? incomes.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View view = convertView;
        final WithdrawRecord income = incomes.get(position);
        if(view == null) {
            view = layoutView(parent);
        }

        final IncomeViewHolder holder = (IncomeViewHolder) view.getTag();
        holder.titleView.setText(income.getPrimary_source());
        holder.subtitleView.setText(income.getSecond_source());

        // If the formatted amount is empty, the money and time views are not set, so a recycled
        // row keeps the values of the record it showed before.
        String moneyNumber = NewsUtils.getCommaSplitNumber(income.getAmount());
        if(!TextUtils.isEmpty(moneyNumber)) {
            // Withdrawals are shown as negative amounts
            if("withdrawals_alipay".equals
                    (income.getAct()) && !moneyNumber.startsWith("-")) {
                moneyNumber = "-" + moneyNumber;

            }
            // The sign decides the colour. For example, a formatted 1,200 with act
            // withdrawals_alipay becomes -1,200 in green, while any other act turns it into +1,200
            // in item_income_coin_color.
            if(moneyNumber.startsWith("-")) {
                holder.moneyView.setTextColor(Color.GREEN);
            } else {
                holder.moneyView.setTextColor(context.getResources().getColor(R.color
                        .item_income_coin_color));
                moneyNumber = "+" + moneyNumber;
            }
            holder.moneyView.setText(moneyNumber);

            holder.timeView.setText(income.getCtime());
        }


        return view;
    }

    /**
     * Inflates item_income without attaching it to parent and stores the holder as the view's tag,
     * which getView reads back on every bind.
     */
    public View layoutView(ViewGroup parent) {
        View view;
        IncomeViewHolder holder = new IncomeViewHolder();
        view = LayoutInflater.from(context).inflate(R.layout.item_income, parent, false);
        if(holder != null) {
            holder.titleView = (TextView) view.findViewById(R.id.title);
            holder.subtitleView = (TextView) view.findViewById(R.id.sub_title);
            holder.moneyView = (TextView) view.findViewById(R.id.money);
            holder.timeView = (TextView) view.findViewById(R.id.time);


        }

        if(view != null) {
            view.setTag(holder);
        }
        return view;
    }

    public static class IncomeViewHolder {
        TextView titleView;
        TextView subtitleView;
        TextView moneyView;
        TextView timeView;
    }
}
