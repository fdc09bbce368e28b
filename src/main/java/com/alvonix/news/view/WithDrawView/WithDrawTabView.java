/*
 * One tab of goods: a title, a grid of goods and a tips area, inflated from a layout. goodsList is
 * the same list object the adapter reads, so setGoodsList refills it in place. Selecting an item,
 * by a click or by setItemSelect, highlights it in the adapter, replaces the tips with that item's
 * cash and tips with their numbers in red, and notifies selectListener. An out-of-range index
 * instead clears the highlight and shows the default tips that setDefaultTips stored.
 */
package com.alvonix.news.view.WithDrawView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.helper.Layer;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.adapter.GoodsAdapter;
import com.alvonix.news.data.income.GoodsModel;

import java.util.ArrayList;
import java.util.List;

public class WithDrawTabView extends ConstraintLayout implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private TextView titleView;
    private TextView tipsTitleView;
    private TextView tipsContentView;
    private Layer tipsLayer;
    private GoodsAdapter goodsAdapter;
    /**
     * The adapter is built around this exact instance, so the list is never reassigned.
     */
    private List<GoodsModel> goodsList = new ArrayList<>();
    private String defaultTipTitle;
    private String defaultTipContent;
    public WithDrawTabSelectListener selectListener;
    /**
     * Starts at 0, so getSelectedGood returns the first item even before any selection. An index
     * of -1 does not reset it.
     */
    private int selectedIndex = 0;

    public WithDrawTabView(Context context) {
        this(context, null);
    }

    public WithDrawTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public WithDrawTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated children to this view, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.withdraw_tab, this, true);
        gridView = (GridView) findViewById(R.id.wd_grid_view);
        titleView = findViewById(R.id.wd_tab_title);
        tipsTitleView = findViewById(R.id.wd_tips_title);
        tipsContentView = findViewById(R.id.wd_tips_content);
        tipsLayer = findViewById(R.id.tips_layer);
        initAdapter();
    }

    private void initAdapter() {
        goodsAdapter = new GoodsAdapter(getContext(), goodsList);
        gridView.setAdapter(goodsAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * goods must not be null, because addAll throws on null. selectedIndex is kept as it was, so a
     * shorter list can leave it past the end.
     */
    public void setGoodsList(List<GoodsModel> goods, boolean isEvent) {
        goodsList.clear();
        goodsList.addAll(goods);
        goodsAdapter.setIsEvent(isEvent);
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * A null or empty title hides the title view.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            if (titleView.getVisibility() != VISIBLE) {
                titleView.setVisibility(VISIBLE);
            }
            titleView.setText(title);
        }
    }

    /**
     * Both strings are needed to show the tips. The stored defaults change only when both are
     * non-empty, so an empty pair hides the tips but keeps the earlier defaults for later
     * restores.
     */
    public void setDefaultTips(String title, String content) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            tipsLayer.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            if (tipsLayer.getVisibility() != VISIBLE) {
                tipsLayer.setVisibility(VISIBLE);
            }
            tipsTitleView.setText(Html.fromHtml(title));
            tipsContentView.setText(Html.fromHtml(content));
            defaultTipTitle = title;
            defaultTipContent = content;
        }
    }

    /**
     * Shows tips for a selected item without changing the stored defaults.
     */
    private void updateTips(String title, String content) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            tipsLayer.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            if (tipsLayer.getVisibility() != VISIBLE) {
                tipsLayer.setVisibility(VISIBLE);
            }
            try {
                // Wraps each number in a red font tag, with $0 being the whole match. For example,
                // "Need 3.5 more" becomes "Need <font color=red>3.5</font> more".
                content = content.replaceAll("\\d+\\.?\\d*", "<font color=red>$0</font>");
            } catch (Exception e) {

            }
            tipsTitleView.setText(Html.fromHtml(title));
            tipsContentView.setText(Html.fromHtml(content));
        }
    }

    public void setSelectListener(WithDrawTabSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setItemSelect(position);
        // selectedIndex follows every valid selection, whether from a click or from the container.
        selectedIndex = position;
    }

    /**
     * Item tips are shown only when both cash and tips are set. Otherwise the tips shown before
     * stay. For example, tips "Invite 2" with gap "1 left" give "Invite 2(1 left)", under a title
     * formatted from the cash. The listener is called after the tips are updated.
     */
    public void setItemSelect(int position) {
        if (position >= 0 && position < goodsList.size()) {
            goodsAdapter.updateItemSelected(position);
            selectedIndex = position;
            GoodsModel model = goodsList.get(position);
            if (!TextUtils.isEmpty(model.getCash()) && !TextUtils.isEmpty(model.getTips())) {
                String title = getContext().getResources().getString(R.string.rapid_with_draw_tips_title, model.getCash());
                String subTitle = TextUtils.isEmpty(model.getTips_gap()) ? model.getTips() : model.getTips() + "(" + model.getTips_gap() + ")";
                updateTips(title, subTitle);
            }
            if (selectListener != null) {
                selectListener.setSelected(this);
            }
        } else {
            // Reached with -1 from the container. This case does not notify the listener and
            // leaves selectedIndex unchanged.
            goodsAdapter.updateItemSelected(-1);
            setDefaultTips(defaultTipTitle, defaultTipContent);
        }
    }

    public GoodsModel getSelectedGood() {
        // Null when the list is empty or has shrunk below the selected index.
        return goodsList != null && selectedIndex < goodsList.size() ? goodsList.get(selectedIndex) : null;
    }
}
