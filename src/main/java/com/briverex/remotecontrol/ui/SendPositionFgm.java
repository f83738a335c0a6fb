/*
 * Lets the user pick one of three places and hands it to SendTypeUI: their own location, the
 * current car's last reported position, or a point chosen on a map screen. The chosen place lives
 * in the shared field addressPoint, and the active choice is shown by making one of three icon
 * views visible. Each choice button first hides all three icons and then replaces addressPoint.
 * The own-location choice reads the fix kept by AMapLocationExt, which initMember starts and
 * onDestroy stops. The car choice fills its point later from an asynchronous HTTP reply, and the
 * map choice arrives through onActivityResult.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.search.core.LatLonPoint;
import com.tools.amap.AMapLocationExt;
import com.tools.app.AbsFgm;
import com.tools.location.ConvertGps;
import com.tools.map.Poi;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarLocationResponseBean;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HttpRam;

public class SendPositionFgm extends AbsFgm {
    private static final String TAG = SendPositionFgm.class.getSimpleName();
    /**
     * Request code that ties the NaviPickPointUI result back to onActivityResult.
     */
    public static final int REQUEST_POINT = 0x1004;

    /**
     * Extra key under which the picked Poi is read from the returned intent.
     */
    public static final String KEY_POINT = "key_point";

    private static final int SEND_MYPOSITION = 0x1001;
    private static final int SEND_CARPOSITION = 0x1002;
    private static final int SEND_CHOICEPOSITION = 0x1003;

    private Button btn_myPosition;
    private Button btn_carPosition;
    private Button btn_choicePosition;
    private TextView icon_myPosion;
    private TextView icon_carPosition;
    private TextView icon_choicePosition;
    private TextView send;


    /**
     * The place that the send button passes on; null means no usable choice, and each choice
     * replaces it with a new object.
     */
    private LatLonPoint addressPoint;
    private AMapLocationExt locationExt;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        // Controls are later looked up through ui.findViewById, which searches the host activity's
        // view tree rather than this inflated view.
        return inflater.inflate(R.layout.send_position_fui,container,false);
    }


    @Override
    protected void initControl() {
        send = (TextView) ui.findViewById(R.id.send_request);
        btn_myPosition = (Button) ui.findViewById(R.id.btn_myPosition);
        btn_carPosition = (Button) ui.findViewById(R.id.btn_carPosition);
        btn_choicePosition = (Button) ui.findViewById(R.id.btn_choicePosition);
        icon_myPosion = (TextView) ui.findViewById(R.id.icon_myPosion);
        icon_carPosition = (TextView) ui.findViewById(R.id.icon_carPosition);
        icon_choicePosition = (TextView) ui.findViewById(R.id.icon_choicePosition);

    }

    @Override
    protected void initControlEvent() {
        // A single listener serves all four views and tells them apart by view id.
        final WidgetOnclick ocl = new WidgetOnclick();
        send.setOnClickListener(ocl);
        btn_myPosition.setOnClickListener(ocl);
        btn_carPosition.setOnClickListener(ocl);
        btn_choicePosition.setOnClickListener(ocl);
    }

    @Override
    protected void initMember() {
        // Started as NearbyFgm starts it, so that AMapLocationExt.getLocation() holds the last fix.
        locationExt = AMapLocationExt.getIntance();
        locationExt.init(ui);
        locationExt.start();
    }
    private void setViewText(Button item,String text){
        if(item!=null && text!=null)
            item.setText(text);
    }
    private void startPickPointUI(){
        final Intent intent = new Intent();
        intent.setClass(context, NaviPickPointUI.class);
        // Started from the fragment so that the result comes back to this fragment's
        // onActivityResult with REQUEST_POINT.
        startActivityForResult(intent, REQUEST_POINT);
    }
    private LatLonPoint getCurrentPoint(){
        // addressPoint is overwritten with (0,0) before the fix is read. When no location is
        // available, null is returned and addressPoint is cleared.
        addressPoint = new LatLonPoint(0,0);
        AMapLocation aLocation=AMapLocationExt.getLocation();
        if(aLocation == null){
            addressPoint = null;
            return null;
        }
        addressPoint.setLatitude(aLocation.getLatitude());
        addressPoint.setLongitude(aLocation.getLongitude());
        return addressPoint;
    }
    /**
     * The current car's newest fix, asked for as CarParkingFgm asks it. The answer fills the point
     * returned and shows the car icon, unless another choice has replaced it by then.
     */
    private LatLonPoint getCarPoint(){
        addressPoint = new LatLonPoint(0,0);
        // point holds this request's own object. Comparing it with addressPoint later shows
        // whether the request is still the current choice. For example, tap car, then my position
        // before the reply: addressPoint now holds another object, so the late reply changes
        // nothing.
        final LatLonPoint point = addressPoint;
        new AbsTaskHttp<String, String, String>(ui) {
            @Override
            protected String doInBackground(String... params) {
                // Asks for the position of the object id currently selected in UserOperate.
                String url = CarParkingFgm.getPositionUrl(String.valueOf(UserOperate.getCurrentObjectId()));
                return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
            }

            @Override
            protected void onPostExecute(String result) {
                // An empty reply leaves json null and falls through to the branch that clears the
                // choice.
                JSONObject json = isEmptyString(result) ? null : JSON.parseObject(result);
                if (json != null && json.getIntValue("Result") == 1 && point == addressPoint) {
                    // Only the first entry of PageData is used.
                    CarLocationResponseBean bean = json.getJSONArray("PageData").getObject(0, CarLocationResponseBean.class);
                    // Converted from WGS-84 to GCJ-02; by the indexes used here, latlng[0] holds
                    // the longitude and latlng[1] the latitude.
                    double[] latlng = ConvertGps.fromWgs84ToGcj02(bean.getLon(), bean.getLat());
                    point.setLatitude(latlng[1]);
                    point.setLongitude(latlng[0]);
                    showView(icon_carPosition);
                } else if (point == addressPoint) {
                    addressPoint = null;
                }
            }

            @Override
            protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
                if (point == addressPoint) {
                    addressPoint = null;
                }
            }
        }.execute("");
        // Returns at once with the (0,0) point; the reply fills in that same object later.
        return addressPoint;
    }
    private LatLonPoint getMapPoint(){
        addressPoint = new LatLonPoint(0,0);
        return addressPoint;
    }

    private int getSendMsgType(){
        if(icon_myPosion.getVisibility() == View.VISIBLE){
            return SEND_MYPOSITION;
        }else if(icon_carPosition.getVisibility() == View.VISIBLE){
            return SEND_CARPOSITION;
        }else if(icon_choicePosition.getVisibility() == View.VISIBLE){
            return SEND_CHOICEPOSITION;
        }
        return SEND_MYPOSITION;
    }
    private void showView(View item)
    {
        if(item!=null)
            item.setVisibility(View.VISIBLE);
    }
    private void hideView(View item){
        if(item!=null)
            item.setVisibility(View.GONE);
    }
    /**
     * The choice button's text is reset as well, because a map pick replaces it with the place's
     * title.
     */
    private void hideAllChoiceView(){
        hideView(icon_myPosion);
        hideView(icon_carPosition);
        hideView(icon_choicePosition);

        setViewText(btn_choicePosition,"选择位置");

    }
    private class WidgetOnclick implements
            View.OnClickListener {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_myPosition:
                    hideAllChoiceView();
                    LatLonPoint point = getCurrentPoint();
                    // No fix is available: addressPoint is already null and the icon stays hidden,
                    // so sending now passes null.
                    if(point == null){
                        showToast("获取当前位置失败！请重试");
                        break;
                    }else {
                        showView(icon_myPosion);
                        break;
                    }
                case R.id.btn_carPosition:
                    // The car icon appears once the car's position has come back.
                    hideAllChoiceView();
                    getCarPoint();
                    break;
                case R.id.btn_choicePosition:
                    hideAllChoiceView();
                    // Cleared before the picker opens, so cancelling it leaves nothing chosen.
                    addressPoint = null;
                    startPickPointUI();
                    break;
                case R.id.send_request:
                    // Sends whatever addressPoint holds: null until a choice has set it or after a
                    // failed one, or (0,0) before the car's position has come back.
                    SendTypeUI.openUI(ui, addressPoint);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        Log.e(TAG, "onActivityResult ");
        // Only RESULT_OK with a non-null Poi under KEY_POINT changes anything; a cancel leaves the
        // choice as it was.
        if (requestCode == REQUEST_POINT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras()!=null && data.getExtras().getParcelable(KEY_POINT) != null) {
                    final Poi poi = data.getExtras()
                            .getParcelable(KEY_POINT);
                    addressPoint = poi.getPoint();
                    // A Poi without a point leaves addressPoint null, and no icon or title is
                    // shown.
                    if (addressPoint != null)
                    {
                        Log.e(TAG, " get addressPoint " + addressPoint.toString());

                        showView(icon_choicePosition);
                        setViewText(btn_choicePosition, poi.getTitle());
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the location updates that initMember started for this fragment.
        locationExt.stop();
        locationExt.destory();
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
    protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {

    }
}
