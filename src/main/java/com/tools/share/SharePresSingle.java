/*
 * Process-wide holder of one SharedPreferences file. Calls must run in order: getInstance, init
 * (which keeps the application context rather than the one passed), open by name and mode, then
 * the getters and putters. Before open, preferences is null. Opening another name switches every
 * later call to that file.
 */
package com.tools.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: init with a context, open by name, then read and write.
 */
public class SharePresSingle {

	private static SharePresSingle instance = null;

	private Context context = null;
	private SharedPreferences preferences = null;

	public static synchronized SharePresSingle getInstance() {
		if (instance == null) {
			instance = new SharePresSingle();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public boolean open(String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
		return preferences != null;
	}

	public boolean isKeyExists(String key) {
		return preferences.contains(key);
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public int getInteger(String key, int def) {
		return preferences.getInt(key, def);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the write finishes; its
		// result is not used.
		preferences.edit().putBoolean(key, value).commit();
	}

	public void putInteger(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
