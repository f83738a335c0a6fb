// Stand-in for the WeChat SDK's SendMessageToWX: the request that sends a message to a chat (scene
// session) or elsewhere.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		private static final int TYPE = 2;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
