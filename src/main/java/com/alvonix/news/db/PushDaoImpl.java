/*
 * Room data access for the `Push` table, whose rows each hold a time and a uid, with uid as the
 * primary key. Inserts and deletes go through entity adapters, and each runs in its own
 * transaction. deleteObsoleteIds reuses one shared prepared statement to remove rows older than a
 * cutoff. getAll and getIds turn cursor rows back into PushIdRecord objects. Each cursor and query
 * is released in a finally block, so an exception mid-read does not hold them. SQLite table names
 * ignore case, so `Push` and push name the same table.
 */
package com.alvonix.news.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PushDaoImpl implements PushDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfPushIdRecord;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPushIdRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteObsoleteIds;

    public PushDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPushIdRecord = new EntityInsertionAdapter<PushIdRecord>(__db) {
            @Override
            public String createQuery() {
                // The schema makes uid the primary key, so inserting a uid that already exists
                // aborts the statement with a constraint error instead of replacing the row.
                return "INSERT OR ABORT INTO `Push`(`time`,`uid`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushIdRecord value) {
                stmt.bindLong(1, value.getTime());
                // A null uid is bound as SQL NULL, and the schema's NOT NULL uid column rejects
                // that on insert.
                if (value.getUid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUid());
                }
            }
        };
        this.__deletionAdapterOfPushIdRecord = new EntityDeletionOrUpdateAdapter<PushIdRecord>(__db) {
            @Override
            public String createQuery() {
                // Matches on uid only, so the record's time plays no part in choosing the row to
                // delete.
                return "DELETE FROM `Push` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PushIdRecord value) {
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
            }
        };
        this.__preparedStmtOfDeleteObsoleteIds = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strict: with a cutoff of 1000, a row stamped 999 is deleted
                // and a row stamped exactly 1000 is kept.
                final String _query = "DELETE FROM push WHERE `time` < ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(PushIdRecord id) {
        // If the adapter throws, for example on a duplicate uid, setTransactionSuccessful is
        // skipped and endTransaction rolls the insert back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfPushIdRecord.insert(id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(PushIdRecord id) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfPushIdRecord.handle(id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteObsoleteIds(long time) {
        // The statement is acquired before the transaction begins and released only after it ends,
        // so the shared statement goes back for reuse even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteObsoleteIds.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, time);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteObsoleteIds.release(_stmt);
        }
    }

    @Override
    public List<PushIdRecord> getAll() {
        final String _sql = "SELECT * FROM push";
        // The second argument is the bind-argument count, which is zero because this query has no
        // placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            // The list is presized to the row count, so it does not grow while rows are copied in.
            final List<PushIdRecord> _result = new ArrayList<PushIdRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PushIdRecord _item;
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item = new PushIdRecord(_tmpTime,_tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PushIdRecord> getIds(String id) {
        final String _sql = "SELECT * FROM push WHERE `uid` = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds SQL NULL, and `uid = NULL` never evaluates true, so the result is an
        // empty list rather than rows with a null uid.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final List<PushIdRecord> _result = new ArrayList<PushIdRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final PushIdRecord _item;
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmpUid;
                _tmpUid = _cursor.getString(_cursorIndexOfUid);
                _item = new PushIdRecord(_tmpTime,_tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
