/*
 * Shows whether the current car is armed by fetching its status over HTTP and testing bit 3 of the
 * OBD status taken from the first returned record. The label text doubles as the screen's state: a
 * loading label makes button taps do nothing, and a fallback label makes them retry the request.
 * Any other label opens CarFortifiedUI, and the label that screen returns is shown here. The
 * istoback flag links that round trip to onResume so the returned label is not overwritten by an
 * immediate refetch. Leaving by the title bar or the back key also calls destoryTask on the shared
 * CarStatesTask.
 */
package com.briverex.remotecontrol.ui.chinapnr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.task.CarStatesTask;
import com.briverex.remotecontrol.ui.CarFortifiedUI;
import com.briverex.remotecontrol.ui.CarStatusFgm;

import java.util.List;

public class FortificationUI extends AbsUI
{
	public final static String TAG = FortificationUI.class.getSimpleName();

	LinearLayout btn_garrison_cancle;
	TextView fortifiedTextView;
	ProgressBar mProgressBar;
	ImageView fortifiedImageView;
	protected TitleBar titleBar;
	CarStatesTask task = null ;
	/**
	 * Set when CarFortifiedUI is launched. refreshData reads and clears it, so the onResume after
	 * returning skips exactly one status request and keeps the label set by onActivityResult.
	 */
	boolean istoback = false;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.setContentView(R.layout.ui_fortification);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl()
	{
		titleBar = new TitleBar();
		btn_garrison_cancle = (LinearLayout) findViewById(R.id.btn_cpr_garrison_cancle);
		fortifiedTextView = (TextView) findViewById(R.id.tx_cpr_fortified_states);
		mProgressBar = (ProgressBar)findViewById(R.id.pgb_cpr_fortified_states);
		fortifiedImageView = (ImageView)findViewById(R.id.img_cpr_fortified_states);
	}

