/*
 * Room database holding the single `Push` table. createOpenHelper builds an open helper whose
 * delegate creates, drops, opens and validates the schema at version 3, and it passes identity
 * hashes that Room compares when the database opens. getPushDao creates the one DAO lazily and
 * keeps it. clearAllTables empties the table in a transaction and then checkpoints the write-ahead
 * log and vacuums the file.
 */
package com.alvonix.news.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class RoomDb_Impl extends RoomDb {
    private volatile PushDao _pushDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is built with schema version 3, and the two hash strings passed after it
        // are compared against the stored identity row when the database opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Both columns are NOT NULL, and uid alone is the primary key, so each uid can
                // appear in at most one row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Push` (`time` INTEGER NOT NULL, `uid` TEXT NOT NULL, PRIMARY KEY(`uid`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Because the id is fixed, INSERT OR REPLACE keeps exactly one row in
                // room_master_table, holding the current identity hash.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d199af4ebc36856c20e1632783bbac55\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Push`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker is initialised and before user
                // callbacks run, so both see the open database.
                mDatabase = _db;
                RoomDb_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each column is given as name, SQL type, NOT NULL flag and primary-key position;
                // uid is at position 1 and time at 0, which marks time as not part of the key.
                final HashMap<String, TableInfo.Column> _columnsPush = new HashMap<String, TableInfo.Column>(2);
                _columnsPush.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsPush.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPush = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPush = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPush = new TableInfo("Push", _columnsPush, _foreignKeysPush, _indicesPush);
                final TableInfo _existingPush = TableInfo.read(_db, "Push");
                // After a migration, any difference in columns, foreign keys or indices from this
                // expected shape throws, and the message shows both versions.
                if (! _infoPush.equals(_existingPush)) {
                    throw new IllegalStateException("Migration didn't properly handle Push(com.alvonix.news.db.Push).\n"
                            + " Expected:\n" + _infoPush + "\n"
                            + " Found:\n" + _existingPush);
                }
            }
        }, "d199af4ebc36856c20e1632783bbac55", "3f3f73f58d0ff8cf21f2cb3cf647cfee");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches `Push` only, so observers are notified of changes to that table.
        return new InvalidationTracker(this, "Push");
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, because the delete, checkpoint and vacuum below all
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Push`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint writes write-ahead log content back into the main file. VACUUM cannot
            // run inside a transaction, so it is skipped while an outer transaction is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PushDao getPushDao() {
        // This is double-checked locking. The volatile field lets the fast path skip the lock, and
        // the check inside the lock stops two threads from each building a PushDaoImpl.
        if (_pushDao != null) {
            return _pushDao;
        } else {
            synchronized(this) {
                if(_pushDao == null) {
                    _pushDao = new PushDaoImpl(this);
                }
                return _pushDao;
            }
        }
    }
}
