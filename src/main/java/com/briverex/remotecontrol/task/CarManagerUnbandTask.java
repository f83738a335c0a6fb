/*
 * Deletes one vehicle from the current account. execute builds a waiting HTTP task on the
 * CarManageUI context; its background step sends a DeleteObject GET request for the vehicle at
 * index item of the supplied list, and its completion step parses the reply in handleData. On err
 * 2 the vehicle and its alarm rows are removed from the local SQLite store, a default car is
 * chosen, CarManageUI is restarted and the result is shown in the shared Prompt. On err 100 the
 * timeout handler takes over, and other codes show a message. The list and index are fixed at
 * construction and read on both the background and UI threads.
 */
package com.briverex.remotecontrol.task;

import android.content.Context;

import com.tools.app.AbsUI;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.sqlite.SQLiteSingle;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.http.bean.CarManage1Bean;
import com.briverex.remotecontrol.http.bean.ErrorMsgBean;
import com.briverex.remotecontrol.operate.CarOperate;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.ui.CarManageUI;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 删除车辆
 *
 */
public class CarManagerUnbandTask {
    public static final String TAG = CarManagerUnbandTask.class.getSimpleName();
    /**
     * Created anew by each createTask call; execute runs it with an empty string parameter.
     */
    protected AbsTaskHttpWait<String, String, String> task;
    /**
     * Source list and index of the vehicle to delete; getData reads them in the background and
     * handleData and deleteCarInfo read them again on completion.
     */
    List<CarInfo> plateNumberInfos = null;
    /**
     * Filled in getData from the selected entry; if the encoding conversion throws it keeps its
     * earlier value, and a null value is sent as an empty vehicle number.
     */
    String vehicleNum = null;
    // 结果提示
    Prompt prompt;

    /**
     * Copied into the task by createTask; subclasses change them by overriding isDialogShowable
     * and isDialogCloseable.
     */
    protected boolean dialogShowable = true;
    protected boolean dialogCloseable = true;

    Context mContext;
    int item;

    /**
     * The context must be a CarManageUI because createTask and handleData cast it, and item must
     * be a valid index of info because getData reads that entry directly.
     */
    public CarManagerUnbandTask(Context context, List<CarInfo> info, int item) {
        mContext = context;
        plateNumberInfos = info;
        this.item = item;
        prompt = new Prompt(mContext);
        prompt.setBackgroundResource(R.drawable.tools_prompt);
        // The warning icon is only the starting state; dealReturnMsg switches to the error or
        // success icon before showing.
        prompt.setIcon(R.drawable.tools_prompt_warning);
    }

    /**
     * 执行任务
     */
    public void execute() {
        // A new task instance is built on every call instead of reusing the field.
        createTask();
        if (task != null) {
            task.execute("");
        }
    }

    /**
     * 建立任务
     */
    protected void createTask() {
        // String[]:1.请求，2.进度，3.返回值
        task = new AbsTaskHttpWait<String, String, String>(((CarManageUI) mContext)) {

            @Override
            protected String doInBackground(String... params) {
                Log.e(TAG, "doInBackground()");
                // http is the task's own HttpTool; getData creates one from the context when it is
                // null.
                return getData(http);
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception e,
                                        int responseCode, byte[] resopnse) {
                Log.e(TAG, "onHttpFailed():error:" + error + ",responseCode:"
                        + responseCode);
                // Failures go to the shared HTTP error handler together with the task's UI.
                HttpOperate.handleHttpFailed(ui, error, e, responseCode);
            }

            @Override
            protected void onPostExecute(String result) {
                Log.e(TAG, "onPostExecute():result:" + result);
                handleData(result);
                // handleData runs before the superclass completion step, so the prompt and screen
                // restart happen first.
                super.onPostExecute(result);
            }
        };
        task.setDialogShowable(isDialogShowable());
        task.setDialogCloseable(isDialogCloseable());
    }

    protected boolean isDialogShowable() {
        return dialogShowable;
    }

    protected boolean isDialogCloseable() {
        return dialogCloseable;
    }
    /**
     * 判断是否为空字符串
     */
    private static boolean isEmptyString(String src) {
        // Null and zero-length count as empty; a whitespace-only string counts as non-empty.
        return src == null || src.length() <= 0;
    }

