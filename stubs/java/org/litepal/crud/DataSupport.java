// Replaces LitePal's org.litepal.crud.DataSupport (LitePal is not served on Maven Central): only
// the members this app calls - save(), saveAll(Collection), findAll(Class, long...) and
// deleteAll(Class, String...). Rows really live in SQLite (android.database.sqlite), in the
// database "litepal.db": one table per bean class, named after the class, created (and widened
// when fields are added) from the class's fields by reflection. Stored fields are the non-static,
// non-transient ones of a basic type (numbers, boolean, char, String, Date, byte[]) and lists or
// sets of those (kept as JSON text); other fields are skipped. Values always travel as
// parameters. The row id is in the column "litepal_id".
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every public call takes LOCK, opens the database lazily through database() and makes sure the
 * bean's table exists before touching it. ensureTable does its CREATE and ALTER work once per
 * class per process, tracked in READY_TABLES, and columnsOf reflects over a class once, caching
 * the result in COLUMNS. save and saveAll go through saveRow, which updates the row named by
 * baseObjId or inserts a new one and records its id. findAll builds beans through their
 * no-argument constructors and fills them column by column.
 */
public class DataSupport {
    private static final String DB_NAME = "litepal.db";
    /**
     * LitePal's own tables use the primary key column "id"; in this stub it is "litepal_id", so a
     * database file made by LitePal would not match these tables.
     */
    private static final String ID_COLUMN = "litepal_id";
    private static final Object LOCK = new Object();
    private static final Gson GSON = new Gson();
    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Set<Class<?>> READY_TABLES = new HashSet<>();
    private static SQLiteOpenHelper helper;

    /** Id of this object's row, 0 until saved. Transient, so Gson and Parcel leave it alone. */
    private transient long baseObjId;

