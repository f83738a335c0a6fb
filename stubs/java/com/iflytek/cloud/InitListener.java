// Stand-in for the iFlytek speech SDK's InitListener: told the result code once the synthesizer is ready.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
