/*
 * Stand-in for ActiveAndroid's @Column: a Model field stored in the named column of its table.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    enum ConflictAction {
        FAIL, REPLACE
    }

    enum ForeignKeyAction {
        NO_ACTION, CASCADE
    }

    String name();

    boolean unique() default false;

    boolean index() default false;

    /**
     * Taken only with unique = true.
     */
    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    /**
     * What deleting the referenced row does to this one (for a Model field).
     */
    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    /**
     * A group becomes one constraint only together with group conflict actions, which no entity
     * gives, so the groups have no effect.
     */
    String[] uniqueGroups() default {};
}
