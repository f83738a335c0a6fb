/*
 * Loads the current user's push-alarm switches from the server, shows each switch as a checkbox
 * row, and sends every toggle as its own request. initMember starts the list loader and a network
 * poll; onFinishedLoader parses the reply and posts INIT_LIST_VIEW, which builds an adapter over
 * pushItem. A toggle updates pushItem and starts a loader through changePushSwitch, and any reply
 * other than err 1 flips the item back through revertPushSwitch. The NETWORK_STATE_CHECK message
 * reposts itself until onDestroy removes it, and it swaps the touch listener on every created
 * checkbox so that touches are consumed while offline.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.app.AbsUI2;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.NetworkState;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.PushAlarm1Bean;
import com.briverex.remotecontrol.http.bean.PushAlarm2Bean;
import com.briverex.remotecontrol.http.bean.PushChange1Bean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.ram.LoaderID;

import java.util.ArrayList;
import java.util.List;

/**提醒状态设置--界面*/
public class PushSwitchUI extends AbsUI2 {
	private final static String TAG = PushSwitchUI.class.getSimpleName();	
	protected TitleBar titleBar;
	
	private ListView listview;
	private LinearLayout linear_push_switch;
	private BaseAdapter myAdapter;
	private PushAlarm2Bean.PushItem[] pushItem; 
	/**
	 * Filled in initMember and sent as the user name in both the list request and the change
	 * request.
	 */
	private String currUserName = "";
	/**
	 * Written by the network poll, read by the offline touch listener and the row click listener.
	 */
	private boolean isConnectNetwork = true;
	private View.OnTouchListener enableTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view,MotionEvent event) {
			// Returning false leaves the touch to the checkbox, so it toggles normally.
			return false;
		}
	};
	private View.OnTouchListener disableTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view,MotionEvent event) {
			/** hint the user if network is not connected */
			if (!isConnectNetwork) {
				Prompt.showError(context, "请检查网络");
			}
			// Returning true consumes the touch, so the checkbox cannot be toggled while this
			// listener is attached.
			return true;
		}
	};
	/**
	 * Holds the checkboxes of newly inflated rows only, since recycled rows reuse theirs; the
	 * network poll walks this list.
	 */
	private List<CheckBox> cbList = new ArrayList<CheckBox>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_push_switch);
		super.onCreate(savedInstanceState);					
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();	
		listview = (ListView)findViewById(R.id.listview_push_switch);
		linear_push_switch=(LinearLayout)findViewById(R.id.linear_push_switch);
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {	
		super.addFgm(R.id.titleBar, titleBar);
		currUserName = LoginOperate.getCurrentAccount();
		// The first network check runs one second after start-up; later checks run every 500 ms.
		startLoader(LoaderID.Get_Push_Swtich_Loader_ID);
		myHandler.sendEmptyMessageDelayed(NETWORK_STATE_CHECK, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removing the pending check ends the self-reposting poll; otherwise it would keep running
		// after the screen is gone.
		myHandler.removeMessages(NETWORK_STATE_CHECK);
		super.onDestroy();
	}
	
	private final int INIT_LIST_VIEW = 0;
	private final int NETWORK_STATE_CHECK = 1;
	private Handler myHandler = new Handler() {
		// Built together with the handler; the null check below recreates it if needed.
		private NetworkState nState = new NetworkState(context);
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case INIT_LIST_VIEW:
				// A fresh list drops the checkboxes of any previous adapter from the poll.
				cbList = new ArrayList<CheckBox>();
				myAdapter= new BaseAdapter() {
					@Override
					public int getCount() {
						// pushItem is assigned before INIT_LIST_VIEW is posted, so it is set by
						// the time the adapter is built.
						return pushItem.length;
					}

					@Override
					public Object getItem(int position){
						return position;
					}

					@Override
					public long getItemId(int position) {
						return position;
					}

					@Override
					public View getView(final int position, View convertView,
							ViewGroup parent) {
						Log.i(TAG, "getView "+ position +" " + convertView);
						ViewHolder holder;
						if (convertView == null) {
			               LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			               convertView=inflater.inflate(R.layout.ui_push_switch_listitem, null ); 
			               holder = new ViewHolder();
			               holder.itemText = (TextView)convertView.findViewById(R.id.tv_push_switch_item);			               
			               holder.itemValue = (CheckBox)convertView.findViewById(R.id.cb_push_switch_value);
			               convertView.setTag(holder);	           
			               cbList.add(holder.itemValue);
						}else{
			               holder = (ViewHolder)convertView.getTag();
						}
						// A row click only warns when offline; toggling is left to the checkbox
						// and its own listener.
						convertView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Log.i(TAG, "onClick");
								/** hint the user if network is not connected */
								if (!isConnectNetwork) {
									Prompt.showError(context, "请检查网络");
								}
							}
						});

						holder.itemText.setText(pushItem[position].getItemName());
						// The item ID stored as the tag is read back and parsed in
						// onCheckedChanged.
						holder.itemValue.setTag(pushItem[position].getItemID());
						// The listener is set before setChecked below, so that call fires it;
						// because the checkbox then matches pushItem, the isIsOpen != checked test
						// blocks any request. Rebinding a recycled row replaces the old listener.
						holder.itemValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton btn, boolean checked) {
								try {
									int itemId = Integer.parseInt(btn.getTag().toString());
									for (int i = 0; i < pushItem.length; i++) {
										// Example: item 5 is stored closed and the user checks it,
										// so the states differ, one request is sent and the model
										// becomes open.
										if (pushItem[i].getItemID() == itemId && pushItem[i].isIsOpen() != checked) {
											Log.i(TAG, "onCheckedChanged itemId:" + itemId);
											changePushSwitch(itemId, checked);
											// The model takes the new state as soon as the request
											// is started and is set back if the server refuses it.
											pushItem[i].setIsOpen(checked);
										}
									}
								} catch (NumberFormatException e) {
									Log.e(TAG, "itemId error.");
								}
							}
						});
						if(pushItem[position].isIsOpen()){
							holder.itemValue.setChecked(true);
						}else{
							holder.itemValue.setChecked(false);
						}
						return convertView;
					}
				};
                listview.setAdapter(myAdapter);	
				break;
			case NETWORK_STATE_CHECK:
				try {
					if (nState == null) {
						nState = new NetworkState(context);
					}
					Log.d(TAG, "cb nState.isConnected(): " + nState.isConnected());
					if (nState.isConnected()) {
						isConnectNetwork = true;
						for (CheckBox cb : cbList) {
							if (cb != null) {
								cb.setOnTouchListener(enableTouchListener);
							}
						}
					} else {
						isConnectNetwork = false;
						for (CheckBox cb : cbList) {
							if (cb != null) {
								cb.setOnTouchListener(disableTouchListener);
							}
						}
					}
				} catch (NullPointerException e) {
					// ignore it
				}

				// Reposting keeps the check running every 500 ms.
				myHandler.sendEmptyMessageDelayed(NETWORK_STATE_CHECK, 500);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Each change uses a new id starting at 1; restartLoader makes a new loader even where one with
	 * that id is kept from an earlier instance, so the new state is always sent.
	 */
	private int loaderID=0;
	/**
	 * Only items still holding the state that was sent are flipped back. notifyDataSetChanged
	 * rebinds the rows, and setChecked to the reverted state sends nothing because the model
	 * already matches.
	 */
	private void revertPushSwitch(int itemID, boolean isChecked) {
		for (int i = 0; i < pushItem.length; i++) {
			if (pushItem[i].getItemID() == itemID && pushItem[i].isIsOpen() == isChecked) {
				pushItem[i].setIsOpen(!isChecked);
			}
		}
		myAdapter.notifyDataSetChanged();
	}
	/**
	 * The callbacks capture itemID and isChecked, so each loader sends and, if refused, reverts
	 * exactly one change.
	 */
	private void changePushSwitch(final int itemID, final boolean isChecked) {
		LoaderManager.LoaderCallbacks<String> changeLoader = new LoaderManager.LoaderCallbacks<String>() {
			@Override
			public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
				AbsTaskLoaderHttpWait<String> changePushLoader = new AbsTaskLoaderHttpWait<String>(ui) {
					@Override
					public String loadInBackground() {
						PushChange1Bean bean = new PushChange1Bean();
						bean.setFunType("PushAlarmAdd");
						bean.setIsopen(isChecked);
						bean.setItemID(itemID);
						bean.setUserName(currUserName);
						// The bean fields are URL-encoded and appended to the push-alarm URL as a
						// PushAlarmAdd request carrying the new open state.
						String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
						String url = HTTPURL.getPushAlarm() + urlParame;
						byte[] bytes = http.doGet(url);
						String result = Charset.convertString(bytes, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
						return result;					
					}
					
					@Override
					protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] result) {
						Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
					}				
				};		
				// No waiting dialog appears for a single switch change.
				changePushLoader.setDialogShowable(false);	
				return changePushLoader;
			}

			@Override
			public void onLoadFinished(Loader<String> loader, String result) {
				if (loader != null){
					loader.stopLoading();	
				}	
				Log.i(TAG, "onLoadFinished result===" + result);
				ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
				// An unparsable reply, or any err other than 1, undoes the optimistic change.
				if (errorMsg == null || errorMsg.getErr() != 1) {
					revertPushSwitch(itemID, isChecked);
				}
				if (errorMsg != null) {
					int err = errorMsg.getErr();
					String errMsg = errorMsg.getMsg();
					Log.i(TAG, "err===" + err);
					// err 1 means success and needs nothing more; 100 goes to timeout handling;
					// any other value shows the server message.
					if (err == 1) {          
					} else if (err == 0) {
						Prompt.showError(context, errMsg);
					} else if (err == 100) {
						HttpOperate.handleTimeout(context);
					} else {
						Prompt.showError(context, errMsg);
					}
				}
			}

			@Override
			public void onLoaderReset(Loader<String> arg0) {
				
			}
		};
		// The counter is incremented before use, so the first change runs with loader ID 1.
		loaderID++;
		getSupportLoaderManager().restartLoader(loaderID, null, changeLoader);		
	}
	
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("提醒状态设置");
		super.onAttachedToWindow();
		
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View view) {
				PushSwitchUI.this.finish();
			}	        	
		});
	}
	
	@Override
	protected void onStartLoader() {
		setWaitViewId(linear_push_switch.getId());
	}
	
	@Override
	protected byte[] doInBackgroundLoader() {
		// The session ID is set on the task loader's HttpTool before the list request is sent.
		HttpTool http = super.getTaskLoader().getHttp();
		http.setSessionId(HttpRam.getSessionId());
		Log.i(TAG, "setSessionId--->" + HttpRam.getSessionId());
		PushAlarm1Bean bean = new PushAlarm1Bean();
		bean.setFunType("PushAlarmList");
		bean.setUserName(currUserName);	
		String urlParame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getPushAlarm() + urlParame;
		Log.i(TAG, "url=" + url);
		byte[] bytes = http.doGet(url);
		return bytes;
	}
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] result) {
		// The loader is destroyed before the result is parsed.
		super.destroyLoader();
		String resultText = Charset.convertString(result, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
		Log.i(TAG, "show result===" + resultText);
		PushAlarm2Bean bean = GJson.parseObject(resultText, PushAlarm2Bean.class);
		if (bean == null) {
			Log.e(TAG, "GetPassword2Bean bean == null");
		} else {
			// 1 fills the list; 0 and -1 show the server message; 100 goes to timeout handling;
			// other codes are ignored.
			int errorCode = bean.getResult();
			String errorText = bean.getResultMsg();
			if (errorCode == 1) {
				pushItem = bean.getPageData();
				// The list is built from a handler message rather than directly in this callback.
				myHandler.sendEmptyMessage(INIT_LIST_VIEW);
			} else if (errorCode == 0) {
				Prompt.showError(context, errorText);
			} else if (errorCode == -1) {
				Prompt.showError(context, errorText);
			} else if (errorCode == 100) {
				HttpOperate.handleTimeout(context);
			}
		}
				
	}
		
	/**
	 * Stored as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder{
		public TextView itemText;
		public CheckBox itemValue;
	}
}
