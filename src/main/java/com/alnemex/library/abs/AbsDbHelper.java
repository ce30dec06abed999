/*
 * Stores model objects in SQLite tables by reflection, one table per helper subclass, all in a
 * single shared database. The constructor finds the model class from the subclass's generic
 * superclass and collects its storable fields. The first database call of each helper opens the
 * shared connection, and the first use of each table in the process creates the table or adds its
 * missing columns. Reads and writes build a Where of bound arguments, limited to byUser when the
 * helper has one. Rows become models in fromCursor, and models become column values in toValues.
 * The helper registry, the set of checked tables and the open connection are static and shared by
 * every helper.
 */
package com.alnemex.library.abs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnemex.library.interfaces.NotDBValue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据库操作的抽象类: one table per model, in the app's one database (getDB_NAME()). Its columns
 * are the model's fields (not static, not {@link NotDBValue}; text, numbers and booleans), plus
 * the model's key (getId()) and the time it was last saved. A helper made with a key (e.g. a
 * user's uid) sees and saves only the rows of that key, kept in the model's byUser.
 */
public abstract class AbsDbHelper<T extends AbsDBModel> {

    /**
     * Column holding model.getId(); saveOrUpdate and queryOne match rows on it.
     */
    private static final String KEY = "dbKey";
    /**
     * Column holding System.currentTimeMillis() at the last counted save; the default ORDER BY
     * sorts on it.
     */
    private static final String UPDATE_TIME = "dbUpdateTime";

    /**
     * Maps a model class to its helper class for saveDBModel, guarded by locking the map itself.
     */
    private static final Map<Class<?>, Class<? extends AbsDbHelper<?>>> registered = new HashMap<>();
    /**
     * Tables already created and widened on the current connection; open() clears it whenever it
     * makes a new connection.
     */
    private static final Set<String> createdTables = new HashSet<>();
    /**
     * One connection for all helpers, remade when AbsApplication.getInstance() is no longer
     * openedBy.
     */
    private static SQLiteOpenHelper openHelper;
    private static AbsApplication openedBy;

    private final String byUser;
    private final Class<T> modelClass;
    /**
     * Own fields first, then those of each superclass; each field is stored in a column of the
     * same name.
     */
    private final List<Field> fields = new ArrayList<>();
    /**
     * Set lazily by getDb and dropped by close.
     */
    private SQLiteDatabase db;

    public AbsDbHelper() {
        this(null);
    }

