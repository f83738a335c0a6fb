/*
 * Loads one bound car's details from the server, lets the user edit them, and sends the changes
 * back. On start, an AbsTaskHttpWait sends an ObjectInfo GET request and copies the returned
 * fields into infoMap off the main thread. A handler message then fills the form from infoMap and
 * locks the plate, brand, series and model when the car is activated. The save button checks the
 * form in isSaveToBean, which builds an UpdateObjectInfo bean, and execute restarts a loader that
 * sends it. On success the matching CarInfo row in SQLite is updated, and the screen either closes
 * or opens CarBindSecondUI.
 */
package com.briverex.remotecontrol.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.task.AbsTaskLoaderHttpWait;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.util.VerifyUtil;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CarBindsFirst1Bean;
import com.briverex.remotecontrol.http.bean.CarBindsSecond1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.http.bean.UpdateCarInfo2Bean;
import com.briverex.remotecontrol.operate.CarBindsInfoSingle;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改车辆信息
 *
 */
public class UpdateCarInfoUI extends AbsUI implements View.OnClickListener {
	public static final String TAG = UpdateCarInfoUI.class.getSimpleName();
	/**
	 * The only message code the handler acts on. onPostExecute sends it after a successful load
	 * that filled infoMap.
	 */
	public static final int MESSAGE_1 = 1;

	TitleBar titleBar;

	private Button mVinScanningButton;

	private Button btn_car_bind_next;
	private LinearLayout btn_car_brands;
	private LinearLayout btn_car_type;
	private LinearLayout btn_car_models;
	private LinearLayout btn_exmined_datetime;
	private LinearLayout btn_car_vin_asking;
	private LinearLayout btn_car_engine_asking;
	private LinearLayout btn_car_phone_asking;
	private LinearLayout btn_safety_datetime;
	private LinearLayout btn_car_shop_datetime;

	private EditText mBrandEditText;
	private EditText mTypeEditText;
	private EditText mModelsEditText;

	/**
	 * Both start empty, so the first brand or series picked always counts as a change and clears
	 * the fields below it, even if it matches the loaded value.
	 */
	private String oldBrand = ""; // 品牌修改处理
	private String oldTypes = ""; // 车系修改处理

	/**
	 * Rebuilt by createTask on every getInfoForEdit call, so each load runs on a fresh task
	 * instance.
	 */
	AbsTaskHttpWait<String, String, String> task = null;

	/**
	 * Null until isSaveToBean passes its checks. After that it is read by isCarExist, the loader's
	 * loadInBackground, saveInfo and onLoadFinished, so the bean sent and the bean saved are the
	 * same object.
	 */
	public CarBindsFirst1Bean carBindsFirst1Bean = null;
	/**
	 * Written by the load task's background thread under the KEY_ constants, then read on the main
	 * thread by setEdit and by isSaveToBean for the mileage. It stays empty if the server returns
	 * no record.
	 */
	private Map<String,Object> infoMap;

	private EditText CarNumberEdit;
	private EditText EngineNumberEdit;
	private EditText VinEdit;
	private EditText buyCarDateEdit;
	private EditText exminedEdit;
	private EditText safetyEdit;
	private EditText phoneNum;

	/**
	 * Read from the database once in initMember, so isCarExist checks against the rows as they
	 * were when the screen opened.
	 */
	private List<CarInfo> pNumberInfos;
	Prompt prompt;
	String brands; // 品牌
	String types; // 车系
	String modles;// 车型
	/**
	 * Seeded from the loaded record in setEdit and replaced by picker results in onActivityResult.
	 * Each is sent on save as its decimal text, so an ID that was never set goes out as "0".
	 */
	int brandId;
	int typesId;
	int modelsId;

	/**
	 * Plate number passed in by the caller. doInBackground re-decodes it, and isCarExist uses it
	 * to tell this car's own plate from another car's.
	 */
	String carNumber = "";
	int objectId;

	/**
	 * Plate taken from the form in isSaveToBean; it becomes the bean's vehicle and, through the
	 * bean, the plate saved to SQLite.
	 */
	String vehicle = null; // 车牌号码
	/**
	 * The car ID actually sent. Both requests recompute it from carId, the value from the intent,
	 * or set it to 11 when isTest is on. saveInfo also uses it to find the row.
	 */
	int carID;
	int carId;
	int id;

	/**
	 * When this is non-empty, the load request identifies the car by terminal number and sends an
	 * empty car ID.
	 */
	String terminalNo;
	/**
	 * Set only through setDate, in the format DatetimeUtil.toDatetimeString produces. While it is
	 * null, tapping the buy-date field opens no picker.
	 */
	private String currentDate;
	/**
	 * Hold full datetime strings, either from setEdit or from the pickers. An empty value makes
	 * isSaveToBean stop with a prompt.
	 */
	private String exminedDate = ""; // 年检日期
	private String safetyDate = ""; // 保险日期

	private boolean isTest = false; // 测试开关
	/**
	 * From the intent. It decides which fields setIfCanEdit locks and whether a successful save
	 * closes the screen or moves on to CarBindSecondUI.
	 */
	boolean isActivate;

