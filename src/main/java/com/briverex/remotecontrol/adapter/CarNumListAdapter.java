/*
 * Lists the user's bound vehicles by plate number, with two actions per row. Tapping a row stores
 * its index in the static Utils.position and finishes the hosting Activity. The unbind button asks
 * for confirmation, then runs an AbsTaskHttpWait: getData sends a DeleteObject GET request in the
 * background, and handleData then interprets the reply. On success, handleData deletes the vehicle
 * from the local VehicleDBManager table, removes it from the list and refreshes the view. The
 * field item carries the chosen index from the button click to both the request and the result
 * handling, so mContext must be a CarManageUI Activity.
 */
package com.briverex.remotecontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tools.app.AlertDialog;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarsInfo;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.common.db.VehicleDBManager;
import com.briverex.remotecontrol.http.bean.CarManage1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ui.CarManageUI;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 车牌列表listview适配器
 */
public class CarNumListAdapter extends BaseAdapter {

	/**
	 * 下拉列表数据
	 */
	List<CarsInfo> plateNumberInfos = null;
	/**
	 * 上下文对象
	 */
	Context mContext;
	/**
	 * 布局填充器
	 */
	private LayoutInflater layoutInflater;

	/**
	 * 构造方法
	 * 
	 * @param mContext
	 */
	public CarNumListAdapter(Context mContext) {
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public CarNumListAdapter(Context mContext, List<CarsInfo> plateNumberInfos) {
		this.mContext = mContext;
		this.plateNumberInfos = plateNumberInfos;
		layoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return plateNumberInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return plateNumberInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.car_list_view_item, null);
		}
		TextView content = (TextView) convertView.findViewById(R.id.textView_content);
		Button btn = (Button) convertView.findViewById(R.id.button_lift_bind);
		content.setText(plateNumberInfos.get(position).getVehicleNum());
		// Both listeners are recreated on each bind with the current position, so recycled rows
		// act on the row they now display.
		convertView.setOnClickListener(new PlateNumberListener(position));
		btn.setOnClickListener(new LiftBindListener(position));
		return convertView;
	}

	/**
	 * 点击车牌进行传值
	 */
	class PlateNumberListener implements View.OnClickListener {

		int position;

		public PlateNumberListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The chosen index is handed back through a static field rather than a result Intent,
			// and the Activity is closed at once.
			Utils.position = position;
			Log.d("CarNumListAdapter", position + "");
			((Activity) mContext).finish();
		}
	}

	/** 要解绑的车辆位置 */
	int item;

	/**
	 * 点击解绑按钮
	 */
	class LiftBindListener implements View.OnClickListener {

		int position;

		public LiftBindListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The index is recorded before the dialog shows, because the positive button's
			// execute() reads it only after confirmation.
			item = position;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("解绑提示");
			builder.setMessage("是否解除绑定？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					execute();
				}
			});
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			});
			// 生成一个alert对话框
			AlertDialog myAlert = builder.create();
			myAlert.show();

		}
	}

	/** 设置对话框是否可显示 */
	protected boolean dialogShowable = true;
	/** 设置对话框是否可关闭 */
	protected boolean dialogCloseable = true;
	/** 获取数据的异步请求 */
	protected AbsTaskHttpWait<String, String, String> task;
	/**
	 * The log tag reads "CarListUI" even though the messages come from this adapter.
	 */
	public static final String TAG = "CarListUI";

	protected boolean isDialogShowable() {
		return dialogShowable;
	}

	protected boolean isDialogCloseable() {
		return dialogCloseable;
	}

	/**
	 * 执行 AsyncTask。
	 */
	public void execute() {
		// A new task is built on every call, since an AsyncTask instance can run only once.
		createTask();
		if (task != null) {
			task.execute("");
		}
	}

	/**
	 * 创建 AsyncTask。
	 */
	protected void createTask() {
		// The cast requires mContext to be a CarManageUI. Any other Context throws
		// ClassCastException here.
		task = new AbsTaskHttpWait<String, String, String>(((CarManageUI) mContext)) {
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				return getData(http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
				HttpOperate.handleHttpFailed(ui, error, e, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				// The result is handled before the superclass's onPostExecute runs.
				handleData(result);
				super.onPostExecute(result);
			}
		};
		task.setDialogShowable(isDialogShowable());
		task.setDialogCloseable(isDialogCloseable());
	}

	/**
	 * 获取数据。
	 * 
	 * @param http
	 *            网络请求类。
	 * @return 数据。
	 */
	protected String getData(HttpTool http) {
		if (http == null) {
			// The task's own http instance is preferred, and a fresh HttpTool is created only when
			// none is supplied.
			http = new HttpTool(mContext);
		}

		String userName = "";
		String driveCode = "";
		String vehicleNum = "";
		try {
			// The plate is trimmed, then re-encoded with default-charset bytes read as UTF-8. If
			// the encoding exception is caught here, both vehicleNum and userName stay empty
			// strings.
			vehicleNum = new String(plateNumberInfos.get(item).getVehicleNum().trim().getBytes(), "UTF-8");
			userName = LoginOperate.getCurrentAccount().trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		CarManage1Bean bean = new CarManage1Bean();
		bean.setType("DeleteObject");
		// driveCode is always sent empty for this request.
		bean.setDriveCode(driveCode);
		bean.setUserName(userName);
		bean.setVehicleNum(vehicleNum);

		// The bean's properties become URL-encoded query parameters in HttpRam's URL charset,
		// appended to the unbind endpoint.
		String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getLiftbind() + url_parame;

		Log.e(TAG, "url:" + url);
		// The raw response bytes are converted from the server's text charset to the local charset
		// before parsing.
		String resultLogin = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.e(TAG, "resultLogin:" + resultLogin);
		return resultLogin;
	}

	/**
	 * 处理解绑结果。
	 * 
	 * @param result
	 */
	protected void handleData(String result) {
		boolean isResultSuccessed = false;
		// A null bean, for example from an unparseable reply, skips the switch and is reported as
		// a failure below.
		ErrorMsgBean errorMsgBean = HttpOperate.getErrorMsg(mContext, result);
		if (errorMsgBean != null) {
			Log.e(TAG, "Err:" + errorMsgBean.getErr());
			Log.e(TAG, "Msg:" + errorMsgBean.getMsg());
			switch (errorMsgBean.getErr()) {
			case 1:
				isResultSuccessed = true;
				VehicleDBManager db = new VehicleDBManager(mContext);

				CarsInfo carsInfo = new CarsInfo();
				// The local row is identified only by objectId, so the temporary CarsInfo needs no
				// other fields.
				carsInfo.setObjectId(plateNumberInfos.get(item).getObjectId());
				Log.i("CarNumListAdapter ---objectID", plateNumberInfos.get(item).getObjectId() + "");
				db.delete(carsInfo);
				db.closeDB();
				// Removal must come after the database delete and log, which read the same index.
				// Removing first would delete the next vehicle's record.
				plateNumberInfos.remove(item);
				notifyDataSetChanged();
				Prompt prompt = new Prompt(mContext);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				prompt.setIcon(R.drawable.tools_prompt_warning);
				prompt.setText("解绑成功！");
				prompt.show();

				break;
			case 100:
				// Err 100 is handled as a timeout and returns early, so no failure prompt is
				// shown.
				HttpOperate.handleTimeout(mContext);
				return;
			}
		}
		// Every Err other than 1 and 100, and a null reply, reaches this branch. The error handler
		// is then called and the failure prompt is shown.
		if (!isResultSuccessed) {

			HttpOperate.handleResultHttpError(mContext, errorMsgBean);
			Prompt prompt = new Prompt(mContext);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_warning);
			prompt.setText("解绑失败！");
			prompt.show();
		}
	}
}
