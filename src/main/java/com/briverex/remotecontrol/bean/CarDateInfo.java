/*
 * Car brand record with id, brand id, name and logo URL. It can also parse a JSON array text into
 * either one record or a list. Both parsers write their result into this object's carDateInfo or
 * carDateInfos fields as well as returning it, so later getter calls see the latest parse.
 */
package com.briverex.remotecontrol.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDateInfo {
	
	private int id;
	private int carBrandId;
	private String carDateName;
	private String urlBrand;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCarBrandId() {
		return carBrandId;
	}
	public void setCarBrandId(int carBrandId) {
		this.carBrandId = carBrandId;
	}
	public String getCarDateName() {
		return carDateName;
	}
	public void setCarDateName(String carDateName) {
		this.carDateName = carDateName;
	}
	public String getUrlBrand() {
		return urlBrand;
	}
	public void setUrlBrand(String urlBrand) {
		this.urlBrand = urlBrand;
	}
	
	/**
	 * Holds the last record set through setCarDateInfo or filled by getCarDateInfoToData; it is
	 * null until then.
	 */
	private CarDateInfo carDateInfo = null;
	public CarDateInfo getCarDateInfo() {
		return carDateInfo;
	}
	public void setCarDateInfo(CarDateInfo carDateInfo) {
		this.carDateInfo = carDateInfo;
	}
	
	private List<CarDateInfo> carDateInfos = null;

	public List<CarDateInfo> getCarDateInfos() {
		// Created lazily, so this getter never returns null.
		if (carDateInfos == null) {
			carDateInfos = new ArrayList<CarDateInfo>();
		}
		return carDateInfos;
	}
	public void setCarDateInfos(List<CarDateInfo> carDateInfos) {
		this.carDateInfos = carDateInfos;
	}
	
	/**
	 * Reads only element 0 of the array. The stored carDateInfo is reused and filled if present,
	 * otherwise a new one is created. Input of exactly " " skips parsing and returns the current
	 * field, which may be null. For [{"BrandId":7,"BrandName":"A"}] the result has brand id 7 and
	 * name "A". A missing BrandId gives 0 through optInt.
	 */
	public CarDateInfo getCarDateInfoToData(String date){
		carDateInfo = getCarDateInfo();
		if (!date.equals(" ")) {
			try {
				JSONArray jArray = new JSONArray(date);
				JSONObject jsonObject = (JSONObject) jArray.opt(0);
				if (carDateInfo == null) {
					carDateInfo = new CarDateInfo();
				}
				carDateInfo.setCarBrandId(jsonObject.optInt("BrandId"));
				carDateInfo.setCarDateName(jsonObject.optString("BrandName"));
				
			} catch (JSONException e) {
				// On a JSONException the stack trace is printed and whatever carDateInfo already
				// held is returned.
				e.printStackTrace();
			}
		}
		return carDateInfo;
	}

	/**
	 * Replaces carDateInfos with a new list on every call. For input " " it returns that list
	 * empty.
	 */
	public List<CarDateInfo> getCarDateInfosToData(String date){
		carDateInfos = new ArrayList<CarDateInfo>();
		if (!date.equals(" ")) {
			try {
				JSONArray jArray = new JSONArray(date);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jArray.opt(i);
					carDateInfo = new CarDateInfo();
					// BrandId is read as a string and parsed, so both 12 and "12" give 12. A
					// non-numeric value throws NumberFormatException, which the JSONException
					// catch does not handle.
					carDateInfo.setCarBrandId(Integer.parseInt(jsonObject.optString("BrandId")));
					carDateInfo.setCarDateName(jsonObject.optString("BrandName"));
					carDateInfo.setUrlBrand(jsonObject.optString("BrandLogo"));
					// After the loop, the carDateInfo field refers to the last element added.
					carDateInfos.add(carDateInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return carDateInfos;
	}
}
