package com.android.newsflow.dao;

import android.content.Context;

import com.android.newsflow.base.ApplicationStatus;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens the feed's greenDAO database on first use and hands out its session.
 */
public class DaoManager {
    private static final String DB_NAME = "newsflow.db";
    private static final int SCHEMA_VERSION = 1;

    private static DaoManager instance;

    private DaoSession daoSession;
    private Context context;

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    /** A new application context (a new run of the app) gets its own database. */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null || context != ApplicationStatus.getApplicationContext()) {
            context = ApplicationStatus.getApplicationContext();
            DatabaseOpenHelper helper = new DatabaseOpenHelper(context, DB_NAME, SCHEMA_VERSION) {
                @Override
                public void onCreate(Database db) {
                    DaoSession.createAllTables(db, false);
                }
            };
            daoSession = new DaoSession(helper.getWritableDb());
        }
        return daoSession;
    }
}
