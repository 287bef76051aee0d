/*
 * Stand-in for the LitePal ORM (not served by the registry): the query built by
 * DataSupport.where / DataSupport.select, run against the model's table.
 */
package org.litepal.crud;

import android.database.Cursor;

import java.util.List;

public class ClusterQuery {
    private final String[] conditions;
    private final String[] columns;
    private String orderBy;

    ClusterQuery(String[] conditions, String[] columns) {
        this.conditions = conditions;
        this.columns = columns;
    }

    /** SQL ORDER BY text, e.g. "recvTime ASC". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, columns, conditions, orderBy);
    }

    /** The last matching row in the given order (id order when none is given), or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = DataSupport.query(modelClass, columns, conditions, orderBy == null ? "id" : orderBy);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** SUM of the column over the matching rows (0 when none match), as the given number type. */
    @SuppressWarnings("unchecked")
    public <T> T sum(Class<?> modelClass, String column, Class<T> type) {
        Cursor cursor = DataSupport.database(modelClass).query(DataSupport.table(modelClass),
                new String[]{"SUM(" + column + ")"}, DataSupport.selection(conditions),
                DataSupport.selectionArgs(conditions), null, null, null);
        try {
            cursor.moveToFirst();
            Object sum;
            if (type == int.class || type == Integer.class) {
                sum = cursor.getInt(0);
            } else if (type == long.class || type == Long.class) {
                sum = cursor.getLong(0);
            } else if (type == float.class || type == Float.class) {
                sum = cursor.getFloat(0);
            } else {
                sum = cursor.getDouble(0);
            }
            return (T) sum;
        } finally {
            cursor.close();
        }
    }
}
