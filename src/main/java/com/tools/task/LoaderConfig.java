/*
 * Holds two loader dialog flags, showable and closeable, each true until set otherwise; there is
 * no logic beyond the getters and setters.
 */
package com.tools.task;

/**
 * 界面基类加载器的等待框设置
 */
public class LoaderConfig {

	private boolean dialogShowable = true;
	private boolean dialogCloseable = true;

	public boolean isDialogShowable() {
		return dialogShowable;
	}

	public void setDialogShowable(boolean dialogShowable) {
		this.dialogShowable = dialogShowable;
	}

	public boolean isDialogCloseable() {
		return dialogCloseable;
	}

	public void setDialogCloseable(boolean dialogCloseable) {
		this.dialogCloseable = dialogCloseable;
	}
}
