/*
 * Shows the user's bound vehicles as an expandable list, one group per car with a single child row
 * of action buttons (choose, edit, delete, activate). canGetInfo loads the car records from
 * CarOperate and builds parallel lists where index i always describes the same car, and setCarNum
 * then picks the current car, falling back to the first record. Expanding a group stores its index
 * in gPosition, collapses the other groups and works out isActivation, which getChildView reads to
 * show or hide the activate button. Each button click acts on the car at gPosition. Choose saves
 * the current car through UserOperate and redraws the list; edit and activate open other screens
 * with intent extras; delete confirms and then runs an unbind task.
 */
package com.briverex.remotecontrol.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.task.CarManagerUnbandTask;

import java.util.ArrayList;
import java.util.List;

public class CarManageUI extends AbsUI {
	/**
	 * Intent extra keys read by the screens this list opens; KEY_ID carries the mode value
	 * (VALUE_ID to add, VALUE_EDIT_ID to edit, 10 for activation).
	 */
	public static final String KEY_ID = "key_ID";//
	public static final String KEY_CARNUM = "key_carnum";//
	public static final String KEY_TERMINAL = "key_Terminal";//
	public static final String KEY_ISACTIVATE = "key_isActivate";//
	public static final String KEY_CAR_ID = "key_car_idd";// 车辆ID
	public static final String KEY_OBJECT_ID = "key_obj_idd";// ObjectID

	public static final int VALUE_EDIT_ID = 7;// 编辑
	public static final int VALUE_ID = 8;// 添加

	/**
	 * Passed with the activation screen, which is started for a result.
	 */
	public static final int REQUESTCODE = 10; // 请求码

	public static final String TAG = CarManageUI.class.getSimpleName();
	/**
	 * Records from CarOperate; entry i matches group i and entry i of each parallel list below.
	 */
	List<CarInfo> plateNumberInfos = null;

	MyAdapter adapter;
	TitleBar titleBar;
	/**
	 * Set on group expand and on item click; every button action indexes the parallel lists with
	 * it.
	 */
	int gPosition = 0;// 当前选中的组位置，用于获取正确的位置调用正确的方法
	int oldPosition = 0;

	/**
	 * Parallel lists filled in canGetInfo, all with one entry per car in plateNumberInfos order.
	 */
	ArrayList<String> groupList;
	ArrayList<String> childList;
	ArrayList<Integer> carIdList;
	ArrayList<Integer> objIdList;
	ArrayList<String> terminalNoList;

	private ExpandableListView mCarListView;
	/**
	 * Activation state of the expanded car only; reset to false on every expand.
	 */
	private boolean isActivation = false;

	/**
	 * The group whose CarID and ObjectID both equal these gets the chosen icon.
	 */
	int currentCarId;
	int currentObjectId;

	Prompt prompt = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the list view is already there if the base
		// class runs the init methods from its onCreate.
		setContentView(R.layout.car_list_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		mCarListView = (ExpandableListView) findViewById(R.id.listView_cat_list);
	}

