/*
 * Lists the car series for a chosen brand and lets the user pick one. brandID comes from
 * CarBindsInfoSingle and brandName from the launching intent, and each resume with a network
 * connection requests the GetBrand data through CarDateManagerTask. When the result code is 1, the
 * list is filled and a click handler is attached. A click stores the series id in
 * CarBindsInfoSingle. Then the pick is either forwarded to InstallHelpUI, when the static
 * hasNextStep flag is set, or returned to the caller with RESULT_OK. The task field holds the
 * latest request, which is cancelled before a new one starts and on back or destroy.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tools.app.AbsUI;
import com.tools.app.AbsUI2;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.UIManager;
import com.tools.bean.BeanTool;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.CarsListAdapter;
import com.briverex.remotecontrol.bean.CarDateInfo;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.http.bean.CarBrands1Bean;
import com.briverex.remotecontrol.operate.CarBindsInfoSingle;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

/***
 * 车型or车系
 * */
public class CarTypesUI extends AbsUI {
	public static final String TAG = CarTypesUI.class.getSimpleName();

	/**
	 * Read on item click: when true, the pick continues to InstallHelpUI instead of returning a
	 * result, and the flag is reset to false there.
	 */
	public static boolean hasNextStep = false;

	TitleBar titleBar;

	private int brandID;
	private String brandName = "";
	private String imageUrl = "";

	CarDateManagerTask task;
	Prompt prompt;
	private ListView mCarsListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_binds_vehicles_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mCarsListView = (ListView) findViewById(R.id.listView_car_list);
	}

	@Override
	protected void initControlEvent() {

	}

	@Override
	protected void initMember() {
		// Loads brandID and brandName, which every request started in onResume uses.
		instanceView();
		super.addFgm(R.id.titleBar_brands, titleBar);
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a network connection, the progress bar is hidden and a prompt is shown; the list
		// keeps its previous contents.
		if (Utils.isNetworkAvailable(this)) {
			getCarsDate(brandID, brandName);
		} else {
			titleBar.showProgressBar(false);
			prompt.setText("网络异常，请查看网络连接！");
			prompt.show();
		}
	}

	private void instanceView() {

		brandID = CarBindsInfoSingle.getInstance().getBrandId();
		brandName = getIntent().getStringExtra("brandName");

	}

	private void getCarsDate(int brandId, String brandName) {
		titleBar.showProgressBar(true);
		CarBrands1Bean cb = new CarBrands1Bean();
		cb.setType("GetBrand");
		cb.setBrandID(String.valueOf(brandId));
		String post = BeanTool.toURLEncoder(cb, HttpRam.getUrlcharset());
		String url = HTTPURL.getBind() + post;

		Log.e(TAG, "getCarsDate  url " + url);
		// onResume can run several times, so any earlier request is cancelled before the new task
		// replaces it.
		cancelTask();
		task = new CarDateManagerTask();
		task.execute(url);

	}

	class CarDateManagerTask extends AsyncTask<String, Integer, ResultInfo> {

		@Override
		protected ResultInfo doInBackground(String... params) {
			String url = Utils.getDateforUrl(params[0], 0, 0);
			Log.i("CarBindManagerTask", params[0] + url);
			// The fetched string is parsed by ResultInfo into a result code and the list of
			// series.
			ResultInfo info = new ResultInfo().getCarDateToString(url);

			return info;
		}

		@Override
		protected void onPostExecute(ResultInfo result) {

			if (result != null) {
				titleBar.showProgressBar(false);
				if (result.getResult() == 1) {
					mCarsListView.setVisibility(View.VISIBLE);
					List<CarDateInfo> carDateInfos = result.getCarDateInfos();
					Log.d("carBrandInfos -count",
							String.valueOf(carDateInfos.size()));

					mCarsListView.setAdapter(new CarsListAdapter(CarTypesUI.this,
							carDateInfos, brandName));
					mCarsListView.setOnItemClickListener(new CarsOnItemClick(
							carDateInfos));

				} else if (result.getResult() == 100) {
					if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
						UIManager.getInstance().finishAll();
						LoginOperate.setLoginSuccesssed(false);
						return;
					} else {
						LoginOperate.timeoutHandle(context);
						return;
					}

				} else {
					// Any other code shows the generic data-failure prompt.
					prompt.setText(ui.getResources().getString(
							R.string.get_data_fail));
					prompt.show();
				}
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onBackPressed() {
		cancelTask();
		super.onBackPressed();
	}

	protected void cancelTask() {
		if (task != null) {
			// cancel(true) may interrupt the background thread, and an AsyncTask cancelled this
			// way does not deliver its result to onPostExecute.
			task.cancel(true);
		}
	}

	protected void onDestroy() {
		cancelTask();
		super.onDestroy();
	}

	/**
	 * Sets the variant-specific title background and a back button that finishes the screen.
	 */
	public void onAttachedToWindow() {
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);
		}

		titleBar.setTitle("车辆车系");

		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onAttachedToWindow();
	}

	/**
	 * Keeps the list bound with the adapter, so position indexes the same entries the user sees.
	 */
	class CarsOnItemClick implements AdapterView.OnItemClickListener {
		List<CarDateInfo> carDateInfos = null;

		public CarsOnItemClick(List<CarDateInfo> carDateInfos) {
			this.carDateInfos = carDateInfos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// The entry's getCarBrandId value is used as the series id stored and passed on.
			int carsId = carDateInfos.get(position).getCarBrandId();
			String carsName = carDateInfos.get(position).getCarDateName();
			Log.i("CarBindsActivity---brandId+brandName", carsId
					+ brandName);
			CarBindsInfoSingle.getInstance().setCarsId(carsId);

			Bundle bundle = new Bundle();
			bundle.putInt("typeNameid", carsId);
			bundle.putString("typeName", carsName);
			// putExtras adds to the launching intent itself, so the returned intent also keeps the
			// extras it arrived with, such as brandName.
			Intent intent = getIntent().putExtras(bundle);
			if (hasNextStep) {
				// This screen finishes before InstallHelpUI starts, and the same bundle with
				// typeNameid and typeName is passed to it.
				finish();
				Intent i = new Intent(ui, InstallHelpUI.class);
				i.putExtras(bundle);
				AbsUI2.startUI(context, i);
				hasNextStep = false;
			} else {
				setResult(RESULT_OK, intent);
				finish();
			}

		}
	}

	// 未使用不做填充
	@Override
	protected void onStartLoader() {
	}

	/**
	 * Loader hooks return nothing; the list data comes only from CarDateManagerTask.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
	}
}
