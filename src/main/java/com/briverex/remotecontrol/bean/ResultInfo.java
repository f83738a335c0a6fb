/*
 * Parses the server's JSON reply envelope into a result object and carries whichever payload that
 * reply holds. Each parse method takes a blank instance from getResultInfo, copies the envelope
 * keys Result, ResultMsg and RowsCount, and, when Result is 1, hands the PageData string to a
 * parser on the matching payload class and stores what comes back. The parse methods also write
 * the new instance and the decoded payload into the receiver's own fields, so the object they are
 * called on keeps a reference to the last parse. getLinePoints turns a parsed track list into map
 * points.
 */
package com.briverex.remotecontrol.bean;

import com.amap.api.maps.model.LatLng;
import com.tools.app.AbsUI;
import com.tools.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Envelope fields default to 0 or null, and each payload field stays null unless its own parse
 * method ran on a reply whose Result was 1.
 */
public class ResultInfo {
	
	/**
	 * 返回值
	 */
	private int result;
	/**
	 * 返回说明
	 */
	private String resultMsg;
	/**
	 * resultInfo 为rowscount对应的vlue值
	 */
	private int rowsCount;
	/**
	 * 存放返回的文件
	 */
	private String pageDate;
	/**
	 * 远程提醒及诊断信息
	 */
	private RemindMaintenanceInfo remindMaintenanceInfo;
	/**
	 * 远程提醒及诊断集合信息
	 */
	private List<RemindMaintenanceInfo> remindMaintenanceInfos;
	/**
	 * 故障扫描集合
	 */
	private List<FaultScanningInfo> faultScanningInfos;
	/**
	 * 当前驾驶信息
	 */
	private TheDravingInfo theDravingInfo;
	/**
	 * 历史驾驶信息
	 */
	private HistoryDravingInfo historyDravingInfo;
	
	/**
	 * Single message payload, filled by getNewsInfoToString; newsInfos holds the list form.
	 */
	private NewsInfo newsInfo;
	/**
	 * 故障录像
	 */
	private CarDateInfo carDateInfo;
	/**
	 * 结果集合
	 */
	private ResultInfo resultInfo;
	/**
	 * 结果集合
	 */
	private List<CarDateInfo> carDateInfos;
	
	/**
	 * Filled by getNoticeInfoToString.
	 */
	private NoticesInfo noticesInfo;
	
	/**
	 * Filled by getFortificationInfoToString.
	 */
	private FortificationInfo fortificationInfo;
	/**
	 * 驾驶记录集合
	 */
	private List<DravingRecordInfo> dravingRecordInfos;
	/**
	 * 消息列表
	 */
	private List<NewsInfo> newsInfos;
		/**
	 * 历史行驶轨迹集合
	 */
	private  List<CarHistoryTrackResponseBean> carHistoryTrackResponseBeans;
	/**
	 * 返回值
	 * @return 成功：1
	 */
	public int getResult() {
		// Also 0 when the reply had no Result key or could not be parsed at all, because optInt
		// falls back to 0 and a failed parse leaves the field at its default.
		return result;
	}
	
	public void setResult(int result) {
		this.result = result;
	}
	/**
	 * 返回信息
	 */
	public String getPageDate() {
		// Set only by getDateToString, which keeps PageData as raw text; every other parse method
		// decodes PageData into a payload field and leaves this null.
		return pageDate;
	}
	
	public void setPageDate(String pageDate) {
		this.pageDate = pageDate;
	}
	
	public String getResultMsg() {
		return resultMsg;
	}
	
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
	
	public int getRowsCount() {
		// Copied from RowsCount with optInt, so 0 when the key is absent.
		return rowsCount;
	}

	public void setRowsCount(int rowsCount) {
		this.rowsCount = rowsCount;
	}
	
	public ResultInfo getResultInfo() {
		// Returns a fresh empty instance on every call, not the stored field, which is what lets
		// each parse method start from a blank result instead of reusing the previous one.
		return  new ResultInfo();
	}
	
	public void setResultInfo(ResultInfo resultInfo) {
		this.resultInfo = resultInfo;
	}
	
	
	public RemindMaintenanceInfo getRemindMaintenanceInfo() {
		return remindMaintenanceInfo;
	}
	
	public void setRemindMaintenanceInfo(
			RemindMaintenanceInfo remindMaintenanceInfo) {
		this.remindMaintenanceInfo = remindMaintenanceInfo;
	}
	
	public TheDravingInfo getTheDravingInfo() {
		return theDravingInfo;
	}
	
	public void setTheDravingInfo(TheDravingInfo theDravingInfo) {
		this.theDravingInfo = theDravingInfo;
	}
	
	public HistoryDravingInfo getHistoryDravingInfo() {
		return historyDravingInfo;
	}
	
	public void setHistoryDravingInfo(HistoryDravingInfo historyDravingInfo) {
		this.historyDravingInfo = historyDravingInfo;
	}

	public NewsInfo getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(NewsInfo newsInfo) {
		this.newsInfo = newsInfo;
	}
	
	public CarDateInfo getCarDateInfo() {
		return carDateInfo;
	}

