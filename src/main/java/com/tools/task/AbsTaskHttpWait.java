/*
 * Wraps an AbsTaskHttp run in a progress dialog. onPreExecute shows the dialog unless it is
 * disabled or the activity is finishing, and onPostExecute, onCancelled and cancel all close it.
 * The constructors set showText from a resource or a string; the one-argument form leaves it null.
 * A subclass that overrides onPostExecute must call super, or the dialog stays open.
 */
package com.tools.task;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * 带等待框的网络请求任务：onPreExecute打开等待框（显示showText），onPostExecute关闭。
 */
public abstract class AbsTaskHttpWait<Params, Progress, Result> extends AbsTaskHttp<Params, Progress, Result> {

	protected FragmentActivity ui;
	protected String showText;
	protected boolean dialogCloseable = true;
	private boolean dialogShowable = true;
	private ProgressDialog dialog;

	public AbsTaskHttpWait(FragmentActivity ui) {
		super(ui);
		this.ui = ui;
	}

	public AbsTaskHttpWait(FragmentActivity ui, int textResId) {
		this(ui);
		this.showText = ui.getString(textResId);
	}

	public AbsTaskHttpWait(FragmentActivity ui, String text) {
		this(ui);
		this.showText = text;
	}

	public void setDialogShowable(boolean dialogShowable) {
		this.dialogShowable = dialogShowable;
	}

	public void setDialogCloseable(boolean dialogCloseable) {
		this.dialogCloseable = dialogCloseable;
	}

	@Override
	protected void onPreExecute() {
		// The flags must be set before execute, because the dialog is built here.
		if (dialogShowable && !ui.isFinishing()) {
			dialog = new ProgressDialog(ui);
			dialog.setMessage(showText);
			dialog.setCancelable(dialogCloseable);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		closeDialog();
	}

	@Override
	protected void onCancelled() {
		closeDialog();
	}

	@Override
	public void cancel() {
		// The dialog is closed directly because onCancelled runs only after doInBackground ends.
		closeDialog();
		super.cancel();
	}

	protected void closeDialog() {
		if (dialog != null) {
			// Nulling the field makes a repeated close a no-op, since several paths call this
			// method.
			dialog.dismiss();
			dialog = null;
		}
	}
}
