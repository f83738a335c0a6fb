/*
 * Logs a user in by sending the account, terminal number and vehicle number in one HTTP GET, then
 * applies the server reply to the login state, the stored user info, the car table, the push
 * service and the next screen. The constructors fill the three request fields through init, and
 * both getData and handleData read them. execute() builds a background task with getData on the
 * worker and handleData after it; executeSync() runs both on the calling thread. The dialog flags
 * must be set before execute(), because createTask copies them into the new task.
 */
package com.briverex.remotecontrol.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ChinaPnr1Bean;
import com.briverex.remotecontrol.http.bean.ChinaPnr2Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PushServiceOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;
import com.briverex.remotecontrol.ui.CarBindUI;
import com.briverex.remotecontrol.ui.chinapnr.TransitUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录后台服务
 * 
 * @see ChinaPnrLoginTask#ChinaPnrLoginTask(Context, int, Object...)
 * @see ChinaPnrLoginTask#ChinaPnrLoginTask(FragmentActivity, int, Object...)
 * @see ChinaPnrLoginTask#setIntent(Intent)
 * @see ChinaPnrLoginTask#execute()
 * @see ChinaPnrLoginTask#executeSync()
 */
public class ChinaPnrLoginTask {

	private static final String TAG = ChinaPnrLoginTask.class.getSimpleName();

	/**
	 * The varargs array exactly as given; positions 0, 1 and 2 feed account, TerminalNo and
	 * VehicleNum.
	 */
	protected Object[] params = null;
	protected String account;
	protected String TerminalNo;
	protected String VehicleNum;
	/**
	 * Stays null when the Context constructor is used, and that null is then passed to the task
	 * and to every UI start and stop call.
	 */
	protected FragmentActivity ui = null;
	protected Context context = null;
	protected int resId = 0;

	/**
	 * Read only when createTask builds a task, so a change after execute() has no effect on the
	 * running task.
	 */
	protected boolean dialogShowable = true;// 是否显示对话框
	protected boolean dialogCloseable = true;
	protected boolean checkedAutoLogin = false;// 是否已经自动登录过
	protected boolean isAutoLogin = false;// 是否需要自动登录
	protected Intent intent = null;// 意图

	/**
	 * Replaced by a new instance on each execute() call.
	 */
	protected AbsTaskHttpWait<String, String, String> task;
	protected Prompt prompt;

	/**
	 * 
	 * @param context
	 * @param resId
	 *            服务名称(如果为0，为不显示对话框)
	 * @param params
	 *            可变参数：<br>
	 *            {@link String} account<br />
	 *            {@link String} TerminalNo<br />
	 *            {@link String} VehicleNum<br />
	 */
	public ChinaPnrLoginTask(Context context, int resId, Object... params){
		// Passes a null ui, so dialogs and screen switches receive no activity.
		this.init(null, context, resId, params);
	}
	/**
	 * 
	 * @param ui
	 * @param resId
	 *            服务名称(如果为0，为不显示对话框)
	 * @param params
	 *            可变参数：<br>
	 *            {@link String} account<br />
	 *            {@link String} TerminalNo<br />
	 *            {@link String} VehicleNum<br />
	 */
	public ChinaPnrLoginTask(FragmentActivity ui, int resId, Object... params){
		// Passes a null context; init then takes the activity's application context.
		this.init(ui, null, resId, params);
	}

	/**
	 * Non-String values become text through toString, so Integer 42 is stored as "42"; a null
	 * entry leaves its field null.
	 */
	private void init(FragmentActivity ui, Context context, int resId, Object... params){
		this.ui = ui;
		// The context is null only when both the ui and the context are null.
		if((null == context) && (null != ui)){
			this.context = ui.getApplicationContext();
		} else {
			this.context = context;
		}

		this.resId = resId;

		this.params = params;
		// params needs at least three elements, or this throws ArrayIndexOutOfBoundsException; a
		// null array throws NullPointerException.
		if(null != this.params[0]){
			this.account = this.params[0].toString();
		}
		if(null != this.params[1]){
			this.TerminalNo = this.params[1].toString();
		}
		if(null != this.params[2]){
			this.VehicleNum = this.params[2].toString();
		}

	}

	/**
	 * Null and "" count as empty, but " " does not.
	 */
	protected boolean isEmptyString(String src){
		if((null == src) || (src.length() <= 0)){
			return (true);
		}
		return (false);

	}

