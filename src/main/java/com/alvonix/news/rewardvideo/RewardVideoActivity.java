package com.alvonix.news.rewardvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.rewardvideo.model.RewardVideoModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The "watch a reward video" task. A logged-out user is sent to the login host first. The screen
 * asks the ad server (/ssp/adm) for a reward video; its stand-in here has none, so the screen says
 * that no video is available and nothing is paid.
 */
public class RewardVideoActivity extends AppCompatActivity {
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AccountManager.getInstance().isLogin()) {
            startActivity(new Intent(this, BlankActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_reward_video);
        findViewById(R.id.reward_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView hint = findViewById(R.id.reward_video_hint);
        disposables.add(RetrofitNetworkManager.getInstance().getZhuoyiRewardVideo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<RewardVideoModel>>() {
                    @Override
                    public void accept(Model<RewardVideoModel> model) {
                        // No player stands in for the ad SDK's: any answer leaves no video to watch.
                        hint.setText(R.string.reward_video_none);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hint.setText(R.string.reward_video_none);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
