/*
 * Builds the schema from annotated beans. onCreate and onUpgrade both run createTables, which
 * loads each class named by getDBTables. createSql reflects over the class's own fields and turns
 * each @DatabaseField field into a column whose type comes from its Java type. Because every
 * statement is CREATE TABLE IF NOT EXISTS, running it again on an existing database adds only the
 * missing tables.
 */
package com.zalvelio.www.livingsence.dbmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvelio.www.livingsence.dbmodule.utils.DatabaseField;

import java.lang.reflect.Field;

/**
 * Makes one table per class that getDBTables names, called by the class's simple name, with a
 * column per @DatabaseField field; the id field is the auto-increment key.
 */
public abstract class DataBaseHelper extends SQLiteOpenHelper {
    protected Context context;

    public DataBaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
        // Kept for subclasses; nothing in this class reads it.
        this.context = context;
    }

    /** The full class names of the table beans. */
    public abstract String[] getDBTables();

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /** Tables added since the old version are made; existing ones are kept. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        for (String table : getDBTables()) {
            try {
                db.execSQL(createSql(Class.forName(table)));
            } catch (ClassNotFoundException e) {
                // One unknown class name stops the whole schema build, so the database open that
                // triggered it fails too.
                throw new IllegalStateException("No table class " + table, e);
            }
        }
    }

    private static String createSql(Class<?> bean) {
        // An existing table keeps the columns it already has; fields added to its bean later are
        // not added to it here.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(bean.getSimpleName()).append(" (");
        String separator = "";
        // getDeclaredFields lists only fields declared in this class, not inherited ones, so a
        // bean's columns must all be declared on the bean itself.
        for (Field field : bean.getDeclaredFields()) {
            DatabaseField column = field.getAnnotation(DatabaseField.class);
            if (column == null) continue;
            sql.append(separator).append(field.getName()).append(' ');
            if (column.id()) {
                // For the id field the Java type is ignored and the column is always the
                // auto-increment integer key.
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(sqlType(field.getType()));
                // For example, AccountBean's nickname becomes "nickname TEXT", with " NOT NULL"
                // added only when canBeNull is false.
                if (!column.canBeNull()) sql.append(" NOT NULL");
            }
            separator = ", ";
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == Double.class || type == double.class || type == Float.class || type == float.class) return "REAL";
        // Every other type falls through to INTEGER, including Integer, Long and Boolean, and also
        // any type not listed here.
        return "INTEGER";
    }
}
