/*
 * A fragment that holds a title bar with a back button, a main title, a small title below it, two
 * right buttons, a progress bar, a logo and a TM label. initControl looks up every view from the
 * inherited ui root, and each other method uses those fields without null checks, so lookup must
 * come first. initMember hides the optional views and applies a selected skin background. It then
 * sets a background, button drawables and text colours by project type. Callers reach the buttons
 * by index through getLeftView and getRightView, whose ranges match leftCount and rightCount.
 */
package com.tools.app;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.skin.SkinTool;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class TitleBar extends AbsFgm {
	
	private static final String TAG = TitleBar.class.getSimpleName();

	/**
	 * These counts match the index ranges: left index 1, and right indexes 1 to 2.
	 */
	protected static final int leftCount = 1;
	protected static final int rightCount = 2;

    protected Button titleLeft1;

	protected ProgressBar titleProgressBar;

	protected TextView titleText;
	// 位于主标题下方的小标题
	protected TextView titleSmallText;

	protected Button titleRight2;
	protected Button titleRight1;
	protected LinearLayout titleLeftParent;
	
	protected ImageView titleLogo;

	protected TextView tv_title_tm;
	
	protected RelativeLayout rl_tools_titlebar;
	
	public TitleBar() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView()");
		return inflater.inflate(R.layout.tools_ui_titlebar, container, false);
	}
	
	@Override
	protected void initControl() {
		// Any id missing from tools_ui_titlebar leaves its field null, and later calls on it would
		// throw.
		rl_tools_titlebar = (RelativeLayout) ui.findViewById(R.id.tools_titlebar);	
		titleLeft1 = (Button) ui.findViewById(R.id.titleLeft1);
		titleProgressBar = (ProgressBar) ui.findViewById(R.id.titleProgressBar);
		titleText = (TextView) ui.findViewById(R.id.titleText);
		titleSmallText = (TextView) ui.findViewById(R.id.titleSmallText);
		titleRight2 = (Button) ui.findViewById(R.id.titleRight2);
		titleRight1 = (Button) ui.findViewById(R.id.titleRight1);
		titleLeftParent = (LinearLayout) ui.findViewById(R.id.titleLeftParent);
		tv_title_tm = (TextView) ui
				.findViewById(R.id.tv_title_tm);
		titleLogo = (ImageView) ui.findViewById(R.id.titleLogo);

	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		
		init();
		initSkin();
		
		// Auto uses gray text and the "5" drawables. Other types use white text, and only Default
		// with RoadWizardOrOther equal to 3 gets the smartcloud background.
		if (Config.getProjectType() == Config.ProjectType.Auto) {
			setBackground(R.drawable.tools_titlebar5);
			titleLeft1.setBackgroundResource(R.drawable.tools_btn_back5);
			titleText.setTextColor(Color.GRAY);
			titleRight1.setBackgroundResource(R.drawable.add5);
			
			titleRight1.setTextColor(Color.GRAY);
		}else {
			if (Config.getProjectType() == Config.ProjectType.Default && Config.RoadWizardOrOther == 3) {
				setBackground(R.drawable.title_bg_smartcloud);
			}else {
				setBackground(R.drawable.tools_titlebar);
			}
			
			titleLeft1.setBackgroundResource(R.drawable.tools_btn_back_selector);
			titleText.setTextColor(Color.WHITE);
			titleRight1.setBackgroundResource(R.drawable.addcall_selector);
			
			titleRight1.setTextColor(Color.WHITE);
		}

	}
	
	/**
	 * 隐藏右侧按钮、进度条和小标题
	 */
	public void init() {
		Log.e(TAG, "init()");
		super.setViewVisibilityGONE(titleRight1);
		super.setViewVisibilityGONE(titleRight2);
		super.setViewVisibilityGONE(titleProgressBar);	
		super.setViewVisibilityGONE(titleSmallText);		
	}
	
	/**
	 * 初始化皮肤
	 */
	private void initSkin() {
		// The bar is changed only when a skin is selected and it resolves a drawable named
		// tools_titlebar. A null drawable keeps the current background.
		if (SkinTool.hasSelectedSkin()) {
			Drawable draw = SkinTool.getSkinDrawable(context, "tools_titlebar");
			if (draw != null) {
				rl_tools_titlebar.setBackgroundDrawable(draw);
			}
		}
			
	}
	
	/**
	 * Only index 1 exists on the left, so any other index returns null.
	 */
	public Button getLeftView(int index) {
		if (index == 1) {
			return titleLeft1;
		}

		return null;
	}
	
	/**
	 * Hiding uses GONE, so the bar takes no space while it is hidden.
	 */
	public void showProgressBar(boolean visible) {
		if (visible) {
			super.setViewVisibility(titleProgressBar, true);
		} else {
			super.setViewVisibilityGONE(titleProgressBar);
		}
	}

	public void showTitleTM() {
		tv_title_tm.setVisibility(View.VISIBLE);
	}

	public void hideTitleTM() {
		tv_title_tm.setVisibility(View.GONE);
	}
	
	/**
	 * Also makes the logo visible, so showTitleLogo is not needed first.
	 */
	public void setTitleLogoSrc(int resid) {
		titleLogo.setVisibility(View.VISIBLE);
		titleLogo.setImageResource(resid);
	}
	
	public void showTitleLogo() {
		titleLogo.setVisibility(View.VISIBLE);
	}
	
	public void hideTitleLogo() {
		titleLogo.setVisibility(View.GONE);
	}

	public TextView getTitleView() {
		return titleText;
	}
	
	public TextView getTitleSmallView() {
		return titleSmallText;
	}

	/**
	 * Made visible first, so setting text also undoes a hidden title.
	 */
	public void setTitle(String text) {
		super.setViewVisibility(titleText, true);
		titleText.setText(text);
	}
	
	public void setTitleSmall(String text) {
		super.setViewVisibility(titleSmallText, true);
		titleSmallText.requestFocus();
		titleSmallText.setText(text);
	}

	/**
	 * Index 1 gives titleRight1 and 2 gives titleRight2. Anything else returns null.
	 */
	public Button getRightView(int index) {
		if (index == 1) {
			return titleRight1;
		} else if (index == 2) {
			return titleRight2;
		}

		return null;
	}

	public int getLeftCount() {
		return leftCount;
	}

	public int getRightCount() {
		return rightCount;
	}
	
	/**
	 * Sets the background by resource id, replacing any skin drawable set earlier.
	 */
	public void setBackground(int resid) {
		rl_tools_titlebar.setBackgroundResource(resid);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e(TAG, "onActivityCreated()");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	@Override
	protected void onStartLoader() {
	}

	/**
	 * The title bar does no background work, so the loader hooks are empty.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] entity) {
	}
}
