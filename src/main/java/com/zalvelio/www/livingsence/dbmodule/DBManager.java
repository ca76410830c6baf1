/*
 * Builds one DBHelper lazily on the first request, reused after that by every caller in the
 * process.
 */
package com.zalvelio.www.livingsence.dbmodule;

import android.content.Context;

/**
 * Hands out the one DBHelper of the process.
 */
public class DBManager {
    private static DBHelper dbHelper;

    public static synchronized DBHelper getDBHelper(Context context) {
        if (dbHelper == null) {
            // The application context is used so that the helper keeps no activity alive.
            dbHelper = new DBHelper(context.getApplicationContext());
        }
        return dbHelper;
    }
}
