/*
 * Runs the vehicle fault-code screen: it loads the list of fault types, starts a remote OBD scan
 * or a clear-code request for the current car, and shows per-type fault counts. Fault types come
 * from GetFaultScanningTask and are stored through FaultDBManager. Scan results are stored through
 * FaultErrorInfoDBManager, and their per-type counts are written back into the fault-type rows
 * that the list adapter shows. While a request runs, a main-thread Handler drives the progress
 * bar, the status text and a scrolling animation list, all from shared counters. onPostExecute
 * stops those messages. A second background task fetches a consultation phone number used by the
 * history-fault button.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.app.WaitRotateDialog;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.PopupWindowExt;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.FaultScanInfoAdapter;
import com.briverex.remotecontrol.adapter.LoadAnimationDateAdapter;
import com.briverex.remotecontrol.bean.FaultScanRequestBean;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;
import com.briverex.remotecontrol.bean.FaultScanningInfo;
import com.briverex.remotecontrol.bean.ResultInfo;
import com.briverex.remotecontrol.common.db.FaultDBManager;
import com.briverex.remotecontrol.common.db.FaultErrorInfoDBManager;
import com.briverex.remotecontrol.http.bean.Call1Bean;
import com.briverex.remotecontrol.http.bean.Call2Bean;
import com.briverex.remotecontrol.http.bean.DTCtype1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.PopupSingle;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.util.List;

/**
 * Activity built on AbsUI. The base class calls initControl, initControlEvent and initMember to
 * find views, wire listeners and start the first network loads.
 */
public class CarDiagnoseUI extends AbsUI implements View.OnClickListener {
	private final static String TAG= CarDiagnoseUI.class.getSimpleName();	
	
	/**
	 * What codes for mHandler: progress ticks, status-text rotation and animation-list scrolling.
	 * Each has its own start_ and stop_ method.
	 */
	private static final int UPDATE_PROGRESS  = 0x00000000;
	private static final int REFERSH_TEXT  = 0x00000001;
	private static final int FAULTDATE  = 0x00000002;

	private WaitRotateDialog waitRotateDialog=null;
	
    private ImageView imageView_vehicle_scanning;  
    private ImageView cleanCodeIntroditionImageView;
    private TextView  vehicleFaultStatesTextView;	
    /**
     * The most recent scan or clear-code task; initStates reads its status and onDestroy cancels
     * it.
     */
    private AbsTaskHttp<String, Integer, String>   taskFaultScan;
    ProgressBar  mProgressBar;    
    /**
     * Progress value from 0 to 100, shared by the Handler ticks, the task's onProgressUpdate and
     * the result handlers, which set it to 100 on completion.
     */
    private int count = 0;    
    /**
     * Index into faultScanlist naming the type shown as "checking" on each status-text tick.
     */
    private int numText = 0;
    /**
     * Row currently selected in the load-animation list; it wraps around in the FAULTDATE branch.
     */
    private int faultdate = 0;
    private Button clean_codeButton;
    private View history_faultButton; 
    /**
     * List of fault types with their counts. Its adapter being non-null is what allows scanning
     * and clearing.
     */
    private ListView listViewFaultScanOK;
    protected boolean isrefresh=false;
    /**
     * True while the scan or clear-code background work runs. The car-selection popup is refused
     * while it is set.
     */
    protected boolean isWorking=false;
    RotateAnimation  rotateAnimation;
    View refreshDateView;
	protected String carID=null;
	/**
	 * Reset to false when a scan starts and set to true once the DTC query is sent. An err of 0
	 * then counts as "no faults" rather than "connection failed".
	 */
	boolean isContro=false;
	Context context;
	List<FaultScanResponseBean> errorInfoList=null;
	/**
	 * Cached fault-type rows from FaultDBManager. They are loaded lazily in initMember and in the
	 * Handler, and replaced when GetFaultScanningTask succeeds.
	 */
	List<FaultScanningInfo> faultScanlist=null;
	private ListView listView_load_animation;
	LoadAnimationDateAdapter adapter;
	FaultScanInfoAdapter faultScanInfoAdapter;
	TitleBar titleBar;
	/**
	 * Consultation number filled in by GetPhoneNumTask. getPhoneNum resets it to empty before each
	 * fetch.
	 */
	private String phoneNum="";
	@Override  
	protected void onCreate(Bundle savedInstanceState)  
	{  
		context=this;
		setContentView(R.layout.fragment_fault_scanning_view);
		super.onCreate(savedInstanceState);
	}    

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

	@Override
	protected void initControl() {			    	
		titleBar = new TitleBar();
		isrefresh=true;
		listViewFaultScanOK = (ListView)ui.findViewById(R.id.listViewFaultScanOK);
		listView_load_animation = (ListView) ui.findViewById(R.id.listView_load_animation);
		imageView_vehicle_scanning               = (ImageView)ui.findViewById(R.id.imageView_vehicle_scanning);
		cleanCodeIntroditionImageView			 = (ImageView)ui.findViewById(R.id.imageView_cleancode_introdition);
		vehicleFaultStatesTextView               = (TextView)ui.findViewById(R.id.textView_vehicle_states);
		mProgressBar                             = (ProgressBar)ui.findViewById(R.id.progressBar_vehicle_states);
		clean_codeButton                         = (Button)ui.findViewById(R.id.button_clean_code);
		history_faultButton                      = ui.findViewById(R.id.button_history_fault);
		refreshDateView=ui.findViewById(R.id.linearLayout_load_view);
		refreshDateView.setVisibility(View.GONE);
		imageView_vehicle_scanning       .setOnClickListener(this);
		clean_codeButton        .setOnClickListener(this);
		history_faultButton     .setOnClickListener(this);
		cleanCodeIntroditionImageView           .setOnClickListener(this);
		refreshDateView.setOnClickListener(this);
	}

