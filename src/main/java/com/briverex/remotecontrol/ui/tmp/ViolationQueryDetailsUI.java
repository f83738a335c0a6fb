/*
 * Shows traffic-violation records for one vehicle, one record per swipeable page. Three query
 * values come from the intent extras "aaa", "bbb" and "ccc". They are URL-encoded into a GET
 * request run by a waiting HTTP task, and the JSON reply is parsed on the UI thread. A Result of 1
 * turns the PageData array into ViolationQuery2Bean objects that feed the ViewPager adapter and
 * the header counters. A Result of 100 is handled as a session timeout, and any other code shows a
 * prompt. The pending task is cancelled in onDestroy.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ViolationQuery1Bean;
import com.briverex.remotecontrol.http.bean.ViolationQuery2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ui.ViolationQueryDetailsListFgm;

import java.util.ArrayList;
import java.util.List;

public class ViolationQueryDetailsUI extends AbsUI {
	/**
	 * Argument key under which each page fragment receives its position in the record list.
	 */
	public final static String KEY_INDEX = "key_index_2";
	public final static String KEY_LISTBEAN = "key_listbean_1";
	private static final String TAG = ViolationQueryDetailsUI.class
			.getSimpleName();

	private ViewPager viewpager_violation;

	private TextView textViewViolationTimes;// 标题 违章次数 多少次
	private TextView textViewCurrentPage;// 标题 当前页数多少页

	/**
	 * pageCount is the number of records; pageIndex is the 1-based page shown, or 0 when there are
	 * no records.
	 */
	private int pageCount = 0;
	private int pageIndex = 0;
	private ArrayList<ViolationQuery2Bean> listBean;

	/**
	 * Filled from the extras. Each one is null when its key is missing, and it is sent that way.
	 */
	private String VehicleNum = null;
	private String CarCode = null;
	private String DriveCode = null;

	/** 违章查询任务 */
	private AbsTaskHttpWait<String, String, String> task = null;
	Prompt prompt;

	/** 标题栏 */
	protected TitleBar titleBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setNoTitle();// 设置无标题栏
		setContentView(R.layout.ui_violation_query_details);
		// The layout is set before super.onCreate, so any view lookup made from the base class's
		// onCreate can find these views.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		textViewViolationTimes = (TextView) findViewById(R.id.textViewViolationTimes);// 标题 违章次数 多少次
		textViewCurrentPage = (TextView) findViewById(R.id.textViewCurrentPage);// 标题 当前页数多少页

		viewpager_violation = (ViewPager) findViewById(R.id.viewpager_violation);
	}

	@Override
	protected void initControlEvent() {
		viewpager_violation
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// The pager reports a 0-based position, and the header shows it 1-based:
						// selecting the third page gives arg0 2 and shows "3/".
						updatePageCodeControl(pageCount, arg0 + 1);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] buffer) {

	}

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);// 左右侧边滑关闭无效果
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

		// Without extras no request is sent and the pager stays empty, but the title bar is still
		// added.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			VehicleNum = extras.getString("aaa");
			Log.e(TAG, "VehicleNum:" + VehicleNum);

			CarCode = extras.getString("bbb");
			Log.e(TAG, "CarCode:" + CarCode);
			if (CarCode != null) {
				Log.e(TAG, "未去掉空格之前 CarCode len:" + CarCode.length());
			}
			DriveCode = extras.getString("ccc");
			Log.e(TAG, "DriveCode:" + DriveCode);
			__executeTask();
		}
		super.addFgm(R.id.titleBar_violation_query, titleBar);

	}

	private void __executeTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui,
				R.string.requesting) {

			@Override
			protected String doInBackground(String... params) {

				Log.e(TAG, "doInBackground");
				ViolationQuery1Bean queryBean = new ViolationQuery1Bean();
				queryBean.setType("query");
				queryBean.setVehicleNum(VehicleNum);
				queryBean.setCarCode(CarCode);
				queryBean.setDriveCode(DriveCode);
				// bean transform url parame
				String urlParame = BeanTool.toURLEncoder(queryBean,
						HttpRam.getUrlcharset(), BeanTool.Mode.TRIM);
				// The encoded string is appended as is to the base query URL returned by
				// HTTPURL.getQuery_violation().
				Log.e(TAG, "urlParame:" + urlParame);
				String url = HTTPURL.getQuery_violation() + urlParame;
				Log.e(TAG, "url:" + url);

				HttpConfig httpConfig = new HttpConfig();
				httpConfig.setConnectTimeout(HttpRam.getConnectTimeout());
				// The read timeout is fixed at 60000 ms, while the connect timeout comes from
				// HttpRam.
				httpConfig.setReadTimeout(60000);
				http.setConfig(httpConfig);
				byte[] buffer = http.doGet(url, null);
				// Response bytes are re-decoded from the server text charset into the local
				// charset before JSON parsing.
				String resultText = Charset.convertString(buffer,
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				Log.e(TAG, "resultText:" + resultText);
				return resultText;
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute:result:" + result);
				// A null or empty body skips parsing and goes straight to super.onPostExecute.
				if (null != result && result.length() > 0) {
					JSONObject json = JSON.parseObject(result);
					if (null != json) {
						// fastjson's getIntValue yields 0 when "Result" is absent, so such a reply
						// falls through to showError and reports that there are no violation
						// records.
						int nResult = json.getIntValue("Result");
						Log.e(TAG, "nResult:" + nResult);
						if (nResult == 1) {
							JSONArray jsonArray = json
									.getJSONArray("PageData");
							Log.e(TAG, "jsonArray text:"
									+ jsonArray.toJSONString());
							if (listBean != null)
								listBean.clear();
							listBean = (ArrayList<ViolationQuery2Bean>) JSON
									.parseArray(jsonArray.toJSONString(),
											ViolationQuery2Bean.class);
							// 获取页数
							if (listBean != null) {
								// For example, 3 records give pageCount 3 and pageIndex 1, so the
								// header reads "3" and "1/".
								pageCount = listBean.size();
								if (pageCount > 0)
									pageIndex = 1;
								else
									pageIndex = 0;
								Log.e(TAG, "onPostExecute():pageCount:"
										+ pageCount + ",pageIndex:" + pageIndex);

								updatePageCodeControl(pageCount, pageIndex);

								// A new adapter is built for every successful reply, so a repeated
								// query replaces all pages.
								MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(
										getSupportFragmentManager(), listBean);
								viewpager_violation.setCurrentItem(0);
								viewpager_violation
										.setAdapter(viewPagerAdapter);
							}

						} else if (nResult == 100) {
							// 超时
							HttpOperate.handleTimeout(context);
							// Returning here skips super.onPostExecute for the timeout case only.
							return;
						} else {
							showError(nResult);
						}
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e,
					int responseCode, byte[] buffer) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
						+ responseCode);

				// All transport failures go to the shared HttpOperate handler rather than to
				// showError.
				HttpOperate.handleHttpFailed(ui, error, e, responseCode);

			}
		};
		if (task != null) {
			task.execute();
		}
	}

	private void __cancelTask() {
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Code 0 means no records, and every other code except 1 gets the generic retry message. Code
	 * 1 is success and shows nothing.
	 */
	private void showError(int nResult) {
		String str_error;

		if (nResult == 1) {

		} else {
			switch (nResult) {
			case 0:
				str_error = String.format("无违章记录！");
				break;
			default:
				str_error = String.format("查询失败！请重试");
				break;
			}

			prompt.setText(str_error);
			prompt.show();
		}
	}

	/**
	 * One page per record. getItem passes only the record's position under KEY_INDEX, not the bean
	 * itself, and getCount reads list.size(), so the list must not be null.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		List<ViolationQuery2Bean> list = null;

		public MyViewPagerAdapter(FragmentManager fragmentManager,
				List<ViolationQuery2Bean> list) {
			super(fragmentManager);
			this.list = list;
		}

		@Override
		public Fragment getItem(int index) {
			Fragment ft = null;
			Log.e(TAG, "getItem===index:" + index);

			// When the list is empty getItem returns null, but getCount is then 0, so the pager
			// has no pages to request.
			if (list != null && list.size() > 0) {
				ft = new ViolationQueryDetailsListFgm();
				Bundle data = new Bundle();

				Log.i(TAG, "index===" + index);
				Log.i(TAG, "list.get(index)---" + list.get(index));
				data.putInt(KEY_INDEX, index);
				ft.setArguments(data);
			}

			return ft;
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	private void updateHeaderControl(List<ViolationQuery2Bean> list,
			int currentPosition) {
		Log.e(TAG, "updateHeaderControl()");
		if (null != list && list.size() < 0) {
		}
	}

	/**
	 * Writes the total into the violation-count view and the current page with a trailing slash:
	 * (5, 2) shows "5" and "2/".
	 */
	private void updatePageCodeControl(int totalpage, int currentPage) {
		Log.e(TAG, "updatePageCodeControl():pageCount:" + totalpage
				+ ",pageIndex:" + currentPage);
		// 更新当前翻页的页面
		textViewViolationTimes.setText(String.valueOf(totalpage));
		textViewCurrentPage.setText(String.valueOf(currentPage) + "/");

	}

	private void updateControl(List<ViolationQuery2Bean> list, int pageCount,
			int pageIndex) {
		updatePageCodeControl(pageCount, pageIndex);
	}

	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy()");
		// Cancelling first stops the request from running on after the screen is destroyed.
		__cancelTask();
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		// The title-bar background depends on the project type, and ChinaPnr gets its own
		// drawable.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);
		}

		titleBar.setTitle("违章记录");
		super.onAttachedToWindow();

		// The second left view acts as the back button. It only logs the pager's position and
		// child count, then finishes.
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "index:"
								+ viewpager_violation.getCurrentItem());
						Log.e(TAG, "index:"
								+ viewpager_violation.getChildCount());

						finish();
					}
				});
	}

}
