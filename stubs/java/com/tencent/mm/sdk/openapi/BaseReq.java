// Stand-in for the WeChat SDK's BaseReq: a request to the chat app, with its transaction id.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
