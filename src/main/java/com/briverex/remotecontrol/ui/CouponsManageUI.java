/*
 * Shows the signed-in user's coupon list. A background loader sends a GET request with the account
 * name and parses the response's "PageData" array into the shared couponsList field. When the
 * response's err code is 1, onLoadFinished fills the ListView from that list. initMember creates
 * the loader callbacks in initLoader before execute starts them. Tapping a row opens
 * CouponDetailsUI with that row's id.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CouponsManage1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

//优惠券列表
public class CouponsManageUI extends AbsUI {
	public final static String TAG = CouponsManageUI.class.getSimpleName();
	AbsTaskHttpWait<String, String, String> task = null;
	protected TitleBar titleBar;
	ListView listView_coupons;
	/**
	 * Written on the loader's background thread and read in onLoadFinished. It keeps its earlier
	 * value, or null, when a response is unsuccessful or has no PageData.
	 */
	List<NewsList2Bean> couponsList;
	Prompt prompt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_coupons);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		listView_coupons = (ListView) ui.findViewById(R.id.listView_coupons_manage);
		
	}

	@Override
	protected void initControlEvent() {
		listView_coupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Rows without a tag are ignored. The tag's bean supplies the NewsID sent as the
				// "id" extra.
				NewsListFgm.ViewTag tag = (NewsListFgm.ViewTag) view.getTag();
				if(tag!=null){
					Log.i(TAG, "onItemClick:getNewsID:" + tag.newsList2Bean.getNewsID());
					Log.i(TAG, "onItemClick:getIsReceive:" + tag.newsList2Bean.getIsReceive());
					Intent intent = new Intent(context,CouponDetailsUI.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", tag.newsList2Bean.getNewsID());
					context.startActivity(intent);
					
				}
			}
		});
	}
	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		initLoader();
		execute();
	}
	
	
	String userName = null;
	/**
	 * Caches the current account when logged in. Otherwise it shows a "not logged in" prompt,
	 * closes the screen and returns false.
	 */
	protected boolean isLogin() {
		boolean r = true;
		if (LoginOperate.isLoginSuccesssed()) {
			userName = LoginOperate.getCurrentAccount();
		} else {
			r = false;
			if (prompt != null) {
				prompt.setText("还没登录");
				prompt.show();
			}
			finish();
		}
		return r;
	}
	
	/**
	 * The same id is used by execute, by onDestroy, and by onLoadFinished through loader.getId(),
	 * so all three refer to the one list loader.
	 */
	private int loaderID_List = 0;
	private LoaderManager.LoaderCallbacks<String> loader_List;
	
	public void initLoader() {
		// The callbacks are built only once, so repeated calls keep the same instance.
		if (loader_List == null) {
			loader_List = new LoaderManager.LoaderCallbacks<String>() {
				@Override
				public Loader<String> onCreateLoader(int id, Bundle args) {
					AbsTaskLoaderHttpWait<String> loaderCarList = new AbsTaskLoaderHttpWait<String>(ui) {
						@Override
						public String loadInBackground() {
							CouponsManage1Bean bean=new CouponsManage1Bean();
							bean.setFunType("GetCouponsList");
							userName = LoginOperate.getCurrentAccount();
							Log.i(TAG, "userName---"+userName);
							// An empty name is sent when no account is set, rather than leaving
							// the parameter null.
							bean.setUserName(isEmptyString(userName)?"":userName);
							// Bean fields are URL-encoded in the URL charset and appended to the
							// coupons-list URL.
							String paramString=BeanTool.toURLEncoder(bean,HttpRam.getUrlcharset());
							String url = HTTPURL.getCouponsList()+paramString;
							Log.i(TAG, "url=============="+url);
							byte[] out=http.doGet(url);
								String result = Charset.convertString(out,HttpRam.getTextcharset(),HttpRam.getLocalcharset());
								// The list is replaced only for a successful result carrying
								// PageData. The raw string is returned in every case so
								// onLoadFinished can read its err code.
								if(HttpOperate.isResultSuccessed(result)){
									JSONObject jsonResult = JSON.parseObject(result);
									JSONArray jsonArray = jsonResult.getJSONArray("PageData");	
									if(jsonArray!=null){	
										couponsList=JSON.parseArray(jsonArray.toJSONString(),NewsList2Bean.class);
									}
									
								}	
							return result;
						}
						@Override
						protected void onHttpFailed(HttpTool.Error error,Exception exception, int responseCode, byte[] out) {
							Log.e(TAG, "onHttpFailed():" + "error:" + error + ",responseCode:" + responseCode);
							HttpOperate.handleHttpFailed(ui, error,exception, responseCode);
						}

					};

					return loaderCarList;
				}

				@Override
				public void onLoadFinished(Loader<String> loader, String result) {

					// The loader is destroyed after each result because LoaderManager.initLoader
					// reuses an existing loader with the same id. Without this, a later execute
					// would redeliver the old result instead of reloading.
					if (loader != null) {
						loader.stopLoading();
						getSupportLoaderManager().destroyLoader(loader.getId());
					}
					System.out.println("CouponsManageFUI result==="+result);
					boolean r = false;
					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
					if (errorMsg != null) {
						int err = errorMsg.getErr();
						errorMsg.getMsg();
						Log.i(TAG, "err==="+err);
						// Codes are handled in turn. err 1 fills the list, but only if it is
						// non-empty. err 100 hands off to the timeout handling and returns without
						// a prompt. err 0 shows "no data". Any other code, or a null errorMsg,
						// leaves r false and falls through to dealReturnMsg.
						if (err == 1) {
							r = true;
							if(couponsList!=null&&couponsList.size()!=0){
								
								NewsListFgm newfgm=new NewsListFgm();
								// NewsAdapter is an inner class of NewsListFgm, so a fragment
								// instance is needed to construct it.
								NewsListFgm.NewsAdapter adapter = newfgm.new NewsAdapter(ui, couponsList);
								listView_coupons.setAdapter(adapter);
							}
							
						} else if (err == 100) {
							// 登录失效
							LoginOperate.timeoutHandle(context);
							return;
						} else if (err == 0) {
							r = true;
							dealReturnMsg(errorMsg);
						}
					}
					if (r == false) {
						dealReturnMsg(errorMsg);

					}
				}

				@Override
				public void onLoaderReset(Loader<String> loader) {
					Log.e(TAG, "onLoaderReset()");
				}
			};

		}
	}
	protected void dealReturnMsg(ErrorMsgBean errorMsg) {
		String text = "";
		if (errorMsg != null) {
			int err = errorMsg.getErr();
			// The error icon is the default and is replaced only for err 0 and 1. For example, err
			// -1 shows "查询失败！请重试" with the error icon, and an unlisted code such as 5 shows empty
			// text with that icon.
			prompt.setIcon(R.drawable.tools_prompt_error);
			if (err == -1) {
				text = "查询失败！请重试";
			} else if (err == 0) {
				text = "无数据";
				prompt.setIcon(R.drawable.tools_prompt_warning);
			} else if (err == 1) {
				text = "成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}
			prompt.setText(text);
			prompt.show();
		}
	}
	public void execute() {
		getSupportLoaderManager().initLoader(loaderID_List, null, loader_List);

	}
	
	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy(end)");
		// Releases the list loader when the screen is destroyed.
		getSupportLoaderManager().destroyLoader(loaderID_List);
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("优惠券列表");
		// Left view 1 becomes the back button, which closes this screen.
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

	/**
	 * These base-class loader hooks stay empty because this screen loads through its own String
	 * loader.
	 */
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
