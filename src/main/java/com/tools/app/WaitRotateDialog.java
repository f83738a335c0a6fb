/*
 * A deprecated loading dialog that builds its content again on every show. It lays out a
 * horizontal row with a 35 by 35 progress bar, whose indeterminate drawable is the animation
 * resource, followed by the message text. It then sets the window background and shows. The
 * setters only store values that the next show reads, so they have no effect on a dialog already
 * shown. Showing needs an Activity context held in app.
 */
package com.tools.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tools.util.Log;
import com.briverex.remotecontrol.R;

/**
 * 
 * 正在加载中的进度框
 */
@Deprecated
public class WaitRotateDialog extends Dialog {
	
	private static final String TAG = "WaitRotateDialog";
	/**
	 * Controls only the onStop log line.
	 */
	private boolean DEBUG = true;
	private ProgressBar progressBar = null;
	/**
	 * One params instance is shared by the text and the row, and show sets its gravity again each
	 * time.
	 */
	private LinearLayout.LayoutParams paramWrap = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private Activity app = null;
	
	private int backgroundResource = R.drawable.tools_progressbar_background;
	private int animationResource = R.drawable.tools_wait_rotate_dialog;
	private int textSize = 16;
	private int textColor = Color.GRAY;

	/**
	 * A non-Activity context leaves app null, so both show methods then return without showing.
	 */
	public WaitRotateDialog(Context context) {
		super(context);
		if (context instanceof Activity) {
			this.app = (Activity) context;
		}
	}
	
	/**
	 * @param theme : 用样式文件中的style来设置dialog的属性
	 */
	public WaitRotateDialog(Context context, int theme) {
		// Both constructors store an Activity context. A non-Activity context throws ClassCastException
		// here.
		super(context, theme);
		
		this.app = (Activity) context;
	}
	
	public void setBackgroundResource(int resid) {
		this.backgroundResource = resid;
	}
	
	public void setAnimationResource(int resid) {
		this.animationResource = resid;	
	}
	
	public void setTextSize(int size) {
		this.textSize = size;
	}
	
	public void setTextColor(int color) {
		this.textColor = color;
	}
	
	public void show(String msg) {
		// A null message also returns without showing anything.
		if (app == null || msg == null) {
			return;
		}
		
		progressBar = new ProgressBar(app);
		// The raw LayoutParams values 35 are pixels, not dp.
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
		progressBar.setIndeterminate(false); // 设置一个明确的进度 
		Drawable draw = app.getResources().getDrawable(this.animationResource);
		progressBar.setIndeterminateDrawable(draw);
		
		TextView mTextView = new TextView(app);  
		paramWrap.gravity = Gravity.CENTER;  
		mTextView.setLayoutParams(paramWrap);  
		mTextView.setTextSize(this.textSize);  
		mTextView.setTextColor(this.textColor);  
		mTextView.setText(msg);  
		
		LinearLayout mLinearRound = new LinearLayout(app);  
		mLinearRound.setLayoutParams(paramWrap);  
		mLinearRound.setOrientation(LinearLayout.HORIZONTAL);  
		mLinearRound.setGravity(Gravity.CENTER); 
		
		// The row was just created, so it has no children and both views are always added.
		if (mLinearRound.getChildCount() <= 0) {  
			mLinearRound.addView(progressBar);  
			mLinearRound.addView(mTextView);  
		} 
		
		setContentView(mLinearRound);
		
		getWindow().setBackgroundDrawableResource(this.backgroundResource);  
		
		super.show();  
	}
	
	/**
	 * Resolves the string resource through the Activity and then uses the String overload.
	 */
	public void show(int resid) {
		if (app == null) {
			return;
		}

		String msg = app.getString(resid);
		show(msg);
	}
	
	/**
	 * Empty, and it does not call super, so focus changes are ignored.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	@Override
	protected void onStop() {
		if (DEBUG) Log.i(TAG, "onStop");
		super.onStop();
	}
	
}
