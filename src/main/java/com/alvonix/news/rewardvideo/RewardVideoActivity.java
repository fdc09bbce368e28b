package com.alvonix.news.rewardvideo;

import android.app.DownloadManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.newsflow.network.NetworkManager;
import com.android.volley.toolbox.StringRequest;
import com.valvario.zhuanzhuan.news.R;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.config.AppPreferences;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.TaskModel;
import com.alvonix.news.data.task.TaskResult;
import com.alvonix.news.event.ShowRewardVideoCoinEvent;
import com.alvonix.news.request.retrofit_request.RetrofitNetworkManager;
import com.alvonix.news.rewardvideo.model.RewardVideoAdsPlayTrackerModel;
import com.alvonix.news.rewardvideo.model.RewardVideoAdsVideoModel;
import com.alvonix.news.rewardvideo.model.RewardVideoModel;
import com.alvonix.news.rewardvideo.model.RewardVideoNativeMaterialModel;
import com.alvonix.news.util.NewsUtils;
import com.alvonix.news.viewmodel.RewardVideoViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The "watch a reward video" task. A logged-out user is sent to the login host first. The screen
 * asks the ad server (/ssp/adm) for a reward video; with none it says so and pays nothing. With one
 * it plays the ad's video under the countdown ring, reports the impression and the play
 * checkpoint, opens the ad's page or downloads its app when the ad is tapped, and shows the end
 * card once the video has ended, when the task (watch_reward_video) is paid. Closed after that,
 * it has the screen below show the coins.
 */
