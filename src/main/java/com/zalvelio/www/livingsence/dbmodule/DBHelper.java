/*
 * Names the SQLite database file and schema version, lists the bean classes behind its tables, and
 * on upgrade from a version below 3 copies tokens from SPUtils into the AccountBean and DeviceBean
 * tables. It also caches one writable and one readable handle, reopening each only when it is
 * missing or closed.
 */
package com.zalvelio.www.livingsence.dbmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalvelio.www.livingsence.utils.SPUtils;

public class DBHelper extends DataBaseHelper {
    private static final String DBNAME = "livingsense.db";
    /**
     * Raising this makes onUpgrade run with the stored old version; the branch there only acts
     * when that version is below 3.
     */
    private static final int VERSION = 3;

    private SQLiteDatabase writeDb;
    private SQLiteDatabase readDb;

    public DBHelper(Context context) {
        super(context, DBNAME, VERSION);
    }

    @Override
    public String[] getDBTables() {
        // Fully qualified names of the classes in dbmodule.bean, held as plain strings, so moving
        // or renaming a bean needs this list changed too.
        return new String[]{
                "com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean",
                "com.zalvelio.www.livingsence.dbmodule.bean.AccountBean",
                "com.zalvelio.www.livingsence.dbmodule.bean.DeviceBean"};
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        //1, 2版本升至3
        if (oldVersion < 3) {
            //保存数据
            db.execSQL("INSERT INTO AccountBean (token,account_id) VALUES (?,?)", new Object[]{SPUtils.getToken(context), 1});
            // Together with the AccountBean row above, which gets the stored token and account_id
            // 1, this carries the user token into a new DeviceBean row; every other column is left
            // to its default.
            db.execSQL("INSERT INTO DeviceBean (device_token) VALUES (?)", new Object[]{SPUtils.getUserToken(context)});
        }
    }

    /**
     * Reuses the cached handle and asks the helper for a new one only when none exists yet or the
     * cached one was closed.
     */
    public SQLiteDatabase getWriteDB() {
        if (writeDb == null || !writeDb.isOpen()) {
            writeDb = getWritableDatabase();
        }
        return writeDb;
    }

    /**
     * Same caching as getWriteDB, kept in a separate field for the readable handle.
     */
    public SQLiteDatabase getReadDB() {
        if (readDb == null || !readDb.isOpen()) {
            readDb = getReadableDatabase();
        }
        return readDb;
    }

}
