package com.dalmetra.com.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class DBManager extends RoomDatabase {
    public abstract FavouriteVideoDao getFavouriteVideoDao();

    private static volatile DBManager instance;

    public static DBManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            DBManager.class, "DBManager.db").build();
                }
            }
        }
        return instance;
    }
}
