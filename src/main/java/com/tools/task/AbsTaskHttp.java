/*
 * Base AsyncTask holding an HttpTool whose failure hook forwards to onHttpFailed on the main
 * thread. The forward is posted, so it runs after the failing call returns, and it is skipped if
 * the task has been cancelled by then.
 */
package com.tools.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.tools.net.http.HttpTool;

/**
 * 网络请求任务：doInBackground里用http请求。
 * 请求失败时，onHttpFailed先在UI线程执行，之后onPostExecute（结果为null）。
 */
public abstract class AbsTaskHttp<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Context context;
	protected HttpTool http;

	public AbsTaskHttp(Context context) {
		this.context = context;
		final Handler handler = new Handler(Looper.getMainLooper());
		this.http = new HttpTool(context) {
			@Override
			protected void onFailed(final Error error, final Exception exception, final int responseCode, final byte[] out) {
				// HttpTool's own failure handling runs first, on the request's thread.
				super.onFailed(error, exception, responseCode, out);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isCancelled()) {
							onHttpFailed(error, exception, responseCode, out);
						}
					}
				});
			}
		};
	}

	protected abstract void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out);

	public void cancel() {
		// Passing true interrupts doInBackground if it is running.
		cancel(true);
	}
}
