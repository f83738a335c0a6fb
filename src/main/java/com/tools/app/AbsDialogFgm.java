/*
 * A DialogFragment base that keeps the host activity from attach and runs the three init hooks
 * once the activity is created. It forwards a ScreenLoader's start, background and finish
 * callbacks to abstract methods. startLoader uses the fragment's own LoaderManager with
 * initLoader.
 */
package com.tools.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;

import com.tools.task.LoaderConfig;

/**
 * Dialog form of AbsFgm: the hooks run in onActivityCreated, after the dialog got its view.
 */
public abstract class AbsDialogFgm extends DialogFragment {

	protected FragmentActivity ui;
	protected Context context;

	/**
	 * Each instance owns one ScreenLoader. load runs on the worker thread, while onStart and
	 * onFinished run on the UI thread.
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

	protected void setLoaderConfig(LoaderConfig loaderConfig) {
		loader.setConfig(loaderConfig);
	}

	protected void startLoader(int loaderId) {
		// With initLoader, an already finished loader with the same id hands its old result back
		// without loading again.
		loader.start(ui, getLoaderManager(), loaderId, false);
	}

	protected void setWaitViewId(int viewId) {
		// getView is only non-null when onCreateView returned a view, so call this after that
		// point.
		loader.setWaitView(getView().findViewById(viewId));
	}
}
