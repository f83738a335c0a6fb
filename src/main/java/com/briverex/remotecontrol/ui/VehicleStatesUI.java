/*
 * Android screen that fetches the latest status record for the current vehicle over HTTP and fills
 * a grid of text views with its readings and switch states. Once initControl has set isrefresh,
 * each onResume calls initDate, which reads the current object id and has requestCarStatus run an
 * asynchronous GET whose JSON reply is parsed in onPostExecute. The first PageData record goes to
 * createCarStatusList. It range-checks each numeric reading, shows "-" for values out of range,
 * and decodes door, window and signal flags from digit characters of the status string through
 * takeObdStatus and isBit. Info icons open a dialog whose text comes from a string-array resource
 * indexed by icon number.
 */
package com.briverex.remotecontrol.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AbsUI;
import com.tools.app.AlertDialog;
import com.tools.app.Config;
import com.tools.app.TitleBar;
import com.tools.bean.BeanTool;
import com.tools.json.GJson;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.common.Utils;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.ObdStatusInfo;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Also listens for clicks on the seventeen info icons registered in instanceView.
 */
public class VehicleStatesUI extends AbsUI implements View.OnClickListener{

    private static final String TAG = VehicleStatesUI.class.getSimpleName();
    private ArrayAdapter<String> carStatusAdapter;
    /**
     * Value views, one per reading, bound in instanceView and written only by createCarStatusList.
     */
    private TextView residual_oilTextView,environment_temperatureTextView,
            total_mileageTextView,air_flowTextView,  voltageTextView,
            water_temperatureTextView, speed_contentTextView,calculatedTextView, short_fuel_correctionTextView, tail_box_signalTextView,
            car_speedTextView, throttle_locationTextView, fuel_consumptionTextView,  brake_signalTextView,
            inlet_temperatureTextView, oxygen_sensor_locationTextView,textView_pressureTextView,
            left_front_doorTextView,right_front_doorTextView,left_rear_doorTextView,right_rear_doorTextView,
            the_left_windowTextView,right_front_windowTextView,left_back_windowTextView,right_backTextView,
            fuel_correctionTextView,driver_switchTextView,
    			ignition_advance_angleTextView,gear_signalTextView,steering_wheel_angleTextView;

    protected TitleBar titleBar;

