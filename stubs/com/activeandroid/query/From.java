/*
 * Stand-in for ActiveAndroid's From: the FROM, joins, WHERE (each where() adds a clause joined
 * with AND, its arguments following in order), ORDER BY and LIMIT of a query, in any call order.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class From {
    private final Class<? extends Model> type;
    private String alias;
    private final List<Join> joins = new ArrayList<>();
    private final List<String> wheres = new ArrayList<>();
    private final List<Object> arguments = new ArrayList<>();
    private String orderBy;
    private Integer limit;

    From(Class<? extends Model> type) {
        this.type = type;
    }

    public From as(String alias) {
        this.alias = alias;
        return this;
    }

    public Join innerJoin(Class<? extends Model> table) {
        Join join = new Join(this, table);
        joins.add(join);
        return join;
    }

    public From where(String clause, Object... args) {
        wheres.add(clause);
        arguments.addAll(Arrays.asList(args));
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    public <T extends Model> List<T> execute() {
        String sql = toSql("*") + ((orderBy != null) ? " ORDER BY " + orderBy : "") + ((limit != null) ? " LIMIT " + limit : "");
        return Model.query(type, sql, arguments.toArray(), types());
    }

    public <T extends Model> T executeSingle() {
        limit = 1;
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        synchronized (ActiveAndroid.class) {
            Cursor cursor = ActiveAndroid.rawQuery(toSql("COUNT(*)"), arguments.toArray(), types());
            try {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } finally {
                cursor.close();
            }
        }
    }

    private String toSql(String columns) {
        StringBuilder sql = new StringBuilder("SELECT " + columns + " FROM \"" + Model.tableName(type) + "\"");
        if (alias != null) {
            sql.append(" AS ").append(alias);
        }
        for (Join join : joins) {
            sql.append(join.toSql());
        }
        if (!wheres.isEmpty()) {
            sql.append(" WHERE (").append(TextUtils.join(") AND (", wheres)).append(")");
        }
        return sql.toString();
    }

    private List<Class<? extends Model>> types() {
        List<Class<? extends Model>> types = new ArrayList<>();
        types.add(type);
        for (Join join : joins) {
            types.add(join.type);
        }
        return types;
    }
}
