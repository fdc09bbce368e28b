package com.alvonix.news.readingprogress;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.alvonix.news.account.AccountManager;
import com.alvonix.news.data.Model;
import com.alvonix.news.data.readingprogress.LevelInfo;
import com.alvonix.news.data.readingprogress.ProgressRule;
import com.alvonix.news.data.readingprogress.ReadingProgress;
import com.alvonix.news.event.ProgressEvent;
import com.alvonix.news.request.readingprogress.ReadingProgressApiImpl;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The home tab's reading progress reward: loads the tiered rule (minutes and coins per level) once,
 * then today's progress, and posts a ProgressEvent with the minutes read. It also keeps the level
 * that the progress bar shows.
 */
public class ReadingProgressManager {
    private static final String TAG = "ReadingProgressManager";
    private static ReadingProgressManager instance;

    private final ReadingProgressApiImpl api = new ReadingProgressApiImpl();
    private ProgressRule rule;
    private String lastDate;
    private int level;
    private Request ruleRequest;
    private Request progressRequest;

    public static synchronized ReadingProgressManager getInstance() {
        if (instance == null) {
            instance = new ReadingProgressManager();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }

    private void cancel() {
        if (ruleRequest != null) {
            ruleRequest.cancel();
        }
        if (progressRequest != null) {
            progressRequest.cancel();
        }
    }

    /**
     * Loads the rule first when it is not known yet, then today's progress.
     */
    public void refreshReadingProgress() {
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        final String token = AccountManager.getInstance().getSsoToken();
        if (rule != null) {
            loadProgress(token);
            return;
        }
        ruleRequest = api.getReadingProgressRule(token, new Response.Listener<Model<ProgressRule>>() {
            @Override
            public void onResponse(Model<ProgressRule> response) {
                if (response != null && response.getErrno() == 10000 && response.getData() != null) {
                    rule = response.getData();
                    loadProgress(token);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getReadingProgressRule: " + error);
            }
        });
    }

    private void loadProgress(String token) {
        progressRequest = api.getCurrentReadingProgress(token, new Response.Listener<Model<ReadingProgress>>() {
            @Override
            public void onResponse(Model<ReadingProgress> response) {
                if (response == null || response.getErrno() != 10000 || response.getData() == null) {
                    return;
                }
                ReadingProgress progress = response.getData();
                ProgressEvent event = new ProgressEvent();
                event.setProgress(progress.getProgress());
                event.setDateChanged(lastDate != null && !TextUtils.equals(lastDate, progress.getDate()));
                lastDate = progress.getDate();
                EventBus.getDefault().post(event);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "getCurrentReadingProgress: " + error);
            }
        });
    }

    private List<LevelInfo> levels() {
        return rule == null ? null : rule.getList();
    }

    public boolean couldProgressShow() {
        return rule != null && rule.getSwitchX() == 1 && levels() != null && !levels().isEmpty();
    }

    public boolean isProgressShowDelay() {
        return rule != null && rule.getShowoption() == 1;
    }

    public void initLevel(int level) {
        this.level = level;
    }

    /**
     * Goes on to the next level; false at the last one.
     */
    public boolean increaseLevel() {
        if (levels() == null || level >= levels().size() - 1) {
            return false;
        }
        level++;
        return true;
    }

    /**
     * The minutes that the current level spans, at least 1.
     */
    public int getCurrentLevelInterval() {
        if (levels() == null || levels().isEmpty()) {
            return 1;
        }
        return Math.max(1, levels().get(level).getMin() - getPreviousMin());
    }

    public int getCurrentLevelReward() {
        return levels() == null || levels().isEmpty() ? 0 : levels().get(level).getCoin();
    }

    /**
     * The minutes at which the current level starts: the previous level's end, or 0.
     */
    public int getPreviousMin() {
        return levels() == null || level == 0 ? 0 : levels().get(level - 1).getMin();
    }

    public int getMaxMinute() {
        return levels() == null || levels().isEmpty() ? 0 : levels().get(levels().size() - 1).getMin();
    }

    /**
     * The first level that the minutes have not completed yet, or the last level.
     */
    public int findTargetLevel(int minute) {
        if (levels() == null) {
            return 0;
        }
        for (int i = 0; i < levels().size(); i++) {
            if (levels().get(i).getMin() > minute) {
                return i;
            }
        }
        return levels().size() - 1;
    }
}