    private List<String> carStatusList = new ArrayList<>();
    /**
     * Holds the most recent status request; each call to requestCarStatus replaces it with a new
     * task, so only the latest one is referenced.
     */
    private AbsTaskHttpWait<String, String, String> taskCarStatus;
    private String carID;
    public static final int MSG_SEND_POLL = 1;
    public static final int MSG_POII = 2;
    /**
     * Placeholder for missing or out-of-range values; endValidString compares against it, while
     * createCarStatusList writes the same text as a literal.
     */
    private String inValidString = "-";
    /***loadView start***/
    private View loadView;
    private View contentView;
    /***loadView end***/
    private long delayMillis = 5*1000;
    /**
     * Gate for onResume: it stays false until initControl sets it, so no request is sent before
     * that hook has run.
     */
    private boolean isrefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_states_details);
        // Must follow setContentView, because findViewById searches the layout inflated there.
        instanceView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume once enabled, not only the first, so returning to the screen
        // reloads the data; without a connection only a toast is shown and the views keep their
        // previous text.
        if (isrefresh) {
            if (Utils.isNetworkAvailable(this)){
                initDate();
            } else {
                Toast.makeText(this,"网络异常，请查看网络连接！",Toast.LENGTH_SHORT).show();
            }
        };
    }


    private TextView updateTimeTextView;
    private ImageView mBackImageView;
    private ImageView mFunctionImageView;
    private TextView mTitleTextView;

    /**
     * Binds every value view and the scroll content, and registers this activity as the click
     * listener for the info icons.
     */
    private void instanceView(){
        updateTimeTextView = (TextView)findViewById(R.id.textview_current_time);
        contentView = findViewById(R.id.scrollView_content);
        residual_oilTextView = (TextView)findViewById(R.id.textView_residual_oil_content);
        total_mileageTextView = (TextView)findViewById(R.id.textView_total_mileage_content);
        water_temperatureTextView = (TextView)findViewById(R.id.textView_water_temperature_content);
        car_speedTextView = (TextView)findViewById(R.id.textView_car_speed_content);
        voltageTextView =  (TextView)findViewById(R.id.textView_voltage_content);
        speed_contentTextView = (TextView)findViewById(R.id.textView_turn_speed_content);
        environment_temperatureTextView = (TextView)findViewById(R.id.textView_environment_temperature_content);
        calculatedTextView = (TextView)findViewById(R.id.textView_calculated_content);
        throttle_locationTextView = (TextView)findViewById(R.id.textView_throttle_location_content);
        inlet_temperatureTextView = (TextView)findViewById(R.id.textView_inlet_temperature_content);
        air_flowTextView = (TextView)findViewById(R.id.textView_air_flow_content);
        fuel_correctionTextView = (TextView)findViewById(R.id.textView_fuel_correction_content);
        ignition_advance_angleTextView = (TextView)findViewById(R.id.textView_ignition_advance_angle_content);
        fuel_consumptionTextView = (TextView)findViewById(R.id.textView_fuel_consumption_content);
        short_fuel_correctionTextView = (TextView)findViewById(R.id.textView_short_fuel_correction_content);
        textView_pressureTextView = (TextView)findViewById(R.id.textView_pressure_content);
        oxygen_sensor_locationTextView = (TextView)findViewById(R.id.textView_oxygen_sensor_location_content);
        tail_box_signalTextView = (TextView)findViewById(R.id.textView_tail_box_signal_content);
        brake_signalTextView = (TextView)findViewById(R.id.textView_brake_signal_content);
        gear_signalTextView = (TextView)findViewById(R.id.textView_gear_signal_content);
        steering_wheel_angleTextView = (TextView)findViewById(R.id.textView_steering_wheel_angle_content);
        driver_switchTextView = (TextView)findViewById(R.id.textView_driver_switch_content);
        left_front_doorTextView = (TextView)findViewById(R.id.textView_left_front_door_content);
        right_front_doorTextView = (TextView)findViewById(R.id.textView_right_front_door_content);
        left_rear_doorTextView = (TextView)findViewById(R.id.textView_left_rear_door_content);
        right_rear_doorTextView = (TextView)findViewById(R.id.textView_right_rear_door_content);
        the_left_windowTextView = (TextView)findViewById(R.id.textView_the_left_window_content);
        right_front_windowTextView = (TextView)findViewById(R.id.textView_right_front_window_content);
        left_back_windowTextView = (TextView)findViewById(R.id.textView_left_back_window_content);
        right_backTextView = (TextView)findViewById(R.id.textView_right_back_window_content);


        /***ImageView start***/
        findViewById(R.id.imageView1).setOnClickListener(this);
        findViewById(R.id.imageView2).setOnClickListener(this);
        findViewById(R.id.imageView3).setOnClickListener(this);
        findViewById(R.id.imageView4).setOnClickListener(this);
        findViewById(R.id.imageView5).setOnClickListener(this);
        findViewById(R.id.imageView6).setOnClickListener(this);
        findViewById(R.id.imageView7).setOnClickListener(this);
        findViewById(R.id.imageView8).setOnClickListener(this);
        findViewById(R.id.imageView9).setOnClickListener(this);
        findViewById(R.id.imageView10).setOnClickListener(this);
        findViewById(R.id.imageView11).setOnClickListener(this);
        findViewById(R.id.imageView12).setOnClickListener(this);
        findViewById(R.id.imageView13).setOnClickListener(this);
        findViewById(R.id.imageView14).setOnClickListener(this);
        findViewById(R.id.imageView15).setOnClickListener(this);
        findViewById(R.id.imageView16).setOnClickListener(this);
        findViewById(R.id.imageView17).setOnClickListener(this);

        /***ImageView end***/
    }

    /**
     * Stores the current object id as carID and starts the status request with it.
     */
    private void initDate() {
        carID = String.valueOf(UserOperate.getCurrentObjectId());
        requestCarStatus(carID);

    }

    private void showLoadView(){
        loadView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
    }

    /**
     * Only makes the content visible; it does not hide loadView.
     */
    private void showContentView(){
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Appends a unit suffix unless the value is the placeholder: ("12", "V") gives "12V", while
     * ("-", "V") stays "-".
     */
    private String endValidString(String str,String endStr){
        if ((inValidString).equals(str)){
            return inValidString;
        } else {
            return str+endStr;
        }
    }

    /**
     * Starts an asynchronous GET for the car's status; an empty id starts nothing and leaves the
     * views as they are. The network work runs in doInBackground, and parsing and view updates run
     * in onPostExecute.
     */
    public void requestCarStatus(final String carID) {
        Log.e(TAG, "requestCarStatus:carID:" + carID);
        if (!"".equals(carID)) {
            taskCarStatus = new AbsTaskHttpWait<String, String, String>(ui) {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... params) {
                    Log.e(TAG, "doInBackground()");
                    // The request bean carries the "list" function type and the object id;
                    // BeanTool turns it into URL-encoded query parameters using the configured URL
                    // charset, and they are appended directly to the base status-scan URL.
                    CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
                    carBean.setFunType("list");
                    carBean.setObjectID(carID);
                    String urlParame = BeanTool.toURLEncoder(carBean, HttpRam.getUrlcharset());
                    String url = HTTPURL.getCar_status_scan() + urlParame;
                    Log.e(TAG, "url:" + url);
                    // The response body is re-encoded from the server text charset to the local
                    // charset before it reaches onPostExecute.
                    return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());

                }

                @Override
                protected void onPostExecute(String result) {
                    Log.e(TAG, "onPostExecute:result:" + result);
                    // Content is shown and the time label reset to "-" before parsing, so an empty
                    // or failed reply still leaves a visible screen with no stale time; a
                    // successful parse overwrites the label with the GPS time.
                    showContentView();
                    updateTimeTextView.setText("-");
                    if (!"".equals(result)) {
                        JSONObject json = GJson.parseObject(result, JSONObject.class);
                        if (json != null) {
                            // Result selects the branch: 1 is success with data, 100 triggers
                            // login-timeout handling, and any other value shows a retry toast. A
                            // missing Result reads as 0 through fastjson's getIntValue and so
                            // takes the toast branch.
                            int nResult = json.getIntValue("Result");
                            Log.e(TAG, "nResult:" + nResult);
                            if (nResult == 1) {
                                JSONArray jsonArray = json.getJSONArray("PageData");
                                if (jsonArray != null) {
                                    Log.e(TAG, "jsonArray text:" + jsonArray.toJSONString());
                                    // PageData is serialized again and parsed into beans; only the
                                    // first record is displayed, and an empty list leaves all
                                    // value views unchanged.
                                    List<CarStatusScanResponseBean> carBeanList = JSON.parseArray(jsonArray.toJSONString(), CarStatusScanResponseBean.class);
                                    if (carBeanList != null && carBeanList.size() > 0) {
                                        CarStatusScanResponseBean carBean = carBeanList.get(0);
                                        createCarStatusList(carBean);
                                    }
                                } else {
                                    Log.e(TAG, "jsonArray text == null.");
                                }
                            } else if (nResult == 100) {
                                LoginOperate.timeoutHandle(context);//超时处理
                                // Returning here skips super.onPostExecute and leaves the rest to
                                // the timeout handler.
                                return;
                            } else {
                                Toast.makeText(VehicleStatesUI.this, "获取数据失败！请重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Called last, after the views are updated, in every branch except the timeout
                    // one.
                    super.onPostExecute(result);
                }

                @Override
                protected void onHttpFailed(HttpTool.Error error, Exception e, int code, byte[] data) {

                }
            };
            taskCarStatus.execute("");
        }
    }

    /**
     * Each reading is turned into a string, parsed back to a number for its range check, and shown
     * either as that string or as "-". Bounds are inclusive: water temperature 85 is shown, while
     * 201 becomes "-".
     */
    public void createCarStatusList(CarStatusScanResponseBean bean) {
        String oilNum = String.valueOf(bean.getOilNum());
        String mileage = String.valueOf(bean.getMileage());
        String waterT = String.valueOf(bean.getWaterT());
        String obdSpeed = String.valueOf(bean.getObdSpeed());
        String voltage = String.valueOf(bean.getVoltage());
        String turnSpeed = String.valueOf(bean.getTurnSpeed());
        String ambientT = String.valueOf(bean.getAmbientT());
        String loadValue = String.valueOf(bean.getLoadValue());
        String throttlePos = String.valueOf(bean.getThrottlePos());
        String inTakeT = String.valueOf(bean.getInTakeT());
        String airFlow = String.valueOf(bean.getAirFlow());
        String langOilRevise = String.valueOf(bean.getLangOilRevise());
        String cylinderAngle = String.valueOf(bean.getCylinderAngle());
        String inTakeKpa = String.valueOf(bean.getInTakeKpa());
        String tempOil = String.valueOf(bean.getTempOil());
        String shortOilRevise = String.valueOf(bean.getShortOilRevise());
        String oxygenPos = String.valueOf(bean.getOxygenPos());
        String mGPSTime = bean.getGPSTime();
        Log.e(TAG," createCarStatusList gpsTime:"+mGPSTime);
        String obdStatusStr = bean.getObdStatus();
        ObdStatusInfo obdStatusInfo = new ObdStatusInfo(obdStatusStr);
        String obdStatus = obdStatusInfo.getObdStatus();
        Log.e(TAG, "ObdStatus:" + obdStatus);
        // Null or empty gear and GPS time fall back to "-", so their labels never show the text
        // "null".
        String gearPos = bean.getGearPos();
        if (gearPos==null || gearPos.equals("")){
            gearPos = "-";
        }
        if (mGPSTime==null || mGPSTime.equals("")){
            mGPSTime = "-";
        }
        // Oil and mileage are compared as doubles, so fractional values pass the check and are
        // shown as given: oil 12.5 is shown, while 6550.1 becomes "-".
        if ((Double.parseDouble(oilNum)<0)||(Double.parseDouble(oilNum)>6550)){
            residual_oilTextView.setText("-");
        } else {
            residual_oilTextView.setText(oilNum);
        }
        if ((Double.parseDouble(mileage)<0) || (Double.parseDouble(mileage)>9000000)){
            total_mileageTextView.setText("-");
        } else {
            total_mileageTextView.setText(mileage);
        }
        if ((Integer.parseInt(waterT)<0)||(Integer.parseInt(waterT)>200)){
            water_temperatureTextView.setText("-");
        } else {
            water_temperatureTextView.setText(waterT);
        }
        // Speed and voltage are compared as floats against the same 0 to 900 range.
        if ((Float.valueOf(obdSpeed)<0)||Float.valueOf(obdSpeed)>900) {
            car_speedTextView.setText("-");
        } else {
            car_speedTextView.setText(obdSpeed);
        }
        if ((Float.valueOf(voltage)<0)||(Float.valueOf(voltage)>900)) {
            voltageTextView.setText("-");
        } else {
            voltageTextView.setText(voltage);
        }
        // Turn speed is accepted from 0 to 6000, so 6000 is shown and 6001 becomes "-".
        if ((Integer.parseInt(turnSpeed)<0)||(Integer.parseInt(turnSpeed)>6000)){
            speed_contentTextView.setText("-");
        } else {
            speed_contentTextView.setText(turnSpeed);
        }
        // Signed readings use the symmetric range -126 to 126: ambient and intake temperature,
        // both fuel corrections and ignition angle. Ambient -126 is shown, while -127 becomes "-".
        if ((Integer.parseInt(ambientT)<-126)||(Integer.parseInt(ambientT)>126)) {
            environment_temperatureTextView.setText("-");
        } else {
            environment_temperatureTextView.setText(ambientT);
        }
        // Unsigned readings use 0 to 254: load, throttle, intake pressure, consumption and oxygen
        // position.
        if ((Integer.parseInt(loadValue)<0)||(Integer.parseInt(loadValue)>254)) {
            calculatedTextView.setText("-");
        } else {
            calculatedTextView.setText(loadValue);
        }
        if ((Integer.parseInt(throttlePos)<0)||(Integer.parseInt(throttlePos)>254)){
            throttle_locationTextView.setText("-");
        } else {
            throttle_locationTextView.setText(throttlePos);
        }
        if ((Integer.parseInt(inTakeT)<-126)||(Integer.parseInt(inTakeT)>126)){
            inlet_temperatureTextView.setText("-");
        } else {
            inlet_temperatureTextView.setText(inTakeT);
        }
        // Air flow has its own upper bound of 650.
        if ((Integer.parseInt(airFlow)<0)||(Integer.parseInt(airFlow)>650)){
            air_flowTextView.setText("-");
        } else {
            air_flowTextView.setText(airFlow);
        }
        if ((Integer.parseInt(langOilRevise)<-126)||(Integer.parseInt(langOilRevise)>126)) {
            fuel_correctionTextView.setText("-");
        } else {
            fuel_correctionTextView.setText(langOilRevise);
        }
        if ((Integer.parseInt(inTakeKpa)<0)||(Integer.parseInt(inTakeKpa)>254)) {
            textView_pressureTextView.setText("-");
        } else {
            textView_pressureTextView.setText(inTakeKpa);
        }
        if ((Integer.parseInt(cylinderAngle)<-126)||(Integer.parseInt(cylinderAngle)>126)){
            ignition_advance_angleTextView.setText("-");
        } else {
            ignition_advance_angleTextView.setText(cylinderAngle);
        }
        if ((Integer.parseInt(tempOil)<0)||(Integer.parseInt(tempOil)>254)){
            fuel_consumptionTextView.setText("-");
        } else {
            fuel_consumptionTextView.setText(tempOil);
        }
        if ((Integer.parseInt(shortOilRevise)<-126)||(Integer.parseInt(shortOilRevise)>126)){
            short_fuel_correctionTextView.setText("-");
        } else {
            short_fuel_correctionTextView.setText(shortOilRevise);
        }
        if ((Integer.parseInt(oxygenPos)>254)||(Integer.parseInt(oxygenPos)<0)) {
            oxygen_sensor_locationTextView.setText("-");
        } else {
            oxygen_sensor_locationTextView.setText(oxygenPos);
        }
        gear_signalTextView.setText(gearPos+"");
        // Steering angle is read straight from the bean, without the string round-trip, and
        // accepted from -1000 to 1000.
        if ((bean.getWheelAngle()>1000)||(bean.getWheelAngle()<-1000)){
            steering_wheel_angleTextView.setText("-");
        } else {
            steering_wheel_angleTextView.setText(String.valueOf(bean.getWheelAngle()));
        }
        // Switch labels come from single digits of the status string. Character 0 holds driver
        // switch (bit 0), tail box (bit 1) and brake (bit 2). Character 1 holds the four doors and
        // character 2 the four windows, in bits 0 to 3. With status "537", character 0 is 5
        // (binary 101), so driver switch and brake show on and tail box off. Character 1 is 3, so
        // only the two front doors show on.
        tail_box_signalTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 0), 1)));
        brake_signalTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 0), 2)));
        // Replaces the "-" that onPostExecute put in the time label.
        updateTimeTextView.setText(mGPSTime+"");
        driver_switchTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 0), 0)));
        left_front_doorTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 1), 0)));
        right_front_doorTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 1), 1)));
        left_rear_doorTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 1), 2)));
        right_rear_doorTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 1), 3)));
        the_left_windowTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 2), 0)));
        right_front_windowTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 2), 1)));
        left_back_windowTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 2), 2)));
        right_backTextView.setText(formatOnOff(isBit(takeObdStatus(obdStatus, 2), 3)));
    }

    /**
     * Returns the character at index as a number by subtracting 0x30, the ASCII code of '0', so
     * '5' gives 5 and 'A' (0x41) gives 17. Bytes come from getBytes with the platform default
     * charset, so index counts bytes. A string shorter than index+1 bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public byte takeObdStatus(String obdStatus, int index) {
        byte[] bdStatuses = obdStatus.getBytes();
        Log.e(TAG, "buffer:" + bdStatuses);
        byte b = bdStatuses[index];
        Log.e(TAG, "index:" + index + ",byte A:" + Byte.toString(b));
        b -=  0x30;
        Log.e(TAG, "index:" + index + ",byte B:" + Byte.toString(b));
        return b;
    }

    /**
     * Maps true to the on label and false to the off label; every switch view uses it.
     */
    public static String formatOnOff(boolean switchValue) {
        return switchValue ? "开" : "关";
    }

    /**
     * Tests one bit of the value through BigInteger.testBit, counting from the least significant
     * bit: 6 (binary 110) gives false at position 0 and true at 1 and 2. Negative values are read
     * in two's complement, so -1 has every bit set.
     */
    public static boolean isBit(int inteValue, int position) {
        BigInteger bigInteger = new BigInteger(String.valueOf(inteValue));
        return bigInteger.testBit(position);
    }

    /**
     * Enables refresh in onResume and creates the title bar that initMember and onAttachedToWindow
     * use; both rely on it having been created here.
     */
    @Override
    protected void initControl() {
        isrefresh = true;
        titleBar = new TitleBar();
    }

    @Override
    protected void initControlEvent() {

    }

    @Override
    protected void initMember() {
        // Places titleBar into the layout container with id titleBar.
        super.addFgm(R.id.titleBar, titleBar);
    }

    /**
     * Styles the title bar once the window is attached. The background depends on project type,
     * and left view 1 becomes a back button that finishes this screen; all of this runs before
     * super.onAttachedToWindow.
     */
    @Override
    public void onAttachedToWindow() {
        if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
            titleBar.setBackground(R.drawable.cpnr_main_titlebar);
        } else {
            titleBar.setBackground(R.drawable.tools_titlebar);
        }

        titleBar.setTitle("详细参数");
        super.setViewVisibility(titleBar.getLeftView(1), true);
        titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
        titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VehicleStatesUI.this.finish();
            }
        });

        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Explanations come from one string array where icon n shows entry n-1. Adding an icon or
        // reordering the array must keep the two in step, and an array with fewer than 17 entries
        // throws for the later icons.
        String[] result = getResources().getStringArray(R.array.vehicle_states_introdation);
        AlertDialog.Builder c_builder = new AlertDialog.Builder(ui);
        // The single button only dismisses the dialog.
        c_builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        switch (v.getId()) {
            case R.id.imageView1:
                c_builder.setTitle("剩余燃油");
                c_builder.setMessage(result[0]);
                break;
            case R.id.imageView2:
                c_builder.setTitle("冷却液温度");
                c_builder.setMessage(result[1]);
                break;
            case R.id.imageView3:
                c_builder.setTitle("车速");
                c_builder.setMessage(result[2]);
                break;
            case R.id.imageView4:
                c_builder.setTitle("电压");
                c_builder.setMessage(result[3]);
                break;
            case R.id.imageView5:
                c_builder.setTitle("转速");
                c_builder.setMessage(result[4]);
                break;
            case R.id.imageView6:
                c_builder.setTitle("环境温度");
                c_builder.setMessage(result[5]);
                break;
            case R.id.imageView7:
                c_builder.setTitle("负荷计算值");
                c_builder.setMessage(result[6]);
                break;
            case R.id.imageView8:
                c_builder.setTitle("节气门绝对位置");
                c_builder.setMessage(result[7]);
                break;
            case R.id.imageView9:
                c_builder.setTitle("进气温度");
                c_builder.setMessage(result[8]);
                break;
            case R.id.imageView10:
                c_builder.setTitle("空气流量");
                c_builder.setMessage(result[9]);
                break;
            case R.id.imageView11:
                c_builder.setTitle("长期燃油修正");
                c_builder.setMessage(result[10]);
                break;
            case R.id.imageView12:
                c_builder.setTitle("气缸1点火提前角");
                c_builder.setMessage(result[11]);
                break;
            case R.id.imageView13:
                c_builder.setTitle("进气歧管绝对压力");
                c_builder.setMessage(result[12]);
                break;
            case R.id.imageView14:
                c_builder.setTitle("瞬时耗油");
                c_builder.setMessage(result[13]);
                break;
            case R.id.imageView15:
                c_builder.setTitle("短期燃油修正");
                c_builder.setMessage(result[14]);
                break;
            case R.id.imageView16:
                c_builder.setTitle("氧传感器位置");
                c_builder.setMessage(result[15]);
                break;
            case R.id.imageView17:
                c_builder.setTitle("档位信号");
                c_builder.setMessage(result[16]);
                break;

        }

        // An id not listed in the switch still shows a dialog, with neither title nor message.
        c_builder.create().show();

    }

    @Override
    protected void onStartLoader() {

    }

    /**
     * The loader path supplies no data; status data reaches the screen only through the HTTP task
     * started by requestCarStatus.
     */
    @Override
    protected byte[] doInBackgroundLoader() {
        return null;
    }

    @Override
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

    }

}
