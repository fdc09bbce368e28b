package com.android.newsflow.cloudcontrol.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.newsflow.cloudcontrol.CategoryCallback;
import com.android.newsflow.cloudcontrol.CloudControlHost;
import com.android.newsflow.cloudcontrol.CloudModule;
import com.android.newsflow.cloudcontrol.ProxyConstants;
import com.android.newsflow.cloudcontrol.proxy.DataProxy;
import com.android.newsflow.home.news.NewsItem;
import com.android.newsflow.network.BrowserDomainHelper;
import com.android.newsflow.network.NetworkManager;
import com.android.newsflow.setting.BrowserSetting;
import com.android.newsflow.util.LogUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.tablemanager.Connector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The news categories of every channel, in the table homenewscategoryinfonewtable of the app's
 * database. The table is seeded from the asset news_category.json and updated from the server
 * (GET /api/v1/ini/xinxicate?version=2); both hold
 * {"errno":10000,"data":[{"channel","name","category","categoryid","rank","isdislike"}]}.
 * A category that the user moved or hid (ischanged 1) keeps the user's rank and state.
 * Database work runs on one background thread; callbacks come on the main thread.
 */
public class LocalModule extends CloudModule implements DataProxy {
    private static final String TAG = "LocalModule";
    private static final String TABLE = "homenewscategoryinfonewtable";
    private static final int OK = 10000;

    private final List<CategoryCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean dbInit;
    private volatile boolean dataListInit;
    private volatile ArrayList<NewsItem> categoryList = new ArrayList<>();

    private interface Step {
        void on(CategoryCallback callback);
    }

    public LocalModule(Context context, CloudControlHost host, BrowserDomainHelper domainHelper,
                       BrowserSetting setting, boolean syncFromAssets) {
        super(context, host, domainHelper, setting, syncFromAssets);
    }

