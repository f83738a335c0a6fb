/*
 * Shows the violation records for one vehicle as swipeable pages, one record per page. initMember
 * reads the vehicle identifiers from the intent extras and starts loader 0 only when extras exist.
 * doInBackgroundLoader sends them as a URL-encoded GET query. onFinishedLoader parses the JSON
 * reply into ViolationQuery2Bean; on result 1 it copies the page data into listBean, refreshes the
 * counters and installs a new MyViewPagerAdapter, while other results only change the wait text.
 * The page-change listener keeps the page counter in step with the swiped position.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ViolationQuery1Bean;
import com.briverex.remotecontrol.http.bean.ViolationQuery2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViolationQueryDetailsUI extends AbsUI {

	private static final String TAG=ViolationQueryDetailsUI.class.getSimpleName();
	
	protected TitleBar titleBar;
	private ViewPager viewpager_violation;
	/**
	 * Argument keys for each page fragment: the single record it shows and its 0-based position in
	 * the list.
	 */
	public static final String KEY_LISTBEAN = "key_listbean_1";
	public static final String KEY_INDEX = "key_index_2";
	
	private TextView textViewViolationTimes;
	private TextView textViewCurrentPage;
	
	/**
	 * Number of records from the last successful reply; pageIndex is the 1-based page shown, or 0
	 * when there are no records.
	 */
	private int pageCount = 0;	
	private int pageIndex = 0;
	
	private ArrayList<ViolationQuery2Bean.PageData> listBean; // 对应后台所需要的违章信息
	
	/**
	 * Filled from the extras "aaa", "bbb" and "ccc" and sent as the query fields; each stays null
	 * when its extra is missing.
	 */
	private String VehicleNum = null;
	private String CarCode = null;
	private String DriveCode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any findViewById the base class runs during
		// its onCreate finds these views.
		setContentView(R.layout.ui_violation_query_details);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		textViewViolationTimes = (TextView)findViewById(R.id.textViewViolationTimes); // 共 ? 次违章
		textViewCurrentPage = (TextView)findViewById(R.id.textViewCurrentPage); // 第 ?/? 页
		viewpager_violation = (ViewPager)findViewById(R.id.viewpager_violation); 
	}

	@Override
	protected void initControlEvent() {
		
		// 设置ViewPager监听器
		viewpager_violation.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0, so 1 is added: position 2 shows as page 3.
				updatePageCodeControl(pageCount, position+1);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
	}

	@Override
	protected void initMember() {
		
		super.setSlideFinishEnabled(false);
		//接收传过了的数据
		Bundle bundle = this.getIntent().getExtras();
		// The query loader starts only when extras were passed; without them no request is made
		// and the pager stays empty.
		if (bundle != null) {
			VehicleNum = bundle.getString("aaa");
			Log.e(TAG, "VehicleNum:" + VehicleNum);
			CarCode = bundle.getString("bbb");
			Log.e(TAG, "CarCode:" + CarCode);
			// Guards the length log, since getString returns null for a missing key.
			if (CarCode != null) {
				Log.e(TAG, "未去掉空格之前 CarCode len:" + CarCode.length());
			}
			DriveCode = bundle.getString("ccc");
			Log.e(TAG, "DriveCode:" + DriveCode);

			super.startLoader(0);
		}

		// The title bar fragment is added whether or not extras were present.
		super.addFgm(R.id.titleBar_violation_query, titleBar);
	}
	

	/**
	 * Writes the record count into one text view and the page number, followed by a slash, into
	 * the other.
	 */
	private void updatePageCodeControl(int pageCount, int pageIndex) {
		Log.e(TAG,"updatePageCodeControl():pageCount:"+pageCount+",pageIndex:"+pageIndex);
		
		textViewViolationTimes.setText(new StringBuilder().append(pageCount).toString());
		textViewCurrentPage.setText(new StringBuilder().append(pageIndex).append('/').toString());
	}

	@Override
	public void onAttachedToWindow() {
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);
		}
		
		titleBar.setTitle("违章记录");
	    // The title and background are set before super.onAttachedToWindow; the back button is
	    // looked up only afterwards.
	    super.onAttachedToWindow();
	    
	    titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "index:"+viewpager_violation.getCurrentItem());
				Log.e(TAG, "index:"+viewpager_violation.getChildCount());
				finish();
			}
		});
	}

	@Override
	protected void onStartLoader() {
		// Names the view the base class shows while the loader runs; setWaitText later changes its
		// text.
		super.setWaitViewId(R.id.waitid_ViolationQueryDetailsUI);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		ViolationQuery1Bean queryBean = new ViolationQuery1Bean();
		queryBean.setType("query");
		queryBean.setVehicleNum(this.VehicleNum);
		queryBean.setCarCode(this.CarCode);
		queryBean.setDriveCode(this.DriveCode);
		// Encodes the query bean's fields with the configured URL charset in TRIM mode; the full
		// URL is the query base followed directly by this string.
		String urlParame = BeanTool.toURLEncoder(queryBean, HttpRam.getUrlcharset(),BeanTool.Mode.TRIM);
		Log.e(TAG,"urlParame:"+urlParame);
		String url = new StringBuilder().append(HTTPURL.getQuery_violation()).append(urlParame).toString();
		Log.e(TAG, "url:"+url);

		HttpTool http = super.getTaskLoader().getHttp();
		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setConnectTimeout(HttpRam.getConnectTimeout());
		// Connect timeout comes from HttpRam, but the read timeout is fixed at 60000 ms, i.e. 60
		// seconds.
		httpConfig.setReadTimeout(60000);
		http.setConfig(httpConfig);
		// The raw response bytes are handed to onFinishedLoader.
		return http.doGet(url);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		// Re-encodes the reply from the server text charset to the local charset before JSON
		// parsing.
		String jsonObjectString = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.e(TAG, "jsonObjectString==:"+ jsonObjectString);

		ViolationQuery2Bean bean = GJson.parseObject(jsonObjectString,
				ViolationQuery2Bean.class);
		// If parsing yields null, nothing on screen changes and handleErrorCode is not called.
		if (bean != null) {
			int errorCode = bean.getResult();
			String errorText = bean.getResultMsg();
			
			// Result 1 means records were returned, 0 means none, and any other value is a
			// failure.
			if (errorCode == 1) {
				/** 先清空旧列表，避免多次查询时在原有数据上累加
				 * */
				if (listBean != null){
					listBean.clear();
				}
				// Copies the returned array into a new ArrayList, which the adapter then holds.
				listBean = new ArrayList<ViolationQuery2Bean.PageData>(Arrays.asList(bean.getPageData()));
				if (listBean != null) {
					pageCount = listBean.size();
					// For example 5 records give pageCount 5 and pageIndex 1; an empty array gives
					// 0 and 0.
					if (pageCount > 0) {
						pageIndex = 1;
					} else {
						pageIndex = 0;
					}
					Log.e(TAG,"onPostExecute():pageCount:"+pageCount+",pageIndex:"+pageIndex);
					updatePageCodeControl(pageCount, pageIndex);
					
					MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), listBean);
					// A new adapter is built on every successful reply, and the pager is reset to
					// the first item before it is attached.
					viewpager_violation.setCurrentItem(0);
					viewpager_violation.setAdapter(adapter);
				}

			} else if (errorCode == 0) {
				super.setWaitText("无违章记录\n点击重试");
				
			} else {

				super.setWaitText("查询失败\n点击重试");
			}
			// Runs for every parsed reply, the success case included.
			HttpOperate.handleErrorCode(ui,errorCode,errorText);
		}
	}
	
	/**
	 * Builds one ViolationQueryDetailsListFgm per record, on demand, as the pager asks for
	 * positions.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		
		List<ViolationQuery2Bean.PageData> list = null;

		public MyViewPagerAdapter(FragmentManager fm, List<ViolationQuery2Bean.PageData> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int index) {

			Log.e(TAG, "getItem===index:"+index);

			Fragment ft = null;
			// With an empty list getCount is 0, so the pager requests no items and the null return
			// is not reached in normal paging.
			if (list != null && list.size() > 0) {
				ft = new ViolationQueryDetailsListFgm();
				Bundle bundle = new Bundle();
				// 每页只传当前一条数据，避免一次性传整个列表
				bundle.putParcelable(KEY_LISTBEAN, list.get(index));
				Log.i(TAG,"index==="+ index);
				Log.i(TAG,"list.get(index)---" + list.get(index));
				// The fragment also gets its 0-based position alongside the record.
				bundle.putInt(KEY_INDEX, index);
			
				ft.setArguments(bundle);
			}
			
			return ft;
		}

		@Override
		public int getCount() {
			// Page count equals the record count, so the list passed to the constructor must not
			// be null.
			return list.size();
		}
	}

}
