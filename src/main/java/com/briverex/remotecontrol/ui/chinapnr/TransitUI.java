/*
 * Entry screen that reads LoginName, TerminalNo, VehicleNum and type from the launching Intent's
 * data URI and starts a ChinaPnrLoginTask with the first three. This happens only when the project
 * type is ChinaPnr; otherwise the screen finishes at once. The parsed type is kept in the static
 * uiType. The static transitUI helper maps such a type code to the screen it opens with clear-top,
 * using CarStatusUI for any unknown code. isUpdate compares incoming values with the stored
 * ChinaPnr info and the current account.
 */
package com.briverex.remotecontrol.ui.chinapnr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.http.bean.ChinaPnr2Bean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.task.ChinaPnrLoginTask;
import com.briverex.remotecontrol.ui.CarDiagnoseUI;
import com.briverex.remotecontrol.ui.CarParkingUI;
import com.briverex.remotecontrol.ui.CarStatusUI;
import com.briverex.remotecontrol.ui.CarTravelUI;
import com.briverex.remotecontrol.ui.ViolationQueryUI;

public class TransitUI extends AbsUI
{
	public final static int uiType_status = 0;
	public final static int uiType_park = 1;
	public final static int uiType_check = 2;
	public final static int uiType_violation = 3;
	public final static int uiType_travel = 4;
	public final static int uiType_fortification = 5;
	/**
	 * Static, so the value parsed here stays visible after this screen is gone. Codes 0–5 match
	 * the constants above, and -1 marks a missing terminal number.
	 */
	public static int uiType = uiType_status;

	public final static String ACTION_LOGIN = "com.chinapnr.activate.terminal";
	public static String BROAD_ACTION = ACTION_LOGIN;

	public  static String CHINAPNR_PACKAGE = "com.pnrtec.cardealer";
	public  static String CHINAPNR_CLASS = "com.pnrtec.cardealer.ui.activity.WelcomeActivity";

	private String TAG = TransitUI.class.getSimpleName();
	private ChinaPnrLoginTask loginTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.setContentView(R.layout.tools_ui_titlebar_body);
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void initControl()
	{	
	}

	@Override
	protected void initControlEvent()
	{
	}

	@Override
	protected void initMember()
	{
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr)
		{
			getData();

			if (Config.isFlowLogEnable())
			{
				MainApplication.launch(ui);
			}
		}
		else
			finish();
	}

	/**
	 * 从Intent(action)中获取数据
	 */
	private void getData()
	{
		Log.e(TAG, "getData");
		Intent mIntent = super.getIntent();
		if(mIntent != null) {

			Log.e(TAG, "intent not null");
			Uri uri = mIntent.getData();
			if (uri != null)
			{
				Log.printUri(TAG, uri);
				String LoginName = uri.getQueryParameter("LoginName");

				String TerminalNo = uri.getQueryParameter("TerminalNo");
				String VehicleNum = uri.getQueryParameter("VehicleNum");
				String type = uri.getQueryParameter("type");

				if (isEmptyString(type)) {
					uiType = 0;
				}  else {
					// A non-numeric type makes Integer.parseInt throw NumberFormatException, which
					// is not caught here.
					uiType = Integer.parseInt(type);
				}

				// If LoginName or VehicleNum is absent, no login starts and the screen stays open.
				if (LoginName != null && VehicleNum != null)
				{
					// 没有终端号时用 "-1" 代替
					if (TerminalNo == null || TerminalNo.length() < 1) {
						TerminalNo = "-1";
						// With uiType -1, transitUI falls through to its default, CarStatusUI.
						uiType = -1;
					}

					Log.e(TAG, LoginName +","+TerminalNo+","+VehicleNum+","+uiType);
					loginTask(LoginName, TerminalNo, VehicleNum);

				}
			}
			else {
				Log.e(TAG, "uri == null");
			}
		}
		else {
			Log.e(TAG, "intent == null");
		}
	}

	/**
	 * 比较数据是否需要更新
	 */
	private boolean isUpdate(String LoginName, String TerminalNo, String VehicleNum)
	{
		// The result is true when there is no usable stored info (null bean, object ID 0 or null
		// login key) or any argument is empty. It is also true when a value differs, ignoring
		// case, from the current account, stored terminal or stored vehicle. For example, incoming
		// "t1" against stored "T1" counts as unchanged.
		boolean isUp = false;
		ChinaPnr2Bean bean = CarOperate.getChinaPnrInfo();
		if (bean != null && bean.getObjectID() != 0 && bean.getLoginKey() != null)
		{
			if(isEmptyString(LoginName) || isEmptyString(TerminalNo) || isEmptyString(VehicleNum)) {
				isUp = true;
			}  else {
				if (!(LoginName.equalsIgnoreCase(LoginOperate.getCurrentAccount())))
				{
					isUp = true;
				}
				else if (!(TerminalNo.equalsIgnoreCase(bean.getTerminalNo())))
				{
					isUp = true;
				}
				else if (!(VehicleNum.equalsIgnoreCase(bean.getVehicleNum())))
				{
					isUp = true;
				}
			}
		}
		else {
			isUp = true;
		}

		return isUp;
	}

	public static void transitUI(Context ui, int type)
	{
		// Any code outside 0–5, including -1, opens CarStatusUI.
		if(type == uiType_status) {
			AbsUI.startClearTopUI(ui, CarStatusUI.class);
		} else if(type == uiType_park) {
			AbsUI.startClearTopUI(ui, CarParkingUI.class);
		} else if(type == uiType_check) {
			AbsUI.startClearTopUI(ui, CarDiagnoseUI.class);
		} else if(type == uiType_violation) {
			AbsUI.startClearTopUI(ui, ViolationQueryUI.class);
		} else if(type == uiType_travel) {
			AbsUI.startClearTopUI(ui, CarTravelUI.class);
		} else if(type == uiType_fortification) {
			AbsUI.startClearTopUI(ui, FortificationUI.class);
		} else {
			AbsUI.startClearTopUI(ui, CarStatusUI.class);
		}
	}

	private void test(int type)
	{
		ChinaPnr2Bean chinaPnrInfo = new ChinaPnr2Bean();
		chinaPnrInfo.setLoginKey("-1");
		// Stores fixed login key and object ID values as the ChinaPnr info before navigating.
		chinaPnrInfo.setObjectID(562);
		CarOperate.setChinaPnrInfo(chinaPnrInfo);
		transitUI(ui, type);
	}

	/**
	 * 用登录名、终端号和车牌号执行登录任务
	 */
	private void loginTask(String LoginName, String TerminalNo, String VehicleNum)
	{
		// The three values are passed in login-name, terminal, vehicle order, and the dialog shows
		// the load-car-data string.
		loginTask = new ChinaPnrLoginTask(ui, R.string.load_cardata, new Object[]{LoginName, TerminalNo, VehicleNum});
		if(loginTask != null){
			loginTask.setAutoLogin(false);
			loginTask.setCheckedAutoLogin(true);
			// The progress dialog is shown and cannot be dismissed by the user while the login
			// runs.
			loginTask.setDialogCloseable(false);
			loginTask.setDialogShowable(true);
			loginTask.execute();
		}
	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {

	}
}
