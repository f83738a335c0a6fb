/*
 * Lazily creates one shared CarBindsSecond1Bean; the synchronized getter makes concurrent first
 * calls get the same instance.
 */
package com.briverex.remotecontrol.operate;

import com.briverex.remotecontrol.http.bean.CarBindsSecond1Bean;

public class CarBindsSecondInfoSingle {
	private static CarBindsSecond1Bean instance = null;
	
	public synchronized static CarBindsSecond1Bean getInstance() {
		if(null == instance) {
			instance = new CarBindsSecond1Bean();
		}
		return instance;
	}

}
