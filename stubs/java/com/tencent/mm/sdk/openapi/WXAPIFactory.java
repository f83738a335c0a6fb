// Stand-in for the WeChat SDK's WXAPIFactory. No chat app is reached: a request sent by a
// registered app is kept in lastRequest, where a run can read it, and counts as sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static volatile BaseReq lastRequest;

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
				if (!registered || req == null) {
					return false;
				}
				lastRequest = req;
				return true;
			}
		};
	}
}
