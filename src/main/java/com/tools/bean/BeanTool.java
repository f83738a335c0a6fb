/*
 * Builds a URL query string from an object's instance fields by reflection, with each value passed
 * through HttpTool.encode in the given charset. Field names go out as they are; only values are
 * encoded.
 */
package com.tools.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tools.net.http.HttpTool;
import com.tools.util.Log;

/**
 * 将POJO转换成URL参数
 */
public class BeanTool {

	private static final String TAG = BeanTool.class.getSimpleName();

	public enum Mode {
		/** 去掉值两端的空白 */
		TRIM
	}

	public static String toURLEncoder(Object bean, String charset) {
		return toURLEncoder(bean, charset, null);
	}

	/**
	 * 类及其父类声明的字段（父类在前），按声明顺序：字段名=值（值按charset编码），用&连接；值为null的字段不输出。
	 */
	public static String toURLEncoder(Object bean, String charset, Mode mode) {
		StringBuilder params = new StringBuilder();
		List<Field> fields = new ArrayList<Field>();
		// Walking from the bean's class up to Object and inserting each class's fields at index 0
		// puts superclass fields first. For B extends A, B's fields go in first and A's are then
		// placed ahead of them.
		for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
			fields.addAll(0, Arrays.asList(c.getDeclaredFields()));
		}
		for (Field field : fields) {
			// Static and synthetic fields are skipped, such as the reference an inner class holds
			// to its outer instance.
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			Object value;
			try {
				field.setAccessible(true);
				value = field.get(bean);
			} catch (IllegalAccessException e) {
				Log.exception(TAG, e);
				continue;
			}
			if (value == null) {
				continue;
			}
			// TRIM trims the value's toString() text, so a value of only blanks still goes out as
			// name= with nothing after it.
			String text = mode == Mode.TRIM ? value.toString().trim() : value.toString();
			if (params.length() > 0) {
				params.append('&');
			}
			params.append(field.getName()).append('=').append(HttpTool.encode(text, charset));
		}
		return params.toString();
	}
}
