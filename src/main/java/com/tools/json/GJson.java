/*
 * Converts JSON text to beans and lists with fastjson. When fastjson cannot build the bean, a
 * reflective filler takes over: it matches keys to fields ignoring case and builds arrays of
 * inner-class objects itself. Parse failures are logged and turn into null or false, except in the
 * keyed parseObject, which lets exceptions through.
 */
package com.tools.json;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.tools.util.Log;

/**
 * JSON和bean之间的转换（fastjson，键名不区分大小写）
 */
public class GJson {

	private static final String TAG = GJson.class.getSimpleName();

	public enum Mode {
		/** 去掉字符串值两端的空白 */
		TRIM
	}

	/**
	 * 输出bean的JSON
	 */
	public GJson(Object bean) {
		Log.d(TAG, JSON.toJSONString(bean));
	}

	/**
	 * @return 解析失败时null
	 */
	public static <T> T parseObject(String json, Class<T> cls) {
		try {
			// SupportNonPublicField lets fastjson set private fields that have no setter.
			return JSON.parseObject(json, cls, Feature.SupportNonPublicField);
		} catch (Exception e) {
			try {
				// fastjson can't build arrays of non-static inner classes (PageData[]): fill field by field
				return cls.cast(fill(JSON.parseObject(json), cls, null));
			} catch (Exception e2) {
				// Only the first parser's exception is logged; if the fallback also fails, the
				// result is null.
				Log.exception(TAG, e);
				return null;
			}
		}
	}

	/**
	 * Creates cls with its no-argument constructor. For an inner class it uses the constructor
	 * that takes the enclosing instance, which is passed as outer. It then copies matching JSON
	 * values into each declared field of cls, but not into inherited ones.
	 */
	private static Object fill(JSONObject o, Class<?> cls, Object outer) throws Exception {
		Constructor<?> c = outer == null ? cls.getDeclaredConstructor() : cls.getDeclaredConstructor(outer.getClass());
		c.setAccessible(true);
		Object bean = outer == null ? c.newInstance() : c.newInstance(outer);
		for (Field f : cls.getDeclaredFields()) {
			Object v = null;
			// Every key is checked, so when several keys differ only in case, such as "Name" and
			// "name", the one met last in the key set wins.
			for (String k : o.keySet()) {
				v = k.equalsIgnoreCase(f.getName()) ? o.get(k) : v;
			}
			// A missing key or a JSON null leaves the field at its default.
			if (v == null || f.isSynthetic() || Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			Class<?> t = f.getType().getComponentType();
			// Arrays of non-static classes nested in cls are built element by element. Each
			// element gets the bean under construction as its enclosing instance.
			if (t != null && t.getEnclosingClass() == cls && !Modifier.isStatic(t.getModifiers())) {
				JSONArray a = (JSONArray) v;
				Object array = Array.newInstance(t, a.size());
				for (int i = 0; i < a.size(); i++) {
					Array.set(array, i, fill(a.getJSONObject(i), t, bean));
				}
				f.set(bean, array);
			} else {
				// All other fields go through fastjson's type conversion, using the generic type
				// so that List<X> fields get X elements.
				f.set(bean, TypeUtils.cast(v, f.getGenericType(), ParserConfig.getGlobalInstance()));
			}
		}
		return bean;
	}

	/**
	 * key下的对象；没有key时null，不是JSON时抛出异常
	 */
	public static <T> T parseObject(String json, String key, Class<T> cls) {
		return JSON.parseObject(json).getObject(key, cls);
	}

	/**
	 * key下的数组
	 * @return 没有该数组或解析失败时null
	 */
	public static <T> List<T> parseList(String json, String key, Class<T> cls, Mode mode) {
		try {
			JSONArray array = JSON.parseObject(json).getJSONArray(key);
			if (array == null) {
				return null;
			}
			// Only top-level string values of object items are trimmed. The parsed entries are
			// changed in place before conversion, so nested objects and plain string items stay as
			// they are.
			if (mode == Mode.TRIM) {
				for (Object item : array) {
					if (item instanceof JSONObject) {
						for (Map.Entry<String, Object> entry : ((JSONObject) item).entrySet()) {
							if (entry.getValue() instanceof String) {
								entry.setValue(((String) entry.getValue()).trim());
							}
						}
					}
				}
			}
			return array.toJavaList(cls);
		} catch (Exception e) {
			Log.exception(TAG, e);
			return null;
		}
	}

	/**
	 * 是否为JSON对象或数组
	 */
	public static boolean isJson(String text) {
		try {
			// JSON.parse returns a JSONObject or JSONArray (both JSON subclasses) for objects and
			// arrays. A bare number or string parses to another type and gives false.
			return JSON.parse(text) instanceof JSON;
		} catch (Exception e) {
			return false;
		}
	}
}
