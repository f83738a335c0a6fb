/*
 * Settings screen for the drive recorder's video parameters. It probes which camcorder quality
 * profiles the device supports and fills two parallel lists: quality codes and their labels. It
 * then copies the stored VideoSetInfo values onto the controls. Each control's listener writes its
 * own field straight back through VideoSetInfoOperate. The retention and quality rows open
 * single-choice dialogs, and the chosen position indexes either the item array or the profile
 * lists. The status bar toggle also starts the service notification when needed and sends a
 * broadcast.
 */
package com.briverex.remotecontrol.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.lang.StringUtil;
import com.tools.lang.reflect.ReflectTool;
import com.tools.os.Build;
import com.tools.sqlite.SQLiteSingle;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.VideoServiceOperate;
import com.briverex.remotecontrol.operate.VideoSetInfoOperate;
import com.briverex.remotecontrol.service.VideoService;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 *设置录制视频详细参数
 */
public class SetDriveRecordUI extends AbsUI{
	public static final String TAG = SetDriveRecordUI.class.getSimpleName();
	TitleBar titleBar = null;
	/**
	 * Fully qualified name of the platform class that getCamcorderProfiles inspects through
	 * reflection, both for field checks and for the hasProfile(int) call.
	 */
	public static final String PROFILE_CLASSPATH = "android.media.CamcorderProfile";
	RadioGroup radioGroup_time, radioGroup_power;
	RadioButton radio_time_30, radio_time_60, radio_power_5, radio_power_10;
	CheckBox checkBox_isRecordSound, checkBox_power, checkBox_temperature
		, checkBox_space, checkBox_isNaviRecord, checkBox_isStatusBar;
	RelativeLayout relative_record_time, relative_voice_record
		, relative_power, relative_temperature, relative_space
		, relative_record_navi, relative_isStatusBar, relative_record_profile;
	Spinner spinner_record_profile;
	VideoSetInfo setInfo;
	TextView tv_record_time, tv_record_profile;
	/**
	 * Position in item of the current retention choice. It preselects the retention dialog and
	 * indexes item directly, so it must stay within 0 to 3.
	 */
	int record_time_index;
	/**
	 * Position of the stored profile in profileList and showProfileList, or -1 when the stored
	 * code is not in the list. It preselects the quality dialog.
	 */
	int record_profile_index;
	/**
	 * Quality codes the device supports, kept parallel to showProfileList: the label at index i
	 * describes the code at index i, so spinner and dialog positions index both lists.
	 */
	List<Integer> profileList = new ArrayList<Integer>();
	List<String> showProfileList = new ArrayList<String>();
	
	/**
	 * These codes are passed to CamcorderProfile.hasProfile and stored as the profile setting.
	 * They equal the platform's CamcorderProfile QUALITY_ constants, so the numbers must not
	 * change.
	 */
	public static final int QUALITY_LOW = 0;
	public static final int QUALITY_HIGH = 1;
	public static final int QUALITY_QCIF = 2;
	public static final int QUALITY_CIF = 3;
	public static final int QUALITY_480P = 4;
	public static final int QUALITY_720P = 5;
	public static final int QUALITY_1080P = 6;
	public static final int QUALITY_QVGA = 7;
	
