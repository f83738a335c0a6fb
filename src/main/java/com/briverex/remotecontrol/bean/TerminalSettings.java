/*
 * Row model for terminal settings: an _id plus three integer ids naming rows of other settings
 * tables, with plain accessors. Only _id and shakeSettingId carry Column annotations;
 * autoLockCarId and gpsSwitchId have none, and every field is package-private.
 */
package com.briverex.remotecontrol.bean;

import com.tools.sqlite.annotation.Column;

public class TerminalSettings {
	/**
	 * 主键id
	 */
	@Column(key = true,auto = true,notNull = true)
	int _id;
	/**
	 * shake_setting 表id
	 */
	@Column(index = 1)
	int shakeSettingId;
	/**
	 * auto_lock_car表id
	 */
	int autoLockCarId;
	/**
	 * gps_switch表id
	 */
	int gpsSwitchId;
	
	
	public int get_id() {
		return _id;
	}
	
	
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getShakeSettingId() {
		return shakeSettingId;
	}
	public void setShakeSettingId(int shakeSettingId) {
		this.shakeSettingId = shakeSettingId;
	}
	public int getAutoLockCarId() {
		return autoLockCarId;
	}
	public void setAutoLockCarId(int autoLockCarId) {
		this.autoLockCarId = autoLockCarId;
	}
	public int getGpsSwitchId() {
		return gpsSwitchId;
	}
	
	public void setGpsSwitchId(int gpsSwitchId) {
		this.gpsSwitchId = gpsSwitchId;
	}
	
	
	
}
