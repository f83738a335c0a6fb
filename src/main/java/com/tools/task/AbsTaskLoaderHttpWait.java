/*
 * AsyncTaskLoader that shows a progress dialog while its single request runs and then caches the
 * result. The started and loaded flags decide whether onStartLoading re-delivers the cached data
 * or starts one forceLoad. deliverResult stores the data and closes the dialog, and onCanceled and
 * onReset also close it. HttpTool failures are posted to onHttpFailed on the main thread, here
 * without a cancellation check.
 */
package com.tools.task;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.AsyncTaskLoader;

import com.tools.net.http.HttpTool;

/**
 * 带等待框的网络请求加载器：initLoader/restartLoader后自己开始加载（loadInBackground），
 * 结果送达、取消或重置时关闭等待框。失败时onHttpFailed先在UI线程执行，结果为null。
 */
public abstract class AbsTaskLoaderHttpWait<D> extends AsyncTaskLoader<D> {

	protected HttpTool http;
	private FragmentActivity ui;
	private boolean dialogShowable = true;
	private boolean dialogCloseable = true;
	private boolean started;
	private boolean loaded;
	/**
	 * Kept so a later onStartLoading can deliver it without loading again; a null result is cached
	 * as well, because loaded is set whatever the data is.
	 */
	private D data;
	private ProgressDialog dialog;

	public AbsTaskLoaderHttpWait(FragmentActivity ui) {
		super(ui);
		this.ui = ui;
		final Handler handler = new Handler(Looper.getMainLooper());
		this.http = new HttpTool(ui) {
			@Override
			protected void onFailed(final Error error, final Exception exception, final int responseCode, final byte[] out) {
				super.onFailed(error, exception, responseCode, out);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onHttpFailed(error, exception, responseCode, out);
					}
				});
			}
		};
	}

	protected abstract void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out);

	public void setDialogShowable(boolean dialogShowable) {
		this.dialogShowable = dialogShowable;
	}

	public void setDialogCloseable(boolean dialogCloseable) {
		this.dialogCloseable = dialogCloseable;
	}

	@Override
	protected void onStartLoading() {
		// Runs the request once: a restarted host gets the result already delivered, and a
		// request still running is not sent again.
		if (loaded) {
			deliverResult(data);
			return;
		}
		if (started) {
			return;
		}
		started = true;
		// Unlike AbsTaskHttpWait, this dialog is given no message.
		if (dialogShowable && !ui.isFinishing()) {
			dialog = new ProgressDialog(ui);
			dialog.setCancelable(dialogCloseable);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		// forceLoad runs loadInBackground on a background thread, and its result comes back
		// through deliverResult.
		forceLoad();
	}

	@Override
	public void deliverResult(D data) {
		this.data = data;
		loaded = true;
		closeDialog();
		// The dialog is closed before the data is handed on, so it is already gone when the host
		// receives the result.
		super.deliverResult(data);
	}

	@Override
	public void onCanceled(D data) {
		closeDialog();
	}

	@Override
	protected void onReset() {
		closeDialog();
	}

	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
