/*
 * Room database that holds only CacheObject rows, reached through cacheDao.
 */
package com.melrizo.player.data.local.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {CacheObject.class}, version = 1, exportSchema = false)
public abstract class CacheDatabase extends RoomDatabase {

    public abstract CacheDao cacheDao();
}