	@Override
	protected void initControlEvent()
	{
		btn_garrison_cancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// "设防撤防" is the fallback label from setCarFortifiedStates(null), so a tap retries.
				// "获取设防状态" is the loading label, so taps are ignored. Any other label, "取消设防" or
				// "启动设防", is passed to CarFortifiedUI.
				String fortified = fortifiedTextView.getText().toString();
				if(fortified.equals("设防撤防"))
				{
					refreshData();
				}
				else if(fortified.equals("获取设防状态"))
				{

				}
				else {
					Intent intent = new Intent(FortificationUI.this, CarFortifiedUI.class);
					intent.putExtra("fortified", fortified);
					// Request code 0 is the only one onActivityResult acts on.
					startActivityForResult(intent, 0);
					istoback = true;
				}
			}
		});
	}

	@Override
	protected void initMember()
	{
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		// The same task is torn down through destoryTask in both the title-bar back handler and
		// onBackPressed.
		task =  CarStatesTask.getInstance(ui);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		if (Config.getProjectType() == Config.ProjectType.ChinaPnr)
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		else
			titleBar.setBackground(R.drawable.tools_titlebar);

		titleBar.setTitle("设防/撤防");
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				task.destoryTask();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshData();
	}

	public void refreshData()
	{
		// A skipped refresh still clears the flag, so every later resume fetches again.
		if(!istoback)
		{
			requestCarStatus(UserOperate.getCurrentObjectId());
		}
		istoback = false;
	}

	/**
	 * 显示状态图标和文字
	 */
	private void setCarFortifiedStates(CarStatusScanResponseBean bean)
	{
		Log.i(TAG+"~~bean", bean+"");
		if(bean != null)
		{
			String ObdStatus = new ObdStatusInfo(bean.getObdStatus()).getObdStatus();
			Log.e(TAG, "ObdStatus:"+ObdStatus);
			// A set bit selects the "cancel arming" label with the ok icon. A clear bit selects
			// the "start arming" label with the failure icon.
			if(CarStatusFgm.isBit(CarStatusFgm.takeObdStatus(ObdStatus, 0), 3))
			{
				fortifiedTextView.setText("取消设防");
				fortifiedImageView.setImageResource(R.drawable.fortified_ok);
			}
			else
			{
				fortifiedTextView.setText("启动设防");
				fortifiedImageView.setImageResource(R.drawable.fortified_failure);
			}
		}
		else
		{
			// With no bean the fallback label is shown, and the click handler treats it as a retry
			// request.
			fortifiedTextView.setText("设防撤防");
			fortifiedImageView.setImageResource(R.drawable.fortified_ok);
		}
	}

	/**
	 * 获取车辆状态信息
	 */
	public void requestCarStatus(final int carID)
	{
		Log.e(TAG, "requestCarStatus:carID:"+carID);
		if(!"".equals(carID))
		{
			// The progress bar and loading label stay in place until onPostExecute replaces them.
			mProgressBar.setVisibility(View.VISIBLE);
			fortifiedTextView.setText("获取设防状态");
			fortifiedImageView.setVisibility(View.GONE);
			new AbsTaskHttp<String, String, String>(context)
			{
				@Override
				protected String doInBackground(String... params)
				{
					Log.e(TAG, "doInBackground()");
					CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
					carBean.setFunType("list");
					// The query asks for a "list" result filtered by this car's object ID. It is
					// URL-encoded and appended to the car-status base URL.
					carBean.setObjectID(String.valueOf(carID));

					String url_parame = BeanTool.toURLEncoder(carBean, HttpRam.getUrlcharset());
					String url = HTTPURL.getCar_status_scan() + url_parame;

					Log.e(TAG, "url:" + url);
					// The response text is converted from the server text charset to the local
					// charset before it is parsed.
					return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(),
							HttpRam.getLocalcharset());
				}

				@Override
				protected void onPostExecute(String result)
				{
					Log.e(TAG, "onPostExecute:result:"+result);
					mProgressBar.setVisibility(View.GONE);
					fortifiedImageView.setVisibility(View.VISIBLE);
					JSONObject json = GJson.parseObject(result, JSONObject.class);
					if (json != null)
					{
						int nResult = json.getIntValue("Result");
						Log.e(TAG, "nResult:"+nResult);
						// Only Result == 1 with a non-empty PageData array yields a bean, and only
						// element 0 is used. Every other outcome falls back to
						// setCarFortifiedStates(null).
						if (nResult == 1)
						{
							// 成功
							JSONArray jsonArray = json.getJSONArray("PageData");
							if (jsonArray != null)
							{
								List<CarStatusScanResponseBean> carBeanList = JSON.parseArray(jsonArray.toJSONString(),CarStatusScanResponseBean.class);

								if (carBeanList != null && carBeanList.size() > 0)
								{
									CarStatusScanResponseBean carBean = carBeanList.get(0);
									setCarFortifiedStates(carBean);
								}
								else
								{
									setCarFortifiedStates(null);
								}
							}
							else
							{
								setCarFortifiedStates(null);
								Log.e(TAG, "jsonArray text == null.");
							}
						}
						else
						{
							setCarFortifiedStates(null);
						}
					}
					else
					{
						setCarFortifiedStates(null);
					}
					super.onPostExecute(result);
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception exception,
											int responseCode, byte[] out) {
					HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
					// After the shared failure handling, the label falls back to the retry text.
					setCarFortifiedStates(null);
				}
			}.execute("");
		}
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		task.destoryTask();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Acts only on a successful return from request code 0. The returned label is shown as it
		// is, and the icon changes only for the two known labels.
		if(resultCode==RESULT_OK&&requestCode==0)
		{
			Bundle extras = data.getExtras();
			if(extras!=null)
			{
				Log.i(TAG,"----fortified---"+extras.getString("fortified"));
				fortifiedTextView.setText(extras.getString("fortified"));
				if(extras.getString("fortified").equals("取消设防"))
					fortifiedImageView.setImageResource(R.drawable.fortified_ok);
				else if(extras.getString("fortified").equals("启动设防"))
				fortifiedImageView.setImageResource(R.drawable.fortified_failure);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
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
