/*
 * Stand-in for LitePal's chained query (org.litepal), which no registry serves here: what
 * LitePal.select(...) returns, read as one "select ... from <table> where ... limit ..." over SQLite
 * with the where clause's values bound as parameters. See LitePal.
 */
package org.litepal;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final String[] columns;
    private String[] conditions;
    private int limit = -1;

    Query(String[] columns) {
        this.columns = columns;
    }

    /**
     * conditions[0] is the where clause, the rest its arguments.
     */
    public Query where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public Query limit(int limit) {
        this.limit = limit;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, limit);
    }

    /**
     * The first row, or null when none matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = find(modelClass, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> find(Class<T> modelClass, int limit) {
        StringBuilder sql = new StringBuilder("select ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            boolean hasId = false;
            for (int i = 0; i < columns.length; i++) {
                sql.append(i == 0 ? "" : ", ").append('"').append(columns[i]).append('"');
                hasId |= LitePal.ID.equalsIgnoreCase(columns[i]);
            }
            if (!hasId) {
                sql.append(", ").append(LitePal.ID);
            }
        }
        sql.append(" from ").append(LitePal.table(modelClass));
        if (conditions != null && conditions.length > 0 && conditions[0] != null) {
            sql.append(" where ").append(conditions[0]);
        }
        if (limit >= 0) {
            sql.append(" limit ").append(limit);
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = LitePal.database(modelClass).rawQuery(sql.toString(), LitePal.arguments(conditions));
        try {
            while (cursor.moveToNext()) {
                list.add(LitePal.read(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make a " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
