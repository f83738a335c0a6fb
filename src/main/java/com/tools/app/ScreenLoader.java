package com.tools.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.task.LoaderConfig;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

/**
 * The loader and wait view that the screen bases share. A screen's startLoader runs onStart on the
 * UI thread, then load on a worker thread, then onFinished on the UI thread.
 * The wait view is swapped for a text in the same place while the loader runs. After a load the
 * view comes back, unless onFinished gave a wait text: then the text stays and a tap on it loads
 * again.
 */
public abstract class ScreenLoader implements LoaderManager.LoaderCallbacks<byte[]> {

	private static final String TAG = ScreenLoader.class.getSimpleName();

	private FragmentActivity ui;
	private LoaderManager manager;
	private int loaderId;
	private Task task;
	private LoaderConfig config;
	private View waitView;
	private TextView waitText;
	private boolean failed;

	protected abstract void onStart();

	protected abstract byte[] load();

	protected abstract void onFinished(Loader<byte[]> loader, byte[] data);

	/**
	 * initLoader hands back a finished loader's result again; restart always loads anew.
	 */
	void start(FragmentActivity ui, LoaderManager manager, int loaderId, boolean restart) {
		this.ui = ui;
		this.manager = manager;
		this.loaderId = loaderId;
		failed = false;
		onStart();
		if (restart) {
			manager.restartLoader(loaderId, null, this);
		} else {
			manager.initLoader(loaderId, null, this);
		}
	}

	void destroy() {
		if (manager != null) {
			manager.destroyLoader(loaderId);
		}
	}

	Task getTask() {
		return task;
	}

	void setConfig(LoaderConfig config) {
		this.config = config;
	}

	void setWaitView(View view) {
		waitView = view;
		showWait(view == null ? null : view.getContext().getString(R.string.load));
	}

	void setWaitText(String text) {
		failed = true;
		showWait(text);
	}

	private void showWait(String text) {
		if (waitView == null) {
			Log.e(TAG, "showWait():waitView == null");
			return;
		}
		if (waitText == null) {
			waitText = new TextView(waitView.getContext());
			waitText.setGravity(Gravity.CENTER);
			waitText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (failed) {
						start(ui, manager, loaderId, true);
					}
				}
			});
			ViewGroup parent = (ViewGroup) waitView.getParent();
			parent.addView(waitText, parent.indexOfChild(waitView),
					new ViewGroup.LayoutParams(waitView.getLayoutParams()));
		}
		waitText.setText(text);
		waitText.setVisibility(View.VISIBLE);
		waitView.setVisibility(View.GONE);
	}

	@Override
	public Loader<byte[]> onCreateLoader(int id, Bundle args) {
		task = new Task(ui, this);
		if (config != null) {
			task.setDialogShowable(config.isDialogShowable());
			task.setDialogCloseable(config.isDialogCloseable());
		}
		return task;
	}

	@Override
	public void onLoadFinished(Loader<byte[]> loader, byte[] data) {
		onFinished(loader, data);
		if (!failed && waitText != null) {
			waitText.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<byte[]> loader) {
		Log.i(TAG, "onLoaderReset():" + loader.getId());
	}

	/**
	 * The screen's own loader: its HttpTool is what doInBackgroundLoader sends with. It is static
	 * because LoaderManager takes no inner-class loader.
	 */
	public static class Task extends AbsTaskLoaderHttpWait<byte[]> {

		private final ScreenLoader owner;

		Task(FragmentActivity ui, ScreenLoader owner) {
			super(ui);
			this.owner = owner;
		}

		public HttpTool getHttp() {
			return http;
		}

		@Override
		public byte[] loadInBackground() {
			return owner.load();
		}

		/**
		 * A failed request gives null to onFinished, where the screen shows its message.
		 */
		@Override
		protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out) {
			Log.e(TAG, "onHttpFailed():" + error + "," + responseCode);
		}
	}
}
