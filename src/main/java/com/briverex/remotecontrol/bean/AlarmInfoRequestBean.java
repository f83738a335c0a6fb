package com.briverex.remotecontrol.bean;

import com.briverex.remotecontrol.http.bean.PushAlarm1Bean;

/**
 * The alarm query: FunType and UserName as in PushAlarm1Bean, plus the time from which alarms
 * are wanted.
 */
public class AlarmInfoRequestBean extends PushAlarm1Bean {

	private String StartTime;

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
}