	/**
	 * Retention choices shown in the dialog; the chosen position, not the duration, is what gets
	 * stored.
	 */
	String[] item = new String[]{"0.5小时","1小时","1.5小时","2小时"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.ui_set_drive_record);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化所有控件
	 * */
	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		checkBox_isRecordSound = (CheckBox) findViewById(R.id.checkBox_isRecordSound);
		radioGroup_time = (RadioGroup) findViewById(R.id.radioGroup_time);
		radio_time_30 = (RadioButton) findViewById(R.id.radio_time_30);
		radio_time_60 = (RadioButton) findViewById(R.id.radio_time_60);
		radioGroup_power = (RadioGroup) findViewById(R.id.radioGroup_power);
		checkBox_power = (CheckBox) findViewById(R.id.checkBox_power);
		radio_power_5 = (RadioButton) findViewById(R.id.radio_power_5);
		radio_power_10 = (RadioButton) findViewById(R.id.radio_power_10);
		checkBox_temperature = (CheckBox) findViewById(R.id.checkBox_temperature);
		checkBox_space = (CheckBox) findViewById(R.id.checkBox_space);
		checkBox_isNaviRecord = (CheckBox) findViewById(R.id.checkBox_isNaviRecord);
		checkBox_isStatusBar = (CheckBox) findViewById(R.id.checkBox_isStatusBar);
		spinner_record_profile = (Spinner) findViewById(R.id.spinner_record_profile);
		
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		tv_record_profile = (TextView) findViewById(R.id.tv_record_profile);
		
