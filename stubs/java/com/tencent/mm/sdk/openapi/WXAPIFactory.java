// Stand-in for the WeChat SDK's WXAPIFactory. No chat app is reached: a request sent by an app
// registered under its own id counts as sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = id != null && id.equals(appId);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return registered && req != null;
			}
		};
	}
}
