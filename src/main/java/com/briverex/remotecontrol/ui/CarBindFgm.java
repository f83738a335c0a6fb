/*
 * Collects the details needed to bind a car (plate, brand, series and model picked in separate
 * screens, VIN typed or scanned, engine number, phone and three dates) and sends them to the bind
 * service. Pressing next runs isSaveToBean, which validates the fields and fills
 * carBindsFirst1Bean; execute then starts the loader built in initLoader, which URL-encodes that
 * bean into a GET request. onLoadFinished reads the ErrorMsgBean reply: on success it stores a
 * CarInfo row locally and opens CarBindSecondUI with the new car id, otherwise it shows a message
 * chosen from the error code. initMember relies on the views found in initControl and must call
 * initLoader before any execute.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tools.app.AbsFgm;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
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
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

/**车辆绑定界面
 * 
 *
 */
public class CarBindFgm extends AbsFgm implements View.OnClickListener 
{
	static public final String TAG = CarBindFgm.class.getSimpleName();
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * picker or scanner returned.
	 */
	static public final int REQUEST_VINSCAN = 1;//请求VIN码扫描
	static public final int REQUEST_TERMINALNO = 2;//请求终端
	static public final int REQUEST_BRAND = 3;//请求品牌
	static public final int REQUEST_TYPE = 4;//请求车系
	static public final int REQUEST_MODELS = 5;//请求车型

	private EditText exminedEdit;//年审日期
	private EditText safetyEdit;//保险日期
	private EditText CarNumberEdit;//车牌号码
	private EditText EngineNumberEdit;//发动机号
	private Button mVinScanningButton;//扫一扫按钮
	private EditText mBrandEditText,mTypeEditText,mModelsEditText,VinEdit;
	private Button btn_car_bind_next;
	private LinearLayout btn_car_brands,btn_car_type,btn_car_models,btn_car_vin_asking,btn_car_engine_asking,btn_car_shop_datetime,btn_car_phone_asking,btn_safety_datetime,btn_exmined_datetime;
	/**
	 * Ids of the brand, series and model picked in the picker screens. They stay 0 until a pick
	 * returns, and are sent as strings, so an id never picked goes out as "0".
	 */
	int brandId;
	/**
	 * The brands, types and modles strings are copied from their edit texts in isSaveToBean and
	 * reused by saveInfo for the local database row.
	 */
	String brands;
	int typesId;
	String types;
	int modelsId;
	String modles;
	Prompt prompt;	
	/**
	 * The previous brand and series names, compared with each new pick so that a change clears the
	 * fields that depend on it.
	 */
	private String oldBrand = "";
	private String oldTypes = "";
	AbsTaskHttpWait<String,String,String> task = null;
	/**
	 * Loader id used by execute and onDestroy to start, restart and destroy the bind request.
	 */
	private int loaderID_List = 0;
	private EditText buyCarDateEdit;
	private EditText phoneNum;
	/**
	 * The first submit calls initLoader, and every later submit calls restartLoader.
	 */
	boolean isFirstLoad = true;
	private  LoaderManager.LoaderCallbacks<String> loader_List;
	/**
	 * Built by isSaveToBean, then read by the loader thread, by onLoadFinished and by saveInfo, so
	 * it must be filled before execute runs.
	 */
	public CarBindsFirst1Bean carBindsFirst1Bean = null;
	/**
	 * Taken from the "key_ID" intent extra, which defaults to 9, and passed on unchanged to
	 * CarBindSecondUI.
	 */
	private int id;		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreateView(3)");
		View rootView = inflater.inflate(R.layout.car_bind_view, container, false);
		
