/*
 * Room database over the user and video tables. Room generates the classes behind the abstract DAO
 * getters, and version 1 must be raised whenever the columns of UserInfo or VideoEntry change.
 */
package com.ellelor.douwan.repository.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.ellelor.douwan.repository.database.dao.MessageDao;
import com.ellelor.douwan.repository.database.dao.UserDao;
import com.ellelor.douwan.repository.database.dao.VideoDao;
import com.ellelor.douwan.repository.database.enrty.UserInfo;
import com.ellelor.douwan.repository.database.enrty.VideoEntry;

/**
 * The app's Room database ("douwan"): cached users and the videos announced by the server.
 */
@Database(entities = {UserInfo.class, VideoEntry.class}, version = 1)
public abstract class SrDataBase extends RoomDatabase {

    public abstract UserDao userDao();

    public abstract VideoDao videoDao();

    /**
     * Reads the unread flags of the same video table that videoDao writes.
     */
    public abstract MessageDao messageDao();
}