	/**
	 * Keys into infoMap. The load task writes one entry per key for each record, and setEdit reads
	 * all of them except KEY_MILE and KEY_TERMINAL.
	 */
	private static final String KEY_MILE = "key_mile";
	private static final String KEY_VEHICLE = "key_vehicle"; // 车牌号码
	private static final String KEY_BRAND = "key_brand"; // 品牌
	private static final String KEY_BRAND_ID = "key_brand_id";
	private static final String KEY_TYPE = "key_type"; // 车系
	private static final String KEY_TYPE_ID = "key_type_id"; // 车系ID
	private static final String KEY_MODELS = "key_models"; // 车型
	private static final String KEY_MODELS_ID = "KEY_models_id"; // 车型ID
	private static final String KEY_ENGINE = "key_engine"; // 发动机号
	private static final String KEY_PHONE = "key_phone"; // 手机号码
	private static final String KEY_VIN = "key_vin"; // VIN码
	private static final String KEY_BUYDATE = "key_buy_date"; // 购车日期
	private static final String KEY_TERMINAL = "KEY_terminal"; // 终端号码
	private static final String KEY_EXMINED = "key_exmined"; // 年审时间
	private static final String KEY_SAFETY = "key_safety"; // 保险时间
	/**
	 * Name of the JSON array field that holds the car records in the load response.
	 */
	public static final String KEY = "PageData";

	/**
	 * 处理Edit
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// setEdit runs first so the fields setIfCanEdit greys out already show the loaded
			// values.
			if(msg.what==MESSAGE_1){
				setEdit();
				setIfCanEdit(isActivate);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.car_bind_view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		// Only created here; initMember adds it to the layout and onAttachedToWindow sets its
		// title and back action.
		titleBar = new TitleBar();
		CarNumberEdit = (EditText) ui.findViewById(R.id.editText_car_number);
		mBrandEditText = (EditText) ui.findViewById(R.id.editText_car_brands);
		mTypeEditText = (EditText) ui.findViewById(R.id.editText_car_type);
		mModelsEditText = (EditText) ui.findViewById(R.id.editText_car_models);
		EngineNumberEdit = (EditText) ui
				.findViewById(R.id.editText_car_bind_engine_number);
		VinEdit = (EditText) ui.findViewById(R.id.editText_car_bind_vin);
		buyCarDateEdit = (EditText) ui.findViewById(R.id.editText_car_shop_datetime);
		exminedEdit = (EditText) ui.findViewById(R.id.editText_exmined_datetime);
		safetyEdit = (EditText) ui.findViewById(R.id.editText_safety_datetime);
		phoneNum = (EditText) ui.findViewById(R.id.edit_car_bind_phone_num);

		mVinScanningButton = (Button) ui.findViewById(R.id.button_vin_scanning);
		btn_car_bind_next = (Button) ui.findViewById(R.id.btn_car_bind_next);
		btn_car_brands = (LinearLayout) ui.findViewById(R.id.btn_car_brands);// 品牌
		btn_car_type = (LinearLayout) ui.findViewById(R.id.btn_car_type); // 车系
		btn_car_models = (LinearLayout) ui.findViewById(R.id.btn_car_models); // 车型
		btn_car_vin_asking = (LinearLayout) ui.findViewById(R.id.btn_car_vin_asking);
		btn_car_engine_asking = (LinearLayout) ui.findViewById(R.id.btn_car_engine_asking);
		btn_car_shop_datetime = (LinearLayout) ui.findViewById(R.id.btn_car_shop_datetime);
		btn_safety_datetime = (LinearLayout) ui.findViewById(R.id.btn_safety_datetime);
		btn_exmined_datetime = (LinearLayout) ui.findViewById(R.id.btn_exmined_datetime);
		btn_car_phone_asking = (LinearLayout) ui.findViewById(R.id.btn_car_phone_asking);
	}

	@Override
	protected void initControlEvent() {
		// The brand, series and model fields and their rows share onClick. setIfCanEdit may later
		// remove or re-add these listeners depending on isActivate.
		mBrandEditText.setOnClickListener(this); // 品牌
		mTypeEditText.setOnClickListener(this); // 车系
		mModelsEditText.setOnClickListener(this); // 车型

		buyCarDateEdit.setOnClickListener(this);
		safetyEdit.setOnClickListener(this);
		exminedEdit.setOnClickListener(this);

		btn_car_brands.setOnClickListener(this); // 品牌
		btn_car_type.setOnClickListener(this); // 车系
		btn_car_models.setOnClickListener(this); // 车型

		mVinScanningButton.setOnClickListener(this);
		btn_car_shop_datetime.setOnClickListener(this);
		btn_car_bind_next.setOnClickListener(this);

		btn_car_vin_asking.setOnClickListener(this);
		btn_car_engine_asking.setOnClickListener(this);
		btn_car_phone_asking.setOnClickListener(this);
		btn_safety_datetime.setOnClickListener(this);
		btn_exmined_datetime.setOnClickListener(this);

	}

	@Override
	protected void initMember() {
		super.setSlideFinishEnabled(false);// 屏幕滚动禁止
		super.addFgm(R.id.titleBar_carbind, titleBar);
		// Local snapshot used only by the duplicate-plate check in isCarExist.
		pNumberInfos = CarOperate.getCarInfoList();// 获取数据库内车辆信息
		SQLiteSingle.getInstance().printTable(CarInfo.class);

		// Extras from the caller. Missing ints fall back to 0, except key_ID, whose default is 9;
		// id is only passed on to CarBindSecondUI.
		Intent intent = ui.getIntent();

		// 获取车辆信息ID
		carId = intent.getIntExtra("key_car_idd", 0);
		objectId = intent.getIntExtra("key_obj_idd", 0);
		carNumber = intent.getStringExtra("key_carnum");
		terminalNo = intent.getStringExtra("key_Terminal");
		isActivate = intent.getBooleanExtra("key_isActivate", false);
		id = intent.getIntExtra("key_ID", 9);

		Log.i(TAG, "carNumber ==" + carNumber);
		Log.i(TAG, "terminalNo ==" + terminalNo);
		Log.i(TAG, "isActivate ==" + isActivate);
		Log.i(TAG, "id ==" + id);

		// Runs before the load, so a phone number from the server replaces the device's number in
		// setEdit.
		showPhoneNum();

		infoMap = new HashMap<String, Object>();
		// prompt must exist before getInfoForEdit starts the task, because onPostExecute may show
		// it through dealEditMsg.
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

		getInfoForEdit();
		// Only builds the loader callbacks; nothing is sent until execute is called from the save
		// button.
		initLoader();

	}

	/**
	 * 如果系统存在手机号码，自动显示
	 */
	public void showPhoneNum(){
		// The field is filled only when the telephony service reports a non-empty line number.
		TelephonyManager tm = (TelephonyManager) ui
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number();
		if(!isEmptyString(tel))
			phoneNum.setText(tel);
	}

