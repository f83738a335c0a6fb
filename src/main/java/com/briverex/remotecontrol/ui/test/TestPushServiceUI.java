/*
 * Test screen with four buttons, each forwarding one call to PushServiceOperate with the
 * activity's context: start, stop, an isInline check and a send of a fixed payload. The buttons
 * are looked up in initControl and get their click listeners in initControlEvent. The title bar
 * fragment is created in initControl, added to the layout in initMember and only configured once
 * the window is attached. The loader hooks do no work, so the screen loads nothing in the
 * background.
 */
package com.briverex.remotecontrol.ui.test;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;

import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.PushServiceOperate;

/**
 * 测试PushService服务
 */
public class TestPushServiceUI extends AbsUI2 {
	
	private static final String TAG = TestPushServiceUI.class.getSimpleName();
	private static final boolean S = false;
	private static final boolean D = false;
	
	private TitleBar titleBar = null;
	
	private Button buttonStart = null;
	private Button buttonStop = null;
	private Button buttonIsInline = null;
	private Button buttonSend = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the findViewById lookups in initControl have
		// the buttons in place whenever they run.
		setContentView(R.layout.ui_test_push_service);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		
		buttonStart = (Button) findViewById(R.id.buttonStart);
		buttonStop = (Button) findViewById(R.id.buttonStop);
		buttonIsInline = (Button) findViewById(R.id.buttonIsInline);
		buttonSend = (Button) findViewById(R.id.buttonSend);
		
	}

	@Override
	protected void initControlEvent() {
		buttonStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushServiceOperate.start(context);
			}
		});
		buttonStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushServiceOperate.stop(context);
			}
		});
		buttonIsInline.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value isInline returns is not read, so tapping this button shows nothing on
				// screen.
				PushServiceOperate.isInline(context);
			}
		});
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always sends the same two bytes, whatever state the service is in.
				byte[] data = {(byte)0x45, (byte)0x23};
				PushServiceOperate.send(context, data);
			}
		});
		

	}

	@Override
	protected void initMember() {
		// The title bar fragment is placed into the R.id.titleBar container here;
		// onAttachedToWindow configures it later.
		super.addFgm(R.id.titleBar, titleBar);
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
	
	
	@Override
	public void onAttachedToWindow() {
		// The title bar is set up here rather than in initControl, after it was added as a
		// fragment in initMember; left view 1 becomes a back button that finishes this screen.
		titleBar.setTitle("PushService(测试界面)");
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		super.onAttachedToWindow();
	}
	
}
