/*
 * One insert that replaces a row with the same key, so an announcement received twice leaves a
 * single row holding the later values.
 */
package com.ellelor.douwan.repository.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

import com.ellelor.douwan.repository.database.enrty.VideoEntry;

/**
 * Writes the videos the server announces as taken into the question bank.
 */
@Dao
public interface VideoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoEntry videoEntry);
}
