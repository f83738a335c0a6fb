package com.briverex.remotecontrol.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A fault type of the scan list (table fault_scanningInfo): num is the count of faults stored
 * for it.
 */
public class FaultScanningInfo {

	private int id;
	private String typeId;
	private String typeName;
	private int num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * One entry per element of the PageData array, from its TypeId and TypeName; num starts at 0.
	 */
	public List<FaultScanningInfo> getFaultScanningInfostoDate(String pageData) {
		List<FaultScanningInfo> list = new ArrayList<FaultScanningInfo>();
		try {
			JSONArray jsonArray = new JSONArray(pageData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
				FaultScanningInfo info = new FaultScanningInfo();
				info.setTypeId(jsonObject.optString("TypeId"));
				info.setTypeName(jsonObject.optString("TypeName"));
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