	/**
	 * 设置是否自动登录
	 * 
	 * @param enable
	 */
	public void setAutoLogin(boolean enable) {
		this.isAutoLogin = enable;
		Log.e(TAG, "setAutoLogin():isAutoLogin:" + this.isAutoLogin);
	}

	/**
	 * 是否需要自动登录
	 * 
	 * @return boolean
	 */
	public boolean isAutoLogin() {
		return this.isAutoLogin;
	}

	/**
	 * 设置是否已经自动登陆过
	 * 
	 * @param enable
	 */
	public void setCheckedAutoLogin(boolean enable) {
		this.checkedAutoLogin = enable;
		Log.e(TAG, "setCheckedAutoLogin():checkedAutoLogin:" + this.checkedAutoLogin);
	}

	/**
	 * 是否已经自动登陆过
	 * 
	 * @return boolean
	 */
	public boolean isCheckedAutoLogin() {
		return this.checkedAutoLogin;
	}

	/**
	 * 设置是否可以关闭对话框
	 * 
	 * @param enable
	 *            boolean
	 */
	public void setDialogCloseable(boolean enable) {
		this.dialogCloseable = enable;
		Log.e(TAG, "dialogCloseable:" + this.dialogCloseable);
	}

	/**
	 * 是否可以关闭对话框
	 * 
	 * @return boolean
	 */
	public boolean isDialogCloseable() {
		return this.dialogCloseable;
	}

	/**
	 * 设置是否可以显示对话框
	 * 
	 * @param enable
	 *            boolean
	 */
	public void setDialogShowable(boolean enable) {
		this.dialogShowable = enable;
		Log.e(TAG, "dialogShowable:" + this.dialogShowable);
	}

	/**
	 * 是否可以显示对话框
	 * 
	 * @return boolean
	 */
	public boolean isDialogShowable() {
		return this.dialogShowable;
	}

	public void setIntent(Intent intent){
		this.intent = intent;
	}

	public Intent getIntent(){
		return (this.intent);
	}

	protected void createTask(){
		// The worker hands its own http instance to getData, so the request uses the task's
		// HttpTool.
		this.task = new AbsTaskHttpWait<String, String, String>(this.ui, this.resId) {

			@Override
			protected String doInBackground(String... params){
				Log.e(TAG, "doInBackground()");
				return ChinaPnrLoginTask.this.getData(this.http);
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out){
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
				HttpOperate.handleHttpFailed(ui, error, e, responseCode);
			}

			@Override
			protected void onPostExecute(String result){
				Log.e(TAG, "onPostExecute():result:" + result);
				// Runs before the base class's post-execute handling, so the screen switches in
				// handleData happen first.
				ChinaPnrLoginTask.this.handleData(result);

				super.onPostExecute(result);

			}

		};

		// Copied once here; later setter calls are not seen by this task.
		this.task.setDialogShowable(this.isDialogShowable());
		this.task.setDialogCloseable(this.isDialogCloseable());

	}

	/**
	 * 获取服务数据
	 * 
	 * @param http
	 * @return
	 */
	protected String getData(HttpTool http) {
		//Assembly data.
		ChinaPnr1Bean bean = new ChinaPnr1Bean();

		// These four fields are URL-encoded with the URL charset and appended to the base address;
		// null fields are passed to the setters unchanged.
		bean.setFunType("Login");
		bean.setLoginName(account);
		bean.setTerminalNo(TerminalNo);
		bean.setVehicleNum(VehicleNum);

		//Header config.
		HttpConfig.Header headerConfig = new HttpConfig.Header();
		headerConfig.setCharset(HttpRam.getTextcharset());

		//Http config.
		HttpConfig httpConfig = new HttpConfig();
		httpConfig.setConnectTimeout(HttpRam.getConnectTimeout());
		httpConfig.setReadTimeout(HttpRam.getReadTimeout());
		httpConfig.setHeader(headerConfig);

		// executeSync passes null, so a fresh HttpTool is built from the stored context.
		if(null == http){
			http = new HttpTool(context);
		}
		http.setConfig(httpConfig);

		//Get.
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());//数据转String
		String url = HTTPURL.getChinaPnr() + urlParame;//url

		Log.e(TAG, "url:" + url);
		// The reply bytes are converted from the text charset to the local charset; the result may
		// be null, which the next log line checks.
		String resultLogin = Charset.convertString(http.doGet(url, null), HttpRam.getTextcharset(), HttpRam.getLocalcharset());//服务器返回数据
		Log.e(TAG, "resultLogin received:" + (resultLogin != null));

