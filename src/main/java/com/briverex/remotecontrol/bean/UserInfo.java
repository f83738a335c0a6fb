package com.briverex.remotecontrol.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user of a login answer: the stored sqlite.bean.UserInfo, with the login key (reserve1)
 * read from ResultMsg.
 */
public class UserInfo extends com.briverex.remotecontrol.sqlite.bean.UserInfo {

	/**
	 * resultMsg is the JSON array [{"loginkey":"..."}]; null when it cannot be read.
	 */
	public UserInfo getUserInfos(String resultMsg) {
		try {
			JSONObject jsonObject = new JSONArray(resultMsg).getJSONObject(0);
			UserInfo userInfo = new UserInfo();
			userInfo.setReserve1(jsonObject.optString("loginkey"));
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
