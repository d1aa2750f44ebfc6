/*
 * One count query over the video table; unread true counts the user's unread notices, false the
 * read ones.
 */
package com.ellelor.douwan.repository.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

/**
 * Counts a user's video notices in the video table.
 */
@Dao
public interface MessageDao {

    @Query("SELECT COUNT(*) FROM video WHERE user_id = :userId AND unread = :unread")
    int count(String userId, boolean unread);
}
