/*
 * Fetches a car's stored track for a time range from the server, converts its points from WGS-84
 * to GCJ-02, draws the whole route in green and then replays it point by point on the map. The
 * HTTP task's onPostExecute fills listBean, and updateControl draws the route and hands off to
 * startAnimationRoute. From there sendMsg and the handler drive the replay in turns: each handled
 * message draws one step and calls sendMsg again, which posts the next point's message. The list,
 * its size, the cursor and delayMillis are shared by all these steps, and two buttons change
 * delayMillis while the replay runs.
 */
package com.briverex.remotecontrol.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.search.core.LatLonPoint;
import com.tools.amap.AbsAMapUI;
import com.tools.bean.BeanTool;
import com.tools.location.ConvertGps;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttpWait;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.CarHistoryTrackRequestBean;
import com.briverex.remotecontrol.bean.CarHistoryTrackResponseBean;
import com.briverex.remotecontrol.operate.LoginOperate;
import com.briverex.remotecontrol.operate.UserOperate;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.ArrayList;
import java.util.List;

public class HistoryRouteUI extends AbsAMapUI
{
	private static final String TAG = HistoryRouteUI.class.getSimpleName();
	
	public static final int requestCode_HistoryRoute = 1;

	/**
	 * Replay delay per step in milliseconds: it starts at 1000 and moves by 200 within 200..2000,
	 * so every reachable value is an exact step and the == checks in setCarBack and setCarSpeed
	 * can match.
	 */
	private long maxDelayMillis = 2000L;
	private long minDelayMillis = 200L;
	private long delayMillis = 1000L;
	private long stepDelayMillis = 200L;
	
	private static final int MSG_START = 1;
	private static final int MSG_LINE = 2;
	private static final int MSG_END = 3;

	private AbsTaskHttpWait<String, String, String> task;

	private String carID = null;
	private float zoomDefault = 13.0f;
	private float zoomLevel = 15.0f;

	private String startTime;
	private String endTime;

	/**
	 * Converted track points plus their count and a replay cursor; indexListBean is the index
	 * sendMsg will post next, and both are reset for each new response.
	 */
	private List<CarHistoryTrackResponseBean> listBean = null;

	private int sizeListBean = 0;
	private int indexListBean = 0;

	private Marker carMarker;
	/**
	 * One point object reused for every step; its coordinates are overwritten before each marker
	 * update.
	 */
	private LatLonPoint carPoint = new LatLonPoint(0, 0);

	private SupportMapFragment smf;
	private ImageButton button_car_back;
	private ImageButton button_car_speed;

