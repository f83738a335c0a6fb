// Stand-in for the WeChat SDK's IWXAPI: registers the app and sends requests to the chat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
