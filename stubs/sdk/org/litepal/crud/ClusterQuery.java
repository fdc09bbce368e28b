/*
 * Stand-in for LitePal's ClusterQuery (LitePal is not served): the query that DataSupport's
 * where/order/limit start; see DataSupport for the table mapping.
 */
package org.litepal.crud;

import android.database.Cursor;

import org.litepal.crud.async.CountExecutor;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private String[] conditions;
    private String orderBy;
    private Integer limit;
    private Integer offset;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        DataSupport.Table table = DataSupport.Table.of(modelClass);
        List<String> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT ").append(table.selectColumns())
                .append(" FROM ").append(table.name).append(where(args));
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null || offset != null) {
            sql.append(" LIMIT ? OFFSET ?");
            args.add(String.valueOf(limit != null ? limit : -1));
            args.add(String.valueOf(offset != null ? offset : 0));
        }
        List<T> models = new ArrayList<>();
        Cursor cursor = table.db.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                models.add(table.model(modelClass, cursor));
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public FindMultiExecutor findAsync(Class<?> modelClass) {
        return new FindMultiExecutor(find(modelClass));
    }

    public int count(Class<?> modelClass) {
        DataSupport.Table table = DataSupport.Table.of(modelClass);
        List<String> args = new ArrayList<>();
        Cursor cursor = table.db.rawQuery("SELECT COUNT(*) FROM " + table.name + where(args),
                args.toArray(new String[0]));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public CountExecutor countAsync(Class<?> modelClass) {
        return new CountExecutor(count(modelClass));
    }

    /** The where part of the statement; its values are added to args. */
    private String where(List<String> args) {
        String clause = DataSupport.clause(conditions);
        if (clause == null) {
            return "";
        }
        String[] values = DataSupport.args(conditions);
        if (values != null) {
            args.addAll(Arrays.asList(values));
        }
        return " WHERE " + clause;
    }
}
