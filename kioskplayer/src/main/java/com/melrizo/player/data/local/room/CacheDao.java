/*
 * Room access to cached JSON rows: lookup by id and type, and bulk insert in which a row with the
 * same key replaces the old one.
 */
package com.melrizo.player.data.local.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface CacheDao {

    @Query("SELECT * FROM CacheObject WHERE id = :id AND type = :type")
    CacheObject findCacheObject(String id, int type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCacheObjects(CacheObject... cacheObjects);
}
