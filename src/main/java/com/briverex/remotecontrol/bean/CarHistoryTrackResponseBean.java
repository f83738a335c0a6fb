/*
 * One GPS track point of a vehicle: direction, speed, latitude and longitude, GPS and receive
 * times, and identifiers. It also has a parser that turns a JSON array text into a list of points.
 * KEY is a public constant; the parser itself takes the array text, not a wrapping object.
 */
package com.briverex.remotecontrol.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarHistoryTrackResponseBean {
	
	public final static String KEY = "PageData";
	
	private int Direct;
	private String GPSTime;
	private int HoldID;
	private double Lat;
	private double Lon;
	private String ObjectCode;
	private int ObjectID;
	private String RcvTime;
	private String SIM;
    private int Speed;
	private String VehicleNum;
	public int getDirect() {
		return Direct;
	}
	public void setDirect(int direct) {
		Direct = direct;
	}
	public int getSpeed() {
		return Speed;
	}
	public void setSpeed(int speed) {
		Speed = speed;
	}
	public int getObjectID() {
		return ObjectID;
	}
	public void setObjectID(int objectID) {
		ObjectID = objectID;
	}
	public int getHoldID() {
		return HoldID;
	}
	public void setHoldID(int holdID) {
		HoldID = holdID;
	}
	public String getObjectCode() {
		return ObjectCode;
	}
	public void setObjectCode(String objectCode) {
		ObjectCode = objectCode;
	}
	public String getSIM() {
		return SIM;
	}
	public void setSIM(String sIM) {
		SIM = sIM;
	}
	public String getVehicleNum() {
		return VehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}
	public String getGPSTime() {
		return GPSTime;
	}
	public void setGPSTime(String gPSTime) {
		GPSTime = gPSTime;
	}
	public String getRcvTime() {
		return RcvTime;
	}
	public void setRcvTime(String rcvTime) {
		RcvTime = rcvTime;
	}
	public double getLon() {
		return Lon;
	}
	public void setLon(double lon) {
		Lon = lon;
	}
	public double getLat() {
		return Lat;
	}
	public void setLat(double lat) {
		Lat = lat;
	}
	/**
	 * Null or blank input returns an empty list. The parser reads no state from this instance; it
	 * builds a new bean for each array element.
	 */
	public List<CarHistoryTrackResponseBean> getCarHistoryTrackResponseBeanToString(String date) {
		List<CarHistoryTrackResponseBean> carHistoryTrackResponseBeans = new ArrayList<>();
		
		if (date != null && date.trim().length() > 0) {
			try {
				JSONArray jArray = new JSONArray(date);
				for (int i = 0; i < jArray.length(); i++) {
					// Fields are read with opt methods, so missing keys do not throw. Ints become
					// 0, strings become "", and Lat and Lon become NaN, which is the optDouble
					// default. For [{"Lat":31.2,"Lon":121.5,"Speed":40}] the result is one point
					// with those three values, direction 0 and empty strings.
					JSONObject jsonObject = (JSONObject) jArray.opt(i);
					CarHistoryTrackResponseBean carHistoryTrackResponseBean = new CarHistoryTrackResponseBean();
					carHistoryTrackResponseBean.setDirect(jsonObject.optInt("Direct"));
					carHistoryTrackResponseBean.setGPSTime(jsonObject.optString("GPSTime"));
					carHistoryTrackResponseBean.setHoldID(jsonObject.optInt("HoldID"));
					carHistoryTrackResponseBean.setObjectID(jsonObject.optInt("ObjectID"));
					carHistoryTrackResponseBean.setObjectCode(jsonObject.optString("ObjectCode"));
					carHistoryTrackResponseBean.setSIM(jsonObject.optString("SIM"));
					carHistoryTrackResponseBean.setVehicleNum(jsonObject.optString("VehicleNum"));
					carHistoryTrackResponseBean.setRcvTime(jsonObject.optString("RcvTime"));
					carHistoryTrackResponseBean.setLon(jsonObject.optDouble("Lon"));
					carHistoryTrackResponseBean.setLat(jsonObject.optDouble("Lat"));
					carHistoryTrackResponseBean.setSpeed(jsonObject.optInt("Speed"));
					carHistoryTrackResponseBeans.add(carHistoryTrackResponseBean);
				}
				// The loop only uses opt methods, which do not throw. A JSONException can
				// therefore only come from parsing the text itself, and in that case the method
				// falls through and returns the still-empty list.
				return carHistoryTrackResponseBeans;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return carHistoryTrackResponseBeans;
	}
}