		return (resultLogin);
	}

	/**
	 * 处理返回结果
	 * 
	 * @param result
	 */
	protected void handleData(String result) {
		// This becomes true only for a parsed reply whose Err is 1; every other outcome goes to
		// dealReturnMsg.
		boolean isResultSuccessed = false;
		boolean isAccountChange = false;

		// A null errorMsg skips the whole block, so only the failure path runs, and dealReturnMsg
		// does nothing for null.
		ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(context, result);
		if(null != errorMsg){
			Log.e(TAG, "Err:" + errorMsg.getErr());
			Log.e(TAG, "Msg:" + errorMsg.getMsg());
			int err = errorMsg.getErr();

			// Compared before setCurrentAccount overwrites the value; no stored account also
			// counts as a change.
			if((null == LoginOperate.getCurrentAccount()) || (!(LoginOperate.getCurrentAccount().equals(this.account)))){
				isAccountChange = true;
			}

			// Runs for every parsed reply, whatever its Err value, before Err is checked.
			LoginOperate.setLoginSuccesssed(true);
			LoginOperate.setCurrentAccount(this.account);

			//Save user info.分析数据部分
			UserInfo userInfo = new UserInfo();
			userInfo.setAutoLogin(true);

			UserOperate.setCurrentUserInfo(userInfo);

			// 只处理 JSONArray 中第一个非空元素
		    JSONObject jsStr = JSON.parseObject(result);
		    // Reads the "PageData" array; when it is absent, no car or login key is stored.
		    JSONArray jsonArray = jsStr.getJSONArray("PageData");
		    if(null != jsonArray){
		    	Log.e(TAG, "jsonArray size:" + jsonArray.size());
		    	List<ChinaPnr2Bean> list = JSON.parseArray(jsonArray.toJSONString(), ChinaPnr2Bean.class);
		    	if(null != list){
					if (!list.isEmpty()) {
				    	// Null beans are skipped; the break below stops at the first non-null
				    	// bean, so later entries are ignored.
				    	for (ChinaPnr2Bean bean : list) {
				    		if(null != bean) {
				    			Log.e(TAG, "objectid:" + bean.getObjectID()
									+ ",terminalNo:" + bean.getTerminalNo()
									+ ",vehiclenum:" + bean.getVehicleNum()
									+ ",userid:" + bean.getUserID()
								);

				    			CarOperate.setChinaPnrInfo(bean);

				    			// A second UserInfo carrying only the LoginKey in reserve1 is
				    			// handed to setCurrentUserInfo after the auto-login one.
				    			UserInfo userInfoHttpKey = new UserInfo();

				    			//保存到userinfo中
				    			userInfoHttpKey.setReserve1(bean.getLoginKey());

								//保存LoginKey到user表中来
				    			UserOperate.setCurrentUserInfo(userInfoHttpKey);

				    			// 如果服务器返回TerminalNo,说明一定激活
				    			if (null != bean.getTerminalNo() && bean.getTerminalNo().length() > 0) {
									// With a non-empty terminal number, the car table is rebuilt
									// to hold just this one car, marked as activated with "1".
									List<CarInfo> listEntity = new ArrayList<CarInfo>();
									CarInfo car = new CarInfo();
									car.setObjectID(bean.getObjectID());
									car.setTerminalNo(bean.getTerminalNo());
									car.setVehicleNum(bean.getVehicleNum());
									car.setIsActivation("1");

									listEntity.add(car);
									CarInfoListToSQLite(listEntity);

				    				// 选择默认车辆
				    				UserOperate.choiceCurrentDefaultCar();
								}
								// Reached for the first non-null bean even when it has no terminal
								// number, so the car table is left unchanged in that case.
								break;
				    		}
				    	}
		    		}
		    	}
		    }

			// On Err 1, a non-demo account has its push service restarted if the account changed,
			// or just started otherwise; then the screen chosen by TransitUI.uiType opens and the
			// current ui closes.
			if(err == 1){
				isResultSuccessed = true;

				if(!LoginOperate.isCurrentAccountDemo()){

					if(isAccountChange){
						PushServiceOperate.stop(context);
						PushServiceOperate.start(context);

					} else {
						PushServiceOperate.start(context);

					}
				}

				TransitUI.transitUI(ui, TransitUI.uiType);

				AbsUI.stopUI(ui);

			}
			
		}

		//登录错误处理
		if(!isResultSuccessed){
			// The current ui is closed after the error handling, even when dealReturnMsg has just
			// started CarBindUI.
			this.dealReturnMsg(errorMsg);

			AbsUI.stopUI(ui);

		}
		Log.e(TAG, "onPostExecute(end):isResultSuccessed:" + isResultSuccessed);
	}

	/** 
	 * Get login key.获取loginKey
	 * 
	 * @param jsonString 
	 * {"Msg":"[{\"status\":\"1\",\"loginkey\":\"00000000-0000-0000-0000-000000000000\"}]","Err":1}
	 * 
	 * @return String
	 */
	private String getLoginKey(String jsonString) {
		// Returns null when the text is not JSON or Msg is empty; otherwise it parses Msg as a
		// JSON array and takes "loginkey" from its first element.
		String s = null;
		JSONObject json;

		try{
			json = JSON.parseObject(jsonString);
		} catch (Exception e) {
			return(s);
		}

		String resultMsg = json.getString(ErrorMsgBean.KEY_Msg);
		if(!this.isEmptyString(resultMsg)){
			Log.e(TAG, "getLoginKey()");

			//[{"status":"1","loginkey":"00000000-0000-0000-0000-000000000000"}]
			JSONArray sss = JSON.parseArray(resultMsg);
			if(null != sss){
				JSONObject c = sss.getJSONObject(0);
				if(null != c){
					s = c.getString("loginkey");
				}

			}
		}

		return(s);
	}
	
	//绑定车数据保存
	private void CarInfoListToSQLite(List<CarInfo> listEntity) {

		// Dropping and recreating the table first clears the old rows, even when listEntity is
		// null.
		SQLiteSingle.getInstance().dropTable(CarInfo.class);
		SQLiteSingle.getInstance().createTable(CarInfo.class);

		if (null != listEntity) {
			Log.e(TAG, "listEntity list.size():" + listEntity.size());// 绑定车数量
			SQLiteSingle.getInstance().insert(listEntity);
		}
	}

	/**
	 * 处理录入返回结果的提示请求
	 * 
	 * @param errorMsg
	 */
	protected void dealReturnMsg(ErrorMsgBean errorMsg){
		// Err 0 shows a missing-parameters prompt, Err 1 does nothing, and Err 2 opens CarBindUI.
		// Any other value opens CarBindUI only while TransitUI.uiType is -1, then sets it to 0 so
		// a repeat reply does not reopen it.
		if(null != errorMsg){
			this.prompt = new Prompt(this.context);

			this.prompt.setBackgroundResource(R.drawable.tools_prompt);
			this.prompt.setIcon(R.drawable.tools_prompt_error);

			int err = errorMsg.getErr();
			if(err == 0){
				String text = "参数不完整";
				this.prompt.setText(text);
				this.prompt.show();

			} else if(err == 1){
			} else if(err == 2){
				AbsUI.startUI(this.ui, CarBindUI.class);

			} else {
				if (TransitUI.uiType == -1) {
					AbsUI.startUI(this.ui, CarBindUI.class);
					TransitUI.uiType = 0;
				}
			}
		}

	}

	/**
	 * 异步调用Task
	 */
	public void execute(){
		Log.e(TAG, "execute()");
		
		// Both account and TerminalNo must be non-empty, or no task runs and nothing is called
		// back; VehicleNum is not checked.
		if((!(this.isEmptyString(this.account))) && (!(this.isEmptyString(this.TerminalNo)))){
			Log.e(TAG, "execute():account:" + this.account + ",password:" + this.TerminalNo);
			Log.e(TAG, "------登录之前------");
			this.printShare();
			this.createTask();
			if(null != this.task){
				this.task.execute("");
			}

		}
	}

	/**
	 * 同步调用Task
	 */
	public void executeSync(){
		Log.e(TAG, "executeSync()");
		Log.e(TAG, "executeSync():account:" + this.account + ",password:" + this.TerminalNo);
		// This call has no emptiness check and blocks on the HTTP request in the calling thread;
		// handleData then runs on that same thread.
		String result = this.getData(null);
		this.handleData(result);

	}

	/**
	 * 打印分享数据
	 */
	public void printShare(){
		// Null values print as "null" and skip the length line.
		Log.e(TAG, "---- printShare() start ------");

		Log.e(TAG, "accounts:" + this.account);
		if(null != this.account){
			Log.e(TAG, "accounts len:" + this.account.length());
		}
		Log.e(TAG, "password:" + this.TerminalNo);
		if(null != this.TerminalNo){
			Log.e(TAG, "password len:" + this.TerminalNo.length());
		}
		
		Log.e(TAG, "---- printShare() end ------");
	}

}
