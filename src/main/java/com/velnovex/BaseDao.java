/*
 * Base for data-access classes: each instance gets the shared helper's writable database and its
 * own logger in its initializer, with tableName left unset.
 */
package com.velnovex;

import android.database.sqlite.SQLiteDatabase;

import com.dorrodor.util.LogUtils;

public class BaseDao {
    private static AdDatabaseHelper databaseHelper = AdDatabaseHelper.getInstance();
    public String tableName;
    public LogUtils logger ;
    public SQLiteDatabase database;
    {
        database = databaseHelper.getWritableDatabase();

        logger = LogUtils.getNewInstance(this);
    }
}
