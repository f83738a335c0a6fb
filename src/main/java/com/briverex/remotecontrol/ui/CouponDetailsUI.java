/*
 * Shows one coupon's details and lets the user claim it. The coupon id arrives as an int extra in
 * initMember. When the window attaches, a background HTTP GET fetches the details, and
 * onPostExecute fills the text views, loads the image and renders the HTML body in a WebView. The
 * claim button stays non-clickable until the details report a receive state; pressing it then
 * either shows a prompt (already claimed) or runs a second GET that claims the coupon and relabels
 * the button. Both tasks share __Id, the session id from HttpRam and the claimed flag, and
 * onDestroy cancels both.
 */
package com.briverex.remotecontrol.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CouponDetails1Bean;
import com.briverex.remotecontrol.http.bean.CouponDetails2Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.GetCoupons1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpDomain;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

/**
 * 优惠详情
 * 
 * */
public class CouponDetailsUI extends AbsUI {

	public static final String Key_ui = "2";

	/**
	 * Intent extra key read with getInt in initMember, so callers must store the id under this key
	 * as an int.
	 */
	public static final String Extra_ID = "id";

	/** 优惠列表片段类名 */
	public static final String Value_CouponListFUI = CouponListFgm.class
			.getSimpleName();

	/** 优惠管理片段类名 */
	public static final String Value_CouponsManageFUI = CouponsManageUI.class
			.getSimpleName();

	/** TAG */
	private static final String TAG = CouponDetailsUI.class.getSimpleName();

	protected TitleBar titleBar;
	/** 标题 */
	protected TextView title;
	/** 商户信息 */
	protected TextView source;
	/** 日期时间 Date Time ,优惠日期或优惠时间 */
	protected TextView datetime;
	/** 图片 */
	protected ImageView image;
	/** 正文 */
	protected TextView content;
	/** WEBVIEW */
	private WebView webView;
	/** 有效日期 */
	protected TextView effective_date;
	/** 电话号码 */
	protected TextView tv_telephone;
	/** 代码 */
	protected TextView code;

	protected RelativeLayout relativeGet;
	protected Button buttonGet;

	protected CouponDetails2Bean couponDetails2Bean;

	/**
	 * Static, so the claimed state is shared by every instance of this screen in the process;
	 * isShowBtnGet and a successful claim overwrite it.
	 */
	private static boolean isCouponsGet = false; // 是否已领取

	protected Prompt prompt = null;

	/** 详情的id */
	private int __Id = -1;