    /**
     * Inserts this object as a new row, or updates its row if it was saved or loaded before.
     * Returns false if the database refused it.
     */
    public boolean save() {
        synchronized (LOCK) {
            try {
                SQLiteDatabase db = database();
                saveRow(db, this);
                return true;
            } catch (RuntimeException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Saves every object of the collection in one transaction: all or none.
     */
    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return;
        }
        synchronized (LOCK) {
            SQLiteDatabase db = database();
            db.beginTransaction();
            try {
                for (T model : collection) {
                    saveRow(db, model);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Reads the rows of modelClass's table in the order they were saved, or only the rows with
     * the given ids. Returns an ArrayList, empty when there are none.
     */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        synchronized (LOCK) {
            SQLiteDatabase db = database();
            ensureTable(db, modelClass);
            String selection = null;
            String[] args = null;
            if (ids != null && ids.length > 0) {
                StringBuilder sb = new StringBuilder(quote(ID_COLUMN)).append(" IN (");
                args = new String[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    sb.append(i == 0 ? "?" : ",?");
                    args[i] = String.valueOf(ids[i]);
                }
                selection = sb.append(')').toString();
            }
            List<Field> fields = columnsOf(modelClass);
            List<T> result = new ArrayList<>();
            Cursor cursor = db.query(quote(tableName(modelClass)), null, selection, args, null, null,
                    quote(ID_COLUMN));
            try {
                while (cursor.moveToNext()) {
                    T model = newInstance(modelClass);
                    for (Field field : fields) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0) {
                            readField(cursor, index, field, model);
                        }
                    }
                    if (model instanceof DataSupport) {
                        ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndex(ID_COLUMN));
                    }
                    result.add(model);
                }
            } finally {
                cursor.close();
            }
            return result;
        }
    }

    /**
     * Deletes the rows of modelClass's table. With conditions, conditions[0] is the where clause
     * with ? placeholders and the rest are its values, e.g. deleteAll(X.class, "name = ?", "a").
     * Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LOCK) {
            SQLiteDatabase db = database();
            ensureTable(db, modelClass);
            String where = null;
            String[] args = null;
            if (conditions != null && conditions.length > 0) {
                where = conditions[0];
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            return db.delete(quote(tableName(modelClass)), where, args);
        }
    }

    private static SQLiteDatabase database() {
        if (helper == null) {
            Context context = LitePalApplication.getContext();
            // LitePal takes the database name and version from assets/litepal.xml and upgrades
            // tables when that version rises; this stub ignores that file, fixes name and version
            // at "litepal.db" and 1, and leaves onUpgrade empty, relying on ensureTable to add
            // missing columns.
            helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created on first use of each bean class.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static void saveRow(SQLiteDatabase db, DataSupport model) {
        Class<?> modelClass = model.getClass();
        ensureTable(db, modelClass);
        ContentValues values = new ContentValues();
        for (Field field : columnsOf(modelClass)) {
            putField(values, field, model);
        }
        String table = quote(tableName(modelClass));
        if (model.baseObjId > 0
                && db.update(table, values, quote(ID_COLUMN) + " = ?",
                new String[]{String.valueOf(model.baseObjId)}) > 0) {
            return;
        }
        long id = db.insertOrThrow(table, null, values);
        model.baseObjId = id;
    }

    /** Creates the class's table if missing and adds a column for any field it lacks. */
    private static void ensureTable(SQLiteDatabase db, Class<?> modelClass) {
        if (READY_TABLES.contains(modelClass)) {
            return;
        }
        String table = quote(tableName(modelClass));
        List<Field> fields = columnsOf(modelClass);
        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(quote(ID_COLUMN)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            create.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field));
        }
        db.execSQL(create.append(')').toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(field.getName()) + ' ' + sqlType(field));
            }
        }
        READY_TABLES.add(modelClass);
    }

    /** The stored fields of modelClass and its superclasses up to DataSupport. */
    private static List<Field> columnsOf(Class<?> modelClass) {
        List<Field> fields = COLUMNS.get(modelClass);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        names.add(ID_COLUMN);
        // LitePal maps fields that refer to other models as associations with foreign keys; this
        // stub has no associations, and sqlType gives null for such fields, so they are neither
        // stored nor restored.
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field) == null) {
                    continue;
                }
                // SQLite column names ignore case; the first field of a name wins.
                if (!names.add(field.getName().toLowerCase(Locale.US))) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        COLUMNS.put(modelClass, fields);
        return fields;
    }

    private static String sqlType(Field field) {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (Collection.class.isAssignableFrom(type) && isBasicElement(field.getGenericType())) {
            return "TEXT";
        }
        return null;
    }

    private static boolean isBasicElement(Type collectionType) {
        if (!(collectionType instanceof ParameterizedType)) {
            return false;
        }
        Type element = ((ParameterizedType) collectionType).getActualTypeArguments()[0];
        return element == String.class || element == Integer.class || element == Long.class
                || element == Short.class || element == Byte.class || element == Float.class
                || element == Double.class || element == Boolean.class || element == Character.class;
    }

    private static void putField(ContentValues values, Field field, Object model) {
        // Quoted, so a field named like an SQL keyword (order, when...) still makes a valid column.
        String column = quote(field.getName());
        Object value;
        try {
            value = field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Short) {
            values.put(column, (Short) value);
        } else if (value instanceof Byte) {
            values.put(column, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Collection) {
            values.put(column, GSON.toJson(value));
        } else {
            values.put(column, value.toString());
        }
    }

    private static void readField(Cursor cursor, int index, Field field, Object model) {
        Class<?> type = field.getType();
        try {
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(model, null);
                }
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(index));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(index));
            } else if (type == short.class || type == Short.class) {
                field.set(model, cursor.getShort(index));
            } else if (type == byte.class || type == Byte.class) {
                field.set(model, (byte) cursor.getInt(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(model, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(index));
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(index));
            } else if (type == Date.class) {
                field.set(model, new Date(cursor.getLong(index)));
            } else if (type == String.class) {
                field.set(model, cursor.getString(index));
            } else if (type == char.class || type == Character.class) {
                String text = cursor.getString(index);
                if (text.length() > 0) {
                    field.set(model, text.charAt(0));
                }
            } else if (type == byte[].class) {
                field.set(model, cursor.getBlob(index));
            } else {
                field.set(model, GSON.fromJson(cursor.getString(index), field.getGenericType()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
        }
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }
}