	public void setCarDateInfo(CarDateInfo carDateInfo) {
		this.carDateInfo = carDateInfo;
	}
	
	public NoticesInfo getNoticesInfo() {
		return noticesInfo;
	}

	public void setNoticesInfo(NoticesInfo noticesInfo) {
		this.noticesInfo = noticesInfo;
	}

	public FortificationInfo getFortificationInfo() {
		return fortificationInfo;
	}

	public void setFortificationInfo(FortificationInfo fortificationInfo) {
		this.fortificationInfo = fortificationInfo;
	}

	public List<NewsInfo> getNewsInfos() {
		return newsInfos;
	}

	public void setNewsInfos(List<NewsInfo> newsInfos) {
		this.newsInfos = newsInfos;
	}
	
	public List<CarDateInfo> getCarDateInfos() {
		return carDateInfos;
	}

	public void setCarDateInfos(List<CarDateInfo> carDateInfos) {
		this.carDateInfos = carDateInfos;
	}

	public List<RemindMaintenanceInfo> getRemindMaintenanceInfos() {
		return remindMaintenanceInfos;
	}

	public void setRemindMaintenanceInfos(
			List<RemindMaintenanceInfo> remindMaintenanceInfos) {
		this.remindMaintenanceInfos = remindMaintenanceInfos;
	}

	public List<FaultScanningInfo> getFaultScanningInfos() {
		return faultScanningInfos;
	}

	public void setFaultScanningInfos(List<FaultScanningInfo> faultScanningInfos) {
		this.faultScanningInfos = faultScanningInfos;
	}

	public List<DravingRecordInfo> getDravingRecordInfos() {
		return dravingRecordInfos;
	}

	public void setDravingRecordInfos(List<DravingRecordInfo> dravingRecordInfos) {
		this.dravingRecordInfos = dravingRecordInfos;
	}

	public  List<CarHistoryTrackResponseBean> getCarHistoryTrackResponseBeans() {
		return carHistoryTrackResponseBeans;
	}

	public void setCarHistoryTrackResponseBeans(List<CarHistoryTrackResponseBean> carHistoryTrackResponseBeans) {
		this.carHistoryTrackResponseBeans= carHistoryTrackResponseBeans;
	}