    /**
     * 获取数据
     */
    protected String getData(HttpTool http) {
        // 提交给服务器
        if (http == null) {
            http = new HttpTool(mContext);
        }
        try {
            Log.i(TAG, "plateNumberInfos===" + plateNumberInfos);
            Log.i(TAG, "plateNumberInfos.get(item)===" + plateNumberInfos.get(item));
            Log.i(TAG, "plateNumberInfos.get(item).getVehicleNum()===" + plateNumberInfos.get(item).getVehicleNum());
            // Trims the vehicle number, encodes it with the platform default charset and decodes
            // the bytes as UTF-8.
            vehicleNum = new String(plateNumberInfos.get(item).getVehicleNum().trim().getBytes(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String TerminalNo = plateNumberInfos.get(item).getTerminalNo();
        Log.i(TAG,"TerminalNo ==" + TerminalNo);
        // A null or empty terminal number becomes the empty string, and that emptiness decides
        // below whether CarID is sent.
        TerminalNo = AbsUI.isEmptyString(TerminalNo) ? "" : TerminalNo.trim();
        Log.i(TAG, "TerminalNo ==" + TerminalNo);
        String userName = LoginOperate.getCurrentAccount().trim();
        int CarID = plateNumberInfos.get(item).getCarID();
        Log.i(TAG, "userName ==" + userName);
        Log.i(TAG, "CarID ==" + CarID);

        CarManage1Bean bean = new CarManage1Bean();

        bean.setType("DeleteObject");
        bean.setTerminalNo(isEmptyString(TerminalNo) ? "" : TerminalNo);
        bean.setUserName(isEmptyString(userName) ? "" : userName);
        bean.setVehicleNum(isEmptyString(vehicleNum) ? "" : vehicleNum);
        // 无终端号时按车辆ID删除
        if (AbsUI.isEmptyString(TerminalNo)){
            bean.setCarID(isEmptyString(String.valueOf(CarID)) ? "" : String.valueOf(CarID));
        }else {
            bean.setCarID("");
        }

        // Encodes the bean's fields as URL query parameters in the configured URL charset and
        // appends them to the endpoint from HTTPURL.getLiftbind.
        String url_parame = BeanTool.toURLEncoder(bean,
                HttpRam.getUrlcharset());
        String url = HTTPURL.getLiftbind() + url_parame;
        Log.e(TAG, "url:" + url);
        byte[] out = http.doGet(url);
        // Converts the raw reply from the server text charset to the local charset; this string is
        // what onPostExecute passes to handleData.
        String resultLogin = Charset.convertString(out,
                HttpRam.getTextcharset(), HttpRam.getLocalcharset());
        Log.e(TAG, "resultLogin:" + resultLogin);
        return resultLogin;
    }

    /**
     * 处理服务器返回结果：err=2 时删除成功，err=100 时登录超时
     */
    protected void handleData(String result) {
        boolean isResultSuccessed = false;
        ErrorMsgBean msg = HttpOperate.getErrorMsg(mContext, result);
        if (msg != null) {
            Log.e(TAG, "Err:" + msg.getErr());
            Log.e(TAG, "Msg:" + msg.getMsg());
            int err = msg.getErr();
            // err 2 means the server deleted the vehicle: local records are removed first, then a
            // default car is chosen, CarManageUI is restarted with clear-top and the current
            // instance is finished before the success prompt.
            if (err == 2) {
                isResultSuccessed = true;
                deleteCarInfo();
                // 设置默认车
                UserOperate.choiceCurrentDefaultCar();
                AbsUI.startClearTopUI(mContext, CarManageUI.class);
                ((CarManageUI)mContext).finish();
                dealReturnMsg(msg);
            } else if (err == 100) {
                HttpOperate.handleTimeout(mContext);
                // Returning early means no prompt is shown for a timeout.
                return;
            }
        }
        // Reached for any code other than 2 and 100, and when getErrorMsg returns null, in which
        // case dealReturnMsg shows nothing.
        if (!isResultSuccessed) {
            dealReturnMsg(msg);
        }
    }

    /**
     * Codes -1 to 3 get fixed texts; any other code shows an empty text with the error icon.
     */
    protected void dealReturnMsg(ErrorMsgBean msg) {
        if (msg != null) {
            int err = msg.getErr();
            String text = "";
            prompt.setIcon(R.drawable.tools_prompt_error);
            if (err == -1) {
                text = "查询出错";
            } else if (err == 0) {
                text = "用户不存在";
            } else if (err == 1) {
                text = "车辆不存在";
            } else if (err == 2) {
                prompt.setIcon(R.drawable.tools_prompt_successed);
                text = "删除成功";
            } else if (err == 3) {
                text = "删除失败";
            }
            prompt.setText(text);
            prompt.show();
        }
    }

    // 本地删除车
    protected void deleteCarInfo() {
        // The table dumps before and after the deletion are only logging.
        SQLiteSingle.getInstance().printTable(CarInfo.class);
        if (plateNumberInfos != null) {
            // An out-of-range item skips both the car deletion and the alarm cleanup.
            if (plateNumberInfos.size() > item) {
                CarInfo info = plateNumberInfos.get(item);
                if (info != null) {
                    CarOperate.deleteCarInfo(info);
                }
                SQLiteSingle.getInstance().printTable(CarInfo.class);

                StringBuilder sql = new StringBuilder();
                int ObjectId = info.getObjectID();
                String userName = LoginOperate.getCurrentAccount();
                if (userName != null) {
                    // 转义单引号，防止SQL注入
                    sql.append(String.format(
                            "delete from alarm where ObjectId = %d and userName = '%s' ",
                            ObjectId, userName.replace("'", "''")));

                    // Removes alarm rows for this vehicle's ObjectID that belong to the current
                    // account; for ObjectId 12 and user a'b the statement ends with ObjectId = 12
                    // and userName = 'a''b'.
                    SQLiteSingle.getInstance().execSQL(sql.toString());
                }
            }
        }
    }

    //设置当前车辆的状态
    protected void setCurrentCarNum(){
        // Only when the selected entry is the current car, matching on both CarID and ObjectID, is
        // the current car replaced by the list's first entry; an empty list leaves it unchanged.
        if (plateNumberInfos != null){
            int currentCarId = UserOperate.getCurrentCarID();
            int currentObjectId =UserOperate.getCurrentObjectID();
            int carId = plateNumberInfos.get(item).getCarID();
            int objId = plateNumberInfos.get(item).getObjectID();
            Log.i(TAG, "currentCarId == " + currentCarId);
            Log.i(TAG, "currentObjectId == " + currentObjectId);
            Log.i(TAG, "carId == " + carId);
            Log.i(TAG,"objId == " + objId);
            if (currentCarId == carId && currentObjectId == objId){
                if (plateNumberInfos != null && plateNumberInfos.size() !=0){
                    currentCarId = plateNumberInfos.get(0).getCarID();
                    currentObjectId = plateNumberInfos.get(0).getObjectID();
                    // Only CarID and ObjectID are set on the CarInfo handed to UserOperate.
                    CarInfo car = new CarInfo();
                    car.setCarID(currentCarId);
                    car.setObjectID(currentObjectId);
                    UserOperate.setCurrentCarInfo(car);
                }
            }
        }
    }
}
