package com.android.newsflow.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.newsflow.home.NewsFlow;
import com.android.newsflow.home.SearchActivity;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflowcore.R;
import com.alvonix.news.DetailActivityForTopic;
import com.alvonix.topicpk.model.ListTopicsData;
import com.alvonix.topicpk.model.ListTopicsModel;
import com.alvonix.topicpk.model.TopicDetailData;
import com.alvonix.topicpk.model.TopicDetailModel;
import com.alvonix.topicpk.network.TopicPkNetworkManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The rows of the topic PK popup. A row opens the topic's article page with its topic bar
 * (DetailActivityForTopic, after fetching the topic's detail); "more news" searches the topic.
 */
public class TopicPKAdapter extends BaseAdapter {
    /**
     * The popup loads five pages per batch, so a model up to page 5 is a first batch.
     */
    private static final int FIRST_BATCH_LAST_PAGE = 5;
    private final Context context;
    private final List<ListTopicsData> topics = new ArrayList<>();

    public TopicPKAdapter(Context context) {
        this.context = context;
    }

    /**
     * A first batch replaces the rows, a later batch is added below them.
     */
    public void setTopics(ListTopicsModel<List<ListTopicsData>> model) {
        if (model.cur_page <= FIRST_BATCH_LAST_PAGE) {
            topics.clear();
        }
        if (model.data != null) {
            topics.addAll(model.data);
        }
    }

    public void clear() {
        topics.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public ListTopicsData getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return topics.get(position).topic_id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.topic_pk_list_item, parent, false);
        final ListTopicsData topic = topics.get(position);
        ((TextView) view.findViewById(R.id.topic_pk_list_item_title)).setText(topic.topic_name);
        ((TextView) view.findViewById(R.id.topic_pk_list_item_red)).setText(topic.red_viewpoint + " " + topic.red_per + "%");
        ((TextView) view.findViewById(R.id.topic_pk_list_item_blue)).setText(topic.blue_viewpoint + " " + topic.blue_per + "%");
        ((ProgressBar) view.findViewById(R.id.topic_pk_list_item_progressBar)).setProgress((int) topic.red_per);
        ((TextView) view.findViewById(R.id.topic_pk_list_item_state)).setText(stateText(topic));
        Glide.with(context).load(topic.image_url).into((ImageView) view.findViewById(R.id.topic_pk_list_item_image));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTopic(topic);
            }
        });
        view.findViewById(R.id.topic_pk_list_item_more_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                intent.putExtra("fromWhere", "fromTopicPK");
                intent.putExtra("TopicPKMoreNews", topic.topic_name);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private String stateText(ListTopicsData topic) {
        String viewpoint = topic.victory == 1 ? topic.red_viewpoint : topic.blue_viewpoint;
        if (topic.status == 5) {
            return context.getString(R.string.topic_pk_list_item_result, viewpoint, topic.total_amount);
        }
        if (topic.position != 0) {
            return context.getString(R.string.topic_pk_list_item_bet, topic.amount, topic.total_amount);
        }
        return context.getString(R.string.topic_pk_list_item_total, topic.total_amount);
    }

    /**
     * Fetches the topic with the user's coins and stake, then opens its article page.
     */
    private void openTopic(final ListTopicsData topic) {
        Disposable disposable = TopicPkNetworkManager.getInstance()
                .getTopicDetail(BrowserSetting.getInstance().getLetoutiaoUserToken(), topic.topic_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TopicDetailModel<TopicDetailData>>() {
                    @Override
                    public void accept(TopicDetailModel<TopicDetailData> model) throws Exception {
                        if (model.errno == 14912) {
                            NewsFlow.onTokenExpired(null, model.errno, "");
                        } else if (model.errno == 10000 && model.data != null) {
                            Intent intent = new Intent(context, DetailActivityForTopic.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("topicpk", model);
                            intent.putExtras(bundle);
                            intent.putExtra("uri", topic.url);
                            intent.putExtra("title", topic.topic_name);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, R.string.topic_pk_toast_net_work_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!NewsFlow.onTokenExpired(throwable, -1, "")) {
                            Toast.makeText(context, R.string.topic_pk_toast_net_work_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        NewsFlow.getCompositeDisposable().add(disposable);
    }
}
