package com.android.newsflow.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alvonix.topicpk.model.HomeTopicData;
import com.android.newsflow.dao.bean.HomeTopic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "HOME_TOPIC"; the topic list is stored as text by HomeTopic.HomeTopicDataConverter.
 */
public class HomeTopicDao extends AbstractDao<HomeTopic, Long> {
    public static final String TABLENAME = "HOME_TOPIC";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Errno = new Property(1, int.class, "errno", false, "ERRNO");
        public final static Property Data = new Property(2, String.class, "data", false, "DATA");
        public final static Property Current_time = new Property(3, long.class, "current_time", false, "CURRENT_TIME");
        public final static Property Total_amount = new Property(4, int.class, "total_amount", false, "TOTAL_AMOUNT");
        public final static Property Errmsg = new Property(5, String.class, "errmsg", false, "ERRMSG");
    }

    private final HomeTopic.HomeTopicDataConverter dataConverter = new HomeTopic.HomeTopicDataConverter();

    public HomeTopicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"HOME_TOPIC\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"ERRNO\" INTEGER NOT NULL ,"
                + "\"DATA\" TEXT,"
                + "\"CURRENT_TIME\" INTEGER NOT NULL ,"
                + "\"TOTAL_AMOUNT\" INTEGER NOT NULL ,"
                + "\"ERRMSG\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeTopic entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        stmt.bindLong(2, entity.getErrno());
        List<HomeTopicData> data = entity.getData();
        if (data != null) {
            stmt.bindString(3, dataConverter.convertToDatabaseValue(data));
        }
        stmt.bindLong(4, entity.getCurrent_time());
        stmt.bindLong(5, entity.getTotal_amount());
        if (entity.getErrmsg() != null) {
            stmt.bindString(6, entity.getErrmsg());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeTopic entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public HomeTopic readEntity(Cursor cursor, int offset) {
        HomeTopic entity = new HomeTopic();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HomeTopic entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setErrno(cursor.getInt(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : dataConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setCurrent_time(cursor.getLong(offset + 3));
        entity.setTotal_amount(cursor.getInt(offset + 4));
        entity.setErrmsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(HomeTopic entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HomeTopic entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(HomeTopic entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
