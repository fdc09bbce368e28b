package com.android.newsflow.homestream.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.newsflow.base.ApplicationStatus;
import com.android.newsflow.homestream.bean.News;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The news lists kept between runs, one per category: the newest refresh first, then a "refresh
 * here" marker row (layoutType 5), then the rows kept from before, at most MAX_ROWS in all.
 */
public class NewsDbManager {
    private static final String TABLE = "news_cache";
    private static final int MAX_ROWS = 51;
    private static final int MARKER = 5;

    private static NewsDbManager instance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    private NewsDbManager(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "news_stream.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " category TEXT, position INTEGER, url TEXT, browsed INTEGER, data TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** A new application context (a new run of the app) gets its own database. */
    public static synchronized NewsDbManager getInstance() {
        Context context = ApplicationStatus.getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new NewsDbManager(context);
        }
        return instance;
    }

    public synchronized List<News> loadNewsByCategory(String category) {
        List<News> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"data", "browsed"},
                "category = ?", new String[]{String.valueOf(category)}, null, null, "position");
        try {
            while (cursor.moveToNext()) {
                News news = gson.fromJson(cursor.getString(0), News.class);
                news.browsedStatus = cursor.getInt(1);
                list.add(news);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Puts the news of a refresh in front of the category's kept rows, behind them a marker when
     * older rows remain. Placeholders, ad views and the guess-the-market row are not kept.
     */
    public synchronized void updateNewsRecord(List<News> newsList, String category) {
        List<News> rows = new ArrayList<>();
        Set<String> urls = new HashSet<>();
        for (News news : new ArrayList<>(newsList)) {
            if (isKept(news) && urls.add(news.articleUrl)) {
                rows.add(news);
            }
        }
        if (rows.isEmpty()) {
            return;
        }
        boolean marked = false;
        for (News old : loadNewsByCategory(category)) {
            if (rows.size() >= MAX_ROWS) {
                break;
            }
            if (isKept(old) && urls.add(old.articleUrl)) {
                if (!marked) {
                    News marker = new News();
                    marker.category = category;
                    marker.layoutType = MARKER;
                    rows.add(marker);
                    marked = true;
                }
                rows.add(old);
            }
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE, "category = ?", new String[]{String.valueOf(category)});
            for (int i = 0; i < rows.size() && i < MAX_ROWS; i++) {
                News news = rows.get(i);
                ContentValues values = new ContentValues();
                values.put("category", category);
                values.put("position", i);
                values.put("url", news.articleUrl);
                values.put("browsed", news.browsedStatus);
                values.put("data", gson.toJson(news));
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Keeps the browsed state of the news wherever it is cached. */
    public synchronized void updateNews(News news) {
        if (TextUtils.isEmpty(news.articleUrl)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("browsed", news.browsedStatus);
        helper.getWritableDatabase().update(TABLE, values, "url = ?", new String[]{news.articleUrl});
    }

    private static boolean isKept(News news) {
        return news != null && !news.defaultInfo && news.mTTFeedAd == null && news.layoutType != 8
                && news.layoutType != MARKER && !TextUtils.isEmpty(news.articleUrl);
    }
}