	/**
	 * 校验输入并生成修改车辆信息的请求
	 */
	private boolean isSaveToBean() {
		// Returns true only when every check passes and the plate is not taken by another stored
		// car. Each failed check shows its own prompt and returns false, and only the first
		// failing check is reported.
		boolean flag = false;

		Log.i(TAG, "carNumber == " + carNumber);
		carID = carId;
		Log.i(TAG, "CarID == " + carID);

		// 测试时车辆编号为11
		if (isTest) {
			carID = 11;
		} else {
			carID = carId;
		}

		// The trimmed plate is turned into bytes in the platform's default charset and decoded
		// with the charset HttpRam gives for URLs.
		try {
			vehicle = new String(CarNumberEdit.getText().toString().trim().getBytes(), HttpRam.getUrlcharset());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String vin = VinEdit.getText().toString().trim();
		String engineCode = EngineNumberEdit.getText().toString().trim();
		brands = mBrandEditText.getText().toString().trim();
		types = mTypeEditText.getText().toString().trim();
		modles = mModelsEditText.getText().toString().trim();
		String buyingTime = buyCarDateEdit.getText().toString().trim();
		String phone = phoneNum.getText().toString().trim();
		// With no current account, only a log line is written and the method returns false without
		// any prompt.
		String account = LoginOperate.getCurrentAccount();
		String mile = null;
		// Mileage is not on the form; it comes from the loaded record and is sent back unchanged.
		if(infoMap!=null){
			mile = String.valueOf(infoMap.get(KEY_MILE));
		}

		// Empty checks run in on-screen order: plate, brand, series, model, VIN, engine, phone,
		// buy date, inspection date and insurance date. The phone format is checked last.
		if (isEmptyString(account)) {
			Log.i(TAG, "账号获取失败" + "  account == " + account);
		} else if (isEmptyString(vehicle)) {
			prompt.setText("请输入车牌号码！");
			prompt.show();
		} else if (isEmptyString(brands)) {
			prompt.setText("请选择车辆品牌！");
			prompt.show();
		} else if (isEmptyString(types)) {
			prompt.setText("请选择车系！");
			prompt.show();
		} else if (isEmptyString(modles)) {
			prompt.setText("请选择车型！");
			prompt.show();
		} else if (isEmptyString(vin)) {
			prompt.setText("请输入VIN码！");
			prompt.show();
		} else if (isEmptyString(engineCode)) {
			prompt.setText("请输入发动机号！");
			prompt.show();
		} else if (isEmptyString(phone)) {
			prompt.setText("请输入手机号码！");
			prompt.show();
		} else if (isEmptyString(buyingTime)) {
			prompt.setText("请选择购车日期！");
			prompt.show();
		}else if (isEmptyString(exminedDate)) {
			prompt.setText("请选择年审日期！");
			prompt.show();
		} else if (isEmptyString(safetyDate)) {
			prompt.setText("请选择保险日期！");
			prompt.show();
		} else if (!VerifyUtil.isMobilePhoneNumber(phone)) {
			prompt.setText("手机号码输入错误");
			prompt.show();
		} else {
			try {
				carBindsFirst1Bean = new CarBindsFirst1Bean();
				carBindsFirst1Bean.setType("UpdateObjectInfo");
				// The IDs are ints, so String.valueOf always gives digits. For example, a brandId
				// of 12 is sent as "12".
				carBindsFirst1Bean.setBrandId(isEmptyString(String.valueOf(brandId)) ? "" : String.valueOf(brandId));
				carBindsFirst1Bean.setTypeID(isEmptyString(String.valueOf(typesId)) ? "" : String.valueOf(typesId));
				carBindsFirst1Bean.setModeID(isEmptyString(String.valueOf(modelsId)) ? "" : String.valueOf(modelsId));
				carBindsFirst1Bean.setCarID(isEmptyString(String.valueOf(carID)) ? "" : String.valueOf(carID));
				// buyingTime is the date-only text shown in the field, while the two expiry dates
				// are sent as the full datetime strings kept in the fields.
				carBindsFirst1Bean.setBuyingTime(buyingTime);
				carBindsFirst1Bean.setVehicle(vehicle);
				carBindsFirst1Bean.setVIN(vin);
				carBindsFirst1Bean.setEngineCode(engineCode);
				carBindsFirst1Bean.setPhone(phone);
				carBindsFirst1Bean.setDTCcodeRate("");
				carBindsFirst1Bean.setMileage(isEmptyString(mile) ? "" : mile);
				// The terminal number from the intent is sent as-is, or as "" when it is missing.
				carBindsFirst1Bean.setTerminalNo(isEmptyString(terminalNo) ? "" : terminalNo);
				carBindsFirst1Bean.setUserName(account);
				carBindsFirst1Bean.setSafetyDate(safetyDate); // 保险到期日
				carBindsFirst1Bean.setExminedTime(exminedDate); // 年审到期日

				// 验证车牌号是否已存在
				if (isCarExist()) {
					prompt.setText("车牌号已存在！");
					prompt.show();
					return flag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * 获取车辆信息
	 */
	public void getInfoForEdit() {
		// Builds a new task and starts it. The result reaches the form only through onPostExecute
		// and the handler.
		createTask();
		if (task != null) {
			task.execute("");
		}
	}

	/**
	 * 将获取的车辆信息显示到界面
	 */
	public void setEdit(){
		
		// Reads each key with toString, so it relies on the load task having written every key.
		// Empty values leave the current field text as it is.
		if(!isEmptyString(infoMap.get(KEY_VEHICLE).toString())) // 车牌号码
			CarNumberEdit.setText(infoMap.get(KEY_VEHICLE).toString());
		if(!isEmptyString(infoMap.get(KEY_BRAND).toString())) // 品牌
			mBrandEditText.setText(infoMap.get(KEY_BRAND).toString());
		if(!isEmptyString(infoMap.get(KEY_TYPE).toString())) // 车系
			mTypeEditText.setText(infoMap.get(KEY_TYPE).toString());
		if(!isEmptyString(infoMap.get(KEY_MODELS).toString())) // 车型
			mModelsEditText.setText(infoMap.get(KEY_MODELS).toString());
		if(!isEmptyString(infoMap.get(KEY_ENGINE).toString())) // 发动机号
			EngineNumberEdit.setText(infoMap.get(KEY_ENGINE).toString());
		if(!isEmptyString(infoMap.get(KEY_PHONE).toString())) // 电话
			phoneNum.setText(infoMap.get(KEY_PHONE).toString());
		if(!isEmptyString(infoMap.get(KEY_VIN).toString())) // VIN码
			VinEdit.setText(infoMap.get(KEY_VIN).toString());
		if(!isEmptyString(infoMap.get(KEY_BUYDATE).toString())){ // 购车日期
			buyCarDateEdit.setText(infoMap.get(KEY_BUYDATE).toString());
			Log.i(TAG, "dateTime----" + infoMap.get(KEY_BUYDATE).toString());
			// The server sends the buy date as "yyyy/MM/dd HH:mm:ss". It is parsed, stored through
			// setDate in DatetimeUtil's datetime format so the picker can parse it later, and then
			// shown date-only.
			Date buyDate = DatetimeUtil.parseFormatDate("yyyy/MM/dd HH:mm:ss", infoMap.get(KEY_BUYDATE).toString());
			setDate(DatetimeUtil.toDatetimeString(buyDate));
			buyCarDateEdit.setText(DatetimeUtil.toDateString(buyDate));
		}
		// Insurance and inspection dates are parsed with DatetimeUtil's own datetime format. The
		// raw server string is kept in safetyDate or exminedDate and is what gets sent on save.
		String safetyStr = infoMap.get(KEY_SAFETY).toString();
		if(!isEmptyString(safetyStr)){ // 保险日期
			Date sDate = DatetimeUtil.parseDatetime(safetyStr);
			safetyEdit.setText(DatetimeUtil.toDateString(sDate));
			Log.i(TAG, "safetyDate----" + safetyStr);
			safetyDate = safetyStr;
		}
		String exminedStr = infoMap.get(KEY_EXMINED).toString();
		if(!isEmptyString(exminedStr)){ // 年审日期
			Date eDate = DatetimeUtil.parseDatetime(exminedStr);
			exminedEdit.setText(DatetimeUtil.toDateString(eDate));
			Log.i(TAG, "exminedDate----" + exminedStr);
			exminedDate = exminedStr;
		}
		
		// The IDs saved as text by the load task are parsed back to ints. They become the values
		// sent on save unless a picker replaces them.
		brandId = Integer.valueOf(infoMap.get(KEY_BRAND_ID).toString());
		typesId = Integer.valueOf(infoMap.get(KEY_TYPE_ID).toString());
		modelsId = Integer.valueOf(infoMap.get(KEY_MODELS_ID).toString());
		
		// Only the brand and series IDs are written to the CarBindsInfoSingle instance; the model
		// ID is not.
		CarBindsInfoSingle.getInstance().setBrandId(brandId);
		CarBindsInfoSingle.getInstance().setCarsId(typesId);
	}
	
	/**
	 * 判断哪些属性能进行修改
	 * @param isActivate
	 */
	public void setIfCanEdit(boolean isActivate){
		// For an activated car, the plate is disabled and greyed, and the brand, series and model
		// fields and rows lose their click listeners, so no picker can open. Otherwise all of them
		// are enabled, shown in white and given this screen's listener again.
		if(isActivate){
			CarNumberEdit.setEnabled(false);
			CarNumberEdit.setTextColor(Color.GRAY);
			CarNumberEdit.setFocusable(false);
			mBrandEditText.setOnClickListener(null);
			mBrandEditText.setTextColor(Color.GRAY);
			mTypeEditText.setOnClickListener(null);
			mTypeEditText.setTextColor(Color.GRAY);
			mModelsEditText.setOnClickListener(null);
			mModelsEditText.setTextColor(Color.GRAY);
			btn_car_brands.setOnClickListener(null);
			btn_car_type.setOnClickListener(null);
			btn_car_models.setOnClickListener(null);
		}else{
			CarNumberEdit.setEnabled(true);
			CarNumberEdit.setTextColor(Color.WHITE);
			CarNumberEdit.setFocusable(true);
			mBrandEditText.setOnClickListener(this);
			mBrandEditText.setTextColor(Color.WHITE);
			mTypeEditText.setOnClickListener(this);
			mTypeEditText.setTextColor(Color.WHITE);
			mModelsEditText.setOnClickListener(this);
			mModelsEditText.setTextColor(Color.WHITE);
			btn_car_brands.setOnClickListener(this);
			btn_car_type.setOnClickListener(this);
			btn_car_models.setOnClickListener(this);
		}
	}

	/**
	 * Dialog settings come after the anonymous task is built; the task stays unstarted until
	 * getInfoForEdit executes it.
	 */
	protected void createTask() {
		task = new AbsTaskHttpWait<String, String, String>(ui) {
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");
				try {
					// Same byte round-trip as the plate in isSaveToBean. It rewrites the carNumber
					// field that isCarExist later compares against.
					if (!isEmptyString(carNumber))
						carNumber = new String(carNumber.trim().getBytes(), HttpRam.getUrlcharset());
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				Log.i(TAG, "转换为UTF-8后的carNumber===" + carNumber);
				// 测试时车辆编号为11
				carID = carId;
				if (isTest) {
					carID = 11;
				}
				Log.i(TAG, "terminalNo==" + terminalNo);
				Log.i(TAG, "carID==" + carID);
				CarBindsSecond1Bean bean = new CarBindsSecond1Bean();
				bean.setType("ObjectInfo");
				// Example: with terminalNo "T1", the request carries TerminalNo=T1 and an empty
				// CarID. With terminalNo empty and carId 5, it carries an empty TerminalNo and
				// CarID=5.
				bean.setTerminalNo(isEmptyString(terminalNo) ? "" : terminalNo);
				if(isEmptyString(terminalNo))
					bean.setCarID(isEmptyString(String.valueOf(carID)) ? "" : String.valueOf(carID));
				else
					bean.setCarID("");
				// The bean's fields are URL-encoded and appended to the bind endpoint from
				// HTTPURL.
				String path = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
				// 获取车辆资料
				String url = HTTPURL.getBind() + path;
				Log.i(TAG, "获取车辆资料 url==============" + url);
				Log.i(TAG, "获取车辆资料 url==============" + url);
				// The response body is converted from the server's text charset to the local one
				// before parsing.
				String result = Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				Log.i(TAG, "doInBackground result==" + result);
				// Records are parsed only when HttpOperate judges the result successful and the
				// response has a PageData array. In every case the raw result is returned for
				// onPostExecute to check.
				if (HttpOperate.isResultSuccessed(result)) {
					JSONArray jsonArray = JSON.parseObject(result).getJSONArray(
							KEY);
					if (jsonArray != null) {
						List<UpdateCarInfo2Bean> list = JSON.parseArray(
								jsonArray.toJSONString(), UpdateCarInfo2Bean.class);
						if (list != null) {
							// Every record writes the same keys, so with several records the last
							// one's values remain in infoMap.
							for (UpdateCarInfo2Bean bean2 : list) {
								// 车牌号码
								infoMap.put(KEY_VEHICLE,isEmptyString(bean2.getVehicle()) ? "" : bean2.getVehicle());
								infoMap.put(KEY_BRAND,isEmptyString(bean2.getBrandName()) ? "" : bean2.getBrandName());
								infoMap.put(KEY_BRAND_ID,isEmptyString(String.valueOf(bean2.getBid())) ? "" : String.valueOf(bean2.getBid()));
								infoMap.put(KEY_TYPE,isEmptyString(bean2.getCarSeriesName()) ? "": bean2.getCarSeriesName());
								infoMap.put(KEY_TYPE_ID, isEmptyString(String.valueOf(bean2.getCarSeriesID())) ? "" : String.valueOf(bean2.getCarSeriesID()));
								infoMap.put(KEY_MODELS,isEmptyString(bean2.getModeName()) ? "" : bean2.getModeName());
								infoMap.put(KEY_MODELS_ID,isEmptyString(String.valueOf(bean2.getModeID())) ? "" : String.valueOf(bean2.getModeID()));
								infoMap.put(KEY_ENGINE,isEmptyString(bean2.getEngineCode()) ? "" : bean2.getEngineCode());
								infoMap.put(KEY_PHONE,isEmptyString(bean2.getPhone()) ? "" : bean2.getPhone());
								infoMap.put(KEY_TERMINAL,isEmptyString(bean2.getTerminalNo()) ? "" : bean2.getTerminalNo());
								infoMap.put(KEY_MILE,isEmptyString(String.valueOf(bean2.getMileage())) ? "": String.valueOf(bean2.getMileage()));
								infoMap.put(KEY_BUYDATE,isEmptyString(bean2.getBuyingTime()) ? "": bean2.getBuyingTime());
								infoMap.put(KEY_VIN,isEmptyString(bean2.getVINCode()) ? "" : bean2.getVINCode());
								infoMap.put(KEY_SAFETY,isEmptyString(bean2.getSafetyDate()) ? "" : bean2.getSafetyDate());
								infoMap.put(KEY_EXMINED,isEmptyString(bean2.getExminedTime()) ? "" : bean2.getExminedTime());
							}
							return result;
						}
					}
				}
				return result;
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception exception,
										int responseCode, byte[] out) {
				Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
						+ responseCode);
				// Network failures are handed to the shared HttpOperate handler; onPostExecute
				// still decides whether to close the screen.
				HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
			}

			@Override
			protected void onPostExecute(String result) {
				Log.e(TAG, "onPostExecute():result:" + result);
				super.onPostExecute(result);
				// err 1 fills the form and err 100 runs the login-timeout handling. Any other
				// code, or a result with no parsable error bean, shows the matching message and
				// closes the screen, because there is no record to edit.
				boolean isResultSuccessed = false;
				ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
				if (errorMsg != null) {
					int err = errorMsg.getErr();
					errorMsg.getMsg();
					Log.i(TAG, "err===" + err);
					if (err == 1) { // 成功
						isResultSuccessed = true;
						// infoMap was filled on the background thread. setEdit is routed through
						// the handler, created with this activity on the main thread, so the views
						// are touched only there. With no record returned the fields stay as they are.
						if (!infoMap.isEmpty())
							handler.sendEmptyMessage(MESSAGE_1);
					} else if (err == 100) { // 登录过期
						LoginOperate.timeoutHandle(context);
						return;
					}
				}
				if (!isResultSuccessed) {
					dealEditMsg(errorMsg);
					ui.finish();
				}

			}
		};
		task.setDialogShowable(true);
		task.setDialogCloseable(true);
	}

	/**
	 * 添加提示
	 *
	 * @param loginReturnBean
	 */
	protected void dealEditMsg(ErrorMsgBean loginReturnBean) {
		// Maps the load error codes to messages. Any other code leaves the text empty but still
		// shows the prompt with the error icon, and a null bean shows nothing.
		String text = "";
		if (loginReturnBean != null) {
			int err = loginReturnBean.getErr();
			prompt.setIcon(R.drawable.tools_prompt_error);
			if (err == -1) { // 查询错误
				text = "查询出错";
			} else if (err == 0) { // 车辆编号错误
				text = "车辆编号错误";
			} else if (err == 1) { // 成功
				text = "成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}

			prompt.setText(text);
			prompt.show();

		}
	}

	// ================================ 修改车辆信息(Loader)
	// =============================

	private LoaderManager.LoaderCallbacks<String> loader_List;// 任务( 初始化后通过方法调用启动)
	private int loaderID_List = 0;

	/**
	 * 初始化加载器，用于在后台执行异步任务
	 */
	public void initLoader() {
		// The callbacks are created once and reused. Each restartLoader call through execute asks
		// onCreateLoader for a new loader.
		if (loader_List == null) {
			loader_List = new LoaderManager.LoaderCallbacks<String>() {
				@Override
				public Loader<String> onCreateLoader(int id, Bundle args) {
					AbsTaskLoaderHttpWait<String> loaderCarList = new AbsTaskLoaderHttpWait<String>(ui) {
						@Override
						public String loadInBackground() {
							// The bean is read when the loader runs, so it always carries the
							// values isSaveToBean set just before execute.
							String path = BeanTool.toURLEncoder(carBindsFirst1Bean,
									HttpRam.getUrlcharset());
							String url = HTTPURL.getBind() + path;
							Log.e(TAG, "url==============" + url);
							String result = Charset.convertString(http.doGet(url),
									HttpRam.getTextcharset(),
									HttpRam.getLocalcharset());
							return result;
						}

						@Override
						protected void onHttpFailed(HttpTool.Error error, Exception exception,
													int responseCode, byte[] out) {
							Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
									+ responseCode);
							HttpOperate.handleHttpFailed(ui, error, exception, responseCode);
						}
					};
					return loaderCarList;
				}

				@Override
				public void onLoadFinished(Loader<String> loader, String result) {
					if (loader != null) {
						// The loader is stopped once its result arrives, so it is not loaded
						// again.
						loader.stopLoading();
					}
					System.out.println("CarBindSecondUI result===" + result);
					boolean isResultSuccessed = false;
					ErrorMsgBean errorMsg = HttpOperate
							.getErrorMsg(ui, result);
					if (errorMsg != null) {
						int err = errorMsg.getErr();
						errorMsg.getMsg();
						Log.i(TAG, "err===" + err);
						// On success, the message is shown and SQLite is updated before the screen
						// is left, so the local row already matches the server.
						if (err == 1) { // 成功
							isResultSuccessed = true;
							dealReturnMsg(errorMsg);
							saveInfo();
							// An activated car only closes this screen. Otherwise the flow
							// continues to CarBindSecondUI with the new plate from the bean and
							// the same IDs that came in.
							if(isActivate){
								ui.finish();
							}else{
								Intent intent = new Intent(ui, CarBindSecondUI.class);
								intent.putExtra("key_carnum", carBindsFirst1Bean.getVehicle()); // 车牌号
								intent.putExtra("key_ID", id);
								intent.putExtra("key_car_idd", carId);
								startActivity(intent);
							}
						} else if (err == 100) { // 登录过期
							LoginOperate.timeoutHandle(context);
							return;
						}
					}
					// Covers every code except 1 and 100, including a null bean, for which
					// dealReturnMsg shows nothing.
					if (!isResultSuccessed) {
						dealReturnMsg(errorMsg);
					}
				}

				@Override
				public void onLoaderReset(Loader<String> loader) {
					Log.e(TAG, "onLoaderReset()");
				}
			};
		}
	}

	/**
	 * 添加提示
	 * 
	 * @param loginReturnBean
	 */
	protected void dealReturnMsg(ErrorMsgBean loginReturnBean) {
		// Maps the save error codes, which include -3 and -4, to messages. Unknown codes show an
		// empty text with the error icon.
		String text = "";
		if (loginReturnBean != null) {
			int err = loginReturnBean.getErr();
			prompt.setIcon(R.drawable.tools_prompt_error);
			if (err == -1) { // 查询错误
				text = "查询出错";
			} else if (err == 0) { // 终端号错误
				text = "终端号错误";
			} else if (err == 1) { // 成功
				text = "成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			} else if (err == -3) { // 终端号不存在
				text = "终端号不存在";
			} else if (err == -4) { // 车辆不在线
				text = "车辆不在线";
			}

			prompt.setText(text);
			prompt.show();
		}
	}

	/**
	 * 保存数据库
	 */
	public void saveInfo(){
		// Updates only the plate, brand, series, model, engine and VIN fields. Series and model go
		// into the reserve2 and reserve3 columns.
		CarInfo plateNumberInfo = new CarInfo();
		plateNumberInfo.setVehicleNum(carBindsFirst1Bean.getVehicle()); // 车牌号码
		plateNumberInfo.setBrand(brands); // 品牌
		plateNumberInfo.setReserve2(types); // 车系
		plateNumberInfo.setReserve3(modles); // 车型

		plateNumberInfo.setEngine(carBindsFirst1Bean.getEngineCode());
		plateNumberInfo.setVIN(carBindsFirst1Bean.getVIN());
		// The row is chosen by car and object ID. For example, carID 7 and objectId 3 give the
		// condition "CarID=7 and ObjectID=3".
		SQLiteSingle.getInstance().update(plateNumberInfo, "CarID=" + carID + " and ObjectID=" + objectId);
		Log.i(TAG, "打印数据库信息");
		SQLiteSingle.getInstance().printTable(CarInfo.class);
	}

	public void execute() {
		// The loader ID is fixed at 0. restartLoader replaces any loader with this ID, so each
		// save sends a new request built from the bean made by isSaveToBean.
		getSupportLoaderManager().restartLoader(loaderID_List, null, loader_List);
	}

	// ================================ 修改车辆信息(Loader)
	// =============================

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy(end)");

		// The loader is destroyed before the base teardown runs, so its callbacks cannot deliver
		// into a finished screen.
		getSupportLoaderManager().destroyLoader(loaderID_List);
		super.onDestroy();
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] datas) {
	}

	// 判断车辆是否存在
	protected boolean isCarExist() {
		System.out.println("getList.............");
		// Checks each stored row and skips nulls and rows without a plate. It returns on the first
		// clash, and returns false when the list is null or has no clash.
		if (pNumberInfos != null) {
			System.out.println("pNumberInfos != null");
			for (CarInfo info : pNumberInfos) {
				if (info != null) {
					System.out.println("info != null");
					if (carBindsFirst1Bean != null
							&& carBindsFirst1Bean.getVehicle() != null
							&& info.getVehicleNum() != null) {
						// 新车牌号已被其他车辆使用时视为已存在
						Log.i(TAG, "carNumber = " + carNumber);
						Log.i(TAG, "info.getVehicleNum() = " + info.getVehicleNum());
						// True only when a stored plate differs from carNumber, this car's plate
						// as opened, but matches the bean's vehicle, both compared ignoring case.
						if (!carNumber.equalsIgnoreCase(info
								.getVehicleNum())
								&& carBindsFirst1Bean
								.getVehicle()
								.equalsIgnoreCase(
										info.getVehicleNum())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * 设置时间
	 * 
	 * @param date
	 */
	protected void setDate(String date) {
		// Keeps the datetime string for the picker while showing it in the field. Callers then
		// replace the field text with the date-only form.
		this.currentDate = date;
		buyCarDateEdit.setText(date);
		Log.i(TAG, "currentDate---" + currentDate);
	}

	/**
	 * DatePickerDialog选择时间监听事件
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {

			// Date's year is counted from 1900 and its month is 0-based like the picker's, so only
			// the year needs adjusting.
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0,
					0);
			setDate(DatetimeUtil.toDatetimeString(date));
			buyCarDateEdit.setText(DatetimeUtil.toDateString(date));
		}
	};

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		if (v == mBrandEditText || v == btn_car_brands) {
			// 选领品牌
			Intent intent = new Intent(ui, CarBrandsUI.class);
			startActivityForResult(intent, 3);
		} else if (v == mTypeEditText || v == btn_car_type) {
			// 选领车系
			if (isEmptyString(mBrandEditText.getText().toString())) {
				prompt.setText("请选择车辆品牌！");
				prompt.show();
			} else {
				Intent intent = new Intent(ui, CarTypesUI.class);
				startActivityForResult(intent, 4);
			}
		} else if (v == mModelsEditText || v == btn_car_models) {
			// 选领车型
			if (isEmptyString(mTypeEditText.getText().toString())) {
				prompt.setText("请选择车系！");
				prompt.show();
			} else {
				Intent intent = new Intent(ui, CarModelsUI.class);
				startActivityForResult(intent, 5);
			}

		} else if (v == mVinScanningButton) {

			// / 车辆VIN码扫描
			Intent i = new Intent(ui, CaptureActivity.class);
			// The VIN scan result comes back under request code 1.
			startActivityForResult(i, 1);
		} else if (v == btn_car_vin_asking) {
			// / 点击解说图片 VIN码查询
			ImageView imageView = new ImageView(ui);
			// The help image is sized to 300 by 300 pixels before it is placed in the dialog.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
			imageView.setImageResource(R.drawable.image_vin);
			new AlertDialog.Builder(ui).setTitle("VIN码解答")
					.setView(imageView)
					.setMessage("输入车架号(VIN码)才能获得准确的违章信息,车架号(VIN码)可在行驶证中查看")
					.setNegativeButton("取消", null)
					.create().show();
		} else if (v == btn_car_engine_asking) {
			// / 点击解说图片 发动机号查询
			ImageView imageView = new ImageView(ui);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
			imageView.setImageResource(R.drawable.image_engine);
			new AlertDialog.Builder(ui).setTitle("发动机号解答")
					.setView(imageView)
					.setMessage("部分省市的车辆违章信息需要需要发动机号，发动机号可在行驶证中查看")
					.setNegativeButton("取消", null)
					.create().show();
		} else if (v == btn_car_phone_asking) {
			// / 点击解说图片 手机号码查询
			new AlertDialog.Builder(ui).setTitle("手机号码解答")
					.setMessage("手机号码用于接收重要报警信息")
					.setNegativeButton("取消", null)
					.create().show();
		} else if (v == buyCarDateEdit || v == btn_car_shop_datetime) {
			Log.i(TAG, "currentDate===" + currentDate);
			// The buy-date picker opens only when currentDate is set and parses, which happens
			// after setEdit loads a buy date or a date is picked.
			if (currentDate != null) {
				// 选领购车时间
				Date cDate = DatetimeUtil.parseDatetime(currentDate);
				Log.i(TAG, "currentDate===" + currentDate + "cDate===" + cDate);
				if (cDate != null) {
					new DatePickerDialog(ui, mDateSetListener,
							cDate.getYear() + 1900, cDate.getMonth(),
							cDate.getDate()).show();
				}
			}

		} else if (v == btn_car_bind_next) {
			// A request is sent only after the checks pass and the bean is built.
			if (isSaveToBean()) {
				execute();
			}
		} else if(v == exminedEdit || v == btn_exmined_datetime) {
			// With no date chosen yet, or one that does not parse, the picker opens on today's
			// date. A picked date is stored as a datetime string and shown date-only.
			Date eDate = DatetimeUtil.parseDatetime(exminedDate);
			if (eDate == null) {
				eDate = new Date();
			}
			DatePickerDialog dialog = new DatePickerDialog(ui, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {
					Date date = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0,
							0);
					String eDateString = DatetimeUtil.toDatetimeString(date);
					exminedDate = eDateString;
					exminedEdit.setText(DatetimeUtil.toDateString(date));
				}
			}, eDate.getYear() + 1900, eDate.getMonth(), eDate.getDate());
			dialog.setTitle("选择年审日期");
			dialog.show();
		} else if(v == safetyEdit || v == btn_safety_datetime) {
			// Same as the inspection date, but it writes safetyDate and safetyEdit.
			Date sDate = DatetimeUtil.parseDatetime(safetyDate);
			if (sDate == null) {
				sDate = new Date();
			}
			DatePickerDialog dialog = new DatePickerDialog(ui, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
									  int dayOfMonth) {

					Date date = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0,
							0);
					String sDateString = DatetimeUtil.toDatetimeString(date);
					safetyDate = sDateString;
					safetyEdit.setText(DatetimeUtil.toDateString(date));
				}
			}, sDate.getYear() + 1900, sDate.getMonth(), sDate.getDate());
			dialog.setTitle("选择保险日期");
			dialog.show();
		}

	}

	/**
	 * 获取返回活动结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		// Cancelled pickers, or results without data, change nothing. Each request code writes its
		// own ID and display field.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == 1) {
				bundle = data.getExtras();
				VinEdit.setText(bundle.getString("activationnum"));
				Log.i("CarBindsActivity  -getBundle", "activationnum");
			} else if (requestCode == 3) {
				bundle = data.getExtras();
				brandId = bundle.getInt("brandid");
				String brand = bundle.getString("brandName");
				if (!isEmptyString(brand)) {
					mBrandEditText.setText(brand);
				}
				// A different brand clears series and model, and a different series clears only
				// the model, so a stale lower choice cannot be kept. The IDs of the cleared fields
				// are not reset here.
				if (!oldBrand.equals(brand)) {
					mTypeEditText.setText("");
					mModelsEditText.setText("");
				}
				oldBrand = brand;
				Log.i(TAG, "brandId == " + brandId);
				Log.i(TAG, "brand == " + brand);
			} else if (requestCode == 4) {
				bundle = data.getExtras();
				typesId = bundle.getInt("typeNameid");
				String types = bundle.getString("typeName");
				if (!isEmptyString(types)) {
					mTypeEditText.setText(types);
				}
				if (!oldTypes.equals(types)) {
					mModelsEditText.setText("");
				}
				oldTypes = types;
				Log.i(TAG, "typesId == " + typesId);
				Log.i(TAG, "types == " + types);
			} else if (requestCode == 5) {
				bundle = data.getExtras();
				// Picking a model only replaces the model ID and text; nothing depends on the
				// model to be cleared.
				modelsId = bundle.getInt("modlesNameid");
				String models = bundle.getString("modlesName");
				if (!isEmptyString(models)) {
					mModelsEditText.setText(models);
				}
				Log.i(TAG, "modelsId == " + modelsId);
				Log.i(TAG, "models == " + models);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		// The title is set before the base call, and the back action is attached after it; that
		// action closes this screen without saving.
		titleBar.setTitle("修改车辆");
		super.onAttachedToWindow();
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
