/*
 * Stand-in for the LitePal ORM (not served by the registry): base class of the stored models.
 * Each model class has a table named after its simple class name with an
 * "id INTEGER PRIMARY KEY AUTOINCREMENT" column and one column per non-static, non-transient field
 * of the class and its superclasses below DataSupport (int/long/short/boolean INTEGER,
 * float/double REAL, String TEXT). A field called "id" is the row id itself. Tables and missing
 * columns are created on first use. Conditions are SQL with ? arguments, as in LitePal 1.x.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import org.litepal.LitePal;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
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
    /** Row id once saved or loaded, 0 before. */
    private long baseObjId;

    // Model classes whose table has been checked in the current database.
    private static SQLiteDatabase checkedDatabase;
    private static final Set<Class<?>> checkedTables = new HashSet<>();

    /** Inserts this object, or updates its row when it is already stored; fills in the row id. */
    public boolean save() {
        SQLiteDatabase db = database(getClass());
        ContentValues values = toValues(this);
        if (baseObjId > 0) {
            return db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long rowId = db.insert(table(getClass()), null, values);
        if (rowId == -1) {
            return false;
        }
        baseObjId = rowId;
        try {
            for (Field field : fields(getClass())) {
                if (field.getName().equalsIgnoreCase("id") && field.getType() == int.class) {
                    field.setInt(this, (int) rowId);
                } else if (field.getName().equalsIgnoreCase("id") && field.getType() == long.class) {
                    field.setLong(this, rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Writes this object's fields into the row with the given id; returns the number of rows changed. */
    public int update(long id) {
        return database(getClass()).update(table(getClass()), toValues(this), "id = ?", new String[]{String.valueOf(id)});
    }

    public static ClusterQuery where(String... conditionAndArgs) {
        return new ClusterQuery(conditionAndArgs, null);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery(null, columns);
    }

    /** The row with this id, or null. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = query(modelClass, null, new String[]{"id = ?", String.valueOf(id)}, null);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows with these ids, or every row when no id is given, in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids.length == 0) {
            return query(modelClass, null, null, "id");
        }
        String[] conditions = new String[ids.length + 1];
        StringBuilder in = new StringBuilder("id IN (");
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ", ?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(')').toString();
        return query(modelClass, null, conditions, "id");
    }

    /** Deletes the row with this id; returns how many rows went (0 or 1). */
    public static int delete(Class<?> modelClass, long id) {
        return database(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the condition (all rows without one); returns how many went. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return database(modelClass).delete(table(modelClass), selection(conditions), selectionArgs(conditions));
    }

    static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] selectionArgs(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** The database, with the model's table created or completed on first use. */
    static SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (checkedTables) {
            if (db != checkedDatabase) {
                checkedTables.clear();
                checkedDatabase = db;
            }
            if (checkedTables.add(modelClass)) {
                String table = table(modelClass);
                db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
                Set<String> existing = new HashSet<>();
                Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(1).toLowerCase(Locale.ROOT));
                }
                cursor.close();
                for (Field field : fields(modelClass)) {
                    if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " " + sqlType(field.getType()));
                    }
                }
            }
        }
        return db;
    }

    /** Runs a query and turns each row into a model object; columns null means all columns. */
    static <T> List<T> query(Class<T> modelClass, String[] columns, String[] conditions, String orderBy) {
        String[] projection = null;
        if (columns != null) {
            projection = new String[columns.length + 1];
            projection[0] = "id";
            System.arraycopy(columns, 0, projection, 1, columns.length);
        }
        Cursor cursor = database(modelClass).query(table(modelClass), projection, selection(conditions),
                selectionArgs(conditions), null, null, orderBy);
        Map<String, Field> fields = new HashMap<>();
        for (Field field : fields(modelClass)) {
            fields.put(field.getName().toLowerCase(Locale.ROOT), field);
        }
        List<T> rows = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = newModel(modelClass);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String column = cursor.getColumnName(i).toLowerCase(Locale.ROOT);
                    if (column.equals("id")) {
                        ((DataSupport) model).baseObjId = cursor.getLong(i);
                    }
                    Field field = fields.get(column);
                    if (field != null) {
                        field.set(model, read(cursor, i, field.getType()));
                    }
                }
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** Non-static, non-transient fields of a column type, from the class up to DataSupport. */
    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class) {
            return "REAL";
        }
        return type == String.class ? "TEXT" : null;
    }

    private static ContentValues toValues(DataSupport model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                String name = field.getName();
                Object value = field.get(model);
                if (name.equalsIgnoreCase("id")) {
                    continue;
                }
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof String) {
                    values.put(name, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(i);
        } else if (type == int.class) {
            return cursor.getInt(i);
        } else if (type == long.class) {
            return cursor.getLong(i);
        } else if (type == short.class) {
            return cursor.getShort(i);
        } else if (type == boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (type == float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getDouble(i);
    }

    /**
     * A new model object: through its shortest constructor, given zero/false/null arguments and an
     * empty Parcel for a Parcel parameter. The fields are set from the row afterwards.
     */
    private static <T> T newModel(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> shortest = null;
        for (Constructor<?> constructor : modelClass.getDeclaredConstructors()) {
            if (shortest == null || constructor.getParameterTypes().length < shortest.getParameterTypes().length) {
                shortest = constructor;
            }
        }
        shortest.setAccessible(true);
        Class<?>[] types = shortest.getParameterTypes();
        Object[] args = new Object[types.length];
        Parcel parcel = null;
        try {
            for (int i = 0; i < types.length; i++) {
                if (types[i].isPrimitive()) {
                    args[i] = Array.get(Array.newInstance(types[i], 1), 0);
                } else if (types[i] == Parcel.class) {
                    args[i] = parcel = Parcel.obtain();
                }
            }
            return modelClass.cast(shortest.newInstance(args));
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }
}
