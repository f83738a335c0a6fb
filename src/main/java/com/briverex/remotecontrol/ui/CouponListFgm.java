/*
 * Coupon-list page built on NewsListFgm. When it becomes visible with no items loaded, it fetches
 * the coupon list over HTTP, appends the parsed entries to the inherited newsList2Bean list and
 * refreshes the adapter. Tapping a row reads the row view's ViewTag and opens CouponDetailsUI with
 * that row's news id as the Extra_ID extra. Result codes drive the UI: 1 fills the list, 0 counts
 * as success but prompts that there are no coupons, 100 runs the login timeout handling, and
 * anything else sets an error empty text.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CouponList1Bean;
import com.briverex.remotecontrol.http.bean.CouponList2Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

public class CouponListFgm extends NewsListFgm {

	/** TAG */
	private static final String TAG = CouponListFgm.class.getSimpleName();

	@Override
	protected void initControlEvent() {
		Log.e(TAG, "initControlEvent");
		super.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Log.i(TAG, "onItemClick:" + "arg2:" + arg2 + ",arg3:" + arg3);
				// Rows whose view carries no ViewTag are ignored.
				ViewTag viewTag = (ViewTag) arg1.getTag();
				if (viewTag != null) {
					Log.i(TAG, "onItemClick:" + "getNewsID:"
							+ viewTag.newsList2Bean.getNewsID());
					Log.i(TAG, "onItemClick:" + "getIsReceive:"
							+ viewTag.newsList2Bean.getIsReceive());

					Intent intent = new Intent(context, CouponDetailsUI.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(CouponDetailsUI.Extra_ID,
							viewTag.newsList2Bean.getNewsID()); // 标识
					context.startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void initMember() {
		Log.e(TAG, "initMember()");
		initAdapter();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			Log.e(TAG, "isVisibleToUser");
			// Fetches only while nothing is loaded, so revisiting the page keeps the existing list
			// without another request.
			if (newsList2Bean == null || newsList2Bean.isEmpty()) {
				executeTask();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected void createTask() {
		task = new AbsTaskHttp<String, String, String>(context) {

			@Override
			protected void onPreExecute() {
				setListShown(false);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				CouponList1Bean couponList1Bean = new CouponList1Bean();

				// Type "1" is the same value the detail screen sends; this request carries no user
				// name, only the session id.
				couponList1Bean.setFunType("GetNewsData");
				couponList1Bean.setType("1");

				http.setSessionId(HttpRam.getSessionId());
				String url_parame = BeanTool.toURLEncoder(couponList1Bean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getCouponList() + url_parame;
				Log.e(TAG, "url:" + url);

				byte[] resultTmp = http.doGet(url);
				String resultNews = Charset.convertString(resultTmp,
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				Log.e(TAG, "resultNews:" + resultNews);
				return resultNews;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception,
					int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
						+ responseCode);

				// 取失败操作
				HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);

				boolean isResultSuccessed = false;
				// Restores the list view on every path, including the timeout return below.
				setListShown(true);
				// 获取错误信息
				ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
				if (errorMsgBean != null) {
					Log.e(TAG, "Err:" + errorMsgBean.getErr());
					Log.e(TAG, "Msg:" + errorMsgBean.getMsg());
					int err = errorMsgBean.getErr();
					if (err == 1) {
						isResultSuccessed = true;
						// 处理返回数据
						JSONArray jsonArray = JSON.parseObject(result)
								.getJSONArray("PageData");
						if (jsonArray != null) {
							Log.e(TAG, "jsonArray size:" + jsonArray.size());

							List<CouponList2Bean> list = JSON.parseArray(
									jsonArray.toJSONString(),
									CouponList2Bean.class);
							if (list != null) {
								Log.e(TAG, "list.size():" + list.size());
								// Entries are appended rather than replacing existing ones;
								// setUserVisibleHint starts a load only while the list is empty.
								newsList2Bean.addAll(list);
								Log.e(TAG, "newsList2Bean():"
										+ newsList2Bean.size());
							}
							refreshListView(listAdapter);
						}
					} else if (err == 100) {
						LoginOperate.timeoutHandle(context);
						return;
					} else if (err == 0) {
						isResultSuccessed = true;
						dealReturnMsg(errorMsgBean);
					}
				}
				if (isResultSuccessed) {

				} else {
					setEmptyText("获取失败，请重试。");
					// 显示错误提示信息
					HttpOperate.handleResultHttpError(ui, errorMsgBean);
				}

				Log.e(TAG, "onPostExecute(end):isResultSuccessed:"
						+ isResultSuccessed);
				super.onPostExecute(result);
			}

		};
	}
	
	@Override
	protected void dealReturnMsg(ErrorMsgBean errorMsg) {
		String str_msg = "";
		Prompt prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		if (errorMsg != null) {
			int err = errorMsg.getErr();
			prompt.setIcon(R.drawable.tools_prompt_error);
			if (err == -1) {
				str_msg = "查询失败！请重试";
			} else if (err == 0) {
				str_msg = "无优惠信息";
				prompt.setIcon(R.drawable.tools_prompt_warning);
			} else if (err == 1) {
				str_msg = "成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}

			prompt.setText(str_msg);
			prompt.show();
		}

	}

}
