/*
 * Builds the remote-control panel for a car: it inflates the control layout, wires five buttons to
 * string control codes and records the current object ID as carID. Each button passes its code to
 * sendRemoteControl. The start button picks code 11 or 12 from isStartControl, which only
 * myHandler changes while also swapping the start icon. sendRemoteControl checks network
 * connectivity and prompts the user when offline.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tools.net.NetworkState;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ShowAllCarInfo2Bean;
import com.briverex.remotecontrol.operate.UserOperate;

import java.util.ArrayList;
import java.util.List;

/**
 * car remote control view
 */
public class CarControlView extends LinearLayout {
	private static final String TAG = CarControlView.class.getSimpleName();
	private int loader_id = 0;
	
	LinearLayout linear_remote_content;
	ImageView img_car_remote_start;
	LinearLayout linear_car_remote_start, linear_car_remote_lock, linear_car_remote_unlock, linear_car_remote_wx,
			linear_car_remote_find;
	List<ShowAllCarInfo2Bean> showAllList = new ArrayList<ShowAllCarInfo2Bean>();
	
	/** controlType */
	/** 熄火  11; 点火  12; 锁车  9; 解锁  8; 寻车 10; 唤醒  13*/
	private boolean isStartControl = true;
	/**
	 * Message codes for myHandler: START_CONTROL restores the start state and icon, and
	 * END_CONTROL switches to the end state and icon.
	 */
	private final int START_CONTROL = 0;
	private final int END_CONTROL = 1;
	
	private String carID;
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the view, and its icon updates run on that thread.
	 */
	private Handler myHandler = new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case START_CONTROL:
						isStartControl = true;
						img_car_remote_start.setImageDrawable(getResources().getDrawable(R.drawable.remote_start));
						break;
					case END_CONTROL:
						isStartControl = false;
						img_car_remote_start.setImageDrawable(getResources().getDrawable(R.drawable.remote_end));
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
	
	public CarControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stored before the setup calls below, since sendRemoteControl needs it for the network
		// check and the prompt.
		this.context = context;
		// Inflated with a null root, so the layout's own root parameters are dropped; it is then
		// added at index 0 with explicit MATCH_PARENT parameters.
		View view = inflate(context, R.layout.ui_car_remote_control, null);
		Log.i(TAG, "view: " + view);
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linear_remote_content = (LinearLayout) view.findViewById(R.id.linear_remote_content);
		img_car_remote_start = (ImageView) view.findViewById(R.id.img_car_remote_start);
		linear_car_remote_start = (LinearLayout) view.findViewById(R.id.linear_car_remote_start);
		linear_car_remote_lock = (LinearLayout) view.findViewById(R.id.linear_car_remote_lock);
		linear_car_remote_unlock = (LinearLayout) view.findViewById(R.id.linear_car_remote_unlock);
		linear_car_remote_wx = (LinearLayout) view.findViewById(R.id.linear_car_remote_wx);
		linear_car_remote_find = (LinearLayout) view.findViewById(R.id.linear_car_remote_find);

		// Runs after every findViewById above, because the listeners are attached to those views.
		initControlEvent();
		initMember();
	}
	
	protected void initControlEvent() {
		linear_car_remote_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "linear_car_remote_start onClick");
				// True, the initial value, sends 11; false sends 12.
				if (isStartControl) {
					sendRemoteControl("11");
				}else {
					sendRemoteControl("12");
				}
			}
		});
		
		linear_car_remote_lock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "linear_car_remote_lock onClick");
				sendRemoteControl("9");
			}
		});
		
		linear_car_remote_unlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "linear_car_remote_unlock onClick");
				sendRemoteControl("8");
			}
		});
		
		linear_car_remote_wx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "linear_car_remote_wx onClick");
				sendRemoteControl("13");
			}
		});
		
		linear_car_remote_find.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "linear_car_remote_find onClick");
				sendRemoteControl("10");
			}
		});
	}

	protected void initMember() {
		// Read once at construction; a later change of the current object is not reflected in
		// carID.
		carID = String.valueOf(UserOperate.getCurrentObjectID());
	}

	private Context context;
	private void sendRemoteControl(String controlType) {
		NetworkState nState = new NetworkState(context);
		// The connectivity check runs on every button press; when offline, the prompt asks the
		// user to check the network.
		if (!nState.isConnected()) {
			Log.d(TAG, "sendRemoteControl nState.isConnected(): " + nState.isConnected());
			Prompt.showError(context, "请检查网络");
		}
	}
}
