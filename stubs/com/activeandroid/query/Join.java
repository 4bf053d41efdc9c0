/*
 * Stand-in for ActiveAndroid's Join: an INNER JOIN of another model's table, back to its From by on().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Join {
    private final From from;
    final Class<? extends Model> type;
    private String alias;
    private String on;

    Join(From from, Class<? extends Model> type) {
        this.from = from;
        this.type = type;
    }

    public Join as(String alias) {
        this.alias = alias;
        return this;
    }

    public From on(String on) {
        this.on = on;
        return from;
    }

    String toSql() {
        return " INNER JOIN \"" + Model.tableName(type) + "\"" + ((alias != null) ? " AS " + alias : "") + " ON " + on;
    }
}
