/*
 * Stores hourly temperature, humidity and atmosphere readings per device in the HourTempHumiBean
 * table and answers day, month and year queries over them. Each read sends SQL through the cached
 * readDb and passes the cursor to resolveCursor, which maps every row into a HourTempHumiBean and
 * closes the cursor. The month and year queries build their SQL per call, placing a column name
 * into a MAX or MIN aggregate so that one row is picked per day. Writes go through insert, which
 * first deletes any row with the same deviceName, devtime and updatetime; batchAddOrUpdate wraps a
 * series of such inserts in one transaction.
 */
package com.zalvelio.www.livingsence.dbmodule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvelio.www.livingsence.dbmodule.DBHelper;
import com.zalvelio.www.livingsence.dbmodule.DBManager;
import com.zalvelio.www.livingsence.dbmodule.bean.HourTempHumiBean;

import java.util.ArrayList;
import java.util.List;

public class HourTempHumiDao {

    /**
     * These constants are column names; they are meant as the dataType argument that the month and
     * year queries place into their SQL.
     */
    public static final String DATA_TYPE_TEMP_INDOOR = "indoorTempValue";
    public static final String DATA_TYPE_HUMI_INDOOR = "indoorHumiValue";
    public static final String DATA_TYPE_TEMP_CHANNEL1 = "channel1TempValue";
    public static final String DATA_TYPE_HUMI_CHANNEL1 = "channel1HumiValue";
    public static final String DATA_TYPE_TEMP_CHANNEL2 = "channel2TempValue";
    public static final String DATA_TYPE_HUMI_CHANNEL2 = "channel2HumiValue";
    public static final String DATA_TYPE_TEMP_CHANNEL3 = "channel3TempValue";
    public static final String DATA_TYPE_HUMI_CHANNEL3 = "channel3HumiValue";
    public static final String DATA_TYPE_ATMOSPHERE = "atmosphere";

    private final DBHelper dbHelper;
    private final SQLiteDatabase readDb;

    public HourTempHumiDao(Context context) {
        dbHelper = DBManager.getDBHelper(context);
        readDb = dbHelper.getReadDB();
    }

    private final String QUERY_ALL_SQL = "SELECT * FROM HourTempHumiBean";
    private final String QUERY_BY_DEVICENAME_SQL = "SELECT * FROM HourTempHumiBean WHERE deviceName = ?";
    /**
     * The inner select keeps one id per hour for the given device and date. Because GROUP BY has
     * no aggregate here, SQLite does not say which row's id stands for each hour. Since id comes
     * from the caller, deviceName is checked again so rows of another device with the same id stay
     * out. abs(hour) sorts the text hours as numbers, so "9" comes before "10".
     */
    private final String QUERY_WITH_DATE_SQL = "SELECT * FROM HourTempHumiBean WHERE id IN (SELECT id FROM HourTempHumiBean WHERE deviceName = ?  AND year= ? AND month =? AND day =? GROUP BY hour) AND deviceName = ? ORDER BY abs(hour) ASC";
    /**
     * abs() turns each text date part into a number, so month "2" sorts before "11" instead of
     * after it.
     */
    private final String QUERY_WITH_RANGE_DATE_SQL = "SELECT * FROM HourTempHumiBean WHERE deviceName = ? ORDER BY abs(year),abs(month),abs(day),abs(hour) ASC";
    /**
     * Within one day year, month and day are all equal, so this ORDER BY leaves the order of the
     * rows unspecified.
     */
    private final String QUERY_DAY_SQL = "SELECT * FROM HourTempHumiBean WHERE deviceName = ?  AND year= ? AND month = ? AND day=? ORDER BY abs(year) ASC,abs(month) ASC,abs(day) ASC";
    /**
     * Only year, month and day are selected, so resolveCursor fills every other field of each bean
     * with "" or -1.
     */
    private final String QUERY_HAS_DATA_DATE_BY_DEVICENAME_SQL = "SELECT distinct year,month,day FROM HourTempHumiBean WHERE deviceName = ? ORDER BY abs(year) ASC,abs(month) ASC,abs(day) ASC";

