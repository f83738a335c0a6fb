/*
 * Fragment screen for sharing a trip. A tap on the time selector opens ShareTypeUI for a result
 * under REQUEST_TIME, and onActivityResult reads its integer key_extra back and logs it. Private
 * helpers build location points, pick a message type from whichever choice icon is visible, and
 * show or hide those icons. The base loader hooks do no work.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.search.core.LatLonPoint;
import com.tools.amap.AMapLocationExt;
import com.tools.app.AbsFgm;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class ShareTravelFgm extends AbsFgm {
	private static final String TAG = ShareTravelFgm.class.getSimpleName();
	private LatLonPoint addressPoint;
	private Button btn_myPosition,btn_carPosition,btn_choicePosition;
	private TextView send,tv_time,tv_select_time,icon_myPosion,icon_carPosition,icon_choicePosition;
	/**
	 * Request codes for activity results; only REQUEST_TIME is used to start an activity here.
	 */
	public static final int REQUEST_POINT = 4100;
	public static final int REQUEST_TIME = 4101;
	public static final String KEY_POINT = "key_point";
	
	/**
	 * Message types returned by getSendMsgType.
	 */
	private static final int SEND_MYPOSITION = 0x1001;
	private static final int SEND_CARPOSITION = 0x1002;
	private static final int SEND_CHOICEPOSITION = 0x1003;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.share_travel_fui, container, false);
	}

	@Override
	protected void initControl() {
		send = (TextView) ui.findViewById(R.id.share_request);
		tv_select_time = (TextView) ui.findViewById(R.id.tv_select_time);
		tv_time = (TextView) ui.findViewById(R.id.tv_time);
	}

	@Override
	protected void initControlEvent() {
		// One listener handles both views by ID; only tv_select_time has a case, so a tap on send
		// falls to default and does nothing.
		WidgetOnclick ocl = new WidgetOnclick();
		send.setOnClickListener(ocl);
		tv_select_time.setOnClickListener(ocl);
		
	}

	@Override
	protected void initMember() {
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// No background work; the fragment's loader hooks are all empty.
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {
	}
	
	private void setViewText(Button view,String text){
		if (view != null && text != null) {
			view.setText(text);
		}
	}
	
	private void startPickShareUI(){
		Intent intent=new Intent();
		intent.setClass(context, ShareTypeUI.class);
		startActivityForResult(intent, REQUEST_TIME);
	}
	
	/**
	 * Returns the last location from AMapLocationExt as a point, or null when none is available.
	 * addressPoint is replaced by a new object on each call, so a point returned earlier is not
	 * altered by later calls.
	 */
	private LatLonPoint getCurrentPoint(){
		addressPoint = new LatLonPoint(0, 0);
		AMapLocation amapLocation = AMapLocationExt.getLocation();
		LatLonPoint point;
		if (amapLocation == null){
			point = null;
		}else {
			addressPoint.setLatitude(amapLocation.getLatitude());
			addressPoint.setLongitude(amapLocation.getLongitude());
			point = addressPoint;
		}
		return point;
	}
	
	/**
	 * Both getCarPoint and getMapPoint return a new point at latitude 0, longitude 0 and store it
	 * in addressPoint.
	 */
	private LatLonPoint getCarPoint(){
		addressPoint = new LatLonPoint(0, 0);
		return addressPoint;
	}
	
	private LatLonPoint getMapPoint(){
		addressPoint = new LatLonPoint(0, 0);
		return addressPoint;
	}
	
	/**
	 * Checks the three choice icons in order and returns the type of the first visible one, so if
	 * several are visible the my-position type wins; with none visible it returns SEND_MYPOSITION.
	 */
	private int getSendMsgType(){
		int type = SEND_MYPOSITION;
		if (icon_myPosion.getVisibility() == View.VISIBLE) {
			type = SEND_MYPOSITION;
		}else if (icon_carPosition.getVisibility() == View.VISIBLE) {
			type = SEND_CARPOSITION;
		}else if (icon_choicePosition.getVisibility() == View.VISIBLE) {
			type = SEND_CHOICEPOSITION;
		}
		return type;
	}
	
	private void showView(View view){
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideView(View view){
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides every choice icon and resets the choice button label; each helper skips null views.
	 */
	private void hideAllChoiceView(){
		hideView(icon_myPosion);
		hideView(icon_carPosition);
		hideView(icon_choicePosition);
		setViewText(btn_choicePosition, "选择位置");
	}
	
	private class WidgetOnclick implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_select_time:
				Log.e(TAG, " tv_select_time");
				startPickShareUI();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.e(TAG, "onActivityResult ");
		// Only a successful REQUEST_TIME result that carries extras is read; getInt yields 0 when
		// key_extra is absent.
		if (requestCode == REQUEST_TIME && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			int choice = data.getExtras().getInt("key_extra");
			Log.e(TAG, " get choice "+choice);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
