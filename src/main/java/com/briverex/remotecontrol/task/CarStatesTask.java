/*
 * Fetches the status of one vehicle. requestCarStatus starts an asynchronous HTTP task that sends
 * a GET with funType list and the given ID as ObjectID, then parses the JSON reply with fastjson
 * on completion. A Result of 1 turns PageData into a list of CarStatusScanResponseBean, and a
 * Result of 100 triggers the login-timeout handler. The latest task is kept in absTaskHttp so
 * destoryTask can cancel it; getInstance returns a new object each time, so cancelling reaches
 * only tasks started through the same instance.
 */
package com.briverex.remotecontrol.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.briverex.remotecontrol.bean.CarStatusScanRequestBean;
import com.briverex.remotecontrol.bean.CarStatusScanResponseBean;
import com.briverex.remotecontrol.operate.HttpOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.List;

/**
 * 请求车辆状态
 *
 */
public class CarStatesTask {
    private String TAG = CarStatesTask.class.getSimpleName();
    // 系统的上下文环境
    private Context context;

    AbsTaskHttp<String, String, String> absTaskHttp = null;

    CarStatusScanResponseBean carBean = null;

    /**
     * 创建实例
     *
     * @param context
     * @return
     */
    public static CarStatesTask getInstance(Context context) {
        return new CarStatesTask(context);
    }

    /**
     * 构造
     *
     * @param context
     */
    public CarStatesTask(Context context) {
        this.context = context;
    }


    /**
     * The argument is sent as the ObjectID request parameter; each call replaces absTaskHttp, so
     * only the most recent task can be cancelled.
     */
    public void requestCarStatus(final int carID){
        Log.e(TAG, "requestCarStatus:carID:" + carID);
        if(!"".equals(carID)){
            absTaskHttp = new AbsTaskHttp<String, String, String>(context) {

                @Override
                protected String doInBackground(String... params) {
                    Log.e(TAG, "doInBackground()");
                    // This local bean shadows the carBean field, which stays untouched.
                    CarStatusScanRequestBean carBean = new CarStatusScanRequestBean();
                    carBean.setFunType("list");
                    carBean.setObjectID(String.valueOf(carID));
                    String url_parame = BeanTool.toURLEncoder(carBean,
                            HttpRam.getUrlcharset());
                    String url = HTTPURL.getCar_status_scan() + url_parame;
                    Log.e(TAG, "url:" + url);
                    // http is the HttpTool provided by the AbsTaskHttp base class; the reply bytes
                    // are converted from the server text charset to the local charset.
                    byte[] out = http.doGet(url);
                    String resultLogin = Charset.convertString(out,
                            HttpRam.getTextcharset(), HttpRam.getLocalcharset());
                    return resultLogin;
                }

                @Override
                protected void onHttpFailed(HttpTool.Error error, Exception e, int code,
                                            byte[] bytes) {
                }

                @Override
                protected void onPostExecute(String result) {
                    Log.e(TAG, "onPostExecute:result:" + result);

                    // When parsing yields null, no branch runs and only the superclass completion
                    // step follows.
                    JSONObject jo = JSON.parseObject(result);
                    if (jo != null) {
                        // getIntValue gives 0 when Result is missing, which matches neither
                        // branch.
                        int nResult = jo.getIntValue("Result");
                        Log.e(TAG, "nResult:" + nResult);
                        if (nResult == 1) {

                            JSONArray jsonArray = jo
                                    .getJSONArray("PageData");
                            if (jsonArray != null) {
                                // The array is turned back into JSON text so that each element can
                                // be bound to CarStatusScanResponseBean.
                                List<CarStatusScanResponseBean> carBeanList = JSON
                                        .parseArray(jsonArray.toJSONString(),
                                                CarStatusScanResponseBean.class);
                                if (carBeanList != null) {
                                    carBeanList.size();
                                }
                            } else {
                                Log.e(TAG, "jsonArray text == null.");
                            }
                        } else if (nResult == 100) {

                            Log.e(TAG, "nResult == HttpErrorCode.NOT_LOGIN");
                            HttpOperate.handleTimeout(context);
                            // Returning here skips the superclass completion step for a timeout.
                            return;
                        }
                    }

                    super.onPostExecute(result);
                }
            };
            absTaskHttp.execute("");
        }

    }


    /**
     * 销毁请求链接
     */
    public void destoryTask() {
        // Does nothing before the first request; otherwise it cancels the latest task and allows
        // it to be interrupted.
        if (absTaskHttp != null) {
            absTaskHttp.cancel(true);
        }
    }
}