		return rootView;
	}
	@Override
	protected void initControl()
	{
		// Views are looked up through the hosting activity, so the inflated layout must already be
		// part of that activity's view tree.
		CarNumberEdit = (EditText) ui.findViewById(R.id.editText_car_number);
		mBrandEditText = (EditText) ui.findViewById(R.id.editText_car_brands);
		mTypeEditText = (EditText) ui.findViewById(R.id.editText_car_type);
		mModelsEditText = (EditText) ui.findViewById(R.id.editText_car_models);
		EngineNumberEdit = (EditText) ui.findViewById(R.id.editText_car_bind_engine_number);
		VinEdit = (EditText) ui.findViewById(R.id.editText_car_bind_vin);
		buyCarDateEdit = (EditText) ui.findViewById(R.id.editText_car_shop_datetime);
		//年审日期
		exminedEdit = (EditText) ui.findViewById(R.id.editText_exmined_datetime);
		safetyEdit = (EditText) ui.findViewById(R.id.editText_safety_datetime);
		//手机号码
		phoneNum = (EditText) ui.findViewById(R.id.edit_car_bind_phone_num);
		//扫一扫
		mVinScanningButton = (Button) ui.findViewById(R.id.button_vin_scanning);
		//下一步按钮
		btn_car_bind_next = (Button) ui.findViewById(R.id.btn_car_bind_next);
		//品牌按钮
		btn_car_brands = (LinearLayout) ui.findViewById(R.id.btn_car_brands);
		//车系按钮
		btn_car_type = (LinearLayout) ui.findViewById(R.id.btn_car_type);
		//车型按钮  
		btn_car_models = (LinearLayout) ui.findViewById(R.id.btn_car_models);
		//输入Vin码解答
		btn_car_vin_asking = (LinearLayout) ui.findViewById(R.id.btn_car_vin_asking);
		//输入发动机号解答
		btn_car_engine_asking = (LinearLayout) ui.findViewById(R.id.btn_car_engine_asking);
		//选择购车日期
		btn_car_shop_datetime = (LinearLayout) ui.findViewById(R.id.btn_car_shop_datetime);
		//选择保险日期
		btn_safety_datetime = (LinearLayout) ui.findViewById(R.id.btn_safety_datetime);
		//选择年审日期
		btn_exmined_datetime = (LinearLayout) ui.findViewById(R.id.btn_exmined_datetime);
		//手机号码解答
		btn_car_phone_asking = (LinearLayout) ui.findViewById(R.id.btn_car_phone_asking);
	}	
	@Override
	protected void initControlEvent()
	{
		// Each edit text and the row around it share this listener, and onClick tells them apart
		// by comparing the view reference.
		mBrandEditText.setOnClickListener(this);
		mTypeEditText.setOnClickListener(this);
		mModelsEditText.setOnClickListener(this);
		buyCarDateEdit.setOnClickListener(this);	
		safetyEdit.setOnClickListener(this);
		exminedEdit.setOnClickListener(this);
		btn_car_brands.setOnClickListener(this);
		btn_car_type.setOnClickListener(this);
		btn_car_models.setOnClickListener(this);
		mVinScanningButton.setOnClickListener(this);
		btn_car_shop_datetime.setOnClickListener(this);
		btn_car_bind_next.setOnClickListener(this);
		btn_car_vin_asking.setOnClickListener(this);
		btn_car_engine_asking.setOnClickListener(this);
		btn_car_phone_asking.setOnClickListener(this);
		btn_safety_datetime.setOnClickListener(this);
		btn_exmined_datetime.setOnClickListener(this);
	}
	
	private void changeView()
	{
		// In the ChinaPnr project type the plate field is locked and prefilled from CarOperate's
		// ChinaPnr info when that info exists; the other type leaves it editable.
		if(Config.getProjectType() == Config.ProjectType.ChinaPnr)
		{
			btn_car_bind_next.setBackgroundResource(R.drawable.cpnr_main_titlebar);
			CarNumberEdit.setEnabled(false);
			if(CarOperate.getChinaPnrInfo() != null)
			{
				CarNumberEdit.setText(CarOperate.getChinaPnrInfo().getVehicleNum());
			}
		}
		else
		{
			btn_car_bind_next.setBackgroundResource(R.drawable.login_selector);
			CarNumberEdit.setEnabled(true);
		}
		
	}
	@Override
	protected void initMember()
	{
		 // Reads fields assigned in initControl, so initControl must have run before this method.
		 id = ui.getIntent().getIntExtra("key_ID", 9);
		 showPhoneNum();//手机号码 
		 // All three dates start as today. The purchase date goes through setDate so that
		 // currentDate, the picker's starting point, matches the text field.
		 setDate(DatetimeUtil.getCurrentDate());
		 exminedDate = DatetimeUtil.getCurrentDate();
		 exminedEdit.setText(DatetimeUtil.getCurrentDate());
		 safetyDate = DatetimeUtil.getCurrentDate();
		 safetyEdit.setText(DatetimeUtil.getCurrentDate());
		 prompt = new Prompt(context);
		 prompt.setBackgroundResource(R.drawable.tools_prompt);
		 prompt.setIcon(R.drawable.tools_prompt_warning);
		 
		 // The loader callbacks must exist before execute hands them to the LoaderManager.
		 initLoader();
		 changeView();
	}
	/**
	 * The insurance date as a string. It is changed only by its picker's callback, and it is this
	 * field, not the edit text, that isSaveToBean sends.
	 */
	private String safetyDate = "";
	
	public void showPhoneNum()
	{
		// getLine1Number may give no number, and then the phone field is left for the user to fill
		// in.
		TelephonyManager tm = (TelephonyManager) ui.getSystemService(Context.TELEPHONY_SERVICE);
		String tel = tm.getLine1Number() ; //获取本机号码
		if(!isEmptyString(tel))
		{
			phoneNum.setText(tel);
		}
	}
	
	/**把用户填写的数据保存到Bean**/
	private boolean isSaveToBean() 
	{
		boolean flag = false;	
		Log.e(TAG,"获取编辑框的数据  isSaveToBean...........");
		String vehicle = null;
		try {
			// The plate's bytes are re-read in the URL charset. If that charset is unsupported,
			// vehicle stays null and the plate check below handles it.
			vehicle = new String(CarNumberEdit.getText().toString().trim().getBytes(),HttpRam.getUrlcharset());		
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		brands = mBrandEditText.getText().toString().trim();
		types = mTypeEditText.getText().toString().trim();
		modles = mModelsEditText.getText().toString().trim();
		String vin = VinEdit.getText().toString().trim();
		String engineCode = EngineNumberEdit.getText().toString().trim();
		String buyingTime = buyCarDateEdit.getText().toString().trim();	 
		String phone = phoneNum.getText().toString().trim();
		// The checks run in this order and only the first failure is shown. When any check fails
		// the method returns false, so no request is sent.
		if(isEmptyString(vehicle))
		{
			prompt.setText("请输入车牌号码！");
			prompt.show();
		}
		else if(isEmptyString(brands))
		{
			prompt.setText("请选择车辆品牌！");
			prompt.show();
		}
		else if(isEmptyString(types))
		{
			prompt.setText("请选择车系！");
			prompt.show();
		}
		else if(isEmptyString(modles))
		{
			prompt.setText("请选择车型！");
			prompt.show();
		}
		else if(isEmptyString(vin))
		{
			prompt.setText("请输入VIN码！");
			prompt.show();
		}
		else if(isEmptyString(engineCode))
		{
			prompt.setText("请输入发动机号！");
			prompt.show();
		}
		else if(isEmptyString(phone))
		{
			prompt.setText("请输入手机号码！");
			prompt.show();
		}
		else if(isEmptyString(buyingTime))
		{
			prompt.setText("请选择购车日期！");
			prompt.show();
		}
		else if(isEmptyString(exminedDate))
		{
			prompt.setText("请选择年审日期！");
			prompt.show();
		}
		else if(isEmptyString(safetyDate))
		{
			prompt.setText("请选择保险日期！");
			prompt.show();
		}
		else if(!VerifyUtil.isMobilePhoneNumber(phone))//手机号码
		{
			prompt.setText("手机号码输入错误");
			prompt.show();
		}
		else
		{
			try
			{
				carBindsFirst1Bean = new CarBindsFirst1Bean();
				carBindsFirst1Bean.setType("BindObject");
				// Picked ids go out as decimal strings, for example brandId 12 becomes "12".
				carBindsFirst1Bean.setBrandId(isEmptyString(String.valueOf(brandId))?"" :String.valueOf(brandId));
				carBindsFirst1Bean.setModeID(isEmptyString(String.valueOf(modelsId))?"" :String.valueOf(modelsId));
				carBindsFirst1Bean.setTypeID(isEmptyString(String.valueOf(typesId))?"" :String.valueOf(typesId));
				carBindsFirst1Bean.setExminedTime(exminedDate);
				carBindsFirst1Bean.setSafetyDate(safetyDate);
				carBindsFirst1Bean.setBuyingTime(buyingTime);
				carBindsFirst1Bean.setVehicle(vehicle);
				carBindsFirst1Bean.setVIN(vin);
				carBindsFirst1Bean.setEngineCode(engineCode);
				carBindsFirst1Bean.setPhone(phone);
				// Terminal number, mileage and DTC rate are sent empty at this step.
				carBindsFirst1Bean.setTerminalNo("");
				carBindsFirst1Bean.setMileage("");
				carBindsFirst1Bean.setDTCcodeRate("");
				//用户名
				Log.e(TAG,"userName======" + LoginOperate.getCurrentAccount());
				// The user name is set only when an account is logged in.
				if(!isEmptyString(LoginOperate.getCurrentAccount()))//不为空
				{
					carBindsFirst1Bean.setUserName(LoginOperate.getCurrentAccount());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// A true result tells onClick to call execute.
			flag = true;
		}
		return flag;
	}	
	
	/**判断车牌号是否存在**/
	protected  boolean  isCarExsit(String vehicle)
	{
		// Plates are compared without regard to case, so "abc123" matches a stored "ABC123". The
		// warning prompt is shown before returning true.
		Log.e(TAG, "当前添加 车辆 号码 vehicle==========" + vehicle);
		List<String> carNumList = CarOperate.getCarNumberList();
		if (carNumList != null  &&  vehicle != null)
		{
			for (int i = 0; i < carNumList.size(); i++)
			{
				// 相同的车牌号码返回true
				if (vehicle.equalsIgnoreCase(carNumList.get(i)))
				{
					Log.e(TAG, "carNumList.get(i)==" + carNumList.get(i));
					prompt.setText("此车已添加！");
					prompt.show();
					return true;
				}
			}
		}
		return false;
	}	
	public void initLoader()
	{
		// The callbacks are created only once, so repeated calls keep the same instance that
		// execute passes to the LoaderManager.
		if(loader_List == null)
		{
			loader_List = new LoaderManager.LoaderCallbacks<String>()
			{
				@Override
				public Loader<String> onCreateLoader(int id, Bundle args)
				{
					AbsTaskLoaderHttpWait<String> loaderCarList = new AbsTaskLoaderHttpWait<String>(ui)
					{

						@Override
						public String loadInBackground()
						{
							// Runs off the UI thread and reads carBindsFirst1Bean at load time.
							// The bean's fields become the query string appended to the bind URL,
							// and the reply bytes are converted from the text charset to the local
							// charset.
							String param = BeanTool.toURLEncoder(carBindsFirst1Bean, HttpRam.getUrlcharset());
							String url = HTTPURL.getBind() + param;
							Log.e(TAG, "url==============" + url);
							byte[] result = http.doGet(url);
							String str = Charset.convertString(result, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
							return str;
						}

						@Override
						protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out)
						{
							Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:" + responseCode);
							HttpOperate.handleHttpFailed(ui, error,exception, responseCode);
						}                                     
					};
					return loaderCarList;
				}
				@Override
				public void onLoadFinished(Loader<String> loader, String result)
				{
					// The loader is destroyed after each result so a finished reply is not
					// delivered again, and execute's restartLoader builds a fresh one next time.
					if(loader != null)
					{
						loader.stopLoading();
						getLoaderManager().destroyLoader(loader.getId());
					}
					boolean isResultSuccessed = false;
					System.out.println("CarBindSecondUI result===" + result);
					// An err of 1 means the car was bound, and in that case msg carries the new
					// car id.
					ErrorMsgBean errorMsg = HttpOperate.getErrorMsg(ui, result);
					int err = 0;
					String errMsg = "";
					if (errorMsg != null)
					{
						err = errorMsg.getErr();
						errMsg = errorMsg.getMsg();
						Log.e(TAG, "err===" + err);
						Log.e(TAG, "errMsg===" + errMsg);
						// On success the user sees the prompt, the car is saved locally, and the
						// second bind screen opens with the plate, the parsed car id and key_ID.
						if(err == 1)
						{
							isResultSuccessed = true;
							SQLiteSingle.getInstance().printTable(CarInfo.class);
							dealReturnMsg(errorMsg);//提示绑定是否成功
							saveInfo(errMsg);//保存车辆信息到数据库中
							int carId = 0;
							try
		                    {
								// If msg is not a number, carId stays 0 and is passed on as 0.
								carId = Integer.valueOf(errMsg);
								Log.e(TAG, "carId==" + carId);
							}
		                    catch (Exception e)
		                    {
		                        
		                    }
							//intent需要的carId，即后台返回的绑定车牌成功时的msg;
							Intent intent = new Intent(ui, CarBindSecondUI.class);
				            intent.putExtra("key_carnum", carBindsFirst1Bean.getVehicle());
				            intent.putExtra("key_car_idd", carId);
				            intent.putExtra("key_ID",id);
				            startActivity(intent);
			             	//关闭activity
							if(Config.getProjectType() == Config.ProjectType.ChinaPnr)
				            {
								// ChinaPnr closes this screen after opening the next one. Other
								// builds leave it on the back stack.
								AbsUI.stopUI(ui);
				            }				            	
						}
						else if (err == 100)
						{
							HttpOperate.handleTimeout(context);
							return;
						}
		                  
		                // Any other code shows a message. ChinaPnr uses its own table and closes
		                // the screen, and other builds stay open so the user can correct the form.
		                // A null ErrorMsgBean shows nothing at all.
		                if(!isResultSuccessed)
		                {
			                if(Config.getProjectType() == Config.ProjectType.ChinaPnr)
							{
								dealChinaPnrMsg(errorMsg);							
								AbsUI.stopUI(ui);								
							}
			                else
			                {
			                	dealReturnMsg(errorMsg);
			                }
		                  }
					}
				}
				@Override
				public void onLoaderReset(Loader<String> loader)
				{
					Log.e(TAG, "onLoaderReset()");
				}
			};
		}
	}
	
	/**
	 * Builds the local CarInfo row from the bean and the picked names, with the series stored in
	 * reserve3 and the model in reserve2. It inserts the row and then lets UserOperate choose the
	 * default car.
	 */
	public void saveInfo(String CarID) 
	{
		int carId = 0;
    	CarInfo plateNumberInfo = new CarInfo();

    	plateNumberInfo.setVehicleNum(carBindsFirst1Bean.getVehicle());
    	plateNumberInfo.setBrand(brands);
    	plateNumberInfo.setReserve3(types);
    	plateNumberInfo.setReserve2(modles);
    	plateNumberInfo.setEngine(carBindsFirst1Bean.getEngineCode());
    	plateNumberInfo.setVIN(carBindsFirst1Bean.getVIN());
    	
        try
        {
            // A non-numeric id shows "carId==0" and stores 0 as the car id.
            carId = Integer.valueOf(CarID);
        }
        catch (Exception e)
        {
        	prompt.setText("carId==" + carId);
			prompt.show();
        }    	
        plateNumberInfo.setCarID(carId);//车辆ID
        
        SQLiteSingle.getInstance().insert(new CarInfo[]{plateNumberInfo});//保存到数据库中
		Log.e(TAG, "打印数据库信息");
		SQLiteSingle.getInstance().printTable(CarInfo.class);         
        UserOperate.choiceCurrentDefaultCar();
	}
	
	/**
	 * Maps a bind result code to text for ChinaPnr. Here -5 reads as plate exists, and codes it
	 * does not list show an empty text with the error icon.
	 */
	protected void dealChinaPnrMsg(ErrorMsgBean errorMsg)
	{
		String text = "";
		if(errorMsg != null)
		{
			int err = errorMsg.getErr();
			// The error icon is set first and is replaced only for code 1. Because prompt is
			// shared, whichever icon is set here also stays for later validation prompts.
			prompt.setIcon(R.drawable.tools_prompt_error);
			if(err == -2)
			{
				text = "用户不存在";
			}
			else if(err == -1)
			{
				text = "查询失败!请重试";
			}
			else if(err == 0)
			{
				text = "绑定失败!请重试";
			}
			else if(err == 1)
			{
				text = "绑定成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}
			else if(err == -3)
			{
				text = "终端号不存在" ;
			}
			else if(err == -4)
			{
				text = "车辆不在线";
			}
			else if(err == -5)
			{
				text = "车牌已经存在";
			}
			prompt.setText(text);
			prompt.show();
		}
	}
	/**
	 * Same mapping as dealChinaPnrMsg except that -5 means the car is already activated, and it
	 * adds -6 for plate exists and -7 for terminal already activated.
	 */
	protected void dealReturnMsg(ErrorMsgBean errorMsg)
	{
		String text = "";
		if(errorMsg != null)
		{
			int err = errorMsg.getErr();	
			prompt.setIcon(R.drawable.tools_prompt_error);
			if(err == -2)
			{
				text = "用户不存在";
			}
			else if(err == -1)
			{
				text = "查询失败!请重试";
			}
			else if(err == 0)
			{
				text = "绑定失败!请重试";
			}
			else if(err == 1)
			{
				text = "绑定成功";
				prompt.setIcon(R.drawable.tools_prompt_successed);
			}
			else if(err == -3)
			{
				text = "终端号不存在";
			}
			else if(err == -4)
			{
				text = "车辆不在线";
			}
			else if(err == -5)
			{
				text = "车辆已激活";
			}
			else if(err == -6)
			{
				text = "车牌已存在";
			}
			else if(err == -7)
			{
				text = "终端已激活";
			}
			prompt.setText(text);
			prompt.show();
		}     
	}

	
	/**
	 * Only when there is no current car and no current object (both ids 0) does it make carId the
	 * current car, with object id 0.
	 */
	protected void	setCurrentCarNum(int carId)
	{
		Log.e(TAG, "setCurrentCarNum  carId == "+carId);
		int currentCarId = UserOperate.getCurrentCarID();
		int currentObjectId = UserOperate.getCurrentObjectID();
		Log.e(TAG, "currentCarId == "+currentCarId);
		Log.e(TAG, "currentObjectId == "+currentObjectId);
		if(currentCarId == 0 && currentObjectId == 0)
		{
			currentCarId = carId;
			CarInfo info = new CarInfo();
			info.setCarID(currentCarId);
			info.setObjectID(currentObjectId);
			UserOperate.setCurrentCarInfo(info);
		}
	}

	
	/**开始执行异步任务**/
	public void execute() 
	{
		// initLoader would reuse an existing loader with this id, so later presses use
		// restartLoader to force a new request with the current bean.
		if(isFirstLoad )
		{
			getLoaderManager().initLoader(loaderID_List, null, loader_List);
			isFirstLoad = false;
		}
		else
		{
			getLoaderManager().restartLoader(loaderID_List, null, loader_List);	
		}
	}
	
	/** 设置购车日期 **/
	protected void setDate(String date)
	{
		// currentDate keeps the purchase date string that the purchase picker opens on.
		currentDate = date;
		buyCarDateEdit.setText(date);
	}
	private String exminedDate = "";//年审日期
	private String currentDate;
	/**
	 * Purchase date callback. The deprecated Date constructor takes the year minus 1900 and a
	 * 0-based month, which matches the picker's month, so a picked month index of 0 stays January.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
		{
			Date date = new Date(year - 1900, monthOfYear, dayOfMonth, 0, 0, 0);
			setDate(DatetimeUtil.toDateString(date));
		}
	};
	@Override
	public void onClick(View v)
	{		
		if(v == mBrandEditText || v == btn_car_brands)
		{
			Intent intent = new Intent(ui, CarBrandsUI.class);
			startActivityForResult(intent, REQUEST_BRAND);
		}
		else if(v == mTypeEditText || v == btn_car_type)
		{
			if(isEmptyString(mBrandEditText.getText().toString()))
			{
				prompt.setText("请选择车辆品牌！");
				prompt.show();
			}
			else 
			{
				Intent intent = new Intent(ui, CarTypesUI.class);
				startActivityForResult(intent, REQUEST_TYPE);
			} 
		}
		else if(v == mModelsEditText || v == btn_car_models)
		{			
			if(isEmptyString(mTypeEditText.getText().toString()))
			{
				prompt.setText("请选择车系！");
				prompt.show();
			}
			else 
			{
				Intent intent = new Intent(ui, CarModelsUI.class);
				startActivityForResult(intent, REQUEST_MODELS);
			}
		}
		else if(v ==  mVinScanningButton)
		{
			Intent intent = new Intent(ui, CaptureActivity.class);
			startActivityForResult(intent, REQUEST_VINSCAN);
		}	
		else if(v == btn_car_vin_asking)//VIN码解答
		{
			ImageView imageView = new ImageView(ui);  
			imageView.setLayoutParams(new ViewGroup.LayoutParams(300,300)); 
			imageView.setImageResource(R.drawable.image_vin);
			new AlertDialog.Builder(ui)  
			.setTitle("VIN码解答")  
			.setView(imageView)
			.setMessage("输入车架号(VIN码)才能获得准确的违章信息,车架号(VIN码)可在行驶证中查看")  
			.setNegativeButton("确定",null )  
			.create()  
			.show();  
		}	
		else if(v == btn_car_engine_asking)//发动机号解答
		{
			ImageView imageView = new ImageView(ui);  
			imageView.setLayoutParams(new ViewGroup.LayoutParams(300,300)); 
			imageView.setImageResource(R.drawable.image_engine);
			new AlertDialog.Builder(ui)  
			.setTitle("发动机号解答")  
			.setView(imageView)
			.setMessage("部分省市的车辆违章信息需要发动机号，发动机号可在行驶证中查看")  
			.setNegativeButton("确定",null )  
			.create()  
			.show();  
		}
		else if(v == btn_car_phone_asking)//手机号码解答
		{
			new AlertDialog.Builder(ui)  
			.setTitle("手机号码解答")  
			.setMessage("手机号码用于接收重要报警信息")  
			.setNegativeButton("确定",null )  
			.create()  
			.show();  
		}
		else if(v == buyCarDateEdit || v == btn_car_shop_datetime)//选择购车日期		
		{			
			// The picker opens only when the stored date parses. getYear()+1900 undoes the
			// constructor's offset, and when parsing fails the click does nothing.
			if(currentDate != null)
			{
				Date cDate = DatetimeUtil.parseDate(currentDate);
				if(cDate != null)
				{
					new DatePickerDialog(ui, mDateSetListener, cDate.getYear() + 1900,  cDate.getMonth(), cDate.getDate()).show();
				}
			}
		}
		else if(v == exminedEdit || v == btn_exmined_datetime)
		{
			// The inspection picker writes both exminedDate and its text field; exminedDate is the
			// value that isSaveToBean sends.
			Date eDate = DatetimeUtil.parseDate(exminedDate);//年审日期
			if(eDate != null)
			{   				   				
				DatePickerDialog dialog = new DatePickerDialog(ui, new DatePickerDialog.OnDateSetListener() 
				{
    				@Override
					 public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth)
    				{
    					Date date = new Date(year - 1900, monthOfYear, dayOfMonth,0, 0, 0);
    					String eDateString = DatetimeUtil.toDateString(date);
    					exminedDate = eDateString;
    					exminedEdit.setText(eDateString);
    				}
    			}, eDate.getYear() + 1900,  eDate.getMonth(), eDate.getDate());
				dialog.setTitle("选择年审日期");
				dialog.show();
			}
		}
		else if(v == safetyEdit || v == btn_safety_datetime)
		{
			// Same flow as the inspection date, but it writes safetyDate and safetyEdit.
			Date sDate = DatetimeUtil.parseDate(safetyDate);//保险日期
			if(sDate != null)
			{   				   				
				DatePickerDialog dialog = new DatePickerDialog(ui, new DatePickerDialog.OnDateSetListener() 
				{
    				@Override
					 public void onDateSet(DatePicker view, int year, int monthOfYear,  int dayOfMonth)
    				{
    					Date date = new Date(year - 1900, monthOfYear, dayOfMonth,0, 0, 0);
    					String eDateString = DatetimeUtil.toDateString(date);
    					safetyDate = eDateString;
    					safetyEdit.setText(eDateString);
    				}
    			}, sDate.getYear() + 1900,  sDate.getMonth(), sDate.getDate());
				dialog.setTitle("选择保险日期");
				dialog.show();
			}
		}
		else if(v == btn_car_bind_next)
		{
			// Demo accounts are stopped before any validation or request happens.
			if(LoginOperate.isCurrentAccountDemo())
			{
				prompt.setText("演示账号不能添加车辆");
				prompt.show();				
			}
			else if(isSaveToBean())//把用户填写的数据保存到Bean
			{	 
				Log.e(TAG, "执行异步任务。。。。。。。。。。");
				execute();
			}  		
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled pickers, and results with no data, leave the form unchanged.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			if (requestCode == REQUEST_VINSCAN)
			{
				// VIN码扫描结果
				VinEdit.setText(data.getExtras().getString("activationnum"));
				Log.e("CarBindsActivity  -getBundle", "activationnum");
			}
			else if (requestCode == REQUEST_BRAND)
			{
				// 车辆品牌
				brandId = data.getExtras().getInt("brandid");
				String brand = data.getExtras().getString("brandName");
				if(!isEmptyString(brand))
				{
					mBrandEditText.setText(brand);
				}
				if(!oldBrand.equals(brand))//两次选择的品牌不同
				{
					mTypeEditText.setText("");
					mModelsEditText.setText("");
				}
				oldBrand = brand;
				Log.e(TAG, "brandId == "+brandId);
				Log.e(TAG, "brand == "+brand);
			}
			else if (requestCode == REQUEST_TYPE)
			{
				// 车系
				typesId = data.getExtras().getInt("typeNameid");
				// This local name hides the types field, and that field is refilled from the edit
				// text in isSaveToBean.
				String types = data.getExtras().getString("typeName");
				if(!isEmptyString(types))
				{
					mTypeEditText.setText(types);
				}
				if(!oldTypes.equals(types))//两次选择的车系不同
				{
					mModelsEditText.setText("");
				}
				oldTypes = types;
				Log.e(TAG, "typesId == "+typesId);
				Log.e(TAG, "types == "+types);
			}
			else if (requestCode == REQUEST_MODELS)
			{
				// 车辆车型
				modelsId = data.getExtras().getInt("modlesNameid");
				String models = data.getExtras().getString("modlesName");
				if(!isEmptyString(models))
				{
					mModelsEditText.setText(models);
				}
				Log.e(TAG, "modelsId == "+modelsId);
				Log.e(TAG, "models == "+models);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * This fragment sends its request through loader_List, so the base class byte-array loader
	 * hooks do no work here.
	 */
	@Override
	protected void onStartLoader()
	{
		
	}
	@Override
	protected byte[] doInBackgroundLoader()
	{
		return null;
	}
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes)
	{
		
	}
	@Override
	public void onDestroy()
	{
		Log.e(TAG, "onDestroy(end)");
		// Destroying the bind loader stops its callbacks from reaching this fragment once it is
		// gone.
		getLoaderManager().destroyLoader(loaderID_List);
		super.onDestroy();
	}
}
