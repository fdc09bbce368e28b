package com.alvonix.news.db;

import com.alvonix.news.db.database.AppDatabase;

/**
 * The Room database of this package, version 3, with the one table Push (PushIdRecord). Its
 * implementation, RoomDb_Impl with PushDaoImpl, is kept by hand in Room's generated form; Room finds
 * it by this class's name.
 */
public abstract class RoomDb extends AppDatabase {
}
