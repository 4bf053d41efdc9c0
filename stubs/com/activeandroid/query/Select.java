/*
 * Stand-in for ActiveAndroid's Select: starts a query of whole rows, SELECT * FROM a model's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
