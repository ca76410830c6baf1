/*
 * Keeps user accounts in the local SQLite table AccountBean, matched by account_id. The
 * constructor takes a helper from DBManager and keeps its read database, while each write asks the
 * helper for the write database. insert deletes any row with the same account_id before adding the
 * new one, query maps every row back into UserInfo objects, and changeName rewrites the row
 * matched by account_id.
 */
package com.zalvelio.www.livingsence.dbmodule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvelio.www.livingsence.dbmodule.DBHelper;
import com.zalvelio.www.livingsence.dbmodule.DBManager;
import com.zalvelio.www.livingsence.http.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

    private final DBHelper dbHelper;
    /**
     * Fetched once in the constructor and reused by every query call.
     */
    private final SQLiteDatabase readDb;

    private final String QUERY_ALL_SQL = "SELECT * FROM AccountBean";

    public AccountDao(Context context) {
        dbHelper = DBManager.getDBHelper(context);
        readDb = dbHelper.getReadDB();
    }

    public void insert(UserInfo userInfo) {
        SQLiteDatabase writeDb = dbHelper.getWriteDB();

        // Deleting by account_id first means a second insert for the same id replaces the row
        // instead of adding another one.
        delete(writeDb, userInfo);

        ContentValues values = new ContentValues();
        values.put("account_id", userInfo.getId());
        values.put("nickname", userInfo.getNickname());
        values.put("email", userInfo.getEmail());
        values.put("token", userInfo.getToken());
        values.put("sex", userInfo.getSex());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the value is only
        // logged, so the caller is not told about a failure.
        long insert = writeDb.insert("AccountBean", null, values);
        Log.d("AccountDao","insert :"+insert);
    }

    /**
     * 获取本地数据库数据
     * @return List<UserInfo>
     */
    public List<UserInfo> query() {
        Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
        List<UserInfo> userInfos = new ArrayList<>();
        try {
            // On an empty table moveToFirst fails and isAfterLast is already true, so the body
            // never runs and an empty list is returned.
            for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setId(getCsIntValue(cs, "account_id"));
                userInfo.setNickname(getCsValue(cs, "nickname"));
                userInfo.setEmail(getCsValue(cs, "email"));
                userInfo.setToken(getCsValue(cs, "token"));
                userInfo.setSex(getCsIntValue(cs, "sex"));
                // insert never puts local_id, so this is whatever the table holds for it, or -1
                // when the column is absent.
                userInfo.setLocalId(getCsIntValue(cs, "local_id"));
                userInfos.add(userInfo);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return userInfos;
    }

    public void deleteUser(UserInfo userInfo) {
        delete(dbHelper.getWriteDB(), userInfo);
    }

    /**
     * 修改账户昵称
     */
    public void changeName(UserInfo userInfo, String newName) {
        SQLiteDatabase writeDb = dbHelper.getWriteDB();

        ContentValues values = new ContentValues();
        values.put("account_id", userInfo.getId());
        values.put("nickname", newName);
        values.put("email", userInfo.getEmail());
        values.put("token", userInfo.getToken());
        values.put("sex", userInfo.getSex());

        // Every column is rewritten, not only nickname, so email, token and sex take userInfo's
        // current values too; the int id becomes a string because selection arguments are strings.
        writeDb.update("AccountBean", values, "account_id = ? ", new String[]{userInfo.getId() + ""});
    }

    private void delete(SQLiteDatabase writeDb,UserInfo userInfo) {
        writeDb.delete("AccountBean", "account_id = ? ", new String[]{userInfo.getId()+""});
    }

    private String getCsValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        // getColumnIndex gives -1 when the result has no such column; "" then stands in for the
        // value.
        return index == -1 ? "" : cs.getString(index);
    }

    private int getCsIntValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        // A missing column and a stored -1 both come back as -1.
        return index == -1 ? -1 : cs.getInt(index);
    }
}