    /**
     * Example: isMax true with "indoorTempValue" gives SELECT id,MAX(indoorTempValue) ... AND
     * indoorTempValue>0 GROUP BY day. With a single MAX or MIN, SQLite takes the bare id from the
     * row that holds the extreme value. Rows at 0 or below are left out, so a day with no positive
     * value gets no row. dataType becomes part of the SQL text and is not bound, so it must be a
     * column name.
     */
    private String getQUERY_MONTH_SQL(boolean isMax, String dataType) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT a.* FROM (");
        sb.append("SELECT id,");
        sb.append(isMax ? "MAX" : "MIN");
        sb.append("(");
        sb.append(dataType);
        sb.append(") FROM HourTempHumiBean WHERE deviceName = ?  AND year= ? AND month = ? AND ");
        sb.append(dataType);
        sb.append(">0");

        // The grouped subquery gives one id per day, and joining back on id brings in the full row
        // for that reading.
        sb.append(" GROUP BY day) b left join HourTempHumiBean a on b.id =a.id order by abs(a.day) asc");

        return sb.toString();
    }

    private String getQUERY_YEAR_SQL(boolean isMax,String dataType) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT a.* FROM (");
        sb.append("SELECT id,");
        sb.append(isMax ? "MAX" : "MIN");
        sb.append("(");
        sb.append(dataType);
        sb.append(") FROM HourTempHumiBean WHERE deviceName = ?  AND year= ? AND ");
        sb.append(dataType);
        sb.append(">0");

        // Grouping by month and day gives one row for each day in the year that has data, sorted
        // by month and then day as numbers.
        sb.append(" GROUP BY month,day) b left join HourTempHumiBean a on b.id =a.id order by abs(a.month) asc,abs(a.day) asc");

        return sb.toString();
    }