    @Override
    public void registerCallback(CategoryCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(CategoryCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public boolean isDBInit() {
        return dbInit;
    }

    @Override
    public void initDB() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SQLiteDatabase db = openTable();
                    if (DatabaseUtils.queryNumEntries(db, TABLE) == 0) {
                        try {
                            writeCategories(db, parseCategories(readAsset()));
                        } catch (IOException | JSONException e) {
                            LogUtil.e.alwaysPrint(TAG, "no seed categories: " + e);
                        }
                    }
                    dbInit = true;
                    notifyCallbacks(new Step() {
                        public void on(CategoryCallback c) {
                            c.onInitDB();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e.alwaysPrint(TAG, "initDB failed: " + e);
                    notifyCallbacks(new Step() {
                        public void on(CategoryCallback c) {
                            c.onInitError();
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean isDataListInit() {
        return dataListInit;
    }

    @Override
    public void initDataList() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<NewsItem> list = readCategories(openTable());
                    if (list.isEmpty()) {
                        throw new IllegalStateException("no categories yet");
                    }
                    categoryList = list;
                    dataListInit = true;
                    notifyCallbacks(new Step() {
                        public void on(CategoryCallback c) {
                            c.onInitDataObject();
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e.alwaysPrint(TAG, "initDataList failed: " + e);
                    notifyCallbacks(new Step() {
                        public void on(CategoryCallback c) {
                            c.onInitError();
                        }
                    });
                }
            }
        });
    }

    /** Every category, by channel and rank. */
    public ArrayList<NewsItem> getCategoryList() {
        return categoryList;
    }

    /** The categories of one channel; the items are those of getCategoryList. */
    public ArrayList<NewsItem> getCategoriesByChannel(String channel) {
        ArrayList<NewsItem> list = new ArrayList<>();
        for (NewsItem item : categoryList) {
            if (item.getChannel().equals(channel)) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void sync(int from) {
        onTaskStarted();
        String url = getDomain() + ProxyConstants.HOME_NEWS_CATEGORY_INFO.SERVER_API_URL + "&name="
                + Uri.encode(ProxyConstants.HOME_NEWS_CATEGORY_INFO.SERVER_API_NAME) + "&from=" + from;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        updateFromServer(response);
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e.alwaysPrint(TAG, "category sync failed: " + error);
                onUpdateFailed();
            }
        });
        request.setShouldCache(false);
        NetworkManager.getInstance().getVolleyRequestQueue().add(request);
    }

    @Override
    public void release() {
        super.release();
        callbacks.clear();
    }

    private void updateFromServer(String response) {
        try {
            List<ContentValues> rows = parseCategories(response);
            if (rows.isEmpty()) {
                throw new JSONException("no categories");
            }
            SQLiteDatabase db = openTable();
            Map<String, ContentValues> changed = new HashMap<>();
            Cursor cursor = db.query(TABLE, null, "ischanged = 1", null, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    changed.put(values.getAsString("channel") + "_" + values.getAsString("category"), values);
                }
            } finally {
                cursor.close();
            }
            for (ContentValues row : rows) {
                ContentValues mine = changed.get(row.getAsString("channel") + "_" + row.getAsString("category"));
                if (mine != null) {
                    row.put("rank", mine.getAsInteger("rank"));
                    row.put("isdislike", mine.getAsInteger("isdislike"));
                    row.put("ischanged", 1);
                }
            }
            db.beginTransaction();
            try {
                db.delete(TABLE, null, null);
                writeCategories(db, rows);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            ArrayList<NewsItem> list = readCategories(db);
            boolean updated = !sameCategories(categoryList, list);
            categoryList = list;
            dataListInit = true;
            onTaskFinished(true);
            if (updated) {
                notifyCallbacks(new Step() {
                    public void on(CategoryCallback c) {
                        c.onUpdateDataObject();
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e.alwaysPrint(TAG, "bad categories: " + e);
            onUpdateFailed();
        }
    }

    private void onUpdateFailed() {
        onTaskFinished(false);
        notifyCallbacks(new Step() {
            public void on(CategoryCallback c) {
                c.onUpdateError();
            }
        });
    }

    private void notifyCallbacks(final Step step) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CategoryCallback callback : callbacks) {
                    step.on(callback);
                }
            }
        });
    }

    private static SQLiteDatabase openTable() {
        SQLiteDatabase db = Connector.getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, category TEXT, channel TEXT, categoryid INTEGER, isdislike INTEGER,"
                + " rank INTEGER, ischanged INTEGER DEFAULT 0)");
        return db;
    }

    private String readAsset() throws IOException {
        InputStream in = context.getAssets().open(ProxyConstants.HOME_NEWS_CATEGORY_INFO.LOCAL_FILE);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static List<ContentValues> parseCategories(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        if (root.optInt("errno") != OK) {
            throw new JSONException("errno " + root.optInt("errno"));
        }
        JSONArray data = root.getJSONArray("data");
        List<ContentValues> rows = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put("name", item.getString("name"));
            values.put("category", item.getString("category"));
            values.put("channel", item.getString("channel"));
            values.put("categoryid", item.optInt("categoryid"));
            values.put("rank", item.optInt("rank", i + 1));
            values.put("isdislike", item.optInt("isdislike"));
            values.put("ischanged", 0);
            rows.add(values);
        }
        return rows;
    }

    private static void writeCategories(SQLiteDatabase db, List<ContentValues> rows) {
        for (ContentValues row : rows) {
            db.insert(TABLE, null, row);
        }
    }

    private static ArrayList<NewsItem> readCategories(SQLiteDatabase db) {
        ArrayList<NewsItem> list = new ArrayList<>();
        Cursor cursor = db.query(TABLE, new String[]{"name", "category", "channel", "categoryid", "isdislike", "rank"},
                null, null, null, null, "channel, rank");
        try {
            while (cursor.moveToNext()) {
                NewsItem item = new NewsItem();
                item.setName(cursor.getString(0));
                item.setCategory(cursor.getString(1));
                item.setChannel(cursor.getString(2));
                item.setCategoryId(cursor.getInt(3));
                item.setDislike(cursor.getInt(4) == 1);
                item.setRank(cursor.getInt(5));
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static boolean sameCategories(List<NewsItem> a, List<NewsItem> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            NewsItem x = a.get(i);
            NewsItem y = b.get(i);
            if (!x.getIdentifier().equals(y.getIdentifier()) || !String.valueOf(x.getName()).equals(y.getName())
                    || x.isDislike() != y.isDislike() || x.getRank() != y.getRank()) {
                return false;
            }
        }
        return true;
    }
}
