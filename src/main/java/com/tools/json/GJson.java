package com.tools.json;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			Log.exception(TAG, e);
			return null;
		}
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
			return JSON.parse(text) instanceof JSON;
		} catch (Exception e) {
			return false;
		}
	}
}
