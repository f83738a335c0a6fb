package com.tools.lang;

public class StringUtil {

	/** A Boolean as is, a number as != 0, other text as Boolean.parseBoolean; null is false. */
	public static boolean Object2Boolean(Object o) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue() != 0;
		}
		return Boolean.parseBoolean(String.valueOf(o));
	}

	/** A number's int value, or the value's text parsed as an int. */
	public static int Object2Integer(Object o) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return Integer.parseInt(String.valueOf(o).trim());
	}
}