    private String getCsValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        return index == -1 ? "" : cs.getString(index);
    }

    private int getCsIntValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        return index == -1 ? -1 : cs.getInt(index);
    }

    private long getCsLongValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        // A missing column gives -1, the same as a stored -1.
        return index == -1 ? -1 : cs.getLong(index);
    }

    private double getCsDoubleValue(Cursor cs, String columnName) {
        int index = cs.getColumnIndex(columnName);

        // The placeholder -1 also serves temperatures here, so a missing column looks the same as
        // a stored reading of -1.
        return index == -1 ? -1 : cs.getDouble(index);
    }

    /**
     * Closes the cursor in finally, so callers must not use it afterwards. An exception stops the
     * mapping and returns the beans built so far.
     */
    private List<HourTempHumiBean> resolveCursor(Cursor cs) {
        List<HourTempHumiBean> tempHumiBeans = new ArrayList<>();
        try {
            for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                HourTempHumiBean tempHumiBean = new HourTempHumiBean();
                // insert never puts temp_humi_id, so it holds the table's own value, or -1 when
                // that column is absent.
                tempHumiBean.setTemp_humi_id(getCsIntValue(cs, "temp_humi_id"));
                tempHumiBean.setId(getCsIntValue(cs, "id"));
                tempHumiBean.setDeviceName(getCsValue(cs, "deviceName"));
                tempHumiBean.setAtmosphere(getCsIntValue(cs, "atmosphere"));
                tempHumiBean.setDevtime(getCsLongValue(cs, "devtime"));
                tempHumiBean.setUpdatetime(getCsLongValue(cs, "updatetime"));
                tempHumiBean.setWeather_status(getCsIntValue(cs, "weather_status"));

                // Date parts stay as strings, matching the string arguments the queries bind and
                // their abs() based sorting.
                tempHumiBean.setYear(getCsValue(cs, "year"));
                tempHumiBean.setMonth(getCsValue(cs, "month"));
                tempHumiBean.setDay(getCsValue(cs, "day"));
                tempHumiBean.setHour(getCsValue(cs, "hour"));

                tempHumiBean.setIndoorTempValue(getCsDoubleValue(cs, "indoorTempValue"));
                // Humidity is read as an int, while each temperature is read as a double.
                tempHumiBean.setIndoorHumiValue(getCsIntValue(cs, "indoorHumiValue"));

                tempHumiBean.setChannel1TempValue(getCsDoubleValue(cs, "channel1TempValue"));
                tempHumiBean.setChannel1HumiValue(getCsIntValue(cs, "channel1HumiValue"));

                tempHumiBean.setChannel2TempValue(getCsDoubleValue(cs, "channel2TempValue"));
                tempHumiBean.setChannel2HumiValue(getCsIntValue(cs, "channel2HumiValue"));

                tempHumiBean.setChannel3TempValue(getCsDoubleValue(cs, "channel3TempValue"));
                tempHumiBean.setChannel3HumiValue(getCsIntValue(cs, "channel3HumiValue"));


                tempHumiBeans.add(tempHumiBean);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }

        return tempHumiBeans;
    }

    /**
     * 获取本地所有数据库数据
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryAllData() {
        return resolveCursor(readDb.rawQuery(QUERY_ALL_SQL, null));
    }

    /**
     * 获取本地数据库与device相关的数据
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryByDeviceName(String deviceName) {
        return resolveCursor(readDb.rawQuery(QUERY_BY_DEVICENAME_SQL, new String[]{deviceName}));
    }

    /**
     * 通过deviceName查询所有含有数据的日期
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryHasDataDateByDeviceName(String deviceName) {
        // The beans returned carry only year, month and day; their other fields hold placeholders.
        return resolveCursor(readDb.rawQuery(QUERY_HAS_DATA_DATE_BY_DEVICENAME_SQL, new String[]{deviceName}));
    }

    /**
     * 查询指定设备的数据，并按年月日小时升序排列
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryWithRangeDate(String deviceName) {
        return resolveCursor(readDb.rawQuery(QUERY_WITH_RANGE_DATE_SQL, new String[]{deviceName}));
    }

    /**
     * 查询本地指定日期的数据，按小时分组，每个小时一条数据
     * @param  deviceName,year,month,day
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryWithDate(String deviceName,String year,String month,String day) {
        System.out.println("dbg queryWithDate deviceName:"+deviceName);
        return resolveCursor(readDb.rawQuery(QUERY_WITH_DATE_SQL, new String[]{deviceName, year, month, day,deviceName}));
    }

    /**
     * 查询指定月份中每天指定dataType最大的那条数据
     * @param dataType,deviceName,year,month
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryMonthMax(String dataType, String deviceName,String year,String month) {
        // dataType is placed into the SQL text, so only a real column name works here; the three
        // remaining values are bound as parameters.
        return resolveCursor(readDb.rawQuery(getQUERY_MONTH_SQL(true,dataType), new String[]{deviceName, year, month}));
    }

    /**
     * 查询指定月份中每天指定dataType最小的那条数据
     * @param dataType,deviceName,year,month
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryMonthMin(String dataType, String deviceName,String year,String month) {
        return resolveCursor(readDb.rawQuery(getQUERY_MONTH_SQL(false,dataType), new String[]{deviceName, year, month}));
    }

    /**
     * 查询指定日期的所有数据
     * @param deviceName,year,month,day
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryDayMax(String deviceName,String year,String month,String day) {
        // Runs the same SQL as queryDayMin, so both return the same rows; no MAX or MIN is
        // applied.
        return resolveCursor(readDb.rawQuery(QUERY_DAY_SQL, new String[]{deviceName, year, month, day}));
    }

    /**
     * 查询指定日期的所有数据
     */
    public List<HourTempHumiBean> queryDayMin(String deviceName,String year,String month,String day) {
        return resolveCursor(readDb.rawQuery(QUERY_DAY_SQL, new String[]{deviceName, year, month, day}));
    }

    /**
     * 查询指定年份中每天指定dataType最大的那条数据
     * @param dataType,deviceName,year
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryYearMax(String dataType, String deviceName,String year) {
        return resolveCursor(readDb.rawQuery(getQUERY_YEAR_SQL(true,dataType), new String[]{deviceName, year}));
    }

    /**
     * 查询指定年份中每天指定dataType最小的那条数据
     * @param dataType,deviceName,year
     * @return List<HourTempHumiBean>
     */
    public List<HourTempHumiBean> queryYearMin(String dataType, String deviceName,String year) {
        return resolveCursor(readDb.rawQuery(getQUERY_YEAR_SQL(false,dataType), new String[]{deviceName, year}));
    }

    /******************  修改／写数据  *******************/

    public void addOrUpdate(HourTempHumiBean tempHumiBean) {
        SQLiteDatabase writeDb = dbHelper.getWriteDB();
        // No transaction here, so the delete and the insert inside run as separate statements.
        insert(tempHumiBean,writeDb);
    }

    private void insert(HourTempHumiBean tempHumiBean, SQLiteDatabase writeDb) {

        // Example: saving a bean twice with the same deviceName, devtime and updatetime leaves one
        // row, holding the second bean's values.
        delData(tempHumiBean,writeDb);

        ContentValues values = new ContentValues();
        // id is taken from the bean, not generated, and the day, month and year queries rely on it
        // to match rows.
        values.put("id",tempHumiBean.getId());

        values.put("atmosphere", tempHumiBean.getAtmosphere());
        values.put("weather_status", tempHumiBean.getWeather_status());
        values.put("devtime", tempHumiBean.getDevtime());
        values.put("updatetime", tempHumiBean.getUpdatetime());
        values.put("deviceName", tempHumiBean.getDeviceName());

        values.put("year", tempHumiBean.getYear());
        values.put("month", tempHumiBean.getMonth());
        values.put("day", tempHumiBean.getDay());
        values.put("hour", tempHumiBean.getHour());

        values.put("indoorTempValue",tempHumiBean.getIndoorTempValue());
        values.put("indoorHumiValue",tempHumiBean.getIndoorHumiValue());

        values.put("channel1TempValue",tempHumiBean.getChannel1TempValue());
        values.put("channel1HumiValue",tempHumiBean.getChannel1HumiValue());

        values.put("channel2TempValue",tempHumiBean.getChannel2TempValue());
        values.put("channel2HumiValue",tempHumiBean.getChannel2HumiValue());

        values.put("channel3TempValue",tempHumiBean.getChannel3TempValue());
        values.put("channel3HumiValue",tempHumiBean.getChannel3HumiValue());

        // Returns the row id or -1 on failure; the value is only logged.
        long insert = writeDb.insert("HourTempHumiBean", null, values);
        Log.d("HourTempHumiDao","insert :"+insert);
    }

    public void batchAddOrUpdate(List<HourTempHumiBean> datas) {
        // A null or empty list returns before any transaction is opened.
        if(datas== null || datas.size() ==0){
            return;
        }

        SQLiteDatabase writeDb = dbHelper.getWriteDB();
        // All inserts commit together. If the loop throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back every row written in this batch.
        writeDb.beginTransaction();
        try{
            for (HourTempHumiBean bean : datas) {
                insert(bean, writeDb);
            }
            writeDb.setTransactionSuccessful();
        }finally{
            writeDb.endTransaction();
        }
    }

    private void delData(HourTempHumiBean tempHumiBean, SQLiteDatabase writeDb) {

        // Values are turned into strings with +"", so a null deviceName matches the literal text
        // "null".
        writeDb.delete("HourTempHumiBean", "deviceName = ?  AND devtime = ?  AND updatetime = ?", new String[]{tempHumiBean.getDeviceName()+"",tempHumiBean.getDevtime()+"",tempHumiBean.getUpdatetime()+""});
    }
}
