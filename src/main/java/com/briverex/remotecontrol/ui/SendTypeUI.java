/*
 * Lets the user send a map position by QQ, WeChat or SMS. The position arrives as a LatLonPoint
 * intent extra from openUI. A button click turns it into a link under HttpDomain.getUrl2() and
 * passes the channel tag and the link to a one-shot task. That task's doInBackground dispatches on
 * the tag to the matching sender, and its onPostExecute then finishes the screen. The WeChat and
 * QQ clients are set up in initMember using the ids kept in SendPositionUI.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;

import com.amap.api.search.core.LatLonPoint;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tools.app.AbsUI;
import com.tools.net.http.HttpTool;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.app.MainApplication;
import com.briverex.remotecontrol.ram.HttpDomain;

public class SendTypeUI extends AbsUI {

	public static final String TAG = SendTypeUI.class.getSimpleName();

	/**
	 * Background task that dispatches the share request
	 */
	protected AbsTaskHttpWait<String, String, String> sendTask;

	/**
	 * Channel tags passed as the task's first parameter; doInBackground compares against them to
	 * choose the sender.
	 */
	private static final String SEND_QQ = "qq";
	private static final String SEND_WC = "wc";
	private static final String SEND_SMS = "sms";
	/**
	 * Component Information
	 */
	protected Button btn_qq_send, btn_weixin_send, btn_sms_send;
	private Button buttonClose = null;

	private static final String KEY_EXTRA = "extra";
	/**
	 * Stays null when the intent lacks the extra; openUI only launches this screen with a non-null
	 * point.
	 */
	private LatLonPoint addressPoint;

	private IWXAPI api;
	private QQAuth mQQAuth;
	private QQShare mQQShare = null;
	private int mExtarFlag = 0;
	private int shareType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_send_style);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		btn_qq_send = (Button) ui.findViewById(R.id.btn_qq_send);
		btn_weixin_send = (Button) ui.findViewById(R.id.btn_wc_send);
		btn_sms_send = (Button) ui.findViewById(R.id.btn_sms_send);
		buttonClose = (Button) ui.findViewById(R.id.btn_send_cancel);
	}

	@Override
	protected void initControlEvent() {
		btn_qq_send.setOnClickListener(new WidgetClick());
		btn_weixin_send.setOnClickListener(new WidgetClick());
		btn_sms_send.setOnClickListener(new WidgetClick());
		buttonClose.setOnClickListener(new WidgetClick());
	}

	@Override
	protected void initMember() {
		// Sets addressPoint, api, mQQShare and sendTask, which every later click depends on.
		getIntentData();
		regToWx();
		initQQShare();
		createTask();
	}

	private void getIntentData() {
		Intent data = getIntent();
		if (data != null && data.getExtras() != null && data.getExtras().getParcelable(KEY_EXTRA) != null) {
			addressPoint = data.getExtras().getParcelable(KEY_EXTRA);
			if (addressPoint != null) {
				Log.e(TAG, " get addressPoint " + addressPoint.toString());
			}
		}
	}

	private void createTask() {
		sendTask = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... params) {
				// Expects the channel tag followed by the link. With fewer than two parameters or
				// an unknown tag nothing is sent, yet onPostExecute still finishes the screen.
				if (params != null && params.length > 1) {
					if (SEND_QQ.equals(params[0])) {
						sendQQReq(params[1]);
					} else if (SEND_WC.equals(params[0])) {
						sendWCReq(params[1]);
					} else if (SEND_SMS.equals(params[0])) {
						sendSMS(params[1]);
					}

				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				finish();
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
			}
		};
	}

	private void regToWx() {
		// Uses the same app id that SendPositionUI registers with.
		api = WXAPIFactory.createWXAPI(ui, SendPositionUI.wechat_ID, true);
		api.registerApp(SendPositionUI.wechat_ID);
	}

	private void initQQShare() {
		mQQAuth = QQAuth.createInstance(SendPositionUI.QQ_ID, ui);
		mQQShare = new QQShare(ui, mQQAuth.getQQToken());
	}

	private void sendWCReq(String url) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "位置信息";
		msg.description = MainApplication.appName + "导航位置";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends the webpage to a single chat.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	private void sendQQReq(String url) {
		Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "title");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "测试");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, MainApplication.appName);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
		doShareToQQ(params);
	}

	private void doShareToQQ(Bundle params) {
		mQQShare.shareToQQ(ui, params, new IUiListener() {
			@Override
			public void onCancel() {
				Log.e(TAG, " shareToQQ onCancel");
			}

			@Override
			public void onComplete(Object response) {
				Log.e(TAG, " shareToQQ onComplete : " + response.toString());
			}

			@Override
			public void onError(UiError e) {
				Log.e(TAG, " shareToQQ onError : " + e.errorDetail);
			}
		});
	}

	/**
	 * All channels send the same url, naming addressPoint. Cancel finishes the screen without
	 * running the task.
	 */
	class WidgetClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// For example, latitude 39.9 and longitude 116.4 give getUrl2() +
			// "/position/39.9,116.4", with each coordinate in its default string form.
			String url = HttpDomain.getUrl2() + "/position/" + addressPoint.getLatitude() + "," + addressPoint.getLongitude();
			switch (v.getId()) {
			case R.id.btn_qq_send:
				// sendTask is only created in initMember and is cleared once run, hence the null check.
				if (sendTask != null) {
					// Only the first channel clicked sends anything; later clicks on any of the
					// three buttons find sendTask null.
					sendTask.execute(SEND_QQ, url);
					sendTask = null;
				}
				break;
			case R.id.btn_wc_send:
				if (sendTask != null) {
					sendTask.execute(SEND_WC, url);
					sendTask = null;
				}
				break;
			case R.id.btn_sms_send:
				if (sendTask != null) {
					sendTask.execute(SEND_SMS, url);
					sendTask = null;
				}
				break;
			case R.id.btn_send_cancel:
				finish();
				break;
			}
		}
	}

	public static void openUI(Context context, LatLonPoint point) {
		// A null context or point makes this a silent no-op, so this method never opens the screen
		// without a position.
		if (context != null && point != null) {
			Intent intent = new Intent();
			intent.setClass(context, SendTypeUI.class);
			// Needed when context is not an Activity, such as an application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(KEY_EXTRA, point);
			context.startActivity(intent);
		}

	}

	/**
	 * this is the loader operation function;
	 */
	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}

	private void sendSMS(String url) {
		Uri smsToUri = Uri.parse("smsto:");
		// An smsto: URI with no number opens the messaging app with the body filled in and leaves
		// the recipient for the user to choose.
		Intent it = new Intent(Intent.ACTION_SENDTO, smsToUri);
		it.putExtra("sms_body", url);
		startActivity(it);
	}

	private String buildTransaction(final String type) {
		// For example, "webpage" gives "webpage" followed by the current millisecond count, and a
		// null type gives the count alone. Two requests in the same millisecond get the same id.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
