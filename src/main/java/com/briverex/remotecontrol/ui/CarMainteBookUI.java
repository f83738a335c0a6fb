/*
 * Shows a maintenance booking screen as a two-group expandable list. One group header offers to
 * dial a phone number; the other group's rows show store and address details and collect a booking
 * time and a remark. initializeData builds the parallel group and child lists and picks the car
 * matching the current object ID. InfoAdapter renders those lists and writes the chosen time and
 * remark back into the activity's selectTime and remark fields. The commit button checks the time,
 * commit URL-encodes a request bean, and CommitTaskHttpWait sends it as a GET and closes the
 * screen on success.
 */
package com.briverex.remotecontrol.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CarAddMaintenance1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.widget.DatetimeAlertDailog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarMainteBookUI extends AbsUI {
	public static final String TAG = CarMainteBookUI.class.getSimpleName();
	protected TitleBar titleBar;
	ExpandableListView eListView = null;
	/**
	 * group and child are parallel lists: child.get(i) holds the rows under group i, and addInfo
	 * keeps them in step. Each row is a two-element String[] of labels.
	 */
	List<String> group;
	List<List<String[]>> child;
	/**
	 * Read from the launching intent in initMember; when null or empty, the dial click falls back
	 * to a fixed number.
	 */
	private String telephoneNumber = "";
	private CarInfo carInfo = null;
	/**
	 * Empty until the picker's confirm button fills it; the commit button parses it with the
	 * pattern "yyyy-MM-dd HH:mm".
	 */
	private String selectTime = "";
	private String remark = "";
	/**
	 * Set in the dial confirmation click before TO_CALL is posted, and read later by callHandler.
	 */
	private String tel="";
	private static final int TO_CALL = 1;
    
    @Override
	protected void initControl() {
		titleBar = new TitleBar();
		// The layout must be set before findViewById, or eListView would be null.
		setContentView(R.layout.ui_car_mainte_book_dialog);
		eListView = (ExpandableListView)findViewById(R.id.elistview_mainte_book);
	}

	@Override
	protected void initControlEvent() {		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		
		// Rebuilds group, child and carInfo each time the activity resumes, replacing the list
		// objects the adapter reads from.
		initializeData();
	}
	
	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		// getExtras() returns null when the intent carries no extras, so the launching intent must
		// include extras for this line to work.
		telephoneNumber = getIntent().getExtras().getString("telephoneNumber");
		
		Log.i(TAG, "telephoneNumber: "+telephoneNumber);
		
		// The lists are built before the adapter is attached, so the first count queries have
		// data.
		initializeData();
		
		// Removes the built-in expand arrow; getGroupView draws its own up or down icon for group
		// 1.
		eListView.setGroupIndicator(null);
		eListView.setAdapter(new InfoAdapter());
		// A cache color hint of 0 is transparent, so list backgrounds show while scrolling.
		eListView.setCacheColorHint(0);
	}
	
	@Override
    public void onAttachedToWindow() {
    	Log.e(TAG, "onAttachedToWindow()");
    	
    	titleBar.setTitle("预约保养");
		// Left view 1 of the title bar becomes a back button that finishes the activity.
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				CarMainteBookUI.this.finish();
			}
		});
		
		super.onAttachedToWindow();
    }
	
	private void initializeData() {
		group = new ArrayList<String>();
		child = new ArrayList<List<String[]>>();
		
		// The phone group gets an empty child list, so it has no rows and getChildView is never
		// asked for group 0.
		addInfo("电话预约", new ArrayList<String[]>());
		
		List<CarInfo> carList = CarOperate.getCarInfoList();
		// The first car whose object ID equals the current user's object ID wins; if none matches,
		// carInfo keeps whatever value it already had.
		for (CarInfo info : carList) {
			if (info.getObjectID() == UserOperate.getCurrentObjectId()) {
				carInfo = info;
				Log.d(TAG, "obj ID:" + info.getObjectID());
				break;
			}
		}
		
		String holdName = "";
		String addr = "";
	
		if (carInfo != null) {
		    
			// A null holder name or address becomes an empty string, so the label shows only its
			// prefix.
			if (carInfo.getHoldName() == null) {
			    Log.e(TAG, "HoldName is null.");
			} else {
			    holdName = carInfo.getHoldName();
			}
		    
		    if (carInfo.getAddr() == null) {
                Log.e(TAG, "Addr is null.");
            } else {
                addr = carInfo.getAddr();
            }
		
		} else {
		    Log.e(TAG, "carInfo is null.");
		}
		

		// Row 0 carries the store and address lines. Row 1 carries the time and remark labels
		// shown beside the input fields.
		List<String[]> childItem = new ArrayList<String[]>();
		childItem.add(new String[] { "店面：" + holdName , "地址：" + addr });
		childItem.add(new String[] { "时间：", "备注：" });
		addInfo("在线预约", childItem);         
	}
	
	private void addInfo(String g, List<String[]> c) {
		group.add(g);
		child.add(c);
	}
	
	@Override
	protected void onStartLoader() {
	}
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
	}
	
	/**
	 * Serves the two groups from the activity's lists. The store/address row is built once and
	 * cached in textLayout, while the input row in viewLayout is rebuilt on each call.
	 * isDialogShowed stops a second time picker from opening while one is up.
	 */
	class InfoAdapter extends BaseExpandableListAdapter {
		private LinearLayout textLayout = null;
		private LinearLayout viewLayout = null;
		private boolean isDialogShowed = false;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return child.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions; hasStableIds returns false to match.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return child.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			Log.e(TAG, "getChildView");
			LayoutInflater inflater = LayoutInflater.from(ui);
			List<String[]> itemStrs = child.get(groupPosition);	
			Log.e(TAG, "groupPosition:"+groupPosition+"  childPosition:"+childPosition);
			
			// Only group 1 produces child views; any other position falls through to return null.
			if (groupPosition == 1) { // onlinebook
				if (childPosition == 0) { // 店面，地址
					// After the first inflate, later calls return the same cached view and ignore
					// convertView, so the store and address text stays as it was when first built.
					if (textLayout != null) {
						return textLayout;
					} else {
						textLayout = (LinearLayout) inflater.inflate(R.layout.exlistview_child_text_view, null);
						String[] itemStr = itemStrs.get(0);
	
						TextView text1 = (TextView)textLayout.findViewById(R.id.exlistview_text_0);
						text1.setText(itemStr[0]);
							
						TextView text2 = (TextView)textLayout.findViewById(R.id.exlistview_text_1);
						text2.setText(itemStr[1]);
						
						return textLayout;
					}
				} else if (childPosition == 1) { // 时间，备注
					
					// Rebuilt on every call, so the previously entered time and remark are
					// restored from selectTime and remark below.
					viewLayout = (LinearLayout)inflater.inflate(R.layout.exlistview_child_view, null);
					TextView number0 = (TextView)viewLayout.findViewById(R.id.exlistview_item_number_0);
					number0.setBackgroundResource(R.drawable.tools_title_number);
					
					TextView number1 = (TextView)viewLayout.findViewById(R.id.exlistview_item_number_1);
					number1.setBackgroundResource(R.drawable.tools_title_number);
					
					String[] itemStr = itemStrs.get(1);
	
					TextView text1 = (TextView)viewLayout.findViewById(R.id.exlistview_item_text_0);
					text1.setText(itemStr[0]);
							
					TextView text2 = (TextView)viewLayout.findViewById(R.id.exlistview_item_text_1);
					text2.setText(itemStr[1]);
	
					
					final TextView edit1 = (TextView)viewLayout.findViewById(R.id.exlistview_item_edit_0);
					edit1.setHint("点击选择时间...");
					
					if (selectTime != null && selectTime.length() > 0) {
						edit1.setText(selectTime);
					}
					
					edit1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Log.d(TAG, "onFocusChange");
							// The flag is cleared only by the dialog's confirm and cancel buttons.
							if (!isDialogShowed) {
								isDialogShowed = true;
								final DatetimeAlertDailog datetimeDialog = new DatetimeAlertDailog(ui);
								datetimeDialog.setIs24HourView(true);
								datetimeDialog.setTitle("选择预约时间");		
								datetimeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {						
										// The picker's text becomes selectTime, which the commit
										// check later parses.
										selectTime = datetimeDialog.getDatetime();	
										Log.e(TAG, "selectTime:"+selectTime);
										
										edit1.setText(selectTime);
										
										isDialogShowed = false;
									}
								});
								datetimeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										isDialogShowed = false;
									}
								});	
								datetimeDialog.create().show();
							}
						}
					});
	
					final EditText edit2 = (EditText)viewLayout.findViewById(R.id.exlistview_item_edit_1);
					
					// An empty remark shows a hint instead of text.
					if (remark.length() == 0) {
						edit2.setHint("随便说点什么...");
					} else {
						edit2.setText(remark);
					}
					
					edit2.setFocusableInTouchMode(true);
					edit2.setFocusable(true);
					edit2.requestFocus();
					edit2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Saving on focus loss keeps the remark across row rebuilds, since the
							// row is re-inflated on each getChildView call.
							if (hasFocus == false) {									
								remark = edit2.getText().toString().trim();
								Log.d(TAG, "remark: "+remark);
							}
						}
					});
					
					Button btnCommit = (Button)viewLayout.findViewById(R.id.exlistview_book_commit);
					btnCommit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The time is checked in two steps: an empty time is rejected first,
							// then a parsed time that isDatePass reports as past is rejected. Only
							// after both checks does commit run.
							if (selectTime == null || selectTime.equals("")) {
								Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "时间不能为空");
								return;
							}
							
							Date date = DatetimeUtil.parseFormatDate("yyyy-MM-dd HH:mm", selectTime);
							if(DatetimeUtil.isPassDate(date)){
								Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "请选择未来的一个时间");
								return;
							}			
							
							
							Log.e(TAG, "selectTime:"+selectTime);
							// The remark is read again here because the field may still have
							// focus, so the focus listener may not have saved it yet.
							remark = edit2.getText().toString().trim();
							commit();
						}
					});
					
					return viewLayout;
				}
			} 			

			return null;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return group.get(groupPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return group.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {

			// Group headers are inflated fresh on every call, and convertView is not reused.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(ui).inflate(
					R.layout.exlistview_group_view, null);

			ImageView icon = (ImageView) layout.findViewById(R.id.exlistview_icon);
			// The whole header of group 0 acts as a button, opening a confirmation before dialing.
			if (groupPosition == 0) {
				icon.setImageResource(R.drawable.phonebook);
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String callNumber = "";
						if (telephoneNumber == null || telephoneNumber.equals("")) {
							callNumber = "0000-00000000";
						} else {
							callNumber = telephoneNumber;
						}
						// tel uses the "tel:" URI scheme, and callHandler parses it into the call
						// intent.
						tel="tel:"+callNumber;
						AlertDialog.Builder builder = new AlertDialog.Builder(ui);
						builder.setTitle("操作提示");
						builder.setMessage("要拨打 " + callNumber + " 吗？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// The call itself is not started here; the confirm button
										// posts TO_CALL and callHandler starts the intent.
										callHandler.sendEmptyMessage(TO_CALL);
										
									}
								}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
					}				
				});
			} else if (groupPosition == 1) {
				icon.setImageResource(R.drawable.onlinebook);
				ImageView exIcon = (ImageView) layout.findViewById(R.id.exlistview_ex_icon);
                // The arrow follows the expanded state passed in by the list view.
                if (isExpanded) {
                    exIcon.setImageResource(R.drawable.up_icon);
                } else {
                    exIcon.setImageResource(R.drawable.down_icon);
                }
			}

			TextView text = (TextView) layout.findViewById(R.id.exlistview_text);
			text.setText(group.get(groupPosition));

			return layout;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
	
	/**
	 * When it receives TO_CALL, starts an ACTION_CALL intent on the tel URI. ACTION_CALL places
	 * the call directly rather than opening the dialer, and Android requires the CALL_PHONE
	 * permission for it. Other message codes are ignored.
	 */
	Handler callHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
           
            switch(msg.what){
            case TO_CALL:
            	// 直接拨打电话
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse(tel));
                        
                CarMainteBookUI.this.startActivity(intent);
                break;
            default:
            	break;
            }
            super.handleMessage(msg);
        }
    	
    };
	
	// 提交请求 
	class CommitTaskHttpWait extends AbsTaskHttpWait<String, String, String> {
		public CommitTaskHttpWait(FragmentActivity ui) {
			super(ui);
		}
		@Override
		protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out){
			HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
		}
		@Override
		protected String doInBackground(String... params) {
			Log.d(TAG, params[0]);
			// The GET response bytes are converted from the HttpRam text charset to the local
			// charset before they are checked.
			String result = Charset.convertString(super.http.doGet(params[0]), 
					HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "result: "+result);
			
			// When a bean comes back, err 1 shows success and finishes the activity. err 100 hands
			// off to LoginOperate.timeoutHandle and returns before super.onPostExecute. Any other
			// value shows a retry prompt. With no bean, no prompt is shown.
			ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
			if (errorMsg != null) {
				Log.e(TAG, "Err:"+errorMsg.getErr());
				Log.e(TAG, "Msg:"+errorMsg.getMsg());
				int err = errorMsg.getErr();
				Prompt prompt = new Prompt(ui);
				prompt.setBackgroundResource(R.drawable.tools_prompt);
				if (err == 1) {
					prompt.setIcon(R.drawable.tools_prompt_successed);
					prompt.setText("提交成功.");
					prompt.show();
					CarMainteBookUI.this.finish();
				} else if (err == 100) {
					LoginOperate.timeoutHandle(context);
					return;
				} else {
					prompt.setIcon(R.drawable.tools_prompt_error);
					prompt.setText("提交失败！请重试");
					prompt.show();
				}
			}
			super.onPostExecute(result);
		}
	}
	
	public String getTelephoneNumber() {
		return telephoneNumber;
	}
	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}
	/**
	 * Reads carInfo's object ID. If initializeData found no current car, a warning is shown and
	 * nothing is sent.
	 */
	public void commit() {
		if (carInfo == null) {
			Prompt.getInstance(context).show(R.drawable.tools_prompt_warning, "未找到车辆信息");
			return;
		}
		// selectTime and remark are sent as they stand; the button handler has already rejected an
		// empty or past time.
		CarAddMaintenance1Bean bean = new CarAddMaintenance1Bean();
		bean.setFunType("addmaintenance");
		bean.setObjectID(carInfo.getObjectID());
		bean.setOrderDate(selectTime);
		bean.setElaborate(remark);
		bean.setAppType(3);
		bean.setState(1);
		bean.setUserName(LoginOperate.getCurrentAccount());

		// The bean's fields are URL-encoded with the HttpRam URL charset and appended to the base
		// URL from HTTPURL.getRescue().
		String url_parame = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
		String url = HTTPURL.getRescue() + url_parame;
		Log.e(TAG, "url:" + url);
		
		// The request runs in the task's background step, and the reply is handled in its
		// onPostExecute.
		CommitTaskHttpWait commitTask = new CommitTaskHttpWait(ui);
		commitTask.execute(url);
	}
}