	public ResultInfo getDateToString(String date) {
		// Envelope only, with no payload decoding. Only the JSONObject constructor here throws
		// JSONException, so on bad input the caller still gets the blank instance, with result 0
		// and resultMsg null.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			// For input {"Result":1,"ResultMsg":"ok","PageData":"x","RowsCount":2} the result
			// holds 1, "ok", "x" and 2; a missing key gives "" for the strings and 0 for the
			// numbers.
			jsonObject = new JSONObject(date);
			Log.i("result -------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			resultInfo.setPageDate(jsonObject.optString("PageData"));
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getheDravingDateToString(String date) {
		// Same envelope steps as getDateToString, but PageData is decoded by
		// TheDravingInfo.getTheDravingInfoToString and the decoded object is also kept in the
		// receiver's theDravingInfo field.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("the draving-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			// optString returns "" rather than null for a missing key, so this branch runs
			// whenever Result is exactly 1; any other code leaves the payload null while the
			// message and code are still copied.
			if (jsonObject.optString("PageData") != null&&
					jsonObject.optInt("Result")==1) {
				theDravingInfo = new TheDravingInfo()
					.getTheDravingInfoToString(jsonObject.optString("PageData"));
				resultInfo.setTheDravingInfo(theDravingInfo);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getHistoryDravingDateToString(String date) {
		// Same pattern, decoding PageData with HistoryDravingInfo.getHistoryDravingInfoToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("historydraving-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null&&
					jsonObject.optInt("Result")==1) {
				historyDravingInfo = new HistoryDravingInfo()
					.getHistoryDravingInfoToString(jsonObject.optString("PageData"));
				resultInfo.setHistoryDravingInfo(historyDravingInfo);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getRemindMaintenanceDateToString(String date) {
		// Single-item form, decoding PageData with
		// RemindMaintenanceInfo.getMaintenanceInfoToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("remind -------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null&&
					jsonObject.optInt("Result")==1) {
				remindMaintenanceInfo = new RemindMaintenanceInfo()
						.getMaintenanceInfoToString(jsonObject.optString("PageData"));
				resultInfo.setRemindMaintenanceInfo(remindMaintenanceInfo);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getRemindMaintenanceDatesToString(String date) {
		// List form of the method above, decoded by getMaintenanceInfosToString; the list held on
		// the receiver is replaced by the new one, not cleared.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("remind -------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null&&
					jsonObject.optInt("Result")==1) {
				remindMaintenanceInfos = new RemindMaintenanceInfo()
						.getMaintenanceInfosToString(jsonObject.optString("PageData"));
				resultInfo.setRemindMaintenanceInfos(remindMaintenanceInfos);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getNewsInfoToString(String date) {
		// Same pattern for one message, decoded by NewsInfo.getNewsInfoToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("new-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
				if (jsonObject.optString("PageData") != null
						&& jsonObject.optInt("Result") == 1) {
					newsInfo = new NewsInfo().getNewsInfoToString(jsonObject
							.optString("PageData"));
					resultInfo.setNewsInfo(newsInfo);
				}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getNoticeInfoToString(String date) {
		// Same pattern, decoding PageData with NoticesInfo.getNoticesInfoToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("NoticeInfo-resultInfo-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
				if (jsonObject.optString("PageData") != null
						&& jsonObject.optInt("Result") == 1) {
					noticesInfo = new NoticesInfo().getNoticesInfoToString(jsonObject
							.optString("PageData"));
					resultInfo.setNoticesInfo(noticesInfo);
				}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	
	public ResultInfo getFortificationInfoToString(String date) {
		// Same pattern, decoding PageData with FortificationInfo.getFortificationInfoToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("FortificationInfo--resultInfo-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
				if (jsonObject.optString("PageData") != null
						&& jsonObject.optInt("Result") == 1) {
					fortificationInfo = new FortificationInfo().getFortificationInfoToString(jsonObject
							.optString("PageData"));
					resultInfo.setFortificationInfo(fortificationInfo);
				}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getNewsInfosToString(String date) {
		// List form of the message parse, decoded by NewsInfo.getNewsInfosToString into newsInfos.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("news-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null
					&& jsonObject.optInt("Result") == 1) {
				newsInfos = new NewsInfo().getNewsInfosToString(jsonObject
						.optString("PageData"));
				resultInfo.setNewsInfos(newsInfos);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getCarDateToString(String date) {
		// Unlike the other parse methods, this one returns null instead of a ResultInfo when
		// AbsUI.isEmptyString reports the input empty, so callers must check for null before
		// reading the result.
		if(AbsUI.isEmptyString(date)){
			return null;
		}
		
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("CarDate-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null
					&& jsonObject.optInt("Result") == 1) {
				carDateInfos = new CarDateInfo().getCarDateInfosToData(jsonObject
						.optString("PageData"));
				resultInfo.setCarDateInfos(carDateInfos);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getFaultScanningInfoToString(String date) {
		// Same pattern, decoding PageData into a list with
		// FaultScanningInfo.getFaultScanningInfostoDate.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("faultScanningInfo-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null
					&& jsonObject.optInt("Result") == 1) {
				faultScanningInfos = new FaultScanningInfo().getFaultScanningInfostoDate(jsonObject
						.optString("PageData"));
				resultInfo.setFaultScanningInfos(faultScanningInfos);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}
	
	public ResultInfo getDravingRecordInfosToString(String date) {
		// Same pattern, decoding PageData into a list with
		// DravingRecordInfo.getDravingRecordInfosToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("DravingRecordInfo-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null
					&& jsonObject.optInt("Result") == 1) {
				dravingRecordInfos = new DravingRecordInfo().getDravingRecordInfosToString(jsonObject
						.optString("PageData"));
				resultInfo.setDravingRecordInfos(dravingRecordInfos);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	public ResultInfo getCarHistoryTrackResponseBeanToString(String date) {
		// Same pattern for the track history list, decoded by
		// CarHistoryTrackResponseBean.getCarHistoryTrackResponseBeanToString.
		resultInfo = getResultInfo();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(date);
			Log.i("CarHistoryTrackResponseBean-------------------------", jsonObject+"");
			resultInfo.setResultMsg(jsonObject.optString("ResultMsg"));
			if (jsonObject.optString("PageData") != null
					&& jsonObject.optInt("Result") == 1) {
				// Clearing empties the list object an earlier call stored here, which is the same
				// object set on the ResultInfo that earlier call returned, so a caller still
				// holding that older result sees its list emptied.
				if (carHistoryTrackResponseBeans!=null) {
					carHistoryTrackResponseBeans.clear();
				}

				carHistoryTrackResponseBeans = new CarHistoryTrackResponseBean().getCarHistoryTrackResponseBeanToString(jsonObject
						.optString("PageData"));
				resultInfo.setCarHistoryTrackResponseBeans(carHistoryTrackResponseBeans);
			}
			resultInfo.setResult(jsonObject.optInt("Result"));
			resultInfo.setRowsCount(jsonObject.optInt("RowsCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultInfo;
	}

	public List<LatLng> getLinePoints(List<CarHistoryTrackResponseBean> carHistoryTrackResponseBeans) {
		// Reads only the list passed in, not the field of the same name. Returns null, not an
		// empty list, for null or empty input; otherwise one LatLng per bean in list order, e.g.
		// beans at (31.2, 121.4) and (31.3, 121.5) give a two-point list in that order.
		List<LatLng> LatLngList = null;
		if (null == carHistoryTrackResponseBeans || carHistoryTrackResponseBeans.isEmpty()) {
			return LatLngList;
		}

		LatLngList = new ArrayList<LatLng>();
		for (CarHistoryTrackResponseBean bean: carHistoryTrackResponseBeans) {
			LatLng latlng = new LatLng(bean.getLat(), bean.getLon());
			LatLngList.add(latlng);
		}
		return LatLngList;
	}
}
