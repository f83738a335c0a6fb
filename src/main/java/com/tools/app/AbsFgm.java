/*
 * Forwards a private ScreenLoader's callbacks to abstract hooks. Subclasses pick a loader id and
 * call startLoader, restartLoader or destroyLoader on the fragment's LoaderManager. The Task
 * created for that id carries the HttpTool the background hook sends with. The class also offers
 * null-checked visibility helpers, a toast helper and a shared empty-string test.
 */
package com.tools.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Toast;

import com.tools.util.Log;

/**
 * Base of the fragments. ui and context are set on attach; initControl, initControlEvent and
 * initMember run in onActivityCreated, once the fragment's views exist.
 */
public abstract class AbsFgm extends Fragment {

	private static final String TAG = AbsFgm.class.getSimpleName();

	protected FragmentActivity ui;
	protected Context context;

	/**
	 * onStart and onFinished run on the UI thread and load runs on the worker, so
	 * doInBackgroundLoader must not touch views.
	 */
	private final ScreenLoader loader = new ScreenLoader() {
		@Override
		protected void onStart() {
			onStartLoader();
		}

		@Override
		protected byte[] load() {
			return doInBackgroundLoader();
		}

		@Override
		protected void onFinished(Loader<byte[]> l, byte[] data) {
			onFinishedLoader(l, data);
		}
	};

	protected abstract void initControl();

	protected abstract void initControlEvent();

	protected abstract void initMember();

	protected abstract void onStartLoader();

	protected abstract byte[] doInBackgroundLoader();

	protected abstract void onFinishedLoader(Loader<byte[]> loader, byte[] data);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that is not a FragmentActivity makes this cast throw ClassCastException.
		ui = (FragmentActivity) activity;
		context = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initControl();
		initControlEvent();
		initMember();
	}

	protected void startLoader(int loaderId) {
		// With false, initLoader is used: a finished loader with this id delivers its cached
		// result again instead of reloading.
		loader.start(ui, getLoaderManager(), loaderId, false);
	}

	protected void restartLoader(int loaderId) {
		// With true, restartLoader is used: any earlier loader with this id is replaced and the
		// data is loaded anew.
		loader.start(ui, getLoaderManager(), loaderId, true);
	}

	protected void destroyLoader() {
		// destroy does nothing until a start has set the LoaderManager.
		loader.destroy();
	}

	protected ScreenLoader.Task getTaskLoader() {
		// This is null until onCreateLoader has run, that is, before the first startLoader.
		return loader.getTask();
	}

	protected void setWaitViewId(int viewId) {
		// getView is null before onCreateView, so call this from initControl or later.
		loader.setWaitView(getView().findViewById(viewId));
	}

	protected void setWaitText(String text) {
		loader.setWaitText(text);
	}

	/**
	 * false keeps the view's space (INVISIBLE); setViewVisibilityGONE frees it.
	 */
	public void setViewVisibility(View view, boolean visibility) {
		if (view == null) {
			Log.e(TAG, "setViewVisibility():view == null");
		} else {
			view.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		}
	}

	protected void setViewVisibilityGONE(View view) {
		if (view == null) {
			Log.e(TAG, "setViewVisibilityGONE():view == null");
		} else {
			view.setVisibility(View.GONE);
		}
	}

	protected void showToast(String toast) {
		// context is only set in onAttach, so a toast needs an attached fragment.
		Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
	}

	public static boolean isEmptyString(String string) {
		return AbsUI.isEmptyString(string);
	}
}
