/*
 * Stand-in for ActiveAndroid's Model: an entity stored as one row of its @Table, keyed by the
 * column Id. A row loaded twice is the same object (an identity map by table and Id), so ids and
 * entities can be compared with ==. Only the Id is added to the entity, so entities stay
 * serializable.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Model implements Serializable {

    private static final Map<String, WeakReference<Model>> loaded = new HashMap<>();
    private static final Map<Class<?>, List<Field>> fields = new HashMap<>();

    private Long mId;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts a new entity and keeps its row id; updates the row of a saved one.
     */
    public final void save() {
        synchronized (ActiveAndroid.class) {
            SQLiteDatabase db = ActiveAndroid.getDatabase(Collections.<Class<? extends Model>>singletonList(getClass()));
            String table = tableName(getClass());
            ContentValues values = new ContentValues();
            try {
                for (Field field : columnFields(getClass())) {
                    String name = field.getAnnotation(Column.class).name();
                    Object value = ActiveAndroid.toSqlValue(field.get(this));
                    if (value == null) {
                        values.putNull(name);
                    } else if (value instanceof Long) {
                        values.put(name, (Long) value);
                    } else if (value instanceof Double) {
                        values.put(name, (Double) value);
                    } else {
                        values.put(name, (String) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            // A failed insert leaves the Id null here, and save() returns nothing, unlike
            // ActiveAndroid, whose save() stores the -1 from insert as the Id and returns the Id.
            if (mId == null) {
                long id = db.insert(table, null, values);
                if (id != -1) {
                    mId = id;
                    loaded.put(key(table, mId), new WeakReference<Model>(this));
                }
            } else {
                db.update(table, values, "Id = ?", new String[]{mId.toString()});
            }
        }
    }

    public final void delete() {
        synchronized (ActiveAndroid.class) {
            String table = tableName(getClass());
            ActiveAndroid.getDatabase(Collections.<Class<? extends Model>>singletonList(getClass()))
                    .delete(table, "Id = ?", new String[]{String.valueOf(mId)});
            loaded.remove(key(table, mId));
        }
    }

    /**
     * Runs a SELECT over the tables of types and turns its rows into entities of type: an entity
     * already loaded is reused, its fields read again from the row. Where joined tables repeat a
     * column name, the first one (the FROM table's) is read.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> query(Class<? extends Model> type, String sql, Object[] args, List<Class<? extends Model>> types) {
        synchronized (ActiveAndroid.class) {
            List<T> rows = new ArrayList<>();
            Cursor cursor = ActiveAndroid.rawQuery(sql, args, types);
            try {
                List<String> names = new ArrayList<>();
                for (String name : cursor.getColumnNames()) {
                    names.add(name.toLowerCase());
                }
                String table = tableName(type);
                int idIndex = names.indexOf("id");
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(idIndex);
                    Model model = cached(table, id);
                    if (model == null) {
                        model = type.getDeclaredConstructor().newInstance();
                        model.mId = id;
                        loaded.put(key(table, id), new WeakReference<>(model));
                    }
                    model.read(cursor, names);
                    rows.add((T) model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return rows;
        }
    }

    public static String tableName(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    /**
     * The @Column fields of a model class and its model superclasses.
     */
    public static synchronized List<Field> columnFields(Class<?> type) {
        List<Field> list = fields.get(type);
        if (list == null) {
            list = new ArrayList<>();
            for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        list.add(field);
                    }
                }
            }
            fields.put(type, list);
        }
        return list;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void read(Cursor cursor, List<String> names) throws ReflectiveOperationException {
        for (Field field : columnFields(getClass())) {
            int index = names.indexOf(field.getAnnotation(Column.class).name().toLowerCase());
            Class<?> type = field.getType();
            if (index < 0) {
                continue;
            } else if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(this, null);
                }
            } else if (type == String.class) {
                field.set(this, cursor.getString(index));
            } else if (type == int.class || type == Integer.class) {
                field.set(this, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(this, cursor.getLong(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(this, cursor.getInt(index) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(this, cursor.getDouble(index));
            } else if (type == float.class || type == Float.class) {
                field.set(this, cursor.getFloat(index));
            } else if (type == Date.class) {
                field.set(this, new Date(cursor.getLong(index)));
            } else if (type.isEnum()) {
                field.set(this, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
            } else if (Model.class.isAssignableFrom(type)) {
                field.set(this, load((Class<? extends Model>) type, cursor.getLong(index)));
            }
        }
    }

    /**
     * The entity of that row: the one already loaded, else read from its table (null if none).
     */
    private static Model load(Class<? extends Model> type, long id) {
        Model model = cached(tableName(type), id);
        if (model == null) {
            List<Model> rows = query(type, "SELECT * FROM \"" + tableName(type) + "\" WHERE Id = ?", new Object[]{id},
                    Collections.<Class<? extends Model>>singletonList(type));
            model = rows.isEmpty() ? null : rows.get(0);
        }
        return model;
    }

    private static Model cached(String table, long id) {
        WeakReference<Model> reference = loaded.get(key(table, id));
        return (reference != null) ? reference.get() : null;
    }

    private static String key(String table, Long id) {
        return table + ":" + id;
    }
}
