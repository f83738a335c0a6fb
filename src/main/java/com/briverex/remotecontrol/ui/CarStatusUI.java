/*
 * Screen that hosts a title bar and a CarStatusFgm in the layout's titleBar and body slots. The
 * title bar is configured in onAttachedToWindow with a back button, a "详情" button that opens
 * VehicleStatesUI and, except in the ChinaPnr build, a car chooser. Choosing a car restarts the
 * fragment's polling for the newly selected car.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

public class CarStatusUI extends AbsUI {

	protected TitleBar titleBar = null;
	protected CarStatusFgm fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tools_ui_titlebar_body);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		// Both fragments are created here so that initMember can add them to the layout.
		fragment = new CarStatusFgm();
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.addFgm(R.id.body, fragment);
	}

	@Override
	public void onAttachedToWindow() {
		// The ChinaPnr project type uses its own title-bar and history-button artwork.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
			titleBar.getRightView(1).setBackgroundResource(
					R.drawable.cpnr_history_fault_selector);
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);
			titleBar.getRightView(1).setBackgroundResource(
					R.drawable.history_fault_selector);
		}
		titleBar.setTitle("实时车况");

		setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
		// 返回关闭当前界面
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.getRightView(1).setText("详情");
		titleBar.getRightView(1).setTextColor(Color.WHITE);
		titleBar.getRightView(1).setPadding(20, 0, 20, 0);
		setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startUI(ui, VehicleStatesUI.class);
					}
				});

		// The car chooser exists only outside the ChinaPnr build.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.getRightView(2).setVisibility(View.GONE);
		} else {
			titleBar.getRightView(2).setVisibility(View.VISIBLE);
			titleBar.getRightView(2).setBackgroundResource(
					R.drawable.main_choose_car_selector);

			titleBar.getRightView(2).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 先判断是否有车
							if (!CarOperate.isHaveCar()) {
								Prompt prompt = new Prompt(context);
								prompt.setBackgroundResource(R.drawable.tools_prompt);
								prompt.setIcon(R.drawable.tools_prompt_warning);
								prompt.setText("还没添加车辆");
								prompt.show();
								return;
							}
							PopupSingle.init(CarStatusUI.this, 300, 220);
							PopupSingle
									.setOnEventListener(new PopupSingle.EventListener() {
										@Override
										public void onEvent(int ObjectID,
												int carID) {

										}

										@Override
										public void onEvent(CarInfo car) {
											// The order is required: stop the running loop first,
											// then zero the needles and stored readings, then
											// restart polling with no delay through onResume.
											fragment.stopCarStatePoll();
											fragment.initRotateAnimation();
											fragment.onResume();										
										}
									});
							PopupSingle.getInstance().showAsDropDown(v, -80, 0);
						}
					});
		}

		super.onAttachedToWindow();
	}

	@Override
	protected void onDestroy() {
		// Closes the shared popup before the activity goes away.
		PopupSingle.getInstance().close();
		super.onDestroy();
	}

		@Override
		protected void onStartLoader() {
		}

		@Override
		protected byte[] doInBackgroundLoader() {
			return null;
		}

		@Override
		protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		}
}
