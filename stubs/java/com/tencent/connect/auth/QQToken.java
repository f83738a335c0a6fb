// Stand-in for the QQ open SDK's QQToken: the app id (no user is logged in).
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}
}
