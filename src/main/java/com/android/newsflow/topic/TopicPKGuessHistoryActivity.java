package com.android.newsflow.topic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.newsflowcore.R;
import com.alvonix.topicpk.model.MyTopicsData;
import com.alvonix.topicpk.model.MyTopicsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * "My guess history": the user's bets handed over as the "mytopicpkdata" extra, each with its side,
 * its stake and, once drawn, whether it won and its bonus.
 */
public class TopicPKGuessHistoryActivity extends Activity {
    private List<MyTopicsData> bets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_pk_guess_history_activity);
        MyTopicsModel<List<MyTopicsData>> model = (MyTopicsModel<List<MyTopicsData>>) getIntent().getSerializableExtra("mytopicpkdata");
        if (model != null && model.data != null) {
            bets = model.data;
        }
        findViewById(R.id.topic_pk_guess_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.topic_pk_guess_history_list)).setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return bets.size();
            }

            @Override
            public Object getItem(int position) {
                return bets.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : LayoutInflater.from(TopicPKGuessHistoryActivity.this)
                        .inflate(R.layout.topic_pk_guess_history_item, parent, false);
                MyTopicsData bet = bets.get(position);
                String side = bet.position == 1 ? bet.red_viewpoint : bet.blue_viewpoint;
                ((TextView) view.findViewById(R.id.topic_pk_guess_history_item_title)).setText(bet.topic_name);
                ((TextView) view.findViewById(R.id.topic_pk_guess_history_item_bet))
                        .setText(getString(R.string.topic_pk_guess_history_bet, side, bet.amount));
                ((TextView) view.findViewById(R.id.topic_pk_guess_history_item_result)).setText(resultText(bet));
                return view;
            }
        });
    }

    private String resultText(MyTopicsData bet) {
        if (bet.status != 5) {
            return getString(R.string.topic_pk_guess_history_waiting);
        }
        String winner = bet.victory == 1 ? bet.red_viewpoint : bet.blue_viewpoint;
        return bet.is_victory == 1 ? getString(R.string.topic_pk_guess_history_won, winner, bet.bonus)
                : getString(R.string.topic_pk_guess_history_lost, winner);
    }
}
