/*
 * Lazily creates one shared CarBindsFirst1Bean; the synchronized getter makes concurrent first
 * calls get the same instance.
 */
package com.briverex.remotecontrol.operate;

import com.briverex.remotecontrol.http.bean.CarBindsFirst1Bean;

public class CarBindsFirstInfoSingle {
	private static CarBindsFirst1Bean instance = null;
	
	public synchronized static CarBindsFirst1Bean getInstance() {
		if(null == instance) {
			instance = new CarBindsFirst1Bean();
		}
		return instance;
	}

}
