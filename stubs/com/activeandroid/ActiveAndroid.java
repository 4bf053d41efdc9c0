/*
 * Stand-in for ActiveAndroid: a small working replacement over Android's SQLite, with the parts
 * the app's entities use. ActiveAndroid.initialize opens the database "Application.db". With no
 * manifest meta-data naming the model classes, there is no list to build the tables from at start:
 * a Model class gets its table (from its @Table and @Column annotations) the first time it is
 * saved or queried, after the tables its Model columns refer to. Foreign keys are enforced, so
 * onDelete = CASCADE works.
 */
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> created = new HashSet<>();

    public static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        created.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "Application.db", null, 1) {
            @Override
            public void onOpen(SQLiteDatabase db) {
                db.execSQL("PRAGMA foreign_keys = ON");
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * The database, with the tables of the given model classes made.
     */
    public static synchronized SQLiteDatabase getDatabase(Collection<Class<? extends Model>> types) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<? extends Model> type : types) {
            createTable(db, type);
        }
        return db;
    }

    /**
     * Runs a query over the tables of the given classes, binding each argument by its stored form
     * (a null argument binds NULL).
     */
    public static synchronized Cursor rawQuery(String sql, final Object[] args, Collection<Class<? extends Model>> types) {
        return getDatabase(types).rawQueryWithFactory((db, driver, editTable, query) -> {
            for (int i = 0; i < args.length; i++) {
                Object value = toSqlValue(args[i]);
                if (value == null) {
                    query.bindNull(i + 1);
                } else if (value instanceof Long) {
                    query.bindLong(i + 1, (Long) value);
                } else if (value instanceof Double) {
                    query.bindDouble(i + 1, (Double) value);
                } else {
                    query.bindString(i + 1, (String) value);
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    /**
     * The stored form of a value: null, Long (whole numbers, booleans as 0/1, dates as
     * milliseconds, models as their Id), Double or String (enums by name).
     */
    public static Object toSqlValue(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value.toString();
    }

    private static void createTable(SQLiteDatabase db, Class<?> type) {
        if (!created.add(type)) {
            return;
        }
        String table = Model.tableName(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            Class<?> fieldType = field.getType();
            sql.append(", \"").append(column.name()).append("\" ").append(sqlType(fieldType));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
            if (Model.class.isAssignableFrom(fieldType)) {
                createTable(db, fieldType);
                sql.append(" REFERENCES \"").append(Model.tableName(fieldType)).append("\"(Id) ON DELETE ")
                        .append(column.onDelete().name().replace('_', ' '));
            }
        }
        db.execSQL(sql.append(")").toString());
        for (Field field : Model.columnFields(type)) {
            Column column = field.getAnnotation(Column.class);
            if (column.index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS \"index_" + table + "_" + column.name() + "\" ON \"" + table + "\" (\"" + column.name() + "\")");
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        } else if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
