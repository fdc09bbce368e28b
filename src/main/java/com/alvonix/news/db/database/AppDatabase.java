package com.alvonix.news.db.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.alvonix.news.db.PushDao;
import com.alvonix.news.db.RoomDb;

/**
 * The app's database, one for the process. Queries may run on the main thread, because the Mi push
 * receiver checks and saves push ids there.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static final String DB_NAME = "push.db";
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), RoomDb.class, DB_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PushDao getPushDao();
}