    /**
     * @param byUser the key whose rows this helper sees, or null for all rows
     */
    public AbsDbHelper(String byUser) {
        this.byUser = byUser;
        // Must run before the field scan, which starts from this class.
        this.modelClass = findModelClass();
        // Walks up to Object so that inherited fields are stored too.
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // A null columnType drops fields of other types, such as lists, so they are
                // neither saved nor loaded.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(NotDBValue.class)
                        && columnType(field.getType()) != null) {
                    // Lets toValues and fromCursor read and write private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    /**
     * Names the helper that saveDBModel uses for a model class.
     */
    public static void registerDB(Class<? extends AbsDBModel> modelClass, Class<? extends AbsDbHelper<?>> helperClass) {
        synchronized (registered) {
            registered.put(modelClass, helperClass);
        }
    }

    /**
     * Saves a model through the helper registered for its class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean saveDBModel(AbsDBModel model, boolean isUpdateTime) {
        Class<? extends AbsDbHelper<?>> helperClass;
        synchronized (registered) {
            helperClass = registered.get(model.getClass());
        }
        if (helperClass == null) {
            throw new IllegalArgumentException("no AbsDbHelper registered for " + model.getClass());
        }
        AbsDbHelper helper;
        try {
            // The helper needs a no-argument constructor; it gets a null byUser, so saveOrUpdate
            // scopes the row by the model's own byUser.
            Constructor<? extends AbsDbHelper<?>> constructor = helperClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            helper = constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        try {
            return helper.saveOrUpdate(model, isUpdateTime);
        } finally {
            // close only drops this helper's reference; the shared connection stays open.
            helper.close();
        }
    }

    protected abstract String getTabName();

    /**
     * @return the ORDER BY of the queries; by default the last saved first
     */
    protected String getDefaultOrderBy() {
        return UPDATE_TIME + " desc";
    }

    /**
     * Inserts the model, or updates the row with its key.
     *
     * @param isUpdateTime true: the row counts as saved now; false: an existing row keeps its time
     */
    public boolean saveOrUpdate(T model, boolean isUpdateTime) {
        // A scoped helper stamps its key onto the model, so the saved row belongs to that key.
        if (byUser != null) {
            model.byUser = byUser;
        }
        ContentValues values = toValues(model);
        long now = System.currentTimeMillis();
        // A null id skips the lookup and always inserts a new row.
        String key = model.getId();
        if (key != null) {
            values.put(quote(KEY), key);
            // An unscoped helper matches on the model's byUser if it has one. Example: with helper
            // key "u1" the match is byUser = 'u1' AND dbKey = id; with no key anywhere it is only
            // dbKey = id, which matches any user's row.
            Where where = (byUser == null && model.byUser != null ? new Where().eq("byUser", model.byUser) : scope()).eq(KEY, key);
            // Loads the matching rows only to see whether any exist; when they do, every matching
            // row is updated.
            if (queryRows(where, null, null).size() > 0) {
                // Without isUpdateTime the time column is left out of values, so the row keeps its
                // old time.
                if (isUpdateTime) {
                    values.put(quote(UPDATE_TIME), now);
                }
                return getDb().update(table(), values, where.sql(), where.args()) > 0;
            }
        }
        // Inserted rows always get the current time, whatever isUpdateTime says.
        values.put(quote(UPDATE_TIME), now);
        return getDb().insert(table(), null, values) != -1;
    }

    public List<T> query() {
        return queryRows(scope(), null, null);
    }

    /**
     * @param queryKey column and value pairs that all have to match
     */
    public List<T> query(Map<String, Object> queryKey) {
        // A null or empty queryKey adds no clauses, so every row in scope is returned.
        return queryRows(scope().allEq(queryKey), null, null);
    }

    /**
     * Becomes the LIMIT "start,count"; for example, query(20, 10) skips 20 rows and returns up to
     * 10.
     */
    public List<T> query(int start, int count) {
        return queryRows(scope(), start, count);
    }

    public List<T> query(Map<String, Object> queryKey, int start, int count) {
        return queryRows(scope().allEq(queryKey), start, count);
    }

    public List<T> search(Map<String, Object> queryKey, Map<String, String> likeKey) {
        return search(queryKey, null, likeKey);
    }

    /**
     * @param queryKey column and value pairs that all have to match
     * @param orKey    column and value pairs of which one has to match
     * @param likeKey  column and text pairs of which one column has to contain its text
     */
    public List<T> search(Map<String, Object> queryKey, Map<String, Object> orKey, Map<String, String> likeKey) {
        // Combines the groups with AND and ORs the pairs inside each group. Example: queryKey
        // {type:1} with likeKey {name:"ab", note:"ab"} gives type = ? AND (name LIKE ? OR note
        // LIKE ?) with the arguments "1", "%ab%", "%ab%".
        Where where = scope().allEq(queryKey);
        // Each placeholder gets its argument in the same loop step, keeping the argument order
        // aligned with the clause order.
        if (orKey != null && !orKey.isEmpty()) {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<String, Object> entry : orKey.entrySet()) {
                parts.add(quote(entry.getKey()) + " = ?");
                where.args.add(toArg(entry.getValue()));
            }
            where.clauses.add("(" + join(parts, " OR ") + ")");
        }
        if (likeKey != null && !likeKey.isEmpty()) {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<String, String> entry : likeKey.entrySet()) {
                parts.add(quote(entry.getKey()) + " LIKE ?");
                where.args.add("%" + entry.getValue() + "%");
            }
            where.clauses.add("(" + join(parts, " OR ") + ")");
        }
        return queryRows(where, null, null);
    }

    /**
     * @return the model with this key, or null
     */
    public T queryOne(String id) {
        // With the default order, if several rows share a key, the one saved most recently is
        // returned.
        List<T> list = queryRows(scope().eq(KEY, id), 0, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Sets a column of all rows.
     */
    public boolean update(String key, Object value) {
        // Affects every row in scope; for an unscoped helper that is the whole table.
        return update(key, value, scope());
    }

    /**
     * Sets a column to newValue in the rows where it is oldValue.
     */
    public boolean update(String key, Object oldValue, Object newValue) {
        // A null oldValue matches rows where the column IS NULL.
        return update(key, newValue, scope().eq(key, oldValue));
    }

    /**
     * Sets columns in the rows whose column key holds one of the given values.
     */
    public boolean updateIn(String key, Collection<?> inValues, Map<String, Object> values) {
        // Returns false without touching the database instead of building an empty IN ().
        if (inValues == null || inValues.isEmpty() || values == null || values.isEmpty()) {
            return false;
        }
        // The scope's clauses and arguments come first, and the IN clause with its arguments is
        // appended after them.
        Where where = scope();
        List<String> marks = new ArrayList<>();
        for (Object value : inValues) {
            marks.add("?");
            where.args.add(toArg(value));
        }
        where.clauses.add(quote(key) + " IN (" + join(marks, ",") + ")");
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // toArg turns each value into text, with booleans as "1" or "0".
            contentValues.put(quote(entry.getKey()), toArg(entry.getValue()));
        }
        return getDb().update(table(), contentValues, where.sql(), where.args()) > 0;
    }

    public boolean delete(T model) {
        // A null id becomes dbKey IS NULL, deleting the rows in scope that have no key.
        Where where = scope().eq(KEY, model.getId());
        return getDb().delete(table(), where.sql(), where.args()) > 0;
    }

    /**
     * Deletes the rows where all given columns hold their values.
     */
    public boolean delete(Map<String, Object> queryKey) {
        // A null or empty map deletes every row in scope.
        Where where = scope().allEq(queryKey);
        return getDb().delete(table(), where.sql(), where.args()) > 0;
    }

    public boolean deleteAll() {
        // For an unscoped helper sql() is null, and every row of the table is deleted.
        Where where = scope();
        return getDb().delete(table(), where.sql(), where.args()) > 0;
    }

    /**
     * Lets go of the database; the app's connection stays open for the other helpers.
     */
    public void close() {
        db = null;
    }

    private boolean update(String key, Object value, Where where) {
        ContentValues values = new ContentValues();
        values.put(quote(key), toArg(value));
        return getDb().update(table(), values, where.sql(), where.args()) > 0;
    }

    private List<T> queryRows(Where where, Integer start, Integer count) {
        // start is used only when count is given; with no count there is no limit.
        String limit = count == null ? null : start + "," + count;
        List<T> list = new ArrayList<>();
        // Null columns selects all columns; subclasses can change the order through
        // getDefaultOrderBy.
        Cursor cursor = getDb().query(table(), null, where.sql(), where.args(), null, null, getDefaultOrderBy(), limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private T fromCursor(Cursor cursor) {
        try {
            // A fresh instance per row, so the model class needs a no-argument constructor.
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields) {
                // Column names are the field names; a field without a column keeps the value its
                // constructor gave it.
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> type = field.getType();
                // A SQL NULL clears object fields but leaves primitive fields at their constructed
                // value.
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Booleans are stored as 0 or 1, and any non-zero value reads as true.
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(model, cursor.getShort(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues toValues(T model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(model);
                String column = quote(field.getName());
                // Null values are written explicitly, so an update clears the column.
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    // float and double are widened to double to fit the REAL column.
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    // int, long and short are widened to long for the INTEGER column.
                    values.put(column, ((Number) value).longValue());
                } else {
                    // Given the columnType filter, only String values reach this branch.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private SQLiteDatabase getDb() {
        if (db == null) {
            db = open();
        }
        String table = table();
        // The check and the DDL happen under one lock, so two helpers of the same table cannot
        // both run them.
        synchronized (createdTables) {
            if (!createdTables.contains(table)) {
                List<String> columns = new ArrayList<>();
                // The key and time columns come first, followed by one column per stored field.
                columns.add(quote(KEY) + " TEXT");
                columns.add(quote(UPDATE_TIME) + " INTEGER");
                for (Field field : fields) {
                    columns.add(quote(field.getName()) + " " + columnType(field.getType()));
                }
                // IF NOT EXISTS leaves an existing table unchanged, which is why the columns are
                // compared next.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + quote(table) + " (" + join(columns, ", ") + ")");
                Set<String> existing = new HashSet<>();
                // table_info returns one row per existing column, with its name in the "name"
                // column.
                Cursor info = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
                try {
                    while (info.moveToNext()) {
                        existing.add(info.getString(info.getColumnIndex("name")));
                    }
                } finally {
                    info.close();
                }
                // Only adds columns for new fields; columns of removed fields stay, and type
                // changes are not applied.
                for (Field field : fields) {
                    if (!existing.contains(field.getName())) {
                        db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(field.getName()) + " " + columnType(field.getType()));
                    }
                }
                // Marked only after the DDL succeeds, so a failure is retried on the next call.
                createdTables.add(table);
            }
        }
        return db;
    }

    private static synchronized SQLiteDatabase open() {
        AbsApplication app = AbsApplication.getInstance();
        // A different application instance means a new context, so the connection is rebuilt.
        if (openHelper == null || openedBy != app) {
            if (openHelper != null) {
                openHelper.close();
            }
            synchronized (createdTables) {
                // The new connection's tables have not been checked yet.
                createdTables.clear();
            }
            openedBy = app;
            // Version 1 with empty callbacks: getDb alone manages the schema.
            openHelper = new SQLiteOpenHelper(app, app.getDB_NAME(), null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    private String table() {
        return getTabName();
    }

    /**
     * Returns a new Where on each call, so callers can append clauses without affecting one
     * another.
     */
    private Where scope() {
        Where where = new Where();
        if (byUser != null) {
            where.eq("byUser", byUser);
        }
        return where;
    }

    @SuppressWarnings("unchecked")
    private Class<T> findModelClass() {
        // Example: for UserDb extends AbsDbHelper<User> the first step finds User; for A extends
        // UserDb the loop first moves from the class UserDb to its generic superclass
        // AbsDbHelper<User>.
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != AbsDbHelper.class) {
            // A parameterized superclass other than AbsDbHelper is followed through its raw class.
            type = ((Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        // null marks fields that are not stored.
        return null;
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            // Matches the 1 or 0 that toValues stores for booleans.
            return (Boolean) value ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }

    private static String quote(String name) {
        // Doubles embedded quotes, so my"col becomes "my""col".
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String join(List<String> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * A WHERE clause whose values are all bound as parameters.
     */
    private static final class Where {
        /**
         * Joined with AND; args holds the bound values in the order of the placeholders.
         */
        final List<String> clauses = new ArrayList<>();
        final List<String> args = new ArrayList<>();

        Where eq(String column, Object value) {
            // Uses IS NULL, since = NULL is never true in SQL and a null argument would match
            // nothing.
            if (value == null) {
                clauses.add(quote(column) + " IS NULL");
            } else {
                clauses.add(quote(column) + " = ?");
                args.add(toArg(value));
            }
            return this;
        }

        Where allEq(Map<String, Object> map) {
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    eq(entry.getKey(), entry.getValue());
                }
            }
            return this;
        }

        String sql() {
            // Null means no WHERE, which makes query, update and delete act on all rows.
            return clauses.isEmpty() ? null : join(clauses, " AND ");
        }

        String[] args() {
            return args.toArray(new String[0]);
        }
    }
}
