/*
 * Shows a list of goods, each with a cash amount whose last character is drawn at half size and
 * the gold coin cost formatted into a text string. The position set by updateItemSelected gets
 * gold text, a selected background and a visible check icon. Every other row gets plain colours
 * and a hidden icon. Once setIsEvent(true) is called, bound rows show the rapid icon.
 */
package com.alvonix.news.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.data.income.GoodsModel;
import com.alvonix.news.util.NewsUtils;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

    private static String TAG = GoodsAdapter.class.getSimpleName();
    private Context context;
    private List<GoodsModel> goods;
    /**
     * -1 matches no position, since positions start at 0, so no row is highlighted until
     * updateItemSelected is called.
     */
    private int selectedPosition = -1;
    private boolean isEvent;

    public GoodsAdapter(Context context, List<GoodsModel> goods) {
        this.context = context;
        this.goods = goods;
    }

    public void setIsEvent(boolean isEvent) {
        this.isEvent = isEvent;
    }

    @Override
    public int getCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return goods != null ? goods.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final GoodsModel model = goods.get(position);
        View view;
        // A single row layout is used, so any recycled view can be reused as is.
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflateItem(parent);
        }
        final GoodsViewHolder tag = (GoodsViewHolder) view.getTag();
        SpannableString spann = new SpannableString(model.getCash() + context.getString(R.string.rmb));
        // The span covers only the last character of the combined text. With cash 10 and a
        // one-character rmb string, "10" stays full size and the suffix is drawn at 0.5; a longer
        // rmb string would shrink only its final character.
        spann.setSpan(new RelativeSizeSpan(0.5f), spann.length() - 1, spann.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tag.money.setText(spann);
        // The coin count is passed through NewsUtils.getCommaSplitNumber and inserted into the
        // need_coin format string.
        tag.coin.setText(String.format(context.getString(R.string.need_coin), NewsUtils.getCommaSplitNumber(model.getGold())));
        // Both branches set the colours, background and icon visibility, so a recycled view never
        // keeps the previous row's selection styling. Context.getColor is available from API level
        // 23.
        if (position == selectedPosition) {
            tag.money.setTextColor(context.getColor(R.color.gold));
            tag.coin.setTextColor(context.getColor(R.color.gold));
            tag.wholeView.setBackgroundResource(R.drawable.withdraw_amount_selected_bg);
            tag.selectIcon.setVisibility(View.VISIBLE);
        } else {
            tag.money.setTextColor(context.getColor(R.color.light_black));
            tag.coin.setTextColor(context.getColor(R.color.cache_size_color));
            tag.wholeView.setBackgroundColor(context.getColor(R.color.goods_bg));
            tag.selectIcon.setVisibility(View.INVISIBLE);
        }
        // The rapid icon is only ever made visible here and never hidden again, so recycled views
        // keep it once shown.
        if (isEvent) {
            tag.rapidIcon.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private View inflateItem(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        GoodsViewHolder tag = new GoodsViewHolder();
        tag.money = (TextView) view.findViewById(R.id.money);
        tag.coin = (TextView) view.findViewById(R.id.coin);
        tag.rapidIcon = (TextView) view.findViewById(R.id.rapid_icon);
        tag.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
        tag.wholeView = (ViewGroup) view.findViewById(R.id.whole_view);
        view.setTag(tag);
        return view;
    }

    /**
     * Rebinds every row; passing -1 clears the highlight.
     */
    public void updateItemSelected(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class GoodsViewHolder {
        TextView money;
        TextView coin;
        TextView rapidIcon;
        ImageView selectIcon;
        ViewGroup wholeView;
    }

}
