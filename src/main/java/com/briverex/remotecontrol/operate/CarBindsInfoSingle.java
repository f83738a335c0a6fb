/*
 * Lazily creates one process-wide CarBindsInfo and returns that same instance on every call, under
 * a class lock.
 */
package com.briverex.remotecontrol.operate;

import com.briverex.remotecontrol.bean.CarBindsInfo;

public class CarBindsInfoSingle {
	private static CarBindsInfo instance = null;
	
	public synchronized static CarBindsInfo getInstance() {
		if(null == instance) {
			instance = new CarBindsInfo();
		}
		return instance;
	}

}