public class RewardVideoActivity extends AppCompatActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        RewardVideoCircleProgressbar.CountdownProgressListener {
    /** interaction_type of an ad that downloads its app; the others open their landing page. */
    private static final int INTERACTION_DOWNLOAD = 2;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private RewardVideoNativeMaterialModel material;
    private TextView hint;
    private VideoView videoView;
    private RewardVideoCircleProgressbar countDown;
    private RewardVideoClickView clickView;
    private RewardVideoViewModel viewModel;
    private boolean impressed, checkpointReported, paused, rewarded;
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AccountManager.getInstance().isLogin()) {
            startActivity(new Intent(this, BlankActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_reward_video);
        findViewById(R.id.reward_video_close).setOnClickListener(this);
        findViewById(R.id.reward_video_end_button).setOnClickListener(this);
        hint = findViewById(R.id.reward_video_hint);
        videoView = findViewById(R.id.reward_video_view);
        countDown = findViewById(R.id.reward_video_count_down);
        clickView = findViewById(R.id.reward_video_click);
        clickView.setOnClickListener(this);
        viewModel = ViewModelProviders.of(this).get(RewardVideoViewModel.class);
        viewModel.taskResultLiveData.observe(this, new Observer<TaskModel<TaskResult>>() {
            @Override
            public void onChanged(@Nullable TaskModel<TaskResult> result) {
                if (result != null && result.getErrno() == TaskModel.SUCCESS && result.getData() != null) {
                    AppPreferences.getInstance().setRewardVideoCoinCount(Integer.parseInt(result.getData().getAmount()));
                    rewarded = true;
                }
            }
        });
        disposables.add(RetrofitNetworkManager.getInstance().getZhuoyiRewardVideo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Model<RewardVideoModel>>() {
                    @Override
                    public void accept(Model<RewardVideoModel> model) {
                        material = model.getData() == null ? null : model.getData().getNative_material();
                        if (material == null || TextUtils.isEmpty(material.getVideo_url())) {
                            showNoVideo();
                            return;
                        }
                        hint.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        videoView.setOnPreparedListener(RewardVideoActivity.this);
                        videoView.setOnCompletionListener(RewardVideoActivity.this);
                        videoView.setOnErrorListener(RewardVideoActivity.this);
                        videoView.setVideoPath(material.getVideo_url());
                        videoView.start();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showNoVideo();
                    }
                }));
    }

    private void showNoVideo() {
        countDown.stop();
        videoView.setVisibility(View.GONE);
        countDown.setVisibility(View.GONE);
        clickView.setVisibility(View.GONE);
        hint.setText(R.string.reward_video_none);
        hint.setVisibility(View.VISIBLE);
    }

    /** The video is ready: the ad counts as seen, and the ring counts its seconds down. */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (!impressed) {
            impressed = true;
            report(material.getImpression_log_url(), null);
            countDown.setTimeMillis(material.getVideo_duration() * 1000);
            countDown.setProgressType(RewardVideoCircleProgressbar.ProgressType.COUNT_BACK);
            countDown.setText(String.valueOf(material.getVideo_duration()));
            countDown.setCountdownProgressListener(0, this);
        }
        countDown.setVisibility(View.VISIBLE);
        countDown.start();
    }

    /** Each step of the ring: the seconds left, the ad's button from its start time, the checkpoint. */
    @Override
    public void onProgress(int what, int progress) {
        long left = (material.getVideo_duration() * progress + 99) / 100;
        countDown.setText(String.valueOf(left));
        RewardVideoAdsVideoModel video = material.getVideo();
        if (video != null && !TextUtils.isEmpty(video.getIconbuttontext())
                && material.getVideo_duration() - left >= video.getIconstarttime()) {
            clickView.setText(video.getIconbuttontext());
            clickView.setVisibility(View.VISIBLE);
        }
        reportCheckpoint(100 - progress);
    }

    private void reportCheckpoint(int playedPercent) {
        RewardVideoAdsPlayTrackerModel tracker = material.getAd_playtracker();
        if (!checkpointReported && tracker != null && tracker.getPlaypercentage() != null
                && playedPercent >= tracker.getPlaypercentage().getCheckpoint() * 100) {
            checkpointReported = true;
            report(tracker.getPlaypercentage().getUrls(), null);
        }
    }

    /** The video has played to its end: the end card shows, and the task is paid. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        countDown.stop();
        videoView.setVisibility(View.GONE);
        countDown.setVisibility(View.GONE);
        clickView.setVisibility(View.GONE);
        reportCheckpoint(100);
        RewardVideoAdsVideoModel video = material.getVideo();
        if (video != null) {
            ((TextView) findViewById(R.id.reward_video_end_title)).setText(video.getEndtitle());
            ((TextView) findViewById(R.id.reward_video_end_desc)).setText(video.getEnddesc());
            if (!TextUtils.isEmpty(video.getEndbutton())) {
                ((TextView) findViewById(R.id.reward_video_end_button)).setText(video.getEndbutton());
            }
        }
        findViewById(R.id.reward_video_end_card).setVisibility(View.VISIBLE);
        viewModel.doRewardCoin();
    }

    /** Handled here: VideoView's own error dialog would end the video as if it had been watched. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showNoVideo();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reward_video_close) {
            finish();
            return;
        }
        report(material.getClick_monitor_url(), (RewardVideoClickView) v);
        if (material.getInteraction_type() == INTERACTION_DOWNLOAD) {
            RewardVideoDownloadTask task = new RewardVideoDownloadTask(material.getClick_url(), material.getApp_pkg(), material);
            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            task.setDownloadId(manager.enqueue(new DownloadManager.Request(Uri.parse(task.getDownloadUrl()))
                    .setTitle(material.getApp_name())));
            task.onDownloadStart();
        } else {
            NewsUtils.startWebActivity(this, TextUtils.isEmpty(material.getLanding_page())
                    ? material.getClick_url() : material.getLanding_page());
        }
    }

    /**
     * Sends each URL once, fire-and-forget; a tap's place goes into the ad server's __DOWN_X__,
     * __DOWN_Y__, __UP_X__ and __UP_Y__.
     */
    private void report(List<String> urls, RewardVideoClickView touched) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (TextUtils.isEmpty(url)) {
                continue;
            }
            if (touched != null) {
                url = url.replace("__DOWN_X__", String.valueOf(touched.getRelative_down_x()))
                        .replace("__DOWN_Y__", String.valueOf(touched.getRelative_down_y()))
                        .replace("__UP_X__", String.valueOf(touched.getRelative_up_x()))
                        .replace("__UP_Y__", String.valueOf(touched.getRelative_up_y()));
            }
            StringRequest request = new StringRequest(url, null, null);
            request.setShouldCache(false);
            NetworkManager.getInstance().getVolleyRequestQueue().add(request);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // the video and the ring wait while the screen is away, and go on from there when it is back
        if (videoView != null && videoView.isPlaying()) {
            position = videoView.getCurrentPosition();
            videoView.pause();
            countDown.stop();
            paused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            videoView.seekTo(position);
            videoView.start();
            countDown.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
        if (countDown != null) {
            countDown.stop();
        }
        // by now the screen below is in front again, and it shows the coins
        if (rewarded && isFinishing()) {
            EventBus.getDefault().post(new ShowRewardVideoCoinEvent());
        }
    }
}
