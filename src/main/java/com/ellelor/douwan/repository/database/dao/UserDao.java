/*
 * Access to the user table: getAll returns every row in no set order, and insert overwrites a row
 * whose key matches. Both run synchronously on the calling thread.
 */
package com.ellelor.douwan.repository.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ellelor.douwan.repository.database.enrty.UserInfo;

import java.util.List;

/**
 * The cached users.
 */
@Dao
public interface UserDao {

    @Query("SELECT * FROM user")
    List<UserInfo> getAll();

    /**
     * Also updates a user that is already stored under the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserInfo userInfo);
}
