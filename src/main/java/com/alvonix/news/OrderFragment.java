package com.alvonix.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountChangeEvent;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.adapter.OrderAdapter;
import com.alvonix.news.config.AppContext;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.income.CountInfo;
import com.alvonix.news.data.income.OrderModel;
import com.alvonix.news.income.IncomeApiManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The orders page of the withdraw screen: the user's withdrawal orders, newest first; a tap opens
 * the order's details. It reloads after each withdrawal (CountInfo) and after a login.
 */
public class OrderFragment extends Fragment implements OrderAdapter.OnItemClickListener {

    private static String TAG = OrderFragment.class.getSimpleName();

    private List<OrderModel> orders = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_fragment, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OrderAdapter(getContext(), orders);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadOrders();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The load-more row spins while the list loads, then says that there is no more when the list
     * is empty or failed, and hides once orders show.
     */
    private void loadOrders() {
        if (!AccountManager.getInstance().isLogin()) {
            adapter.changeLoadMoreStatus(1);
            return;
        }
        adapter.changeLoadMoreStatus(0);
        IncomeApiManager.getInstance().getWithDrawList(new Response.Listener<Model<List<OrderModel>>>() {
            @Override
            public void onResponse(Model<List<OrderModel>> response) {
                if (adapter == null) {
                    return;
                }
                orders.clear();
                if (response.getErrno() == 10000 && response.getData() != null) {
                    orders.addAll(response.getData());
                } else {
                    Toast.makeText(AppContext.get(), response.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
                adapter.changeLoadMoreStatus(orders.isEmpty() ? 1 : 2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getWithDrawList onErrorResponse: error = " + error.getMessage());
                if (adapter != null) {
                    adapter.changeLoadMoreStatus(1);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, OrderModel orderModel) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        intent.putExtra("order", orderModel);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountInfo countInfo) {
        if (adapter != null) {
            loadOrders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountChangeEvent event) {
        if (adapter != null && event.getStatus() == 0) {
            loadOrders();
        }
    }
}