	@Override
	protected void initControlEvent() {
		// Tapping a fault type opens its detail screen only when the stored count for that type is
		// above zero. The count is read fresh from the database, not from the adapter.
		listViewFaultScanOK.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String typeId = faultScanlist.get(position).getTypeId();
				Log.e(TAG, "onItemClick:"+typeId);
				FaultDBManager fdb = new FaultDBManager(ui);
				int count=fdb.query(typeId).get(0).getNum();
				fdb.closeDB();
				if (count > 0) {
					Intent intent = new Intent(ui, ErrorInfoFaultUI.class);
					intent.putExtra("typeId", typeId);
					AbsUI.startUI(ui, intent);
				}			
			}});
	}

	@Override
	protected void initMember() {
		// Order matters: it loads cached types first so the Handler has a list, then resolves
		// carID, because both network tasks below read it.
		super.setSlideFinishEnabled(false);
		super.addFgm(R.id.titleBar_car_diagnose, titleBar);
		if (faultScanlist==null) {
			faultScanlist=getFaultScannings();
		}
		carID = String.valueOf(UserOperate.getCurrentObjectId());
		Log.d("----------", "carID "+carID);
		getFaultScanInfo();
		getPhoneNum();
	}

	public void initScan() {  
		// Scan mode only. The clear-code, history and time-range arguments are left off.
		requestFaultScan(carID, true, false,  false, null, null);
	} 

	
	/**
	 * Builds a GetDTCtype request, URL-encodes the bean as query parameters, and loads the
	 * fault-type list in the background with a waiting dialog.
	 */
	private void getFaultScanInfo() {		
		DTCtype1Bean bean = new DTCtype1Bean();		
		bean.setFunType("GetDTCtype");

		String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
			
		String url = HTTPURL.getFaultInfo() + url_parame;
			
		Log.e(TAG, "GetFaultScanningTask: " + url);
			
		new GetFaultScanningTask(ui).execute(url);
	}
	
	protected void getPhoneNum() {
		// Cleared first, so callers see an empty number until GetPhoneNumTask's onPostExecute
		// stores a new one.
		phoneNum="";
		new GetPhoneNumTask(ui).execute("");

	}

	public void requestClearCode(String carID) {
		requestFaultScan(carID, false, true, false, null, null);
	}
	
	/**
	 * For a non-empty array, it replaces every stored error-info row with the parsed beans and
	 * returns what the table then holds. A null or empty array returns null, which
	 * updateControlList treats as "no fault codes".
	 */
	public List<FaultScanResponseBean> getFaultScanList(JSONArray jsonArray)
	{
		List<FaultScanResponseBean> list = null;
		if (jsonArray != null) {
			int size = jsonArray.size();
			if (size > 0) {                                             	
				List<FaultScanResponseBean> list1 = JSON.parseArray(jsonArray.toJSONString(), FaultScanResponseBean.class);
				clearFaultErrorInfoDB();
		    	addFaultErrorInfoDB(list1);
		    	list = queryFaultErrorInfoDB();     			                                    	                                                            	                             
			}
		}
		return list;			
	}
	
	/**
	 * Number of stored error-info rows for one fault type. Each DB helper below opens its own
	 * manager and closes it before returning.
	 */
	private int getErrorInfoCount(String typeid) {
		FaultErrorInfoDBManager fdb = new FaultErrorInfoDBManager(ui);
		int count = fdb.queryCount(typeid);
		fdb.closeDB();
		
		return count;
	}

	private void addFaultErrorInfoDB(List<FaultScanResponseBean> list) {
		FaultErrorInfoDBManager fdb = new FaultErrorInfoDBManager(ui);
		fdb.adds(list);
		fdb.closeDB();
	}
	
	private List<FaultScanResponseBean> queryFaultErrorInfoDB() {
		FaultErrorInfoDBManager fdb = new FaultErrorInfoDBManager(ui);
		List<FaultScanResponseBean> faultScanResponseBeans = fdb.query();
		fdb.closeDB();
		
		return faultScanResponseBeans;
	}
	
	private boolean clearFaultErrorInfoDB() {
		FaultErrorInfoDBManager fdb = new FaultErrorInfoDBManager(ui);
		fdb.deleteAll();
		fdb.closeDB();
		
		return true;
	}
	
	/**
	 * For each scanned entry it looks up how many error rows share its type ID and writes that
	 * number into the fault-type row. A type appearing in two entries gets the same count written
	 * twice. A null list resets all counts instead. Either way the progress bar is forced to 100
	 * and the list is rebuilt from the database.
	 */
	public void updateControlList(List<FaultScanResponseBean> list) {		
		 if (list != null) {
			vehicleFaultStatesTextView.setText("已扫描到OBD故障码");			
			int size = list.size();
			for (int i = 0; i < size; i++) {
				FaultScanningInfo faultScanningInfo = new FaultScanningInfo();
				faultScanningInfo.setTypeId(list.get(i).getTypeId());
				faultScanningInfo.setNum(getErrorInfoCount(list.get(i).getTypeId()));
				updateFaultScannings(faultScanningInfo);
			}
		 } else {
			 vehicleFaultStatesTextView.setText("未扫描到OBD故障码");
			 resetFaultsScannings();
		 }
		 count = 100;
		 mProgressBar.setProgress(count);	
		 refreshList();
	}
	/**
	 * Rebuilds the adapter from the database and leaves the old one in place when no rows come
	 * back. faultScanInfoAdapter stays null until some type rows exist.
	 */
	public void refreshList(){
		Log.e(TAG, "refreshList()");
		List<FaultScanningInfo> listFaultScanningInfos = getFaultScannings();
		if (listFaultScanningInfos != null && !listFaultScanningInfos.isEmpty()) {
			Log.e(TAG, "listFaultScanningInfos size:"+listFaultScanningInfos.size());
			faultScanInfoAdapter = new FaultScanInfoAdapter(context, listFaultScanningInfos);
			listViewFaultScanOK.setAdapter(faultScanInfoAdapter);
		}
	}

	/**
	 * isClearCode takes priority over isScan. An empty or null carID returns before any task is
	 * created, so no progress or animation is stopped by this method.
	 */
	public void requestFaultScan(final String carID, final boolean isScan, final boolean isClearCode, final boolean isScanHistory, final String startTime, final String endTime) {
		
		Log.e(TAG, "requestFaultScan:carID:"+carID);
		Log.e(TAG, "requestFaultScan:isScan:"+isScan);		
		Log.e(TAG, "requestFaultScan:isClearCode:"+isClearCode);
		Log.e(TAG, "requestFaultScan:isScanHistory:"+isScanHistory);
		Log.e(TAG, "requestFaultScan:startTime:"+startTime);
		Log.e(TAG, "requestFaultScan:endTime:"+endTime);

		if (carID == null|| "".equals(carID)) {
			return;
		}

		// The anonymous task captures the final flags. It updates shared fields (isWorking,
		// isContro, count) from the background thread and from the UI thread.
		taskFaultScan = new AbsTaskHttp<String, Integer, String>(ui) {
				
			@Override
			protected String doInBackground(String... params) {		
				Log.e(TAG, "doInBackground()");
				isWorking=true;
				String resultString=null;
				// Clear-code path: one GET with a 40-second read timeout, whose body becomes the
				// result.
				if (isClearCode) {
					FaultScanRequestBean scanBean = new FaultScanRequestBean();
					scanBean.setFunType("control");
					scanBean.setObjectID(carID);
					scanBean.setControlType("4"); //4清除故障码
					
					String clear_code_path   = BeanTool.toURLEncoder(scanBean, HttpRam.getUrlcharset());
					Log.e(TAG, "clear_code_path:" + clear_code_path);
					String clear_code_url    = HTTPURL.getFault_scan()+ clear_code_path;
					Log.e(TAG, "clear_code_url:" + clear_code_url);
					
					HttpConfig httpConfig = new HttpConfig();		
					httpConfig.setConnectTimeout(HttpRam.getConnectTimeout());
					httpConfig.setReadTimeout(40000);
					// The config is set on the task's http instance, so the timeouts also apply to
					// the later DTC query in the same task.
					http.setConfig(httpConfig);	
					byte[] data = http.doGet(clear_code_url);
					resultString = Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					Log.e(TAG, "resultString:"+resultString);
				} else {
					int send_scan_cmd_code = 1; // the scan command is treated as sent
					// Scan path, step one: send the scan command with a 60-second read timeout.
					// Its response is only logged.
					if (isScan) {
					FaultScanRequestBean send_cmd_bean = new FaultScanRequestBean();
					send_cmd_bean.setFunType("control");
					send_cmd_bean.setObjectID(carID);
					send_cmd_bean.setControlType("3"); //3扫描,4清码
					
					String send_cmd_path   = BeanTool.toURLEncoder(send_cmd_bean, HttpRam.getUrlcharset());
					Log.e(TAG, "send_cmd_path:" + send_cmd_path);
					String send_cmd_url    = HTTPURL.getFault_scan()+ send_cmd_path;
					Log.e(TAG, "send_cmd_url:" + send_cmd_url);
					
					HttpConfig httpConfig = new HttpConfig();		
					httpConfig.setConnectTimeout(HttpRam.getConnectTimeout());
					httpConfig.setReadTimeout(60000);
					http.setConfig(httpConfig);	
					byte[] send_scan_cmd_respone = http.doGet(send_cmd_url);
					String send_scan_cmd_respone_string = Charset.convertString(send_scan_cmd_respone, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					Log.e(TAG, "send_scan_cmd_respone_string A:" +send_scan_cmd_respone_string);
					}
					// Step two: query the DTC info for type 1. This body, not the command
					// response, is what onPostExecute parses.
					if (isScan && (send_scan_cmd_code==1) ) {
						isContro=true;
						FaultScanRequestBean dtcBean = new FaultScanRequestBean();
						dtcBean.setFunType("DTCInfo");
						dtcBean.setObjectID(carID);
						dtcBean.setTypeId("1");
						
						String dtc_path   = BeanTool.toURLEncoder(dtcBean, HttpRam.getUrlcharset());
						Log.e(TAG, "dtc_path:" + dtc_path);
						// TypeId=1 is appended to the URL even though the bean also carries a type
						// ID.
						String dtc_url    = HTTPURL.getFault_scan()+ dtc_path + "&TypeId=1";
						Log.e(TAG, "dtc_url:" + dtc_url);
						
						byte[] data = http.doGet(dtc_url);
						resultString = Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
					}	
				}
				
				return resultString;
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) {
				// Reported amounts are added on top of the Handler's own one-per-tick increments.
				count += values[0];
				mProgressBar.setProgress(count);
				super.onProgressUpdate(values);
			}		
			
			@Override
			protected void onPostExecute(String result) {
				// Re-enables the buttons and stops all three Handler loops before the result is
				// inspected, so the UI is released even when the result cannot be read.
				enable();
				isrefresh=false;
				isWorking=false;
				stop_updateProgress();	
				stop_faultDate();
				listView_load_animation.setVisibility(View.GONE);
				Log.e(TAG, "onPostExecute:result:"+result);
				if (isScan) {
					Log.e(TAG, "stop Animation");
					rotateAnimation.cancel();
					imageView_vehicle_scanning.setImageResource(R.drawable.scanning);
					stop_resfrshtext();
				}				
				// No further handling occurs unless the helper returns a bean. In that case only
				// the state and animation reset above run before super.
				ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
				if (errorMsg != null) {					
					Log.e(TAG, "Err:" + errorMsg.getErr());
					Log.e(TAG, "Msg:" + errorMsg.getMsg());
					
					int err = errorMsg.getErr();
					
					// For clear-code, every err value goes to updateControlCleanCode, and
					// super.onPostExecute is skipped by the return.
					if (isClearCode) { 
						updateControlCleanCode(isClearCode, err);
						return;
					}
					
					// err 1 is taken as success with a PageData array of fault entries.
					if (err == 1) {
						JSONArray jsonArray = JSON.parseObject(result).getJSONArray("PageData");
						errorInfoList = getFaultScanList(jsonArray);
						updateControlList(errorInfoList);
					} else if (err == 0) {
						if (isContro) {
							Prompt.showSuccessful(ui, "无故障信息！");
						} else {
							Prompt.showError(ui, "连接终端失败！请重试");
						}
						updateControlList(null);
					} else if (err != 2) {
						if (err == 100) {
							LoginOperate.timeoutHandle(context);
							return;
						}
						Prompt.showError(ui, "扫描失败！请重试");		
						updateControlList(null);
					}
				}
				super.onPostExecute(result);
			}
			
			@Override
			protected void onHttpFailed(HttpTool.Error error,
					Exception exception, int code, byte[] data) {
				// On transport failure the status shows "no codes scanned" and all counts are
				// reset. The Handler loops are not stopped here.
				HttpOperate.handleHttpFailed(ui, error, exception, code);
				vehicleFaultStatesTextView.setText("未扫描到OBD故障码");
				enable();
				updateControlList(null);
			}
		};
	
		taskFaultScan.execute("");
	} 
	
	/**
	 * On err 1 it zeroes the stored count of every fault type and rebuilds the list. err 100
	 * returns before the progress is set, leaving the bar wherever the ticks stopped. Any other
	 * err shows a failure prompt.
	 */
	protected void updateControlCleanCode(Boolean isClearCode, int err) {
		if (isClearCode) {
			Prompt prompt = new Prompt(ui);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			if (err == 1) {
				if (isClearCode) {
					vehicleFaultStatesTextView.setText("清码成功");
					prompt.setIcon(R.drawable.tools_prompt_successed);
					prompt.setText("清码成功！");
					prompt.show();
					List<FaultScanningInfo> list=getFaultScannings();
					for (int i = 0; i < list.size(); i++) {
						FaultScanningInfo faultScanningInfo = new FaultScanningInfo();
						faultScanningInfo.setTypeId(list.get(i).getTypeId());
						faultScanningInfo.setNum(0);
						updateFaultScannings(faultScanningInfo);
					}
					List<FaultScanningInfo> listFaultScanningInfos = getFaultScannings();
					faultScanInfoAdapter = new FaultScanInfoAdapter(context, listFaultScanningInfos);
					listViewFaultScanOK.setAdapter(faultScanInfoAdapter);
				}
			} else if (err == 100) {
				LoginOperate.timeoutHandle(context);
				return;
			} else {
				vehicleFaultStatesTextView.setText("清码失败");
				prompt.setIcon(R.drawable.tools_prompt_error);
				prompt.setText("清码失败！请重试");
				prompt.show();
			}
			count = 100;
			mProgressBar.setProgress(count);
		}
	}	
	
	/**
	 * Code 1 means success. Any other code with a non-null task shows a device-connection error
	 * prompt.
	 */
	public void showErrorSendScanCmd(AbsTaskHttp<String, Integer, String> thread, int code) {
		Log.e(TAG, "showErrorSendScanCmd():code:"+code);
		if (thread != null && code != 1) {
			String textError = String.format("连接设备失败！请重试");
			
			Prompt prompt = new Prompt(ui);
			prompt.setBackgroundResource(R.drawable.tools_prompt);
			prompt.setIcon(R.drawable.tools_prompt_error);
			prompt.setText(textError);
			prompt.show();
		}
	}
	
	/**
	 * The same prompt and rule as the scan-command error. Only the log line differs.
	 */
	public void showErrorSendClearCode(AbsTaskHttp<String, Integer, String> thread, int code) {	
		Log.e(TAG, "showErrorSendClearCode():code"+code);
		showErrorSendScanCmd(thread, code);
	}
	
	/**
	 * Maps -1 to a query-failed message and 0 to a no-data message. Other non-1 codes keep
	 * textError empty, and a toast is still shown.
	 */
	public void showErrorFaultScan(int code) {
		if (code != 1) {
			String textError = "";
			
			switch (code) {
				case -1: /*查询失败*/
					textError = "查询失败！请重试";
					break;
					
				case 0:
					textError = "无故障数据";
					break;
					
				default:
					break;
			}
			
			Toast.makeText(context, textError, Toast.LENGTH_SHORT).show();
		}
	} 
	
	/**
	 * Reads the integer "Result" field. Null or empty input returns -1 without parsing. For
	 * example, {"Result":3} gives 3.
	 */
	public int getResultCode(String strJosn) {
		int resultCode=-1;
		if (strJosn != null && !"".equals(strJosn)) {			
			JSONObject json = JSON.parseObject(strJosn);
			if (json != null) {				
				int nResult = json.getIntValue("Result");
				resultCode=nResult;
			}
			Log.e(TAG, "getResultCode:"+resultCode);
		}
		
		return resultCode;
	}
		

	/**
	 * Starts a scan in the same steps as the scan dialog's confirm handler: infinite one-second
	 * spin, counters reset, the three Handler loops started, then the request and the animation
	 * list shown, and the buttons disabled.
	 */
	private void start_scanning() {
		 isContro=false;
		 // Rotates 0 to 360 degrees around the image centre (0.5 of its own width and height).
		 rotateAnimation= new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
		                .5f, Animation.RELATIVE_TO_SELF, .5f);
		 rotateAnimation.setInterpolator(new LinearInterpolator());
		 rotateAnimation.setRepeatCount(Animation.INFINITE);
		 rotateAnimation.setDuration(1000);		 
		 imageView_vehicle_scanning.setImageResource(R.drawable.scanning_states);
		 imageView_vehicle_scanning.startAnimation(rotateAnimation);            
		 count = 0;  
		 numText=0;
		 faultdate=0;
		 mProgressBar.setProgress(count); 
		 
		 start_resfrshtext();
		 start_updateProgress();
		 start_updateFaultDate();
		 initScan();
		 listView_load_animation.setVisibility(View.VISIBLE);
		 setAnimationAdapter();
		 vienable();
	}
	
	private void start_updateProgress()
	{
		// The first progress tick comes after 300 ms. The Handler then re-posts every 300 ms, so
		// counting from 0 to the cap of 100 takes about 30 seconds.
		final  int delayedTime = 300;
		mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, delayedTime);
	}
	private void start_resfrshtext()
	{
		final  int delayedTime = 1000;
		mHandler.sendEmptyMessageDelayed(REFERSH_TEXT, delayedTime);
	}
	private void start_updateFaultDate()
	{
		// The first scroll tick comes after 10 ms. Later ticks come every 5 ms.
		final  int delayedTime = 10;
		mHandler.sendEmptyMessageDelayed(FAULTDATE, delayedTime);
	}
	
	private void stop_updateProgress()
	{
		 // The null guard covers calls made while the activity field is not yet set.
		 if(mHandler != null)  
		 { 
			 mHandler.removeMessages(UPDATE_PROGRESS);
		 }
	}
	private void stop_resfrshtext()
	{
		 if(mHandler != null)  
		 { 
			 mHandler.removeMessages(REFERSH_TEXT);
		 }
	}
	private void stop_faultDate()
	{
		 if(mHandler != null)  
		 { 
			 mHandler.removeMessages(FAULTDATE);
		 }
	}
	
	/**
	 * A single Handler on the main thread serves all three loops. Each branch re-posts its own
	 * message, so a loop runs until its stop_ method or onDestroy removes it.
	 */
	Handler mHandler = new Handler(){  
	    @Override  
	    public void handleMessage(Message msg) {  
	        super.handleMessage(msg);  
	        // The type list is lazily reloaded so that the size read below is available to every
	        // branch.
	        if (faultScanlist==null) {
	        	Log.e(TAG, "mHandler getFaultScannings");
	        	faultScanlist=getFaultScannings();      
			}	        
	         int faults=faultScanlist.size();
	        switch (msg.what) {  
	        case UPDATE_PROGRESS:	          
	        {  	 
	            // Progress stops rising at 100 but keeps re-posting, so the bar holds at 100 until
	            // stopped.
	            if(count < 100){
	                count = count + 1;
	            }
	  	        mProgressBar.setProgress(count);
	  	        mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 300);  
			}
	      
	            break;  
	        case REFERSH_TEXT:            	
	            // 更新UI      
	            if (faultScanlist!=null) {
	            	String text;
		            // With 3 types, ticks show the names at index 0, 1 and 2, then keep showing
		            // index 2 while numText keeps growing.
		            if (numText<faults) 
		            	text=faultScanlist.get(numText).getTypeName();
		            else
		            	text=faultScanlist.get(faults-1).getTypeName();
		            numText+=1;
		            vehicleFaultStatesTextView.setText("正在检测"+text+"...");
					mHandler.sendEmptyMessageDelayed(REFERSH_TEXT, 1000);  
				}
	            break;

	        case FAULTDATE:            	
	            // 更新UI      
	          
	        		faultdate+=1;	        		
	        		// Needs setAnimationAdapter to have run first. With 5 rows the selection goes
	        		// 1, 2, 3, 4, then 5 wraps to 1, so row 0 is only shown before the first wrap.
	        		if (faultdate>=adapter.getCount()) {
						faultdate=1;
					}	
	        		listView_load_animation.setSelection(faultdate);
	        		mHandler.sendEmptyMessageDelayed(FAULTDATE, 5);  
	        	
	            break;
	        }  
	    };  
	};
	/**
	 * Writes one type's count to the fault-type table. Null input is ignored.
	 */
	private void updateFaultScannings(FaultScanningInfo faultScanningInfo) {
		if (faultScanningInfo != null) {
			Log.e(TAG, "updateFaultScannings");
			FaultDBManager faultDBManager = new FaultDBManager(context);
			faultDBManager.update(faultScanningInfo);
			faultDBManager.closeDB();
		}
	}
	
	/**
	 * Resets the fault-type rows through the manager's no-argument update.
	 */
	public void resetFaultsScannings() {
		Log.e(TAG, "updateFaultScannings");
		FaultDBManager faultDBManager = new FaultDBManager(context);
		faultDBManager.update();
		faultDBManager.closeDB();
	}

	private List<FaultScanningInfo> getFaultScannings() {
		Log.e(TAG, "getFaultScannings");
		FaultDBManager faultDBManager = new FaultDBManager(context);
		List<FaultScanningInfo> list = faultDBManager.query();
		faultDBManager.closeDB();
		
		return list;
	}

	/**
	 * When the last scan or clear task has finished, it shows the "not scanned" state by zeroing
	 * the bar and status text. A running task or no task leaves the UI as it is.
	 */
	public void initStates() {
		if (taskFaultScan != null) {
			Log.i(TAG, "taskFaultScan_states-------"+taskFaultScan.getStatus()+"~~~"+AsyncTask.Status.FINISHED);
			taskFaultScan.getStatus();
			if (AsyncTask.Status.FINISHED == taskFaultScan.getStatus()) {
				mProgressBar.setProgress(0);
				vehicleFaultStatesTextView.setText("未扫描OBD故障码！");
			}
		}
	}
	
	/**
	 * Re-enables the three action controls that vienable disables for the length of a request.
	 */
	private void enable()
	{	
		imageView_vehicle_scanning.setEnabled(true);
		clean_codeButton.setEnabled(true);
		history_faultButton.setEnabled(true);
	} 
	
	private void vienable()
	{	
		imageView_vehicle_scanning.setEnabled(false);
		clean_codeButton.setEnabled(false);
		history_faultButton.setEnabled(false);
	}  
	
	/**
	 * A fresh adapter each scan. The FAULTDATE branch reads its count, so this must exist before
	 * that loop's first tick.
	 */
	private void setAnimationAdapter() {
		adapter = new LoadAnimationDateAdapter(ui);
		listView_load_animation.setAdapter(adapter);
	}
	
	@Override
	public void onStop()
	{	
		super.onStop();
	}     
	@Override  
	public void onDestroy()  
	{  
		// Cancelling with interrupt before removing messages prevents a late result from touching
		// views after destruction.
		if (taskFaultScan != null) {
			taskFaultScan.cancel(true);
		}
		// A null token removes every pending message of every type, which ends all three loops at
		// once.
		mHandler.removeCallbacksAndMessages(null);
		
		PopupWindowExt pWindow=PopupSingle.getInstance();		
		if (pWindow != null) {
			pWindow.close();
		}	
		
		super.onDestroy();  
	}  


	@ Override  
	public void onClick(View v)  
	{  
		switch (v.getId())  
		{  
		case R.id.imageView_vehicle_scanning:
		{  
			AlertDialog.Builder builder = new AlertDialog.Builder(ui);
			builder.setTitle("提示");
			builder.setMessage("请确认车辆ACC已打开");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// The car-present and car-activated checks apply to every project type except
					// the one named here.
					if (Config.getProjectType() != Config.ProjectType.ChinaPnr) {
						if (!CarOperate.isHaveCar()) {
							Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "请添加车辆！");
							
							return;
						} else if (!UserOperate.isCurrentCarActivate()) {
							Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "请激活车辆！");
							
							return;
						}
					}
					
					//无检测项目
					if(faultScanInfoAdapter==null)  
					{  
						Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "无检测项目！");  
			    		return;  
					}  
					isContro=false;
					rotateAnimation= new RotateAnimation(0.0f, 360.0f,
																Animation.RELATIVE_TO_SELF,
												                .5f, Animation.RELATIVE_TO_SELF,
												                .5f);
					 rotateAnimation.setInterpolator(new LinearInterpolator());
					 rotateAnimation.setRepeatCount(Animation.INFINITE);
					 rotateAnimation.setDuration(1000);
													
					 imageView_vehicle_scanning.setImageResource(R.drawable.scanning_states);
					 imageView_vehicle_scanning.startAnimation(rotateAnimation);            
					 count = 0; 
					 numText=0;
					 faultdate=0;
					 mProgressBar.setProgress(count); 
					 
					 start_resfrshtext();
					 start_updateProgress();
					 start_updateFaultDate();
					 initScan();
					 listView_load_animation.setVisibility(View.VISIBLE);
					 setAnimationAdapter();
					 
					 vienable();
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {                 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			
			break;  
		}  
		case R.id.button_history_fault:
			// An empty number starts a background fetch and a waiting dialog. getPhoneNum leaves
			// phoneNum empty, so this same click then reaches the warning below. A later click
			// uses the number once GetPhoneNumTask has stored it.
			if (phoneNum==null || phoneNum.length()==0) {
				waitRotateDialog = new WaitRotateDialog(ui, R.style.WaitProgressDialog);
				waitRotateDialog.setCanceledOnTouchOutside(false);
				waitRotateDialog.show("正在获取咨询电话...");
				getPhoneNum();
			}
			isrefresh=false;
			if (phoneNum==null || phoneNum.equals("")) {
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "无咨询号码！");
				return;
			}
			AlertDialog.Builder builder1 = new AlertDialog.Builder(ui);
			builder1.setTitle("咨询");
			builder1.setMessage("是否呼叫"+phoneNum);
			builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly rather than opening the dialer.
					Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNum));  
					AbsUI.startUI(ui, intent);	
				}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {                 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			
			break;
		case R.id.button_clean_code:
			
			// The same car checks and type-list gate as scanning.
			if (Config.getProjectType() != Config.ProjectType.ChinaPnr) {
				if (!CarOperate.isHaveCar()) {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "请添加车辆！");
					
					return;
				} else if (!UserOperate.isCurrentCarActivate()) {
					Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "请激活车辆！");
					
					return;
				}
			}
			
			if(faultScanInfoAdapter==null)  
			{  
				Prompt.getInstance(ui).show(R.drawable.tools_prompt_warning, "无检测项目！");
	    		return;  
			}  			
			// Only the progress tick loop runs for clearing. The status-text and animation loops
			// are not started.
			vehicleFaultStatesTextView.setText("正在清码中...");
			count = 0;  
			mProgressBar.setProgress(count); 
			start_updateProgress();
				
			// carID is refreshed here, because the car may have changed since initMember.
			carID = String.valueOf(UserOperate.getCurrentObjectId());					
			requestClearCode(carID);
			vienable();
			break;
		case R.id.imageView_cleancode_introdition:	
		{
			AlertDialog.Builder c_builder = new AlertDialog.Builder(ui);
			c_builder.setTitle("清码说明");
			c_builder.setMessage("清码：清除车辆所记忆的故障信息");
			c_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			
			break;  
		}  
		// The retry view is shown only after a failed type-list load. Tapping it repeats that
		// load.
		case R.id.linearLayout_load_view:
			getFaultScanInfo();
			break;
		default:  
			break;  
		}  
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// titlebar start
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			titleBar.setBackground(R.drawable.cpnr_main_titlebar);	
			titleBar.getRightView(1).setBackgroundResource(R.drawable.cpnr_history_fault_selector);
			titleBar.getRightView(2).setVisibility(View.GONE);  // 选择车辆
		} else {
			titleBar.setBackground(R.drawable.tools_titlebar);	
			titleBar.getRightView(1).setBackgroundResource(R.drawable.history_fault_selector);
			titleBar.getRightView(2).setVisibility(View.VISIBLE);  // 选择车辆
		}
		
		titleBar.setTitle("车辆诊断");		
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();
			}
		});
		titleBar.getRightView(1).setText("历史");
		titleBar.getRightView(1).setTextColor(Color.WHITE);
		titleBar.getRightView(1).setPadding(20, 0, 20, 0);
		
		super.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				isrefresh=false;
				AbsUI.startUI(ui, HistoryFaultUI.class);
			}
		});	
		
		titleBar.getRightView(2).setBackgroundResource(R.drawable.main_choose_car_selector);			
		titleBar.getRightView(2).setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v){
				// Car switching is ignored while a request is running, so results always match the
				// car that was scanned.
				if (!isWorking) {
					if (!CarOperate.isHaveCar()) {
						Prompt prompt = new Prompt(context);	
						prompt.setBackgroundResource(R.drawable.tools_prompt);
						prompt.setIcon(R.drawable.tools_prompt_warning);
						prompt.setText("还没添加车辆");
						prompt.show();
							
					} else {
						PopupSingle.init(CarDiagnoseUI.this,300,220);							
						PopupSingle.setOnEventListener(new PopupSingle.EventListener(){
							// After a car is picked, carID is re-read, the status is reset if the
							// last task finished, the phone number is re-fetched, and all stored
							// counts are cleared before the list is rebuilt.
							public void onEvent(final int ObjectID, int carId){
								carID= String.valueOf(UserOperate.getCurrentObjectID());
								initStates();								
								getPhoneNum();
								vehicleFaultStatesTextView.setText("");	
								resetFaultsScannings();
								refreshList();
							}

							@Override
							public void onEvent(CarInfo carInfo) {
								
							}							
						});
						// The popup is dropped 80 px left of the title-bar button.
						PopupSingle.getInstance().showAsDropDown(v, -80, 0);
					}
				}
			}
		});
	}
	
	/**
	 * Loads fault types with a waiting dialog. On success it replaces the fault-type table and
	 * rebuilds the list. On failure it swaps the list for the tap-to-retry view.
	 */
	class GetFaultScanningTask extends AbsTaskHttpWait<String, String, String> {	
	    
	    public GetFaultScanningTask(FragmentActivity context) {
	        super(context);
	    }
		    
		@Override
		protected String doInBackground(String... params) {
			return Charset.convertString(http.doGet(params[0]), 
				        		HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		}
			
		@ Override
		protected void onPostExecute(String result) {	
			ErrorMsgBean msgBean = HttpOperate.getErrorMsg(ui, result);
			if (msgBean != null) {
				Log.e(TAG, "Err:" + msgBean.getErr());
	            Log.e(TAG, "Msg:" + msgBean.getMsg());
	                
	            int errCode = msgBean.getErr();
	            
	            if (errCode == 1) 
		    	{   
		    		refreshDateView.setVisibility(View.GONE);
		    		listViewFaultScanOK.setVisibility(View.VISIBLE);
		    		ResultInfo resultInfo=new ResultInfo().getFaultScanningInfoToString(result);
			    	if(resultInfo!=null)
			    	{		    	
			    		List<FaultScanningInfo> infoList=	resultInfo.getFaultScanningInfos();
				    	if(infoList!=null)
				        {
				        	// Logs the first type name. This assumes a non-null list has at least
				        	// one element.
				        	Log.e("----", infoList.get(0).getTypeName());
				            try{
				            	// Delete, insert and re-query run on one manager. Any exception is
				            	// printed and leaves the previous adapter in place.
				            	FaultDBManager faultDBManager = new FaultDBManager(context);
				            	faultDBManager.deleteAll();
				            	faultDBManager.adds(infoList);
				            	faultScanlist=faultDBManager.query();
				            	faultDBManager.closeDB();
				            	faultScanInfoAdapter = new FaultScanInfoAdapter(context, faultScanlist);
								listViewFaultScanOK.setAdapter(faultScanInfoAdapter);
							}catch(Exception e)
							{
								e.printStackTrace();
							}		           
			          }
			    	}			        
					          
		    	} else {
		    		// Session timeout skips the retry view and super.onPostExecute.
		    		if (errCode == 100) {
						LoginOperate.timeoutHandle(context);
						return;
					}
					refreshDateView.setVisibility(View.VISIBLE);
		    		listViewFaultScanOK.setVisibility(View.GONE);
		    		HttpOperate.handleResultHttpError(ui, errCode);
		    	}		    	
			}
			
			super.onPostExecute(result);	
		}
			
		@ Override		
		protected void onHttpFailed(HttpTool.Error error, Exception exception, int code, byte[] data) {				
			// Any failure that is not HTTP 200 swaps in the retry view. Error reporting runs in
			// every case.
			if (code!=200) {
				refreshDateView.setVisibility(View.VISIBLE);
	    		listViewFaultScanOK.setVisibility(View.GONE);
			}			
			HttpOperate.handleHttpFailed(ui, error, exception, code);
		}
	}
	
	/**
	 * Fetches the consultation number for the current car. Both the failure and result paths
	 * dismiss the waiting dialog that the history button may have opened.
	 */
	class GetPhoneNumTask extends AbsTaskHttp<String, String, String> {
		private Context context;
		public GetPhoneNumTask(Context context) {
			super(context);
			this.context = context;
		}
			
		@Override
		protected void onHttpFailed(HttpTool.Error error, Exception exception, int code, byte[] data) {				
			Log.e(TAG, "onHttpFailed():error:"+error+",responseCode:"+code);
			HttpOperate.handleHttpFailed(ui, error, exception, code);
			if (waitRotateDialog != null) {
				waitRotateDialog.cancel();
			}
		}		
		
		@Override
		protected String doInBackground(String... params) {
			Log.e(TAG, "doInBackground()");
		    Call1Bean bean = new Call1Bean();		
		    bean.setFunType( "GetDataList");
		    bean.setTelType("2");//2、咨询 
			bean.setObjectId(carID);		
			
			// The stored session ID is attached before the request, so the server can tie it to
			// the logged-in user.
			http.setSessionId(HttpRam.getSessionId());
			
			String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
			
			String url = HTTPURL.getOnekeycall() + url_parame;
			
			Log.e(TAG, "url:"+url);
					
			byte[]data=http.doGet(url);		
			String result=Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			Log.e(TAG, "result:"+result);
			return result;			
		}
		
		@Override
		protected void onPostExecute(String result) {
		    	
			if (waitRotateDialog != null) {
				waitRotateDialog.cancel();
			}
		    	
			ErrorMsgBean msgBean = HttpOperate.getErrorMsg(ui, result);
			

			if (msgBean != null) {
					
				Log.e(TAG, "Err:" + msgBean.getErr());
	            Log.e(TAG, "Msg:" + msgBean.getMsg());
	                
	            int errCode = msgBean.getErr();
	                
				// One returned entry is used as is. With several entries the first whose HoldID is
				// not 1 wins, and if all have HoldID 1, phoneNum stays empty.
				if (errCode == 1) {
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray("PageData");
					if (jsonArray != null) {
						Log.e(TAG, "jsonArray size:"+jsonArray.size());
						List<Call2Bean>list = JSON.parseArray(jsonArray.toJSONString(), Call2Bean.class);
						if (list != null) {
							if (list.size()==1) {
								phoneNum=list.get(0).getCallTel();	
							} else if (list.size()>1) {
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getHoldID()!=1) {
										phoneNum=list.get(i).getCallTel();
										break;
									}
								}
							}
						}
					}
				} else if(errCode == 100) {
					LoginOperate.timeoutHandle(context);
					return;
				}
			}  	
			super.onPostExecute(result);
		}
	}
}
