/*
 * Finds public methods by class name and calls static ones through reflection, and checks whether
 * a public field exists.
 */
package com.tools.lang.reflect;

import com.tools.util.Log;

import java.lang.reflect.Method;

/**
 * Reflection that logs failures and answers null or false instead of throwing.
 */
public class ReflectTool {
	private static final String TAG = ReflectTool.class.getSimpleName();

	public static Method getMethod(String className, String methodName, Class<?>... paramTypes) {
		try {
			// getMethod sees public methods only, inherited ones included; the parameter types
			// must match exactly.
			return Class.forName(className).getMethod(methodName, paramTypes);
		} catch (Exception e) {
			Log.e(TAG, "getMethod():" + className + "." + methodName + ":" + e);
			return null;
		}
	}

	public static Object invokeStaticMethod(Method method, Object... args) {
		try {
			// The null receiver means only static methods work here; an instance method fails and
			// gives null.
			return method.invoke(null, args);
		} catch (Exception e) {
			Log.e(TAG, "invokeStaticMethod():" + method + ":" + e);
			return null;
		}
	}

	public static boolean isFieldExists(String className, String fieldName) {
		try {
			// getField finds public fields only, so a private field reports false.
			Class.forName(className).getField(fieldName);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
