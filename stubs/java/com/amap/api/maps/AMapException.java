// Stand-in for the AMap map SDK's AMapException: a checked error with the SDK's error message.
package com.amap.api.maps;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}

	public String getErrorMessage() {
		return getMessage();
	}
}
