package com.tools.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tools.sqlite.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Maps a bean class to its table: the table is named after the class, and each instance field
 * is a column named after the field, unless @Column(no = true).
 */
public class SQLiteTable {

	public static String getTableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/** Creates the table unless it exists. */
	public static void create(SQLiteDatabase db, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
		for (Field f : getColumns(clazz)) {
			Column c = f.getAnnotation(Column.class);
			Class<?> t = f.getType();
			sql.append(f.getName()).append(t == float.class || t == double.class || t == Float.class || t == Double.class
					? " REAL" : t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class ? " INTEGER" : " TEXT");
			if (c != null) {
				sql.append(c.key() ? " PRIMARY KEY" : "").append(c.auto() ? " AUTOINCREMENT" : "")
						.append(c.notNull() ? " NOT NULL" : "").append(c.nocase() ? " COLLATE NOCASE" : "");
			}
			sql.append(", ");
		}
		sql.setLength(sql.length() - 2);
		db.execSQL(sql.append(")").toString());
	}

	public static void drop(SQLiteDatabase db, Class<?> clazz) {
		drop(db, getTableName(clazz));
	}

	public static void drop(SQLiteDatabase db, String tableName) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
	}

	public static void insert(SQLiteDatabase db, Object bean) {
		db.insert(getTableName(bean.getClass()), null, toValues(bean, null));
	}

	/** Instance fields not marked @Column(no = true); those with an index first, in its order. */
	static List<Field> getColumns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			Column c = f.getAnnotation(Column.class);
			if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && (c == null || !c.no())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		Collections.sort(list, new Comparator<Field>() {
			@Override
			public int compare(Field a, Field b) {
				return Integer.compare(order(a), order(b));
			}
		});
		return list;
	}

	private static int order(Field f) {
		Column c = f.getAnnotation(Column.class);
		return c == null || c.index() <= 0 ? Integer.MAX_VALUE : c.index();
	}

	/**
	 * The bean's columns as values, auto columns left out. With force null every column is
	 * written; otherwise only those holding a value (not null, 0, false or "") and those named in
	 * force.
	 */
	static ContentValues toValues(Object bean, String[] force) {
		ContentValues cv = new ContentValues();
		for (Field f : getColumns(bean.getClass())) {
			Column c = f.getAnnotation(Column.class);
			Object v = get(f, bean);
			String name = f.getName();
			if ((c != null && c.auto()) || (force != null && !hasValue(v) && !Arrays.asList(force).contains(name))) {
				continue;
			}
			if (v == null) {
				cv.putNull(name);
			} else if (v instanceof Boolean) {
				cv.put(name, (Boolean) v ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				cv.put(name, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				cv.put(name, ((Number) v).longValue());
			} else {
				cv.put(name, c != null && c.lower() ? v.toString().toLowerCase() : v.toString());
			}
		}
		return cv;
	}

	private static boolean hasValue(Object v) {
		return v != null && !Boolean.FALSE.equals(v) && !"".equals(v)
				&& !(v instanceof Number && ((Number) v).doubleValue() == 0);
	}

	/** A bean of clazz from the cursor's current row; columns the row lacks keep their default. */
	static <T> T toBean(Cursor cursor, Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			T bean = constructor.newInstance();
			for (Field f : getColumns(clazz)) {
				int i = cursor.getColumnIndex(f.getName());
				if (i < 0 || cursor.isNull(i)) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == int.class || t == Integer.class) {
					f.set(bean, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					f.set(bean, cursor.getLong(i));
				} else if (t == boolean.class || t == Boolean.class) {
					f.set(bean, cursor.getInt(i) != 0);
				} else if (t == float.class || t == Float.class) {
					f.set(bean, cursor.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					f.set(bean, cursor.getDouble(i));
				} else {
					f.set(bean, cursor.getString(i));
				}
			}
			return bean;
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz.getName(), e);
		}
	}

	private static Object get(Field f, Object bean) {
		try {
			return f.get(bean);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(f.getName(), e);
		}
	}
}
