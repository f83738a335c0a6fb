// Stand-in for the turn-by-turn engine's frame interface: the callbacks by which the engine reports
// to the app.
package com.autonavi.tbt;

public interface IFrameForTBT {

	void showCross(int picFormat, byte[] picBuf1, byte[] picBuf2, int picSize1, int picSize2);

	void hideCross();

	void showLaneInfo(byte[] laneBackInfo, byte[] laneSelectInfo);

	void hideLaneInfo();

	void playNaviSound(int iSoundType, String soundStr);

	void offRoute();

	void routeDestroy();

	void updateNaviInfo(DGNaviInfo info);

	void rerouteForTMC(int routeId);

	void tmcUpdate(int hour, int minute, int second);

	void showTrafficPanel(byte[] buf);

	void hideTrafficPanel();

	int getPlayState();

	void lockScreenNaviTips(String sound, int iconIndex, int iRemainLen);

	void carLocationChange(CarLocation location);

	void arriveWay(int nWayId);

	void setRouteRequestState(int requestRouteState);

	void requestHttp(int moduleID, int conID, int requestType, String url, String header, byte[] body, int len);

	void endEmulatorNavi();
}
