/*
 * Keeps device tokens with their MAC addresses and optional names in the DeviceBean table, matched
 * by device_token. insert looks the token up through queryMac and writes a new row only when that
 * lookup does not find exactly one row; otherwise it hands back the stored MAC. query and queryMac
 * map rows in the same way, and changeName and deleteDevice both select rows by device_token.
 */
package com.zalvelio.www.livingsence.dbmodule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvelio.www.livingsence.dbmodule.DBHelper;
import com.zalvelio.www.livingsence.dbmodule.DBManager;
import com.zalvelio.www.livingsence.http.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao {

    private final DBHelper dbHelper;
    private final SQLiteDatabase readDb;

    private final String QUERY_ALL_SQL = "SELECT * FROM DeviceBean";

    public DeviceDao(Context context) {
        dbHelper = DBManager.getDBHelper(context);
        readDb = dbHelper.getReadDB();
    }

    public String insert(String deviceToken, String mac) {
        System.out.println("dbg sqlite insert deviceToken:"+deviceToken+ " mac:"+mac);
        SQLiteDatabase writeDb = dbHelper.getWriteDB();

        ContentValues values = new ContentValues();
        values.put("device_token" ,deviceToken);
        values.put("mac" ,mac);


        // If exactly one row has this token, its stored MAC is returned and nothing is written,
        // whether or not it matches. Example: token "t1" stored with mac "A", then insert("t1",
        // "B") returns "A" and the row keeps "A".
        List<DeviceInfo> info = queryMac(deviceToken);
        String macTmp = "";
        // Zero matches and two or more matches both fall through to the insert below, so a token
        // that already has two rows gets a third.
        if (info.size() == 1) {
            macTmp = info.get(0).getMac();
            // Both branches only print; the return value is the stored MAC either way.
            if (macTmp.equals(mac)) {
                System.out.println("dbg macTmp.equals(mac) macTmp:"+macTmp);
            } else {
                System.out.println("dbg macTmp.!equals(mac) macTmp:"+macTmp+" mac:"+mac);
            }
            return macTmp;
        }

        // Returns the new row id or -1 on failure; it is only printed, and the method still
        // returns "".
        long insert = writeDb.insert("DeviceBean", null, values);
        System.out.println("dbg sqlite insert:" +insert);

        // "" tells the caller that no single stored row was found and a new row was attempted.
        return "";
    }

    /**
     * 获取本地数据库数据
     * @return List<DeviceInfo>
     */
    public List<DeviceInfo> query() {
        Cursor cs = readDb.rawQuery(QUERY_ALL_SQL, null);
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        try {
            for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceToken(getCsValue(cs, "device_token"));
                // insert never sets device_name, so this reads "" or the table's value until
                // changeName writes one.
                deviceInfo.setDeviceName(getCsValue(cs, "device_name"));
                deviceInfo.setLocalId(getCsIntValue(cs, "local_id"));
                deviceInfo.setMac(getCsValue(cs,"mac"));
                deviceInfos.add(deviceInfo);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return deviceInfos;
    }

    public List<DeviceInfo> queryMac(String devicetoken) {
        // The token is bound as a parameter, and every row carrying it is returned.
        Cursor cs = readDb.rawQuery("select * from DeviceBean where device_token = ?", new String[ ] { devicetoken });
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        try {
            for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setDeviceToken(getCsValue(cs, "device_token"));
                deviceInfo.setDeviceName(getCsValue(cs, "device_name"));
                deviceInfo.setLocalId(getCsIntValue(cs, "local_id"));
                deviceInfo.setMac(getCsValue(cs,"mac"));
                deviceInfos.add(deviceInfo);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return deviceInfos;
    }

    public void deleteDevice(String deviceToken) {
        delete(dbHelper.getWriteDB(), deviceToken);
    }

    /**
     * 修改设备表名字
     */
    public void changeName(DeviceInfo deviceInfo, String newName) {
        SQLiteDatabase writeDb = dbHelper.getWriteDB();

        ContentValues values = new ContentValues();
        // Only device_name and device_token are written; mac and local_id keep their values, and
        // the token is set to the same value the row is matched on.
        values.put("device_name", newName);
        values.put("device_token" ,deviceInfo.getDeviceToken());

        writeDb.update("DeviceBean", values, "device_token = ? ", new String[]{deviceInfo.getDeviceToken()});
    }

    private void delete(SQLiteDatabase writeDb, String deviceToken) {
        // Removes every row with this token, however many there are.
        writeDb.delete("DeviceBean", "device_token = ? ", new String[]{deviceToken});
    }

    private String getCsValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        // getColumnIndex gives -1 for a column absent from the result; "" stands in for it.
        return index == -1 ? "" : cs.getString(index);
    }

    private int getCsIntValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        // A missing column and a stored -1 both come back as -1.
        return index == -1 ? -1 : cs.getInt(index);
    }
}
