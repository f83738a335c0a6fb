/*
 * Click listener tied to one activity: any click finishes that activity and animates it out with
 * the platform slide-out-right transition and no enter animation.
 */
package com.briverex.remotecontrol.listener;

import android.app.Activity;
import android.view.View;

@Deprecated //已过期
public class MyBackListener implements View.OnClickListener {

	private Activity mContext;

	public MyBackListener(Activity context) {
		this.mContext = context;
	}

	@Override
	public void onClick(View v) {
		mContext.finish();
		mContext.overridePendingTransition(0, android.R.anim.slide_out_right);
	}

}