	@Override
	protected void initControlEvent() {
		mCarListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				Log.i(TAG, "setOnGroupExpandListener onGroupExpand......");
				// Remembered so the button row's clicks act on this car.
				gPosition = groupPosition;
				// Cleared first so a previously expanded, activated car does not hide the activate
				// button of this one.
				isActivation = false;
				// 只保留当前展开的组，其余全部收起
				for (int i = 0; i < groupList.size(); i++) {
					if (groupPosition != i) {
						mCarListView.collapseGroup(i);
					}
				}
				Log.i(TAG, "groupList.get(gPosition) = " + groupList.get(gPosition));
				for (CarInfo carInfo : plateNumberInfos) {
					Log.i(TAG, "carInfo.getVehicleNum() = " + carInfo.getVehicleNum());
					int CarId = carInfo.getCarID();
					int ObjectId = carInfo.getObjectID();
					Log.i(TAG, "CarId = " + CarId + "  ObjectId = " + ObjectId);
					// Stops the search when gPosition has no matching id entry, instead of
					// throwing from get.
					if (gPosition >= carIdList.size())
						break;
					if (gPosition >= objIdList.size())
						break;
					// A car matches only when both ids agree. It counts as activated only if the
					// trimmed flag equals "1": " 1 " sets true, while "0", null or empty leave it
					// false.
					if (CarId == carIdList.get(gPosition) && ObjectId == objIdList.get(gPosition)) {
						Log.i(TAG, "carInfo.getIsActivation() = " + carInfo.getIsActivation());
						if (!isEmptyString(carInfo.getIsActivation())) {
							if (carInfo.getIsActivation().trim().equals("1")) {
								isActivation = true;
								Log.i(TAG, "isActivation = " + isActivation);
							}
						}
						break;
					}
				}
			}
		});
		mCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Log.i(TAG, "setOnItemClickListener...........");
				// arg2 is the position the list view reports for the clicked row.
				gPosition = arg2;
			}
		});
	}

	@Override
	protected void initMember() {
		// Adds the title bar created in initControl, so initControl must have run first.
		super.addFgm(R.id.titleBar_car_list, titleBar);

		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);
		// The list must be loaded before setCarNum, which reads plateNumberInfos.
		getList();
		setCarNum();
	}

	public void setCarNum() {
		// 登入进来，用户首次，第一辆车被设定为当前车辆 之后，将已选择的保存
		currentCarId = UserOperate.getCurrentCarID();
		// Both ids zero means no car chosen yet. For example, with stored 0/0 and a first record
		// of CarID 5 and ObjectID 12, the current car becomes 5/12 and is saved. With no records
		// it stays 0/0.
		currentObjectId = UserOperate.getCurrentObjectID();
		Log.i(TAG, "currentCarId===" + currentCarId);
		Log.i(TAG, "currentObjectId===" + currentObjectId);
		if (currentCarId == 0 && currentObjectId == 0) {
			if (plateNumberInfos != null && plateNumberInfos.size() != 0) {
				CarInfo carInfo = new CarInfo();
				currentCarId = plateNumberInfos.get(0).getCarID();
				currentObjectId = plateNumberInfos.get(0).getObjectID();
				carInfo.setCarID(currentCarId);
				carInfo.setObjectID(currentObjectId);

				UserOperate.setCurrentCarInfo(carInfo);
			}
		}
	}

	public void getList() {
		// The adapter is set only when at least one car was loaded; with none, the list keeps no
		// adapter.
		if (canGetInfo())
			setAdapter();

	}

	public void setAdapter() {// reset the list with the new value
		// Labels rebuilt on every call; the child layout itself does not display them.
		childList = new ArrayList<String>();
		childList.add("编辑");
		childList.add("删除");
		childList.add("激活");
		adapter = new MyAdapter();
		// The default arrow is removed because getGroupView draws its own up or down image.
		mCarListView.setGroupIndicator(null);// remove default group indicator
		mCarListView.setCacheColorHint(0);// remove cache color when scroll
		mCarListView.setAdapter(adapter);

	}

	private boolean canGetInfo() {
		boolean value = false;
		// New lists on each call, so reloading never appends duplicates to old data.
		groupList = new ArrayList<String>();
		terminalNoList = new ArrayList<String>();
		carIdList = new ArrayList<Integer>();
		objIdList = new ArrayList<Integer>();
		// 用户绑定的车辆信息 plateNumberInfos query
		plateNumberInfos = SQLiteSingle.getInstance().queryAll(CarInfo.class);
		// The list used from here on is the one returned by CarOperate.getCarInfoList.
		plateNumberInfos = CarOperate.getCarInfoList();
		if (plateNumberInfos != null && plateNumberInfos.size() != 0) {
			for (int i = 0; i < plateNumberInfos.size(); i++) {
				carIdList.add(plateNumberInfos.get(i).getCarID());
				objIdList.add(plateNumberInfos.get(i).getObjectID());
				// A null or empty plate becomes "" and a plate is trimmed; the terminal number is
				// stored untrimmed.
				groupList.add(isEmptyString(plateNumberInfos.get(i).getVehicleNum()) ? "" : plateNumberInfos.get(i).getVehicleNum().trim());
				terminalNoList.add(isEmptyString(plateNumberInfos.get(i).getTerminalNo()) ? "" : plateNumberInfos.get(i).getTerminalNo());
			}
			Log.i(TAG, "plateNumber == " + plateNumberInfos.get(gPosition).getTerminalNo());
			value = true;
		}
		return value;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onAttachedToWindow() {
		// Title set before super.onAttachedToWindow. Then left view 1 closes the screen, and right
		// view 1 is made visible and opens the add-car screen.
		titleBar.setTitle("车辆管理");
		super.onAttachedToWindow();

		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.getRightView(1).setVisibility(View.VISIBLE);
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到车辆绑定界面添加车辆
				Intent intent = new Intent(CarManageUI.this, CarBindUI.class);
				// VALUE_ID (8) puts CarBindUI in add mode.
				intent.putExtra(KEY_ID, VALUE_ID);// 添加
				startActivity(intent);

			}
		});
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

	// ////////////////////////////////////ItemOnClick////////////////////////////////////////////////////////////////////////

	public class MyAdapter extends BaseExpandableListAdapter implements View.OnClickListener {// 继承BaseExpandableListAdapter并实现相应的方法

		/**
		 * Hold the buttons of the most recently built child row; onClick identifies a button by
		 * comparing against these references.
		 */
		LinearLayout btn_delete;
		LinearLayout btn_edit;
		LinearLayout btn_activate;
		LinearLayout btn_choose;
		TextView tv_space;

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated only when there is no view to reuse; listeners and visibility are set
				// again on every call.
				convertView = LayoutInflater.from(CarManageUI.this).inflate(R.layout.ui_list_child_item, null);

			}
			btn_choose = (LinearLayout) convertView.findViewById(R.id.linear0);
			btn_edit = (LinearLayout) convertView.findViewById(R.id.linear1);
			btn_delete = (LinearLayout) convertView.findViewById(R.id.linear2);
			btn_activate = (LinearLayout) convertView.findViewById(R.id.linear3);
			btn_choose.setOnClickListener(this);
			btn_edit.setOnClickListener(this);
			btn_delete.setOnClickListener(this);
			btn_activate.setOnClickListener(this);

			Log.i(TAG, "groupPosition = " + groupPosition);
			Log.i(TAG, "getChildView  isActivation = " + isActivation);
			// An activated car has no activate button.
			if (isActivation) {
				btn_activate.setVisibility(View.GONE);
			} else {
				btn_activate.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * 得到子View的数量
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child, the button row.
			return 1;
		}

		/**
		 * 得到Group
		 * @see android.widget.ExpandableListAdapter#getGroup(int)
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}

		/**
		 * 拿到Group的View数量
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		/**
		 * 得到Group的ID
		 * @see android.widget.ExpandableListAdapter#getGroupId(int)
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group的View
		 * @see android.widget.ExpandableListAdapter#getGroupView(int,
		 * boolean, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A fresh view on every call: the chosen icon is set only when the ids match, so a
			// reused view could keep the icon of another car.
			View view = LayoutInflater.from(CarManageUI.this).inflate(R.layout.ui_list_group_item, null);
			ImageView imageView_btn = (ImageView) view.findViewById(R.id.imageView_btn);
			ImageView imageView_icon = (ImageView) view.findViewById(R.id.imageView_icon);
			TextView tv = (TextView) view.findViewById(R.id.textView1);
			if (isExpanded) {
				imageView_btn.setImageResource(R.drawable.btn_car_band_up_seletor);
			} else {
				imageView_btn.setImageResource(R.drawable.btn_car_band_down_seletor);
			}
			Log.i(TAG, "currentCarId = " + currentCarId);
			Log.i(TAG, "currentObjectId = " + currentObjectId);
			// Marks the current car; notifyDataSetChanged after a choose moves this mark.
			if (currentCarId == carIdList.get(groupPosition) && currentObjectId == objIdList.get(groupPosition)) {
				imageView_icon.setImageResource(R.drawable.car_band_item_choose);
			}
			String s = groupList.get(groupPosition);
			tv.setText(s);

			return view;
		}

		/**
		 * Group是否有固定ID
		 * @see android.widget.ExpandableListAdapter#hasStableIds()
		 */
		@Override
		public boolean hasStableIds() {
			// Ids are plain positions and change when the list is rebuilt.
			return false;
		}

		/**
		 * Child是否可用
		 * @see android.widget.ExpandableListAdapter#isChildSelectable(int,
		 * int)
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Rows are not selectable; actions go through the button click listeners.
			return false;
		}

		/**
		 * 处理子项中选择、编辑、删除、激活按钮的点击
		 */
		@Override
		public void onClick(View v) {
			// Returns silently when gPosition lies outside any of the lists.
			if (carIdList == null || carIdList.size() <= gPosition)
				return;
			if (objIdList == null || objIdList.size() <= gPosition)
				return;
			if (groupList == null || groupList.size() <= gPosition)
				return;
			if (v == btn_choose) {// 选择
				// 当前选择车辆
				Log.i(TAG, "groupList.get(gPositon) == " + groupList.get(gPosition));

				// Saves the choice and redraws the groups so the check icon follows it.
				currentCarId = carIdList.get(gPosition);
				currentObjectId = objIdList.get(gPosition);
				CarInfo info = new CarInfo();
				info.setCarID(currentCarId);
				info.setObjectID(currentObjectId);
				UserOperate.setCurrentCarInfo(info);

				adapter.notifyDataSetChanged();
				String s = "选择的出牌号是：" + groupList.get(gPosition);

			} else if (v == btn_edit) {// 编辑车辆
				// Demo accounts only get a warning prompt; the same check guards delete and
				// activate.
				if (LoginOperate.isCurrentAccountDemo()) {
					prompt.setText("演示账号不能编辑");
					prompt.show();
				} else {
					int carId = carIdList.get(gPosition);
					int objId = objIdList.get(gPosition);
					// 跳转到车辆编辑界面编辑车辆信息
					Intent intent = new Intent(CarManageUI.this, UpdateCarInfoUI.class);
					// Passes plate, car and object ids, terminal number, activation state and the
					// edit mode to the edit screen.
					intent.putExtra(KEY_CARNUM, groupList.get(gPosition));
					intent.putExtra(KEY_CAR_ID, carId);
					intent.putExtra(KEY_OBJECT_ID, objId);
					intent.putExtra(KEY_TERMINAL, terminalNoList.get(gPosition));
					intent.putExtra(KEY_ISACTIVATE, isActivation);
					intent.putExtra(KEY_ID, VALUE_EDIT_ID);// 编辑
					startActivity(intent);

					String s = "编辑" + groupList.get(gPosition);
				}
			} else if (v == btn_delete) {// 删除车辆
				if (LoginOperate.isCurrentAccountDemo()) {
					prompt.setText("演示账号不能删除");
					prompt.show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(CarManageUI.this);
					builder.setTitle("解绑提示");
					builder.setMessage("是否解除绑定？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// gPosition is read when OK is pressed, not when the dialog opened;
							// the task receives the whole list plus that index.
							CarManagerUnbandTask carManagerUnbandTask = new CarManagerUnbandTask(CarManageUI.this, plateNumberInfos, gPosition);
							carManagerUnbandTask.execute();
						}
					});
					// Cancel only closes the dialog.
					builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
					builder.create().show();

					String textItem = "删除" + groupList.get(gPosition);

				}
			} else if (v == btn_activate) {// 激活车辆
				if (LoginOperate.isCurrentAccountDemo()) {
					prompt.setText("演示账号不能激活");
					prompt.show();
				} else {
					// 跳转到车辆绑定第2步界面进行激活
					Intent intent = new Intent(CarManageUI.this, CarBindSecondUI.class);
					intent.putExtra(KEY_CARNUM, groupList.get(gPosition));
					intent.putExtra(KEY_CAR_ID, carIdList.get(gPosition));
					// Mode value 10, distinct from add (8) and edit (7).
					intent.putExtra(KEY_ID, 10);
					Log.i(TAG, "当前项的车牌号===" + groupList.get(gPosition));
					// Started for a result tagged with REQUESTCODE.
					startActivityForResult(intent, REQUESTCODE);
					String textItem = "激活" + groupList.get(gPosition);

				}
			}

		}
	}
}
