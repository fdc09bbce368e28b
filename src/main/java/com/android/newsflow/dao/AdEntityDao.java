package com.android.newsflow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.newsflow.dao.bean.AdEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_ENTITY".
 */
public class AdEntityDao extends AbstractDao<AdEntity, Long> {
    public static final String TABLENAME = "AD_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Article_url_md5 = new Property(1, String.class, "article_url_md5", false, "ARTICLE_URL_MD5");
        public final static Property Time_stamp = new Property(2, long.class, "time_stamp", false, "TIME_STAMP");
    }

    public AdEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"AD_ENTITY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"ARTICLE_URL_MD5\" TEXT,"
                + "\"TIME_STAMP\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdEntity entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        if (entity.getArticle_url_md5() != null) {
            stmt.bindString(2, entity.getArticle_url_md5());
        }
        stmt.bindLong(3, entity.getTime_stamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AdEntity readEntity(Cursor cursor, int offset) {
        AdEntity entity = new AdEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setArticle_url_md5(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime_stamp(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(AdEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AdEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
