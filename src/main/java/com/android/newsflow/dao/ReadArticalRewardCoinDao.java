package com.android.newsflow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.newsflow.dao.bean.ReadArticalRewardCoin;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READ_ARTICAL_REWARD_COIN".
 */
public class ReadArticalRewardCoinDao extends AbstractDao<ReadArticalRewardCoin, Long> {
    public static final String TABLENAME = "READ_ARTICAL_REWARD_COIN";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property SaveTime = new Property(3, long.class, "saveTime", false, "SAVE_TIME");
    }

    public ReadArticalRewardCoinDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"READ_ARTICAL_REWARD_COIN\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"UID\" TEXT,"
                + "\"URL\" TEXT,"
                + "\"SAVE_TIME\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadArticalRewardCoin entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getUid() != null) {
            stmt.bindString(2, entity.getUid());
        }
        if (entity.getUrl() != null) {
            stmt.bindString(3, entity.getUrl());
        }
        stmt.bindLong(4, entity.getSaveTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadArticalRewardCoin entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReadArticalRewardCoin readEntity(Cursor cursor, int offset) {
        ReadArticalRewardCoin entity = new ReadArticalRewardCoin();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadArticalRewardCoin entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSaveTime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReadArticalRewardCoin entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadArticalRewardCoin entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ReadArticalRewardCoin entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