		relative_record_time = (RelativeLayout) findViewById(R.id.relative_record_time);
		relative_voice_record = (RelativeLayout) findViewById(R.id.relative_voice_record);
		relative_power = (RelativeLayout) findViewById(R.id.relative_power);
		relative_temperature = (RelativeLayout) findViewById(R.id.relative_temperature);
		relative_space = (RelativeLayout) findViewById(R.id.relative_space);
		relative_record_navi = (RelativeLayout) findViewById(R.id.relative_record_navi);
		relative_isStatusBar = (RelativeLayout) findViewById(R.id.relative_isStatusBar);
		relative_record_profile = (RelativeLayout) findViewById(R.id.relative_record_profile);
	}

	/**
	 * 初始化所有控件事件。
	 * */
	@Override
	protected void initControlEvent() {
		// The radio group covers only the first two retention choices. Any other checked id,
		// including a cleared group, leaves -1, and that value is stored as it is.
		radioGroup_time.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int checkedId) {
				int timeIndex = -1;
				if(checkedId == radio_time_30.getId()){
					timeIndex = 0;
				}else if(checkedId == radio_time_60.getId()){
					timeIndex = 1;
				}
				// Every listener persists through VideoSetInfoOperate with a new VideoSetInfo,
				// writing one setting per change instead of editing a shared copy.
				VideoSetInfoOperate.setRecordTimeIndex(new VideoSetInfo(), timeIndex);
			}
		});
		
		checkBox_isRecordSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VideoSetInfoOperate.setRecordAudio(new VideoSetInfo(), isChecked);
			}
		});
		
		checkBox_power.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VideoSetInfoOperate.setStopRecordForLowBattery(new VideoSetInfo(), isChecked);
			}
		});
		
		checkBox_temperature.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VideoSetInfoOperate.setTempeatureHighStop(new VideoSetInfo(), isChecked);
			}
		});
		
		checkBox_space.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VideoSetInfoOperate.setSpaceLowStop(new VideoSetInfo(), isChecked);
				
			}
		});
		
		// Tapping the row toggles the checkbox, and setChecked then fires the checkbox listener
		// below, so row taps and checkbox taps save through the same path.
		relative_record_navi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkBox_isNaviRecord.isChecked()){
					checkBox_isNaviRecord.setChecked(false);
				}else{
					checkBox_isNaviRecord.setChecked(true);
				}
				checkBox_isNaviRecord.invalidate(); 
			}
		});
		
		checkBox_isNaviRecord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VideoSetInfoOperate.setRecordNavigationing(new VideoSetInfo(), isChecked);
			}
		});
		
		relative_isStatusBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(checkBox_isStatusBar.isChecked()){
					checkBox_isStatusBar.setChecked(false);
				}else{
					checkBox_isStatusBar.setChecked(true);
				}
				checkBox_isStatusBar.invalidate(); 
			}
		});
		
		checkBox_isStatusBar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Besides saving the flag, this starts the notification with the pause icon when
				// VideoService is not running, then broadcasts the new flag under this class's
				// action name with index 1.
				VideoSetInfoOperate.setDurableStatusBar(new VideoSetInfo(), isChecked);
				if(!VideoServiceOperate.isServiceRunning(context, VideoService.Action)){
					VideoService.icon = R.drawable.record_pause;
					VideoServiceOperate.startNotification(context);
				}
				Intent intent = new Intent();
				intent.setAction("com.briverex.remotecontrol.ui.SetDriveRecordUI");
				intent.putExtra("index", 1);
				intent.putExtra("isStatusBar", isChecked);
				sendBroadcast(intent);
			}
		});
		
		spinner_record_profile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The spinner gets an adapter only when profiles were found, so an empty list
				// saves nothing. Otherwise the position maps straight into profileList, because
				// the adapter shows the parallel showProfileList.
				if(profileList != null && profileList.size() != 0){
					int profile = profileList.get(arg2);
					VideoSetInfoOperate.setProfile(new VideoSetInfo(), profile);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		relative_record_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(ui)
				.setTitle("保留视频时长")
				.setSingleChoiceItems(item, record_time_index, new DialogInterface.OnClickListener() {
				    // A pick updates the label, the field and the stored index together, then
				    // closes the dialog; the dialog opens with the current index preselected.
				    public void onClick(DialogInterface dialog,final int which) {
				    	tv_record_time.setText(item[which]);
				    	record_time_index = which;
				    	VideoSetInfoOperate.setRecordTimeIndex(new VideoSetInfo(), which);
				    	dialog.dismiss();
				    }
				})
				.create().show();
			}
		});
		
		relative_record_profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(ui);
				// Labels are copied into a local array each time the dialog opens. The chosen
				// position then indexes the same-ordered profileList to find the code to store.
				final String[] item = (showProfileList.toArray(new String[showProfileList.size()]));
				dialog .setTitle("视频质量选择")
				.setSingleChoiceItems(item, record_profile_index, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,final int which) {
						tv_record_profile.setText(item[which]);
						record_profile_index = which;
						VideoSetInfoOperate.setProfile(new VideoSetInfo(), profileList.get(which));
						dialog.dismiss();
					}
				})
				.create().show();
			}
		});
	}

	/**
	 *初始化所有成员变量 
	 */
	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		// The database is opened here when closed, before setVideoSetInfo reads the stored
		// settings.
		if(SQLiteSingle.getInstance().isOpen() == false){
			SQLiteSingle.getInstance().open();
		}
		// Profiles must be gathered before setVideoSetInfo, which maps the stored code to a list
		// position. getCamcorderProfiles appends to the lists, so running this again would
		// duplicate entries.
		getCamcorderProfiles();
		if(profileList != null && profileList.size() != 0){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ui, android.R.layout.simple_spinner_item,showProfileList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_record_profile.setAdapter(adapter);
		}
		setVideoSetInfo();
	}
	
	/**
	 * Copies the stored settings onto the controls. If listeners are already attached, each
	 * setChecked that changes a box fires its listener and writes the same value back; for the
	 * status bar box that also sends the broadcast.
	 */
	public void setVideoSetInfo(){
		SQLiteSingle.getInstance().printTable(VideoSetInfo.class);
		VideoSetInfo setInfo = VideoSetInfoOperate.get();
		checkBox_isRecordSound.setChecked(setInfo.isRecordAudio());
		int index = setInfo.getRecordTimeIndex();
		// Stored indices 2 and 3 have no radio button, so both buttons stay unchecked, though the
		// label below still shows the choice.
		if(index == 0){
			radio_time_30.setChecked(true);
		}else if(index == 1){
			radio_time_60.setChecked(true);
		}
		
		record_time_index = VideoSetInfoOperate.get().getRecordTimeIndex();
		// The stored index goes straight into item, so it must be 0 to 3; for example, a stored 2
		// shows 1.5小时.
		tv_record_time.setText(item[record_time_index]);
		checkBox_power.setChecked(setInfo.isStopRecordForLowBattery());
		checkBox_isNaviRecord.setChecked(setInfo.isRecordNavigationing());
		checkBox_isStatusBar.setChecked(setInfo.isDurableStatusBar());
		
		int profile = setInfo.getProfile();
		if(profileList != null && profileList.size() != 0){
			int profileIndex = profileList.indexOf(profile);
			spinner_record_profile.setSelection(profileIndex);
		}
		
		// indexOf gives -1 for a stored profile that this device does not list; the label then
		// keeps its text.
		record_profile_index = profileList.indexOf(VideoSetInfoOperate.get().getProfile());
		if(record_profile_index >= 0){
			tv_record_profile.setText(showProfileList.get(record_profile_index));
		}
		tv_record_profile.invalidate();
	}
	/**
	 * 获取手机支持的分辨率
	 */
	public void getCamcorderProfiles(){	
		// 11 = HONEYCOMB, where CamcorderProfile.hasProfile(int) was added
		if (Build.VERSION.SDK_INT < 11) {
			// Below that API level only the HIGH and LOW fields are checked for existence, so the
			// list holds at most those two, highest first.
			if(ReflectTool.isFieldExists(PROFILE_CLASSPATH, "QUALITY_HIGH")){
				profileList.add(QUALITY_HIGH);
				showProfileList.add("最高质量");
			}
			if(ReflectTool.isFieldExists(PROFILE_CLASSPATH, "QUALITY_LOW")){
				profileList.add(QUALITY_LOW);
				showProfileList.add("最低质量");
			}
		} else {
			String classPath = PROFILE_CLASSPATH;
			String methodName = "hasProfile";
			// hasProfile(int) is looked up once. If it is not found, both lists stay empty and the
			// quality spinner gets no adapter.
			Method method = ReflectTool.getMethod(classPath, methodName, int.class);
			if (method != null) {
				// Profiles are probed from highest to lowest resolution, so the lists run from
				// 1080p down to 144p. Each result that converts to true appends the code and its
				// label together, which keeps the two lists aligned.
				Object object = ReflectTool.invokeStaticMethod(method, QUALITY_1080P);
				if (StringUtil.Object2Boolean(object)) {
					profileList.add(QUALITY_1080P);
					showProfileList.add("全高清1080p(1920x1080)");
				}
				object = ReflectTool.invokeStaticMethod(method, QUALITY_720P);
				if (StringUtil.Object2Boolean(object)) {
					profileList.add(QUALITY_720P);
					showProfileList.add("高清720p(1280x720)");
				}
				object = ReflectTool.invokeStaticMethod(method, QUALITY_480P);
				if (StringUtil.Object2Boolean(object)){
					profileList.add(QUALITY_480P);
					showProfileList.add("标清480p(720x480)");
				}
				object = ReflectTool.invokeStaticMethod(method, QUALITY_CIF);
				if (StringUtil.Object2Boolean(object)){
					profileList.add(QUALITY_CIF);
					showProfileList.add("普通288p(352x288)");
				}
				object = ReflectTool.invokeStaticMethod(method, QUALITY_QVGA);
				if (StringUtil.Object2Boolean(object)){
					profileList.add(QUALITY_QVGA);
					showProfileList.add("流畅240p(320x240)");
				}
				object = ReflectTool.invokeStaticMethod(method, QUALITY_QCIF);
				if (StringUtil.Object2Boolean(object)){
					profileList.add(QUALITY_QCIF);
					showProfileList.add("彩信144p(176x144)");
				}
			}
		}
	}
	
	/**界面定义 */
	@Override
	public void onAttachedToWindow(){
		// The title is set before super.onAttachedToWindow; the back view is styled and wired
		// afterwards, and tapping it finishes this screen.
		titleBar.setTitle("行车记录仪设置");
		super.onAttachedToWindow();
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onStartLoader() {
		
	}

	/**
	 * Nothing is loaded in the background: the loader yields null, and the start and finish hooks
	 * are empty.
	 */
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {
		
	}
}
