package com.android.newsflow.homestream.stream;

import android.app.Activity;
import android.os.Handler;

import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.homestream.bean.News;
import com.android.newsflow.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the news responses of one category in the order their requests went out. Each request is
 * known by its seq; a response that arrives while an older request of the same category is still
 * out is held back, and the callback hears when it may be applied. A request that has had no
 * answer for STALE_MS no longer holds later ones back. There is one manager per feed view.
 */
public class StreamManager {
    private static final String TAG = "StreamManager";

    /** handleNewsResponse: apply the response now. */
    public static final int ACTION_APPLY = 0;
    /** handleNewsResponse: hold the response and retry it later. */
    public static final int ACTION_HOLD = 1;
    /** handleNewsResponse: the request is no longer known; drop the response. */
    public static final int ACTION_DROP = 2;

    private static final long STALE_MS = 15000;

    private static final List<StreamManager> managers = new ArrayList<>();
    private static StreamManager instance;

    private final StreamCallback callback;
    private Handler uiHandler;
    private final Map<Integer, Request> pending = new TreeMap<>();

    private static class Request {
        final String key;
        final long time = System.currentTimeMillis();
        boolean answered;

        Request(String key) {
            this.key = key;
        }
    }

    private StreamManager(StreamCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the manager of this callback, made on its first call; the requests it keeps survive
     * a rebuild of the view's tabs.
     */
    public static synchronized StreamManager create(Activity activity, Handler uiHandler,
                                                    Handler workerHandler, StreamCallback callback) {
        StreamManager manager = null;
        for (StreamManager m : managers) {
            if (m.callback == callback) {
                manager = m;
            }
        }
        if (manager == null) {
            manager = new StreamManager(callback);
            managers.add(manager);
        }
        manager.uiHandler = uiHandler;
        instance = manager;
        return manager;
    }

    public static synchronized StreamManager getInstance() {
        return instance;
    }

    /** True while any manager waits for a response of this category. */
    public static synchronized boolean hasPendingWork(NewsItem category) {
        for (StreamManager m : managers) {
            for (Request r : m.pending.values()) {
                if (r.key.equals(category.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Forgets every request; responses that still arrive are dropped. */
    public synchronized void flush() {
        pending.clear();
    }

    public synchronized void requestNews(NewsItem category, int seq, boolean refresh) {
        pending.put(seq, new Request(category.getKey()));
    }

    /**
     * Decides what to do with the response of request seq: ACTION_APPLY when no older request of
     * the category is still waiting, ACTION_HOLD when one is, ACTION_DROP when seq is unknown.
     * firstArrival marks the response as come; a retry of a held response passes false.
     */
    public synchronized int handleNewsResponse(NewsItem category, List<News> news, int seq, boolean firstArrival) {
        Request request = pending.get(seq);
        if (request == null) {
            return ACTION_DROP;
        }
        if (firstArrival) {
            request.answered = true;
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<Integer, Request> e : pending.entrySet()) {
            if (e.getKey() >= seq) {
                break;
            }
            Request older = e.getValue();
            if (older.key.equals(request.key) && (older.answered || now - older.time < STALE_MS)) {
                return ACTION_HOLD;
            }
        }
        return ACTION_APPLY;
    }

    /**
     * Forgets request seq once its response is applied. When the next request of the category has
     * its response held, the callback is told to apply it.
     */
    public synchronized void removePending(int seq) {
        Request done = pending.remove(seq);
        if (done == null) {
            return;
        }
        for (Iterator<Map.Entry<Integer, Request>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            final Map.Entry<Integer, Request> e = it.next();
            if (e.getValue().key.equals(done.key)) {
                if (e.getValue().answered && uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.retryCategory(e.getKey());
                        }
                    });
                }
                break;
            }
        }
    }

    public void onNewsClicked(ClickableNews news, int from) {
        LogUtil.d.print(TAG, "onNewsClicked " + news.articleUrl + " from " + from);
    }

    public synchronized void release() {
        pending.clear();
        uiHandler = null;
        synchronized (StreamManager.class) {
            managers.remove(this);
            if (instance == this) {
                instance = null;
            }
        }
    }
}