	protected Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what == MSG_START)
			{
				Log.e(TAG, "MSG_START");
				// arg1 is 0 here, so the marker is placed on the first point and the camera is
				// centred at zoomDefault.
				CarHistoryTrackResponseBean carBean = listBean.get(msg.arg1);
				if(carBean != null)
				{
					carPoint.setLatitude(carBean.getLat());
					carPoint.setLongitude(carBean.getLon());
					
					Bitmap carBitmap = CarParkingFgm.createCarBitmap(context, R.drawable.map_car_location);
					Bitmap carRotate = CarParkingFgm.rotateCarBitmap(carBitmap, carBean.getDirect());
					
					// The marker is created once and later steps only move it, so the map holds a
					// single car icon.
					if(carMarker == null)
					{
						carMarker = addMarker(carPoint, carRotate, "", "");
						carMarker.setAnchor(0.5f, 0.5f);
					}
					
					setMapPoint(carPoint, zoomDefault);
				}
				// Schedules the next point; the replay continues only because each handled message
				// calls sendMsg again.
				sendMsg();
			}
			else if(msg.what == MSG_LINE)
			{
				Log.e(TAG, "MSG_LINE");
				CarHistoryTrackResponseBean carBean = listBean.get(msg.arg1);
				if(carBean != null)
				{
					// MSG_LINE is only posted for index 1 or more, so the previous point always
					// exists.
					CarHistoryTrackResponseBean carOldBean = listBean.get(msg.arg1 - 1);
					LatLng a = new LatLng(carOldBean.getLat(), carOldBean.getLon());
					LatLng b = new LatLng(carBean.getLat(), carBean.getLon());
					//画线
					int c = Color.RED;
					drawLine(a, b, c);
					
					carPoint.setLatitude(carBean.getLat());
					carPoint.setLongitude(carBean.getLon());
					
					Bitmap carBitmap = CarParkingFgm.createCarBitmap(context, R.drawable.map_car_location);
					Bitmap carRotate = CarParkingFgm.rotateCarBitmap(carBitmap, carBean.getDirect());
					
					updateMarker(carMarker, carPoint, carRotate, "", "");
					
					// Uses the zoom last reported by the camera listener, so a zoom the user sets
					// during the replay is kept.
					setMapPoint(carPoint, zoomLevel);
				}
				sendMsg();
			}
			else if(msg.what == MSG_END)
			{
				Log.e(TAG, "MSG_END");
				showToast("结束。");
			}
			
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate so that findViewById in initControl finds these
		// views.
		setContentView(R.layout.ui_history_route);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStartLoader()
	{

	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data)
	{

	}

	@Override
	protected void initControl()
	{
		smf = SupportMapFragment.newInstance();
		// The fragment is not committed yet at this point, so the map may still be null;
		// initControlEvent fetches it again.
		aMap = smf.getMap();
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.frameLayout_mapcontent, smf);
		transaction.commit();
		
		button_car_back = (ImageButton) findViewById(R.id.button_car_back);
		button_car_speed = (ImageButton) findViewById(R.id.button_car_speed);
	}

	@Override
	protected void initControlEvent()
	{
		if(aMap == null)
		{
			aMap = smf.getMap();
		}
		{
			aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener()
			{
				@Override
				public void onCameraChangeFinish(CameraPosition arg0)
				{
					
				}
				
				@Override
				public void onCameraChange(CameraPosition arg0)
				{
					if(arg0 != null)
					{
						// Records the user's current zoom so replay steps after the first
						// re-centre without resetting it.
						zoomLevel = arg0.zoom;
						Log.e(TAG, "zoomLevel:" + zoomLevel);
					}
				}
			});
		}
		
		button_car_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCarBack();
			}
			
		});
		
		button_car_speed.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				setCarSpeed();
			}
		});
	}

	@Override
	protected byte[] doInBackgroundLoader()
	{
		return null;
	}

	@Override
	protected void initMember()
	{
		// Reads the time range from the launching intent's "starttime" and "endtime" extras and
		// starts the track request at once.
		carID = String.valueOf(UserOperate.getCurrentObjectID());
		startTime = getIntent().getStringExtra("starttime");
		endTime = getIntent().getStringExtra("endtime");
		request(carID);
	}

	/**
	 * Slows the replay by 200 ms per press up to 2000 ms, where the back button is passed to
	 * setViewVisibilityIN; leaving 200 ms sets the speed button's visibility to true again.
	 */
	private void setCarBack()
	{
		if(delayMillis == minDelayMillis)
		{
			super.setViewVisibility(button_car_speed, true);
		}
		
		if(delayMillis < maxDelayMillis)
		{
			delayMillis += stepDelayMillis;
		}
		
		Log.e(TAG, "delayMillis:" + delayMillis);
		
		if(delayMillis == maxDelayMillis)
		{
			super.setViewVisibilityIN(button_car_back);
		}
	}
	
	/**
	 * Speeds the replay up; from 1000 ms four presses give 800, 600, 400 and 200, and at 200 the
	 * speed button is passed to setViewVisibilityIN. The new delay only applies to messages posted
	 * after the press.
	 */
	private void setCarSpeed()
	{
		if(delayMillis == maxDelayMillis)
		{
			super.setViewVisibility(button_car_back, true);
		}
		
		if(delayMillis > minDelayMillis)
		{
			delayMillis -= stepDelayMillis;
		}
		
		Log.e(TAG, "delayMillis:" + delayMillis);
		
		if(delayMillis == minDelayMillis)
		{
			super.setViewVisibilityIN(button_car_speed);
		}
	}
	
	/**
	 * Does nothing when carID is empty; otherwise runs a GET for "GetObjectTrack" with map type
	 * "1" in the background and handles the JSON reply on the UI thread.
	 */
	protected void request(final String carID)
	{
		Log.e(TAG, "request:carID:" + carID);

		if(!isEmptyString(carID))
		{
			task = new AbsTaskHttpWait<String, String, String>(ui, R.string.requesting)
			{
				@Override
				protected String doInBackground(String... params)
				{
					Log.e(TAG, "doInBackground");
					CarHistoryTrackRequestBean carBean = new CarHistoryTrackRequestBean();
					carBean.setFunType("GetObjectTrack");
					carBean.setMaptype("1");
					carBean.setObjectID(carID);
					carBean.setStartTime(startTime);
					carBean.setEndTime(endTime);

					String urlParame = BeanTool.toURLEncoder(carBean, HttpRam.getUrlcharset());
					Log.e(TAG, "urlParame:" + urlParame);

					String url = HTTPURL.getCar_history_track() + urlParame;
					Log.e(TAG, "url:" + url);

					// The response is re-encoded from the server text charset to the local charset
					// before it is parsed.
					return Charset.convertString(http.doGet(url), HttpRam.getTextcharset(), HttpRam.getLocalcharset());
				}

				@Override
				protected void onPostExecute(String result)
				{
					Log.e(TAG, "onPostExecute:result:" + result);
					if(!isEmptyString(result))
					{
						JSONObject json = JSON.parseObject(result);
						if(json != null)
						{
							int nResult = json.getIntValue("Result");
							Log.e(TAG, "nResult:" + nResult);
							// Result 1 means data in "PageData"; 100 means the session timed out;
							// any other value is shown as an error code.
							if(nResult == 1)
							{
								JSONArray jsonArray = json.getJSONArray("PageData");
								if(jsonArray != null && jsonArray.size() > 0)
								{
									Log.e(TAG, "jsonArray text:" + jsonArray.toJSONString());

									// Clears old state so a fresh replay starts again from index
									// 0.
									if(listBean != null)
									{
										listBean.clear();
									}
									sizeListBean = 0;
									indexListBean = 0;
									listBean = JSON.parseArray(jsonArray.toJSONString(), CarHistoryTrackResponseBean.class);
									if(listBean != null)
									{
										// Coordinates are converted in place before anything is
										// drawn, so the route line and the replay use the same
										// GCJ-02 points.
										getRealList(listBean);
										
										sizeListBean = listBean.size();
										Log.e(TAG, "listBean size:" + sizeListBean);

										indexListBean = 0;
										
										if(sizeListBean > 0)
										{
											updateControl(aMap, listBean);
										}
									}
								}
							}
							else if(nResult == 100)
							{
								// Returns before super.onPostExecute, so the base task's
								// completion handling is skipped for a timeout.
								LoginOperate.timeoutHandle(context);
								return;
							}

							// Also reached with Result 1, where showError shows nothing.
							showError(nResult);
						}
					}

					super.onPostExecute(result);
				}

				@Override
				protected void onHttpFailed(HttpTool.Error error, Exception exception, int responseCode, byte[] out)
				{
				}
			};
			task.execute("");
		}
	}
	
	/**
	 * Converts each point in place; a point whose conversion returns null is set to 0,0 and
	 * counted in j for logging.
	 */
	private void getRealList(List<CarHistoryTrackResponseBean> list)
	{
		if(list == null || (list != null && list.size() == 0))
		{
			return;
		}
		
		int size = list.size();
		for(int i = 0, j = 0; i < size; i++)
		{
			double[] lnglat = ConvertGps.fromWgs84ToGcj02(list.get(i).getLon(), list.get(i).getLat());
			if(lnglat == null)
			{
				Log.i(TAG,"list.getVehicleNum" + list.get(i).getVehicleNum());
				Log.i(TAG,"lnglat == null" + ++j);
				
				//坐标转换失败，经纬度设为0
				list.get(i).setLon(0);
				list.get(i).setLat(0);
			}
			else
			{
				list.get(i).setLon(lnglat[0]);
				list.get(i).setLat(lnglat[1]);
			}
		}
	}

	/**
	 * Clears everything on the map, including overlays from an earlier response, before drawing
	 * the full route in green and starting the replay over it.
	 */
	protected void updateControl(AMap map, List<CarHistoryTrackResponseBean> listBean)
	{
		Log.d(TAG, "updateControl()");
		if(map != null)
		{
			map.clear();
		}
		
		int c = Color.GREEN;
		super.drawRouteLine(createRouteLineList(listBean), c);
		
		startAnimationRoute(map, listBean);
	}


	private void showError(int code)
	{
		if(code != 1)
		{
			String textError = String.format("错误码：%d，内容：失败。", code);
			super.showToast(textError);
		}
	}


	/**
	 * Posts only the first message; the handler continues the chain from there.
	 */
	protected void startAnimationRoute(AMap map, List<CarHistoryTrackResponseBean> listBean)
	{
		Log.d(TAG, "startAnimationRoute()");
		if(map == null || listBean == null)
		{
			Log.exception(TAG, new NullPointerException("map == null || listBean == null"));
			return;
		}
		
		int size = listBean.size();
		Log.e(TAG, "size:" + size);
		if(size <= 0)
		{
			Log.exception(TAG, new Exception("size <= 0"));
			return;
		}
		
		sendMsg();
	}


	/**
	 * Drops every pending replay message so the chain stops and no step runs later.
	 */
	protected void stopAnimationRoute()
	{
		handler.removeMessages(MSG_START);
		handler.removeMessages(MSG_LINE);
		handler.removeMessages(MSG_END);
	}
	
	/**
	 * Keeps list order, so the line joins points in the order the server sent them; returns null
	 * for a null input.
	 */
	protected Iterable<LatLng> createRouteLineList(List<CarHistoryTrackResponseBean> listBean)
	{
		List<LatLng> list = null;
		if(listBean != null)
		{
			int size = listBean.size();
			list = new ArrayList<LatLng>(size);
			for(CarHistoryTrackResponseBean bean : listBean)
			{
				LatLng ll = new LatLng(bean.getLat(), bean.getLon());
				list.add(ll);
			}
		}
		
		return list;
	}

	private Marker createCarMarker(LatLonPoint point, String assetName, String title, String content)
	{
		return super.addMarker(point, assetName, title, content);
	}

	/**
	 * Hiding and showing the info window again makes it display the new title and snippet.
	 */
	private void updateCarMarker(Marker marker, LatLonPoint point, String infoTitle, String infoText)
	{
		if(marker != null && point != null)
		{
			marker.setTitle(infoTitle);
			marker.setSnippet(infoText);
			marker.setPosition(super.convertToLatLng(point));
			if(marker.isInfoWindowShown())
			{
				marker.hideInfoWindow();
				marker.showInfoWindow();
			}
		}
	}

	@Override
	public LatLng convertToLatLng(LatLonPoint point)
	{
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
	
	/**
	 * Posts the current index and then advances the cursor, so each call moves one point forward.
	 */
	protected void sendMsg()
	{
		Log.e(TAG, "sendMsg()--->sizeListBean:" + sizeListBean + ",indexListBean:" + indexListBean);
		sendMsg(sizeListBean, indexListBean++);
		Log.e(TAG, "sendMsg()--->sizeListBean:" + sizeListBean + ",indexListBean:" + indexListBean);
	}
	
	/**
	 * Chooses the message for a point: for 3 points index 0 posts MSG_START at once, index 1 posts
	 * MSG_LINE after delayMillis, and index 2 posts MSG_LINE plus MSG_END 10 ms later so the end
	 * follows the last line. An index at or past count posts nothing, which is how the chain ends.
	 */
	protected void sendMsg(int count, int index)
	{
		if(count <= 0 || index < 0)
		{
			return;
		}
		
		if(index >= count)
		{
			Log.e(TAG, "index > count");
			return;
		}
		
		Log.e(TAG, "sendMsg:count:" + count + ",index:" + index);
		
		if(count > 1)
		{
			if(index == 0)
			{
				//起点，画车辆图标
				handler.sendMessage(Message.obtain(handler, MSG_START, index, 0));
			}
			else if((index + 1) < count)
			{
				//延时动画，画线
				handler.sendMessageDelayed(Message.obtain(handler, MSG_LINE, index, 0), delayMillis);
			}
			else if((index + 1) >= count)
			{
				//延时动画，画线
				handler.sendMessageDelayed(Message.obtain(handler, MSG_LINE, index, 0), delayMillis);
				//结束
				handler.sendMessageDelayed(Message.obtain(handler, MSG_END, index, 0), delayMillis + 10);
			}
		}
		else
		{
			// A single point places the marker and ends at once; the follow-up sendMsg from
			// MSG_START finds index 1 equal to count 1 and posts nothing.
			handler.sendMessage(Message.obtain(handler, MSG_START, index, 0));
			handler.sendMessage(Message.obtain(handler, MSG_END, index, 0));
		}
	}

	@Override
	public void onDestroy()
	{
		// Pending messages are removed and the request is cancelled so neither touches the map or
		// the screen after it is gone.
		stopAnimationRoute();

		if(task != null)
		{
			task.cancel();
		}

		super.onDestroy();
	}

}
