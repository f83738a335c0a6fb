/*
 * Shows and changes a vehicle terminal's settings: shake alarm intensity through four segmented
 * buttons, a shake-alarm switch and a GPS switch. initMember starts one read for alarm types 14
 * and 15 and a separate read for the GPS switch, both for the current object ID. Their results set
 * the widgets through changeShakeSelect, changeLocked and changeGpsOpen. Button taps and checkbox
 * toggles call sendRemoteControl, which sends a control type and state to the same server URL and
 * shows the server's message. The isChangeLock and isChangeGpsOpen flags keep widget updates made
 * from server data from being sent back as new commands.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.net.http.HttpTool.Error;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ControlState2Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.RemoteCtrl1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

/** 终端设置界面 **/
public class ShakeSetUI extends AbsUI
{
    private static final String TAG = ShakeSetUI.class.getSimpleName();

    protected TitleBar		 titleBar;
    private Button btn_inten_off,btn_inten_low,btn_inten_m,btn_inten_h;
    private CheckBox cb_shake_open,cb_gps_switch;
    /**
     * Hold the last GPS, intensity and lock states read from the server; only the result handlers
     * write them.
     */
    private boolean currGpsState = false;
    /**
     * Holds the button index 0 (off) to 3 (high), which is 3 minus the server's state value, e.g.
     * server state 1 is stored as 2.
     */
    private int currShakeState = 0;
    private boolean currLockState = false;
    /**
     * Each flag is raised just before a programmatic setChecked on its checkbox, so that
     * checkbox's listener lowers it and sends no command.
     */
    private boolean isChangeLock = false;
    private boolean isChangeGpsOpen = false;

