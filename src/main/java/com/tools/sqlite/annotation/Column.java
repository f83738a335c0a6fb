package com.tools.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a bean field maps to its column (column name = field name). A field without it is a plain
 * column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/** Not a column. */
	boolean no() default false;

	/** PRIMARY KEY. */
	boolean key() default false;

	/** AUTOINCREMENT: the database assigns it, so it is never written. */
	boolean auto() default false;

	/** NOT NULL. */
	boolean notNull() default false;

	/** COLLATE NOCASE. */
	boolean nocase() default false;

	/** Text is stored in lower case. */
	boolean lower() default false;

	/** Position among the leading columns, from 1; 0 keeps declaration order after them. */
	int index() default 0;
}
