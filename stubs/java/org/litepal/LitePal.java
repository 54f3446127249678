/*
 * Stand-in for the LitePal ORM (org.litepal), which no registry serves here. A small object store over
 * Android's SQLite with the calls the app makes: one table per model class, made on first use from the
 * class's fields (ints, longs, booleans, floats, doubles and strings, boxed or not; other types, static
 * and transient fields are left out), with an "id integer primary key autoincrement" column. Where
 * clauses are the callers' SQL, their values bound as parameters. No litepal.xml is read: tables are
 * made from the classes themselves, in the database "litepal.db" of the context given to initialize.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LitePal {

    static final String ID = "id";
    private static final String DB_NAME = "litepal.db";

    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> tables = new HashSet<>();
    private static final Map<Class<?>, List<Field>> columns = new HashMap<>();

    /**
     * Must run before any other call. A new application context closes the database of the old one.
     */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == LitePal.context) {
            return;
        }
        if (database != null) {
            database.close();
            database = null;
        }
        tables.clear();
        LitePal.context = app;
    }

    /**
     * Columns to read; null (or none) reads them all. The id is always read.
     */
    public static Query select(String... columns) {
        return new Query(columns);
    }

    /**
     * The result is a mutable list.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return select((String[]) null).find(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(table(modelClass), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * conditions[0] is the where clause, the rest its arguments; no conditions deletes every row.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions == null || conditions.length == 0 ? null : conditions[0];
        return database(modelClass).delete(table(modelClass), where, arguments(conditions));
    }

    /**
     * Saves all in one transaction: none is saved when one fails.
     */
    public static void saveAll(Collection<? extends LitePalSupport> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(models.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) {
                if (!model.save()) {
                    throw new IllegalStateException("saveAll: could not save " + model);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The methods below serve Query and LitePalSupport.
     */
    public static String table(Class<?> modelClass) {
        return '"' + modelClass.getSimpleName() + '"';
    }

    static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        if (database == null) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        if (tables.add(modelClass)) {
            createTable(modelClass);
        }
        return database;
    }

    /**
     * Makes the table, and adds the columns of fields that an older table lacks.
     */
    private static void createTable(Class<?> modelClass) {
        database.execSQL("create table if not exists " + table(modelClass) + " (" + ID + " integer primary key autoincrement)");
        Set<String> existing = new HashSet<>();
        Cursor cursor = database.rawQuery("pragma table_info(" + table(modelClass) + ")", null);
        try {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Field field : columns(modelClass)) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                database.execSQL("alter table " + table(modelClass) + " add column \"" + field.getName() + "\" " + sqlType(field.getType()));
            }
        }
    }

    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> fields = columns.get(modelClass);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> k = modelClass; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            columns.put(modelClass, fields);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "integer";
        }
        return null;
    }

    /**
     * The model's column values, the id left out.
     */
    public static ContentValues values(LitePalSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getName();
                if (ID.equalsIgnoreCase(name)) {
                    continue;
                }
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * Writes the id into the model's own "id" field, if it has one.
     */
    public static void setId(LitePalSupport model, long id) {
        for (Field field : columns(model.getClass())) {
            if (ID.equalsIgnoreCase(field.getName())) {
                set(model, field, id);
            }
        }
    }

    static <T> T read(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        for (Field field : columns(modelClass)) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                value = text.isEmpty() ? null : text.charAt(0);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getLong(index) != 0;
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                value = cursor.getDouble(index);
            } else {
                value = cursor.getLong(index);
            }
            set(model, field, value);
        }
        ((LitePalSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
        return model;
    }

    /**
     * Sets a field from a Long, a Double or another value, narrowing numbers to the field's type.
     */
    private static void set(Object model, Field field, Object value) {
        Class<?> type = field.getType();
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                value = number.intValue();
            } else if (type == long.class || type == Long.class) {
                value = number.longValue();
            } else if (type == short.class || type == Short.class) {
                value = number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                value = number.byteValue();
            } else if (type == float.class || type == Float.class) {
                value = number.floatValue();
            } else if (type == double.class || type == Double.class) {
                value = number.doubleValue();
            }
        }
        if (value == null && type.isPrimitive()) {
            return;
        }
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
