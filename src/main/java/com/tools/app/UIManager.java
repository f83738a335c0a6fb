package com.tools.app;

import android.app.Activity;

import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens. AbsUI adds each screen in onCreate and removes it in onDestroy.
 */
public class UIManager {

	private static final String TAG = UIManager.class.getSimpleName();

	private static UIManager instance = null;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized UIManager getInstance() {
		if (instance == null) {
			instance = new UIManager();
		}
		return instance;
	}

	void add(Activity activity) {
		activities.add(activity);
	}

	void remove(Activity activity) {
		activities.remove(activity);
	}

	public void finishAll() {
		finishAll(null);
	}

	/**
	 * Finishes every open screen except those of class keep.
	 */
	public void finishAll(Class<?> keep) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass() != keep && !activity.isFinishing()) {
				Log.i(TAG, "finishAll():" + activity.getLocalClassName());
				activity.finish();
			}
		}
	}
}
