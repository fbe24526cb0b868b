// Stand-in for the storage core of the repackaged ActiveAndroid (com.external.activeandroid):
// one SQLite database ("app.db") opened lazily through SQLiteOpenHelper, tables created from the
// @Table/@Column annotations on first use, rows mapped to and from DataBaseModel objects.
// Context: the running com.BeeFramework.BeeFrameworkApp (the app's Application extends it);
// otherwise the context given to initialize(Context). When the Application changes (a new test),
// the database is opened again for it.
// Column types: String -> TEXT; int, long, short, byte, boolean -> INTEGER; float, double -> REAL;
// another DataBaseModel -> INTEGER holding its row id (written only, not read back); other types
// are not stored. The base column "Id" is the row id. Values are bound as parameters.
package com.external.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.BeeFramework.BeeFrameworkApp;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tables are created one class at a time, on the first open() for that class. The helper's
 * onCreate and onUpgrade do nothing, and the version is fixed at 1. ActiveAndroid's own helper
 * instead creates the tables of every registered model in onCreate and runs its migration scripts
 * on upgrade.
 */
public final class Database {

    private static final String TAG = "Database";
    private static final String NAME = "app.db";
    private static final String ID = "Id";

    private static Context initContext;
    private static Context openedFor;
    private static SQLiteOpenHelper helper;
    private static final Set<String> createdTables = new HashSet<String>();
    private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

    private Database() {
    }

    /** Only needed when the Application is not a BeeFrameworkApp. */
    public static synchronized void initialize(Context context) {
        Context app = context.getApplicationContext();
        initContext = app != null ? app : context;
    }

    /** The database, with the table of this class created if it was not yet. */
    public static synchronized SQLiteDatabase open(Class<?> type) {
        Context context = BeeFrameworkApp.getInstance();
        if (context == null) {
            context = initContext;
        }
        if (context == null) {
            throw new IllegalStateException("no Application context: extend BeeFrameworkApp or call Database.initialize");
        }
        if (helper == null || context != openedFor) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (RuntimeException e) {
                    // the old database has gone with its Application
                }
            }
            helper = new SQLiteOpenHelper(context, NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            openedFor = context;
            createdTables.clear();
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        TableInfo info = info(type);
        if (createdTables.add(info.name)) {
            db.execSQL(info.createSql());
        }
        return db;
    }

    /** The quoted table name of a class. */
    public static String table(Class<?> type) {
        return quote(info(type).name);
    }

