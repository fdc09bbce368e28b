/*
 * Stand-in for LitePal's DataSupport (LitePal is not served): a small ORM on Android's SQLite.
 * A model class that extends it is one table, named as the class in lower case; each of its fields
 * of a plain type (numbers, boolean, char, String; not static, not transient) is one column, named
 * as the field in lower case; the row id is the column "id", which a model's own "id" field
 * mirrors. Conditions are LitePal's: the first string is the where clause, the others its "?"
 * values. The async forms do the work at once and call their listener on the main thread.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.async.UpdateOrDeleteExecutor;
import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DataSupport {

    /** The row id of this object, 0 until it is saved or read from its table. */
    private transient long baseObjId;

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    public static int count(Class<?> modelClass) {
        return new ClusterQuery().count(modelClass);
    }

    /** The largest value of the column, or zero when the table is empty. */
    @SuppressWarnings("unchecked")
    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        Table table = Table.of(modelClass);
        Cursor cursor = table.db.rawQuery("SELECT MAX(" + columnName + ") FROM " + table.name, null);
        try {
            Object value = cursor.moveToFirst() ? Table.read(cursor, 0, columnType) : null;
            return (T) (value != null ? value : Table.zero(columnType));
        } finally {
            cursor.close();
        }
    }

    public static int delete(Class<?> modelClass, long id) {
        Table table = Table.of(modelClass);
        return table.db.delete(table.name, "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table table = Table.of(modelClass);
        String clause = clause(conditions);
        return table.db.delete(table.name, clause != null ? clause : "1", args(conditions));
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(Class<?> modelClass, String... conditions) {
        return new UpdateOrDeleteExecutor(deleteAll(modelClass, conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Table table = Table.of(modelClass);
        return table.db.update(table.name, values, clause(conditions), args(conditions));
    }

    /** Inserts this object, or updates its row when it is saved already. */
    public boolean save() {
        Table table = Table.of(getClass());
        ContentValues values = table.values(this, false);
        if (baseObjId > 0) {
            return table.db.update(table.name, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = table.db.insert(table.name, null, values);
        if (id == -1) {
            return false;
        }
        table.setId(this, id);
        return true;
    }

    public SaveExecutor saveAsync() {
        return new SaveExecutor(save());
    }

    /** Writes this object over every row that the conditions match, or inserts it when none does. */
    public SaveExecutor saveOrUpdateAsync(String... conditions) {
        Table table = Table.of(getClass());
        List<Long> ids = new ArrayList<>();
        if (clause(conditions) != null) {
            Cursor cursor = table.db.rawQuery("SELECT id FROM " + table.name + " WHERE " + clause(conditions),
                    args(conditions));
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (ids.isEmpty()) {
            return new SaveExecutor(save());
        }
        ContentValues values = table.values(this, false);
        for (long id : ids) {
            table.db.update(table.name, values, "id = ?", new String[]{String.valueOf(id)});
            table.setId(this, id);
        }
        return new SaveExecutor(true);
    }

    /** Writes the fields of this object that differ from Java's defaults to the matching rows. */
    public UpdateOrDeleteExecutor updateAllAsync(String... conditions) {
        Table table = Table.of(getClass());
        ContentValues values = table.values(this, true);
        int rows = values.size() == 0 ? 0
                : table.db.update(table.name, values, clause(conditions), args(conditions));
        return new UpdateOrDeleteExecutor(rows);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** A model class's table: its name, columns and the open database that holds it. */
    static class Table {
        private static final Map<Class<?>, Table> TABLES = new HashMap<>();
        private static final Set<String> created = new HashSet<>();
        private static SQLiteDatabase createdIn;

        final String name;
        final List<Field> columns = new ArrayList<>();
        Field idField;
        SQLiteDatabase db;

        private Table(Class<?> modelClass) {
            name = modelClass.getSimpleName().toLowerCase(Locale.US);
            for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.getName().equalsIgnoreCase("id") && idField == null) {
                        idField = field;
                    } else {
                        columns.add(field);
                    }
                }
            }
        }

        /** The table of the class, created in the database on its first use there. */
        static synchronized Table of(Class<?> modelClass) {
            Table table = TABLES.get(modelClass);
            if (table == null) {
                table = new Table(modelClass);
                TABLES.put(modelClass, table);
            }
            table.db = Connector.getWritableDatabase();
            if (createdIn != table.db) {
                createdIn = table.db;
                created.clear();
            }
            if (created.add(table.name)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.name)
                        .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field field : table.columns) {
                    sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
                }
                table.db.execSQL(sql.append(')').toString());
            }
            return table;
        }

        static String column(Field field) {
            return field.getName().toLowerCase(Locale.US);
        }

        static String sqlType(Class<?> type) {
            if (type == String.class || type == char.class || type == Character.class) {
                return "TEXT";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type.isPrimitive() || type == Long.class || type == Integer.class || type == Short.class
                    || type == Byte.class || type == Boolean.class) {
                return "INTEGER";
            }
            return null;
        }

        ContentValues values(Object model, boolean skipDefaults) {
            ContentValues values = new ContentValues();
            try {
                for (Field field : columns) {
                    Object value = field.get(model);
                    if (skipDefaults && (field.getType().isPrimitive() ? value.equals(zero(field.getType())) : value == null)) {
                        continue;
                    }
                    String column = column(field);
                    if (value == null) {
                        values.putNull(column);
                    } else if (value instanceof Boolean) {
                        values.put(column, (Boolean) value ? 1 : 0);
                    } else if (value instanceof Double || value instanceof Float) {
                        values.put(column, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(column, ((Number) value).longValue());
                    } else {
                        values.put(column, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return values;
        }

        void setId(DataSupport model, long id) {
            model.baseObjId = id;
            try {
                if (idField != null) {
                    idField.set(model, read(id, idField.getType()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Makes a model from a row read as "SELECT id, columns...". */
        <T> T model(Class<T> modelClass, Cursor cursor) {
            try {
                java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T model = constructor.newInstance();
                setId((DataSupport) model, cursor.getLong(0));
                for (int i = 0; i < columns.size(); i++) {
                    Object value = read(cursor, i + 1, columns.get(i).getType());
                    if (value != null) {
                        columns.get(i).set(model, value);
                    }
                }
                return model;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(modelClass + " needs a constructor without arguments", e);
            }
        }

        String selectColumns() {
            StringBuilder select = new StringBuilder("id");
            for (Field field : columns) {
                select.append(", ").append(column(field));
            }
            return select.toString();
        }

        static Object read(Cursor cursor, int index, Class<?> type) {
            if (cursor.isNull(index)) {
                return null;
            }
            if (type == String.class) {
                return cursor.getString(index);
            }
            if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                return text.isEmpty() ? null : text.charAt(0);
            }
            if (type == double.class || type == Double.class) {
                return cursor.getDouble(index);
            }
            if (type == float.class || type == Float.class) {
                return cursor.getFloat(index);
            }
            return read(cursor.getLong(index), type);
        }

        /** The whole number as the given integer, boolean or real type. */
        static Object read(long number, Class<?> type) {
            if (type == long.class || type == Long.class) {
                return number;
            }
            if (type == int.class || type == Integer.class) {
                return (int) number;
            }
            if (type == short.class || type == Short.class) {
                return (short) number;
            }
            if (type == byte.class || type == Byte.class) {
                return (byte) number;
            }
            if (type == boolean.class || type == Boolean.class) {
                return number != 0;
            }
            if (type == float.class || type == Float.class) {
                return (float) number;
            }
            if (type == double.class || type == Double.class) {
                return (double) number;
            }
            return null;
        }

        static Object zero(Class<?> type) {
            return type == char.class || type == Character.class ? '\0' : read(0, type);
        }
    }
}
