/*
 * Shows a list of car brands fetched from the server and lets the user pick one. Once the activity
 * is attached to its window, it styles the title bar and starts an HTTP task. The task requests
 * brands with brand ID "0", parses the reply into a ResultInfo, and fills the list when the result
 * code is 1. Picking a row records the brand ID in CarBindsInfoSingle. It then either forwards to
 * CarTypesUI, when the static hasNextStep flag is set, or returns the brand ID and name to the
 * caller. Destroying the activity cancels the task.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.CarBrandListAdapter;
import com.briverex.remotecontrol.bean.CarDateInfo;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.http.bean.CarBrands1Bean;
import com.briverex.remotecontrol.operate.CarBindsInfoSingle;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

public class CarBrandsUI extends AbsUI{

	public static final String TAG = CarBrandsUI.class.getSimpleName();
	public static final String KEY = "PageData";
	
	private ListView mCarBrandListView;//车辆品牌
	AbsTaskHttp<String, String, ResultInfo> task = null;
	/**
	 * Static, so every instance shares it; when true, a pick goes on to CarTypesUI instead of
	 * returning a result.
	 */
	public static boolean hasNextStep = false;
	Prompt prompt;
	TitleBar titleBar;
	protected String resId = "加载车辆品牌";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_binds_vehicles_view) ;
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		
		mCarBrandListView = (ListView) findViewById(R.id.listView_car_list);
	}
	@Override
	protected void initControlEvent() {
	}
	@Override
	protected void initMember() {
		// Relies on titleBar having been created in initControl.
		super.addFgm(R.id.titleBar_brands, titleBar);
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
	}
	@Override
	protected void onStartLoader() {
	}
	/**
	 * Returns null: the brand list is loaded by the HTTP task, not by this loader.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
	}
	/**
	 * Builds a fresh task on each call and replaces the field, so cancelTask only reaches the most
	 * recent one.
	 */
	protected void executeTask() {
		createTask();
		if (task != null)
			task.execute();
	}

	protected void createTask() {
		task = new AbsTaskHttp<String, String, ResultInfo>(ui) {

			protected void onPreExecute() {
				titleBar.showProgressBar(true);
				super.onPreExecute();
			}

			@Override
			protected ResultInfo doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				// 请求数据
				CarBrands1Bean bean = new CarBrands1Bean();
				// The request carries type GetBrand and brand ID "0", URL-encoded in the
				// configured URL charset and appended to the bind endpoint.
				bean.setType("GetBrand");
				bean.setBrandID("0");
				String paramUtf = BeanTool.toURLEncoder(bean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getBind() + paramUtf;
				Log.e(TAG, "url:" + url);
				// The raw response is converted from the server text charset to the local charset
				// before ResultInfo parses it into a result code and brand list.
				String date = Charset.convertString(http.doGet(url),
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				ResultInfo resultInfo = new ResultInfo();
				resultInfo = resultInfo.getCarDateToString(date);
				return resultInfo;
			}

			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] responseBody) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
						+ responseCode);
				HttpOperate.handleHttpFailed(ui, error, e, responseCode);
			}

			protected void onPostExecute(final ResultInfo result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				// A null result skips every branch, so only the progress bar is hidden and no
				// prompt appears.
				if (result != null) {
					if (result.getResult() == 1) {
						mCarBrandListView .setVisibility(View.VISIBLE);
						List<CarDateInfo> carDateInfos = result.getCarDateInfos();
						CarBrandListAdapter cbAaapter = new CarBrandListAdapter(CarBrandsUI.this, carDateInfos);
						mCarBrandListView.setAdapter(cbAaapter);
						// The listener gets the same list as the adapter, so a row position
						// indexes the matching CarDateInfo.
						mCarBrandListView.setOnItemClickListener(
				                 new BrandOnItemClick(carDateInfos));  
					} else if (result.getResult() == 100) {
						// Code 100 is handled as a timeout: ChinaPnr builds close all screens and
						// mark the user logged out, while others defer to
						// HttpOperate.handleTimeout. Both return before the progress bar is hidden
						// and before super.onPostExecute runs.
						if (Config.getProjectType()==Config.ProjectType.ChinaPnr) {
							UIManager.getInstance().finishAll();
							LoginOperate.setLoginSuccesssed(false);
							return;	
						}
						HttpOperate.handleTimeout(context);
						return;
					} else {
						// Any other result code shows the generic get-data-failed prompt.
						prompt.setText(ui.getResources().getString(R.string.get_data_fail));
						prompt.show();
					}
				}
				titleBar.showProgressBar(false);
				super.onPostExecute(result);
			}
		};
	}
	class BrandOnItemClick implements AdapterView.OnItemClickListener{

		List<CarDateInfo> carDateInfos = null;
		public BrandOnItemClick(List<CarDateInfo> carDateInfos){
			this.carDateInfos = carDateInfos;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The ID comes from the list, while the display name comes from the tapped row's
			// textView_titles text, trimmed.
			int brandId = carDateInfos.get(position).getCarBrandId();
			TextView textView = (TextView) view.findViewById(R.id.textView_titles);
			String brandName = textView.getText().toString().trim();
			
			Log.i("CarBindsActivity---brandId+brandName", brandId + brandName);
			// Stored in the shared singleton for both branches below, before this screen closes.
			CarBindsInfoSingle.getInstance().setBrandId(brandId);
			Bundle extras = new Bundle();
			extras.putInt("brandid", brandId);
			extras.putString("brandName", brandName);
			if (CarBrandsUI.hasNextStep)
			{
				CarTypesUI.hasNextStep = true;
				Intent intent = new Intent(ui, CarTypesUI.class);
				intent.putExtras(extras);
				AbsUI2.startUI(CarBrandsUI.context, intent);
				// Cleared after forwarding, so the next launch returns a result unless the flag is
				// set again.
				hasNextStep = false;
				finish();
			}
			else{
				Intent intent = getIntent().putExtras(extras);
				// The caller gets brandid and brandName in the extras.
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		
	}

	
	protected void cancelTask() {
		if (task != null)
			task.cancel();
	}
	@Override
	protected void onDestroy() {
		// Cancels the latest task when the activity is destroyed.
		cancelTask();
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		if (Config.getProjectType()==Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		}else {
			titleBar.setBackground(R.drawable.tools_titlebar);
		}
		titleBar.setTitle("车辆品牌");
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The request starts only after the title bar is styled, since the task's pre-execute step
		// shows the title bar progress bar.
		executeTask();
		super.onAttachedToWindow();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
	
	
	
}
