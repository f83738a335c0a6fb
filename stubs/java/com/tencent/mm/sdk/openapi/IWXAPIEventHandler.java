// Stand-in for the WeChat SDK's IWXAPIEventHandler: receives requests and answers from the chat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