    /** Runs a query with typed arguments (null allowed) and reads each row as an object. */
    public static <T extends DataBaseModel> List<T> query(Class<?> type, String sql, final Object[] args) {
        SQLiteDatabase db = open(type);
        Cursor c = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                for (int i = 0; args != null && i < args.length; i++) {
                    bind(query, i + 1, args[i]);
                }
                return new SQLiteCursor(driver, editTable, query);
            }
        }, sql, null, null);
        List<T> list = new ArrayList<T>();
        try {
            TableInfo info = info(type);
            while (c.moveToNext()) {
                list.add(Database.<T>read(type, info, c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Runs a statement (DELETE ...) with typed arguments. */
    public static void exec(Class<?> type, String sql, Object[] args) {
        open(type).execSQL(sql, args == null ? new Object[0] : args);
    }

    static void save(DataBaseModel model) {
        SQLiteDatabase db = open(model.getClass());
        TableInfo info = info(model.getClass());
        ContentValues values = new ContentValues();
        for (ColumnInfo col : info.columns) {
            put(values, quote(col.name), col.field, model);
        }
        if (model.rowId() == null) {
            long id = db.insert(quote(info.name), null, values);
            if (id != -1) {
                model.rowId(id);
            }
        } else {
            try {
                db.update(quote(info.name), values, quote(ID) + " = ?", new String[] {String.valueOf(model.rowId())});
            } catch (SQLException e) {
                Log.e(TAG, "update of " + info.name + " failed", e);
            }
        }
    }

    static void delete(DataBaseModel model) {
        TableInfo info = info(model.getClass());
        open(model.getClass()).delete(quote(info.name), quote(ID) + " = ?", new String[] {String.valueOf(model.rowId())});
    }

    private static synchronized TableInfo info(Class<?> type) {
        TableInfo info = tableInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tableInfos.put(type, info);
        }
        return info;
    }

    @SuppressWarnings("unchecked")
    private static <T extends DataBaseModel> T read(Class<?> type, TableInfo info, Cursor c) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = (T) ctor.newInstance();
            int idIndex = c.getColumnIndex(ID);
            if (idIndex >= 0 && !c.isNull(idIndex)) {
                model.rowId(c.getLong(idIndex));
            }
            for (ColumnInfo col : info.columns) {
                int i = c.getColumnIndex(col.name);
                if (i >= 0) {
                    set(col.field, model, c, i);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot load a row of " + info.name, e);
        }
    }

    /**
     * Char, enum, byte[] and other field types leave no entry in values, so they are never
     * written. ActiveAndroid stores enums by name and byte arrays as blobs.
     */
    private static void put(ContentValues values, String key, Field f, Object model) {
        try {
            Class<?> t = f.getType();
            Object v = f.get(model);
            if (v == null) {
                values.putNull(key);
            } else if (t == String.class) {
                values.put(key, (String) v);
            } else if (t == int.class || t == Integer.class || t == short.class || t == Short.class
                    || t == byte.class || t == Byte.class || t == long.class || t == Long.class) {
                values.put(key, ((Number) v).longValue());
            } else if (t == boolean.class || t == Boolean.class) {
                values.put(key, ((Boolean) v) ? 1 : 0);
            } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                values.put(key, ((Number) v).doubleValue());
            } else if (DataBaseModel.class.isAssignableFrom(t)) {
                Long id = ((DataBaseModel) v).rowId();
                if (id == null) {
                    values.putNull(key);
                } else {
                    values.put(key, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fields of type Short, Byte, Float, Double or DataBaseModel match no branch here and keep the
     * values the constructor gave them. ActiveAndroid's loadFromCursor reads these types too, and
     * for a model field it loads the related object by its stored id.
     */
    private static void set(Field f, Object model, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        boolean isNull = c.isNull(i);
        if (t == String.class) {
            f.set(model, isNull ? null : c.getString(i));
        } else if (t == int.class) {
            f.setInt(model, c.getInt(i));
        } else if (t == Integer.class) {
            f.set(model, isNull ? null : Integer.valueOf(c.getInt(i)));
        } else if (t == long.class) {
            f.setLong(model, c.getLong(i));
        } else if (t == Long.class) {
            f.set(model, isNull ? null : Long.valueOf(c.getLong(i)));
        } else if (t == short.class) {
            f.setShort(model, c.getShort(i));
        } else if (t == byte.class) {
            f.setByte(model, (byte) c.getInt(i));
        } else if (t == boolean.class) {
            f.setBoolean(model, c.getInt(i) != 0);
        } else if (t == Boolean.class) {
            f.set(model, isNull ? null : Boolean.valueOf(c.getInt(i) != 0));
        } else if (t == float.class) {
            f.setFloat(model, c.getFloat(i));
        } else if (t == double.class) {
            f.setDouble(model, c.getDouble(i));
        }
    }

    private static void bind(SQLiteQuery query, int index, Object v) {
        if (v == null) {
            query.bindNull(index);
        } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            query.bindLong(index, ((Number) v).longValue());
        } else if (v instanceof Boolean) {
            query.bindLong(index, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            query.bindDouble(index, ((Number) v).doubleValue());
        } else if (v instanceof DataBaseModel) {
            Long id = ((DataBaseModel) v).rowId();
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id);
            }
        } else {
            query.bindString(index, v.toString());
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class
                || DataBaseModel.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        return null;
    }

    private static final class ColumnInfo {
        final String name;
        final Field field;
        final String type;
        final boolean unique;

        ColumnInfo(String name, Field field, String type, boolean unique) {
            this.name = name;
            this.field = field;
            this.type = type;
            this.unique = unique;
        }
    }

    private static final class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            for (Class<?> c = type; c != null && c != DataBaseModel.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    Column column = f.getAnnotation(Column.class);
                    String sqlType = column == null ? null : sqlType(f.getType());
                    if (sqlType != null) {
                        f.setAccessible(true);
                        columns.add(new ColumnInfo(column.name(), f, sqlType, column.unique()));
                    }
                }
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                    .append(" (").append(quote(ID)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (ColumnInfo col : columns) {
                sb.append(", ").append(quote(col.name)).append(' ').append(col.type);
                if (col.unique) {
                    sb.append(" UNIQUE");
                }
            }
            return sb.append(")").toString();
        }
    }
}
