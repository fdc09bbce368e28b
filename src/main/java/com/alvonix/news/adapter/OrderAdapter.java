/*
 * Feeds a RecyclerView of withdrawal orders headed by one status row at position 0. The item count
 * is therefore orders.size() + 1, and each order row maps to orders[position - 1]. The status row
 * shows a spinning CircleProgressDrawable, a no-more view or nothing, depending on loadMoreStatus,
 * which changeLoadMoreStatus sets before redrawing. Order rows show the payout channel, the status
 * text from OrderDetailActivity, amount, coin cost and time, and pass taps to the
 * OnItemClickListener. One OrderViewHolder class serves both kinds and looks up only the views of
 * the layout it was built for.
 */
package com.alvonix.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.newsflow.util.ResourcesUtil;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.OrderDetailActivity;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.view.CircleProgressDrawable;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    /**
     * Row types returned by getItemViewType: position 0 gives VIEW_TYPE_LOAD_MORE, and every other
     * position gives VIEW_TYPE_ORDER.
     */
    public static final int VIEW_TYPE_LOAD_MORE = 0;
    public static final int VIEW_TYPE_ORDER = 1;
    public static final int VIEW_TYPE_FOOTER = 2;


    private static String TAG = OrderAdapter.class.getSimpleName();

    private Context context;
    private List<OrderModel> orders;

    /**
     * Spinner of the status row, replaced each time that row is bound in state 0.
     */
    private CircleProgressDrawable progressDrawable;
    /**
     * 0 shows the spinner, 1 shows the no-more view and 2 hides both; any other value leaves the
     * row's views as they were.
     */
    private int loadMoreStatus = 0;

    private OnItemClickListener itemClickListener;

    public OrderAdapter(Context context, List<OrderModel> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        View view;
        // Every type other than load-more gets the order layout.
        if(viewType == VIEW_TYPE_LOAD_MORE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_load_more, parent,
                    false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        return new OrderViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {

        int viewType = getItemViewType(position);

        // Stopped on every bind, order rows included, so the previous spinner does not keep
        // animating after it is replaced or scrolled away.
        if(progressDrawable != null && progressDrawable.isRunning()) {
            progressDrawable.stop();
        }

        if(viewType == VIEW_TYPE_LOAD_MORE) {
            switch(loadMoreStatus) {

                case 0:
                    progressDrawable = new CircleProgressDrawable(context,
                            holder.loadMoreView);
                    progressDrawable.setColorSchemeColors(0xFFFF0000);
                    progressDrawable.setAlpha(255);
                    progressDrawable.setProgressRotation(1f);
                    progressDrawable.setStartEndTrim(0f, .8f);
                    holder.loadMoreImage.setImageDrawable(progressDrawable);
                    progressDrawable.start();


                    holder.noMoreView.setVisibility(View.GONE);
                    holder.loadMoreView.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    holder.noMoreView.setVisibility(View.VISIBLE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.noMoreView.setVisibility(View.GONE);
                    holder.loadMoreView.setVisibility(View.GONE);
                    break;

                default:
                    break;

            }
        } else {
            // Steps past the status row, so position 1 shows orders[0]. The index is fixed here
            // for the click handler below.
            final int index = position - 1;
            OrderModel order = orders.get(index);

            // Type "0" selects the to_alipay icon and withdraw_to_alipay text. Any other value,
            // including null, selects the weixin ones.
            String typeText = TextUtils.equals("0", order.getType()) ?
                    ResourcesUtil.getString(R.string.withdraw_to_alipay) :
                    ResourcesUtil.getString(R.string.withdraw_to_weixin);
            holder.iconView.setImageResource(TextUtils.equals("0", order
                    .getType()) ? R.drawable.to_alipay : R.drawable.to_weixin);
            holder.typeView.setText(R.string.withdraw_type);
            holder.statusView.setText(OrderDetailActivity.getOrderStatus(order.getStatus(),
                    order.getPinduoduo_id()));
            holder.summaryView.setText(String.format(ResourcesUtil.getString(R.string
                    .withdraw_title), order.getCash(), typeText));
            // Coin and total both show the gold amount with the coin suffix, since every order
            // counts as a single item ("x1").
            holder.coinView.setText(NewsUtils.getCommaSplitNumber(order.getGold()) +
                    ResourcesUtil.getString(R.string.coin));
            holder.timeView.setText(order.getCreate_time());
            holder.countView.setText("x1");
            holder.totalView.setText(NewsUtils.getCommaSplitNumber(order.getGold()) +
                    ResourcesUtil.getString(R.string.coin));

            // The handler looks up the order at click time using the index fixed at bind and calls
            // itemClickListener, which has to be set through setOnItemClickListener before a row
            // is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    itemClickListener.onItemClick(v, orders.get(index));
                }
            });

            // Orders with a pinduoduo id hide the coin and total views. Both branches set
            // visibility because holders are recycled between different orders.
            if(!TextUtils.isEmpty(order.getPinduoduo_id())) {
                holder.coinView.setVisibility(View.GONE);
                holder.totalLayout.setVisibility(View.GONE);
            } else {
                holder.coinView.setVisibility(View.VISIBLE);
                holder.totalLayout.setVisibility(View.VISIBLE);
            }

        }

    }


    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        if(position == 0) {
            return VIEW_TYPE_LOAD_MORE;
        } else {
            return VIEW_TYPE_ORDER;
        }
    }

    @Override
    public int getItemCount() {
        // A null order list still yields one row, the status row.
        return orders != null ? orders.size() + 1 : 1;
    }


    class OrderViewHolder extends RecyclerView.ViewHolder {
        // load more
        ImageView loadMoreImage;
        View loadMoreView;
        View noMoreView;

        // order

        ImageView iconView;
        TextView typeView;
        TextView statusView;
        TextView summaryView;

        TextView coinView;
        TextView timeView;

        TextView countView;
        TextView totalView;

        View totalLayout;


        /**
         * Only the views of the matching layout are looked up, and the fields for the other kind
         * stay null. A holder must therefore be bound only as the type it was created with.
         */
        public OrderViewHolder(final View itemView, final int itemViewType) {
            super(itemView);

            if(itemViewType == VIEW_TYPE_LOAD_MORE) {

                loadMoreImage = (ImageView) itemView.findViewById(R.id.load_more_image);
                loadMoreView = itemView.findViewById(R.id.load_more);
                noMoreView = itemView.findViewById(R.id.no_more);
            } else {
                typeView = (TextView) itemView.findViewById(R.id.type);
                iconView = (ImageView) itemView.findViewById(R.id.image);
                statusView = (TextView) itemView.findViewById(R.id.status);
                summaryView = ((TextView) itemView.findViewById(R.id.summary));
                coinView = (TextView) itemView.findViewById(R.id.coin);
                timeView = (TextView) itemView.findViewById(R.id.time);
                countView = (TextView) itemView.findViewById(R.id.count);
                totalView = (TextView) itemView.findViewById(R.id.total);

                totalLayout = (RelativeLayout) itemView.findViewById(R.id.order_total_layout);

            }


        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, OrderModel orderModel);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Changing the status rebinds every row, not just the status row.
     */
    public void changeLoadMoreStatus(int status) {
        this.loadMoreStatus = status;
        notifyDataSetChanged();
    }
}