	/**
	 * Detail-fetch task, replaced with a new instance on every executeTask call, so cancelTask
	 * reaches only the most recent one.
	 */
	protected AbsTaskHttp<String, String, String> task;
	/**
	 * Claim task, built anew by executeGetTask on each press of the claim button.
	 */
	protected AbsTaskHttpWait<String, String, String> getTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_coupon_details);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {

		titleBar = new TitleBar();
		title = (TextView) findViewById(R.id.title);
		source = (TextView) findViewById(R.id.source);
		datetime = (TextView) findViewById(R.id.datetime);
		image = (ImageView) findViewById(R.id.image);
		content = (TextView) findViewById(R.id.content);
		webView = (WebView) findViewById(R.id.webView_coupon);
		effective_date = (TextView) findViewById(R.id.effective_date);
		tv_telephone = (TextView) findViewById(R.id.tv_telephone);
		code = (TextView) findViewById(R.id.code);

		relativeGet = (RelativeLayout) findViewById(R.id.buttom);
		buttonGet = (Button) findViewById(R.id.buttonGet);
	}

	@Override
	protected void initControlEvent() {
		buttonGet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button only becomes clickable after isShowBtnGet has run, so this flag holds
				// the last receive state set by a details response or a successful claim.
				if (isCouponsGet) {
					prompt.setText("优惠券已领取！");
					prompt.show();
				} else {
					executeGetTask();
				}
			}
		});
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_successed);

		// Keeps the claim button inert until a details response supplies a non-empty receive
		// state.
		isBtnGetClickable(false);

		Log.e(TAG, "解包()");
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Bundle.getInt returns 0 when the key is absent; __Id stays -1 only when the
				// intent carries no extras at all.
				__Id = extras.getInt(Extra_ID);
			} else {
				Log.e(TAG, "解包():extras == null");
			}
		}

		Log.e(TAG, "Extra_ID __Id:" + __Id);

		setWebView();
	}

	public void setWebView() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					String urlNewString) {
				// Follows links inside this WebView; returning true stops the system from handing
				// the URL to another app.
				webView.loadUrl(urlNewString);
				return true;
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Returning false leaves the alert to the WebView's default handling.
				return false;
			}
		});

		// Colour value 0 is fully transparent, so the layout background shows behind the page.
		webView.setBackgroundColor(0); // 设置背景色
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 单列
		webSettings.setJavaScriptEnabled(true); // 支持Js

		webSettings.setBuiltInZoomControls(true); // support zoom
		webSettings.setSupportZoom(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
	}

	public void showWebView(WebView webView, String str_content) {

		// Nothing is loaded unless the WebView is non-null and the HTML is non-empty.
		if (webView != null && !isEmptyString(str_content)) {
			webView.loadDataWithBaseURL("", str_content, "text/html", "UTF-8",
					"");
		} else {
			// Reached when the WebView is null or the content is empty; only empty content warns.
			if (isEmptyString(str_content)) {
				Prompt.showWarning( context, "内容为空");
			}
		}
	}

	/**
	 * Any non-empty value other than "1" (compared ignoring case) counts as not claimed. Null or
	 * empty input leaves the label, the flag and clickability unchanged, so the button stays
	 * non-clickable.
	 */
	public void isShowBtnGet(String isReceive) {
		if (!isEmptyString(isReceive)) {
			if (isReceive.equalsIgnoreCase("1")) {
				isCouponsGet = true;
				buttonGet.setText("已领取");
			} else {
				isCouponsGet = false;
				buttonGet.setText("点击领取");
			}
			isBtnGetClickable(true);
			buttonGet.setVisibility(View.VISIBLE);
			buttonGet.invalidate();
		}
	}

	/**
	 * 领取按钮是否可点击
	 * 
	 * @param flag
	 */
	public void isBtnGetClickable(boolean flag) {
		buttonGet.setClickable(flag);
	}

	public void onAttachedToWindow() {

		// Runs each time the window attaches: it turns the first left title-bar view into a back
		// button that closes this screen, then starts the detail fetch.
		titleBar.setTitle("优惠详情");
		setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(
				R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopUI(ui);
			}
		});

		executeTask();
		super.onAttachedToWindow();
	}

	protected void createTask() {
		task = new AbsTaskHttp<String, String, String>(context) {

			@Override
			protected void onPreExecute() {
				titleBar.showProgressBar(true);
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				CouponDetails1Bean couponDetails1Bean = new CouponDetails1Bean();

				// Bean fields are URL-encoded in HttpRam's URL charset and appended to the detail
				// endpoint. NewsID carries __Id, so -1 or 0 is sent when no id arrived.
				couponDetails1Bean.setFunType("GetContentsData");
				// A missing account is sent as an empty user name rather than null.
				couponDetails1Bean
						.setUserName(isEmptyString(LoginOperate
								.getCurrentAccount()) ? "" : LoginOperate
								.getCurrentAccount());
				couponDetails1Bean.setNewsID(String.valueOf(__Id));
				couponDetails1Bean.setType("1");

				http.setSessionId(HttpRam.getSessionId());
				String url_parame = BeanTool.toURLEncoder(couponDetails1Bean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getCouponDetails() + url_parame;
				Log.e(TAG, "url:" + url);

				// Response bytes are re-decoded from the server text charset into the local
				// charset before being handed to onPostExecute.
				byte[] resultTmp = http.doGet(url, null);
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

				// 获取错误信息
				ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
				if (errorMsgBean != null) {
					Log.e(TAG, "Err:" + errorMsgBean.getErr());
					Log.e(TAG, "Msg:" + errorMsgBean.getMsg());
					int err = errorMsgBean.getErr();
					// err 1 counts as success even if PageData is missing or empty; in that case
					// the views keep their layout defaults and the button stays non-clickable.
					if (err == 1) {
						isResultSuccessed = true;
						// 处理返回数据
						JSONArray jsonArray = JSON.parseObject(result)
								.getJSONArray("PageData");
						if (jsonArray != null) {
							Log.e(TAG, "jsonArray size:" + jsonArray.size());

							List<CouponDetails2Bean> list = JSON.parseArray(
									jsonArray.toJSONString(),
									CouponDetails2Bean.class);
							if (list != null && list.size() > 0) {
								Log.e(TAG, "list.size():" + list.size());

								// Only the first PageData entry is shown; any further entries are
								// ignored.
								couponDetails2Bean = list.get(0);
								if (couponDetails2Bean != null) {
									title.setText(couponDetails2Bean
											.getTitle());

									code.setText("代码："
											+ couponDetails2Bean.getCode()); // 代码
									source.setText("商家信息："
											+ couponDetails2Bean.getHoldName()); // 商家信息
									effective_date.setText("有效日期："
											+ couponDetails2Bean.getDateTime()); // 有效日期
									tv_telephone.setText("电话号码："
											+ couponDetails2Bean
													.getContacterTel()); // 电话号码

									String str_ImgPath = couponDetails2Bean
											.getImgPath();
									// Absolute http or https paths are used as is; anything else
									// is treated as relative and prefixed, e.g. "img/a.jpg"
									// becomes HttpDomain.getUrl2() + "img/a.jpg".
									String url = str_ImgPath;
									// 相对路径时补全域名
									if (VerifyUtil.isHttpURL(str_ImgPath)
											|| VerifyUtil
													.isHttpsURL(str_ImgPath)) {
									} else {
										url = HttpDomain.getUrl2()
												+ str_ImgPath;
									}
									Log.i(TAG, "url:" + url);
									ImageLoader.getInstance().displayImage(
											url, image);

									String str_content = couponDetails2Bean
											.getContents();

									showWebView(webView, str_content);

									String isReceive = couponDetails2Bean
											.getIsReceive();
									isShowBtnGet(isReceive);
								}
							}
						}
					} else if (err == 100) {
						// Session timeout: returning here skips hiding the progress bar and skips
						// super.onPostExecute.
						LoginOperate.timeoutHandle(context);
						return;
					}
				}
				// Any err other than 1 or 100, or a response that yields a null bean, goes to the
				// shared error handler.
				if (isResultSuccessed) {

				} else {
					// 显示错误提示信息
					HttpOperate.handleResultHttpError(ui, errorMsgBean);
				}
				titleBar.showProgressBar(false);

				Log.e(TAG, "onPostExecute(end):isResultSuccessed:"
						+ isResultSuccessed);
				super.onPostExecute(result);
			}

		};
	}

	/**
	 * Builds a fresh task on each call before executing it.
	 */
	protected void executeTask() {
		createTask();
		if (task != null) {
			task.execute();
		}
	}

	protected void cancelTask() {
		if (task != null) {
			task.cancel();
		}
	}

	protected void createGetTask() {
		// Unlike the detail task, this one is built with the activity and a loading string
		// resource.
		getTask = new AbsTaskHttpWait<String, String, String>(ui, R.string.load) {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				GetCoupons1Bean getCoupons1Bean = new GetCoupons1Bean();

				getCoupons1Bean.setFunType("GetCoupons");
				// Unlike the detail request, the user name is passed through without defaulting to
				// an empty string.
				getCoupons1Bean.setUserName(LoginOperate.getCurrentAccount());
				getCoupons1Bean.setCouponsID(String.valueOf(__Id));

				http.setSessionId(HttpRam.getSessionId());
				String url_parame = BeanTool.toURLEncoder(getCoupons1Bean,
						HttpRam.getUrlcharset());
				String url = HTTPURL.getGetCoupons() + url_parame;
				Log.e(TAG, "url:" + url);

				byte[] resultTmp = http.doGet(url, null);
				String resultGetCoupons = Charset.convertString(resultTmp,
						HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				Log.e(TAG, "resultGetCoupons:" + resultGetCoupons);
				return resultGetCoupons;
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

				// 获取错误信息
				ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(ui, result);
				if (errorMsgBean != null) {
					Log.e(TAG, "Err:" + errorMsgBean.getErr());
					Log.e(TAG, "Msg:" + errorMsgBean.getMsg());
					int err = errorMsgBean.getErr();
					String msg = errorMsgBean.getMsg();
					if (err == 1) {
						isResultSuccessed = true;

						// A successful claim marks the coupon as claimed.
						isCouponsGet = true;
						// The label follows err: a successful claim shows 已领取.
						isShowBtnGet("1");
						// Shows the success prompt for err 1.
						dealReturnMsg(errorMsgBean);
					} else if (err == 100) {
						LoginOperate.timeoutHandle(context);
						return;
					}
				}
				// Results other than success and timeout are mapped to a message by dealReturnMsg;
				// a null bean shows nothing there.
				if (isResultSuccessed) {

				} else {
					// 显示错误提示信息
					dealReturnMsg(errorMsgBean);
				}
				Log.e(TAG, "onPostExecute(end):isResultSuccessed:"
						+ isResultSuccessed);
				super.onPostExecute(result);
			}

		};
	}

	/**
	 * Maps a claim result code to text on the shared prompt: -1 query failed, 0 expired, 1 success
	 * (with the success icon), 2 none left, 3 already claimed. Any other code shows empty text
	 * with the error icon, and a null bean shows no prompt.
	 */
	protected void dealReturnMsg(ErrorMsgBean errorMsg) {
		String str_msg = "";
		if (errorMsg != null) {
			int err = errorMsg.getErr();
			// The icon is reset to error on each call, because a previous success leaves the
			// success icon set on the shared prompt.
			prompt.setIcon(R.drawable.tools_prompt_error);
			if (err == -1) {
				str_msg = "查询失败！请重试";
			} else if (err == 0) {
				str_msg = "日期过期";
			} else if (err == 1) { // 领取优惠券成功
				str_msg = "领取优惠券成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			} else if (err == 2) {
				str_msg = "当前优惠券已领取完";
			} else if (err == 3) {
				str_msg = "已领取";
			}

			prompt.setText(str_msg);
			prompt.show();
		}

	}

	protected void executeGetTask() {
		createGetTask();
		if (getTask != null) {
			getTask.execute();
		}
	}

	protected void cancelGetTask() {
		if (getTask != null) {
			getTask.cancel();
		}
	}

	/**
	 * Cancels both the detail and claim tasks before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		cancelTask();
		cancelGetTask();
		super.onDestroy();
	}

	/**
	 * Loader hooks do nothing here; both network calls go through the task classes instead.
	 */
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] resultTmp) {
	}
}
