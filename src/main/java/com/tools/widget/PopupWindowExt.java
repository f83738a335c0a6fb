package com.tools.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that takes focus and closes on Back or on a touch outside it.
 */
public class PopupWindowExt extends PopupWindow {

	public PopupWindowExt(View contentView, int width, int height) {
		super(contentView, width, height, true);
		// Without a background a PopupWindow ignores touches outside it and the Back key.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}

	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