    /**
     * Content area that onStartLoader marks as the wait view while the alarm-state request runs.
     */
    private LinearLayout linear_shake_content;
    /**
     * Object ID of the current vehicle as a string, read once in initMember and put into the URL
     * of every request.
     */
    private String carID;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "onCreate");
        setContentView(R.layout.ui_shake_set);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initControl()
    {
    	titleBar = new TitleBar();
    	btn_inten_off = (Button) findViewById(R.id.btn_inten_off);
    	btn_inten_low = (Button) findViewById(R.id.btn_inten_low);
    	btn_inten_m = (Button) findViewById(R.id.btn_inten_m);
    	btn_inten_h = (Button) findViewById(R.id.btn_inten_h);
    	cb_shake_open = (CheckBox) findViewById(R.id.cb_shake_open);
    	cb_gps_switch = (CheckBox) findViewById(R.id.cb_gps_switch);
    	linear_shake_content = (LinearLayout) findViewById(R.id.linear_shake_content);
    }
    
    
    @Override
    protected void initControlEvent()
    {
    	// The four intensity buttons send control type 14 with states 3, 2, 1 and 0 from off to
    	// high, the reverse of their indexes 0 to 3 in changeShakeSelect. A tap does not move the
    	// highlight; only the alarm-state result does.
    	btn_inten_off.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRemoteControl("14", "3");

			}
		});
    	btn_inten_low.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRemoteControl("14", "2");

			}
		});
    	btn_inten_m.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRemoteControl("14", "1");

			}
		});
    	btn_inten_h.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendRemoteControl("14", "0");

			}
		});
    	
    	cb_shake_open.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i(TAG, "isChangeLock: "+isChangeLock);
				// True means this change came from changeLocked applying server data, so it is
				// only acknowledged; a user toggle sends type 15 with 1 for checked and 0 for
				// unchecked.
				if (isChangeLock) {
					isChangeLock = false;
				}else {
					if (isChecked) {
						sendRemoteControl("15", "1");
					}else {
						sendRemoteControl("15", "0");
					}
				}
			}
		});
    	
    	cb_gps_switch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i(TAG, "isChangeGpsOpen: "+isChangeGpsOpen);
				// Same guard as the shake switch; a user toggle sends type 17 with 1 for on and 0
				// for off.
				if (isChangeGpsOpen) {
					isChangeGpsOpen = false;
				}else {
					if (isChecked) {
						sendRemoteControl("17", "1");
					}else {
						sendRemoteControl("17", "0");
					}
				}
			}
		});
    }
    
    @Override
    protected void initMember()
    {
    	super.setSlideFinishEnabled(false);
    	Log.i(TAG, "initMember()");
        super.addFgm(R.id.titleBar, titleBar);
        // carID must be set before startLoader and getGpsState, because both background requests
        // put it in their URL.
        carID = String.valueOf(UserOperate.getCurrentObjectID());
        // The alarm-state read and the GPS read are separate requests that can finish in either
        // order, so each result handler touches only its own widgets.
        super.startLoader(LoaderID.Get_Shake_State_Loader_ID);
        getGpsState(carID);
    }
    
    /**
     * Checks the box to match the server only when it differs, raising isChangeLock first so the
     * listener skips sending. CompoundButton calls its listener only when the checked state really
     * changes, so raising the flag without a change would leave it set and swallow the user's next
     * toggle.
     */
    private void changeLocked(boolean locked){
    	if (cb_shake_open.isChecked() != locked) {
			isChangeLock = true;
			cb_shake_open.setChecked(locked);
		}
    }
    
    /**
     * Same pattern as changeLocked, for the GPS switch and its isChangeGpsOpen flag.
     */
    private void changeGpsOpen(boolean open){
    	if (cb_gps_switch.isChecked() != open) {
			isChangeGpsOpen = true;
			cb_gps_switch.setChecked(open);
		}
    }
    
    /**
     * Highlights one intensity button: index 0 off, 1 low, 2 medium, 3 high. Every button is first
     * reset to its unselected background and green text, then the chosen one gets the selected
     * background and white text; an index outside 0 to 3 leaves all four unselected.
     */
    private void changeShakeSelect(int index){
    	// 全部恢复为未选中
    	btn_inten_off.setBackgroundResource(R.drawable.btn_left);
    	btn_inten_low.setBackgroundResource(R.drawable.btn_center);
    	btn_inten_m.setBackgroundResource(R.drawable.btn_center);
    	btn_inten_h.setBackgroundResource(R.drawable.btn_right);
    	
    	btn_inten_off.setTextColor(getResources().getColor(R.color.green_font));
    	btn_inten_low.setTextColor(getResources().getColor(R.color.green_font));
    	btn_inten_m.setTextColor(getResources().getColor(R.color.green_font));
    	btn_inten_h.setTextColor(getResources().getColor(R.color.green_font));
    	
        switch (index)
        {
            case 0:
            	btn_inten_off.setBackgroundResource(R.drawable.btn_left_selected);
            	btn_inten_off.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
            	btn_inten_low.setBackgroundResource(R.drawable.btn_center_selected);
            	btn_inten_low.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
            	btn_inten_m.setBackgroundResource(R.drawable.btn_center_selected);
            	btn_inten_m.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
            	btn_inten_h.setBackgroundResource(R.drawable.btn_right_selected);
            	btn_inten_h.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
    
    @Override
    public void onAttachedToWindow()
    {
        Log.i(TAG, "onAttachedToWindow()");
        titleBar.setTitle("终端设置");
        // Left view 1 of the title bar is made visible and used as the back control that finishes
        // this screen.
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        super.onAttachedToWindow();
    }
    
    /**
     * Sends one control command: controlType 14 sets intensity, 15 the shake switch and 17 the GPS
     * switch, with state as the value. When offline nothing is sent and an error prompt is shown.
     * Unlike getGpsState, this does not turn off the loader's dialog.
     */
    private void sendRemoteControl(final String controlType,final String state){
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context,"请检查网络");
        } else {
            Log.i(TAG, "sendRemoteControl controlType: "+controlType);
            LoaderCallbacks<String> changeLoader = new LoaderCallbacks<String>()
            {
                @Override
                public Loader<String> onCreateLoader(int arg0, Bundle arg1)
                {
                    AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui)
                    {
                        @Override
                        public String loadInBackground()
                        {
                            RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
                            bean.setFunType("control");
                            bean.setObjectID(carID);
                            bean.setControlType(controlType);
                            bean.setState(state);
                            // Bean fields are URL-encoded with the configured charset and appended
                            // to the fault_scan base URL; the read requests build their URLs the
                            // same way.
                            String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                            String url = HTTPURL.getFault_scan() + urlParame;
                            Log.i(TAG, "url:" + url);
                            // The raw response bytes are converted from the server text charset to
                            // the local charset before the string reaches onLoadFinished.
                            String result = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam
                                    .getLocalcharset());
                            return result;
                        }
                        
                        @Override
                        protected void onHttpFailed(Error err, Exception e, int responseCode, byte[] responseBytes)
                        {
                            Log.e(TAG, "onHttpFailed():error:" + err + ",responseCode:" + responseCode);
                        }
                    };
                    return sendLoader;
                }
                
                @Override
                public void onLoadFinished(Loader<String> loader, String arg1)
                {
                    // The finished loader is stopped and destroyed by its ID, so each command's
                    // loader serves one request only.
                    if (loader != null)
                    {
                        loader.stopLoading();
                        ui.getSupportLoaderManager().destroyLoader(loader.getId());
                    }
                    Log.i(TAG, "onLoadFinished result===" + arg1);
                    // getErrorMsg parses the common err and msg fields; a null result shows
                    // nothing. err 1 shows the server message as a success, 100 goes to timeout
                    // handling, and 0 or any other code shows the message as an error.
                    ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, arg1);
                    if (errorMsg != null)
                    {
                        int err = errorMsg.getErr();
                        String errMsg = errorMsg.getMsg();
                        Log.i(TAG, "err = "+err+" controlType="+controlType);
                        if (err == 1)
                        {
                        	if (controlType.equals("14")) {
								
							}else if (controlType.equals("15")) {
								
							}
                            Prompt.showSuccessful(context,errMsg);
                        }
                        else if (err == 0)
                        {
                            Prompt.showError(context,errMsg);
                        }
                        else if (err == 100)
                        {
                            HttpOperate.handleTimeout(context);
                        }
                        else
                        {
                        	Prompt.showError(context,errMsg);
                        }
                    }
                }
                
                @Override
                public void onLoaderReset(Loader<String> arg0)
                {
                }
            };
            // The shared ID counter is pre-incremented so every command gets a new loader ID;
            // initLoader would otherwise reuse a loader already registered under that ID and not
            // start a new request.
            ui.getSupportLoaderManager().initLoader(++LoaderID.Send_RemoteControl_Loader_ID , null, changeLoader);
        }
    }
    
    /**
     * Reads the GPS switch state without a wait dialog and applies it to cb_gps_switch through
     * changeGpsOpen. When offline only an error prompt is shown.
     */
    private void getGpsState(final String carID){
        NetworkState nState = new NetworkState(context);
        if (!nState.isConnected()) {
            Log.d(TAG, "NetworkState isConnected(): " + nState.isConnected());
            Prompt.showError(context,"请检查网络");
        } else {
            Log.i(TAG, "getGpsState carID: "+carID);
            LoaderCallbacks<String> changeLoader = new LoaderCallbacks<String>()
            {
                @Override
                public Loader<String> onCreateLoader(int arg0, Bundle arg1)
                {
                    AbsTaskLoaderHttpWait<String> sendLoader = new AbsTaskLoaderHttpWait<String>(ui)
                    {
                        @Override
                        public String loadInBackground()
                        {
                            RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
                            bean.setFunType("GetGPSSwitch");
                            bean.setObjectID(carID);
                            String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
                            String url = HTTPURL.getFault_scan() + urlParame;
                            Log.i(TAG, "url:" + url);
                            String result = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam
                                    .getLocalcharset());
                            return result;
                        }
                        
                        @Override
                        protected void onHttpFailed(Error err, Exception e, int responseCode, byte[] responseBytes)
                        {
                            Log.e(TAG, "onHttpFailed():error:" + err + ",responseCode:" + responseCode);
                        }
                    };
                    sendLoader.setDialogShowable(false);
                    return sendLoader;
                }
                
                @Override
                public void onLoadFinished(Loader<String> loader, String arg1)
                {
                    if (loader != null)
                    {
                        loader.stopLoading();
                        ui.getSupportLoaderManager().destroyLoader(loader.getId());
                    }
                    Log.i(TAG, "onLoadFinished result===" + arg1);
                    ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, arg1);
                    if (errorMsg != null)
                    {
                        int err = errorMsg.getErr();
                        String errMsg = errorMsg.getMsg();
                        // On err 1 the same response is parsed again as ControlState2Bean. Each
                        // page entry with state 0 or 1 sets the switch, so with several entries
                        // the last one wins. err 0 and unknown codes leave the switch as it is.
                        if (err == 1)
                        {
                        	// gps开关状态
                        	ControlState2Bean bean = GJson.parseObject(arg1, ControlState2Bean.class);
                        	if (bean != null) {
                        		if (bean.getPageData() == null) {
                        			Log.e(TAG, "PageData null. ");
                        		}else {
                        			for (int i = 0; i < bean.getPageData().length; i++) {
                        				String state = bean.getPageData()[i].getState();
                        				if (state.equals("0")) {
                                           changeGpsOpen(false);
                                           currGpsState = false;
                        				}else if (state.equals("1")){
                                           changeGpsOpen(true);
                                           currGpsState = true;
                        				}
                        			}
                        		}
                        	}
                        }
                        else if (err == 0)
                        {
                        }
                        else if (err == 100)
                        {
                            HttpOperate.handleTimeout(context);
                        }
                    }
                }
                
                @Override
                public void onLoaderReset(Loader<String> arg0)
                {
                }
            };
            // Uses a separate ID counter from the command loaders, pre-incremented for the same
            // reason.
            ui.getSupportLoaderManager().initLoader(++LoaderID.Get_GPS_Swtich_Loader_ID , null, changeLoader);
        }
    }

	@Override
	protected void onStartLoader() {
		setWaitViewId(R.id.linear_shake_content);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		// The base task loader's HttpTool is given the stored session ID before the request is
		// sent.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		Log.i(TAG, "setSessionId--->");
		RemoteCtrl1Bean bean = new RemoteCtrl1Bean();
        bean.setFunType("GetAlarmState");
        bean.setObjectID(carID);
        String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
        String url = HTTPURL.getFault_scan() + urlParame;
        Log.e(TAG,"url = "+url);
		// Raw bytes are returned here; charset conversion and parsing happen in onFinishedLoader.
		return http.doGet(url);
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {
		super.destroyLoader();
		String resultText = Charset.convertString(arg1, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result==="+resultText);
		// 终端设置和锁车状态
		 ControlState2Bean bean = GJson.parseObject(resultText, ControlState2Bean.class);
		 if (bean != null) {
			 // Unlike the other two responses, this one's status is read from the bean's own
			 // result field.
			 int errorCode = bean.getResult();
			 String resultMsg = bean.getResultMsg();
			 if (errorCode == 1) {
				 if (bean.getPageData() == null) {
					 Log.e(TAG,"PageData null. ");
				 }else {
					 // Each entry carries an alarm type and a state, and entries with other types
					 // or unknown states are skipped. For type 14 the button index is 3 minus the
					 // state, e.g. state 1 selects index 2 (medium); for type 15, state 1 checks
					 // the shake switch and 0 clears it.
					 for (int i = 0; i < bean.getPageData().length; i++) {
						 String type = bean.getPageData()[i].getAlarmType();
						 String state = bean.getPageData()[i].getState();
						 if (type.equals("14")) {
							 if (state.equals("0")) {
								 changeShakeSelect(3);
								 currShakeState = 3;
							 }else if (state.equals("1")) {
								 changeShakeSelect(2);
								 currShakeState = 2;
							 }else if (state.equals("2")) {
								 changeShakeSelect(1);
								 currShakeState = 1;
							 }else if (state.equals("3")) {
								 changeShakeSelect(0);
								 currShakeState = 0;
							 }
						}else if (type.equals("15")) {
							if (state.equals("0")) {
								changeLocked(false);
								currLockState = false;
							}else if (state.equals("1")){
								changeLocked(true);
								currLockState = true;
							}
						}
					 }
				 }	 
			} else if (errorCode == 0) {
				// err 0 resets the widgets to the off button and an unchecked shake switch, and
				// leaves currShakeState and currLockState as they were.
				changeShakeSelect(0);
				changeLocked(false);
			} else if (errorCode == 100) {
				HttpOperate.handleTimeout(context);
			}
		 }
        
	}

}
