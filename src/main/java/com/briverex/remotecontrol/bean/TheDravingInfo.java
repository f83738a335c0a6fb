/*
 * Holds one snapshot of driving statistics (trip and alarm counts, mileages, fuel figures and
 * driving times) and decodes it from the PageData text of a server reply.
 * getTheDravingInfoToString expects a JSON array, reads only its first object and copies eleven
 * keys into a fresh instance from getTheDravingInfo; ResultInfo calls it when the reply's Result
 * is 1.
 */
package com.briverex.remotecontrol.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前驾驶信息
 */
public class TheDravingInfo {
	/**
	 * 行驶次数
	 */
	private int the_draving_num;
	/**
	 * 报警次数
	 */
	private int alarm_num;
	/**
	 * 本次行程里程
	 */
	private String the_mileage;
	/**
	 * 当日行驶里程
	 */
	private String day_mileage;
	/**
	 * 总行驶里程
	 */
	private String total_mileage;
	/**
	 * 本次油耗
	 */
	private String the_resule_oil;
	/**
	 * 当日油耗
	 */
	private String day_resule_oil;
	/**
	 * 平均油耗
	 */
	private String avg_oil;
	/**
	 * 本次行程时长
	 */
	private String the_time;
	/**
	 * 当日驾驶时长
	 */
	private String day_draving_time;
	/**
	 * 总驾驶时长
	 */
	private String total_draving_time;
	
	/**
	 * The parse method writes its result here as well as returning it, so the receiver holds the
	 * last decoded snapshot.
	 */
	private TheDravingInfo theDravingInfo;
	
	public int getThe_draving_num() {
		return the_draving_num;
	}
	
	public void setThe_draving_num(int the_draving_num) {
		this.the_draving_num = the_draving_num;
	}
	
	public int getAlarm_num() {
		return alarm_num;
	}
	
	public void setAlarm_num(int alarm_num) {
		this.alarm_num = alarm_num;
	}
	
	public String getThe_mileage() {
		return the_mileage;
	}
	
	public void setThe_mileage(String the_mileage) {
		this.the_mileage = the_mileage;
	}
	
	public String getDay_mileage() {
		return day_mileage;
	}
	
	public void setDay_mileage(String day_mileage) {
		this.day_mileage = day_mileage;
	}
	
	public String getTotal_mileage() {
		return total_mileage;
	}
	
	public void setTotal_mileage(String total_mileage) {
		this.total_mileage = total_mileage;
	}
	
	public String getThe_resule_oil() {
		return the_resule_oil;
	}
	
	public void setThe_resule_oil(String the_resule_oil) {
		this.the_resule_oil = the_resule_oil;
	}
	
	public String getDay_resule_oil() {
		return day_resule_oil;
	}
	
	public void setDay_resule_oil(String day_resule_oil) {
		this.day_resule_oil = day_resule_oil;
	}
	
	public String getAvg_oil() {
		return avg_oil;
	}
	
	public void setAvg_oil(String avg_oil) {
		this.avg_oil = avg_oil;
	}
	
	public String getThe_time() {
		return the_time;
	}
	
	public void setThe_time(String the_time) {
		this.the_time = the_time;
	}
	
	public String getDay_draving_time() {
		return day_draving_time;
	}
	
	public void setDay_draving_time(String day_draving_time) {
		this.day_draving_time = day_draving_time;
	}
	
	public String getTotal_draving_time() {
		return total_draving_time;
	}
	
	public void setTotal_draving_time(String total_draving_time) {
		this.total_draving_time = total_draving_time;
	}

	public TheDravingInfo getTheDravingInfo() {
		// Returns a new blank instance on each call, not the stored field, so every parse starts
		// from zeros and nulls.
		return  new TheDravingInfo();
	}

	public void setTheDravingInfo(TheDravingInfo theDravingInfo) {
		this.theDravingInfo = theDravingInfo;
	}
	
	public TheDravingInfo getTheDravingInfoToString(String date) {
		// Null or empty input skips parsing and returns the blank instance, with counts 0 and
		// strings null.
		theDravingInfo = getTheDravingInfo();
		JSONObject jsonObject;
		JSONArray jsonArray;
		if (!(date == null || "".equals(date))) {
			try {
				jsonArray = new JSONArray(date);
				// Only the first element is read and later ones are ignored; an empty array or a
				// non-object first element makes optJSONObject return null, and the blank instance
				// comes back.
				jsonObject = jsonArray.optJSONObject(0);
				if (jsonObject == null) {
					return theDravingInfo;
				}
				// Mapping as coded: Mileage fills the_mileage, TripMileage fills day_mileage,
				// AVGECON, TripAVGECON and TotalAVGECON fill the three fuel fields, and TripLong,
				// TripDaliyLong and TotalTripLong the three time fields. For
				// [{"TripTimes":3,"Mileage":"12.5"}] the result is the_draving_num 3, alarm_num 0,
				// the_mileage "12.5" and "" in the other strings.
				theDravingInfo.setThe_draving_num(jsonObject.optInt("TripTimes"));
				theDravingInfo.setAlarm_num(jsonObject.optInt("AlarmTimes"));
				theDravingInfo.setThe_mileage(jsonObject.optString("Mileage"));
				theDravingInfo.setDay_mileage(jsonObject.optString("TripMileage"));
				theDravingInfo.setTotal_mileage(jsonObject.optString("TotalMileage"));
				theDravingInfo.setThe_resule_oil(jsonObject.optString("AVGECON"));
				theDravingInfo.setDay_resule_oil(jsonObject.optString("TripAVGECON"));
				theDravingInfo.setAvg_oil(jsonObject.optString("TotalAVGECON"));
				theDravingInfo.setThe_time(jsonObject.optString("TripLong"));
				theDravingInfo.setDay_draving_time(jsonObject.optString("TripDaliyLong"));
				theDravingInfo.setTotal_draving_time(jsonObject.optString("TotalTripLong"));
			} catch (JSONException e) {
				// Only the JSONArray constructor can throw here, so unparsable text is just
				// printed and the blank instance is returned, as for empty input.
				e.printStackTrace();
			}
		}
		return theDravingInfo;
	}
}
