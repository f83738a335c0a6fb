/*
 * Receives navigation-engine callbacks, logs them and, when a NavigationFgm is attached, forwards
 * selected events to it through PostText with a message code chosen per event. Route-request
 * results go to the registered ReqRouteListener first and reach the fragment only when no listener
 * is set. Callbacks such as lane, cross and traffic-panel events only log or do nothing. HTTP
 * requests from the engine are handed to a new HttpRequest built with the same TBT instance, so
 * the engine passed in must be set before any request arrives.
 */
package com.autonavi.tbt.navi;

import com.autonavi.tbt.CarLocation;
import com.autonavi.tbt.DGNaviInfo;
import com.autonavi.tbt.IFrameForTBT;
import com.autonavi.tbt.TBT;
import com.tools.util.Log;
import com.briverex.remotecontrol.ui.NavigationFgm;

public class FrameForTBT implements IFrameForTBT
{

	/**
	 * 请求路线结果监听器
	 */
	public ReqRouteListener reqRouteListener;

	/**
	 * Engine handle used for rerouting and given to every HttpRequest; it is not null-checked
	 * before use.
	 */
	private TBT m_stTbt;
	/**
	 * Stays null with the one-argument constructor until setNaviFui is called, so forwarding
	 * callbacks check it and only log meanwhile.
	 */
	private NavigationFgm m_tbtNavi;
	private final String TAG = FrameForTBT.class.getSimpleName();

	public FrameForTBT(TBT tbt)
	{

		m_stTbt = tbt;
	}

	public FrameForTBT(NavigationFgm fui, TBT tbt)
	{

		m_tbtNavi = fui;
		m_stTbt = tbt;

	}

	public void setNaviFui(NavigationFgm fui)
	{
		m_tbtNavi = fui;
	}

	public void setOnRouteListener(ReqRouteListener l)
	{
		reqRouteListener = l;
	}

	public interface ReqRouteListener
	{
		/**
		 * 请求路线结果
		 * 
		 * @param requestRouteState
		 */
		void onRouteStatusListener(int requestRouteState);

	}

	// 显示路口放大图回调，用于显示路口放大图
	@Override
	public void showCross(int picFormat, byte[] picBuf1, byte[] picBuf2, int picSize1, int picSize2)
	{
	}

	// 路口放大图消失
	@Override
	public void hideCross()
	{

		System.out.println("hideCross");
	}

	// 显示车道线
	@Override
	public void showLaneInfo(byte[] laneBackInfo, byte[] laneSelectInfo)
	{

		System.out.println("showLaneInfo");
	}

	// 隐藏车道线
	@Override
	public void hideLaneInfo()
	{

		System.out.println("hideLaneInfo");
	}

	// 转向播报
	// sound - 具体播报内容
	@Override
	public void playNaviSound(int iSoundType, String soundStr)
	{
		// A sound type of 1 is logged as a navigation prompt and any other value as a
		// road-condition prompt; both are posted to the fragment the same way.
		if(iSoundType==1)
			System.out.println("导航播报 " + soundStr);
		else
			System.out.println("前方路况播报 " + soundStr);
		if (m_tbtNavi != null)
		{
			// 播报消息
			m_tbtNavi.PostText(soundStr, NavigationFgm.playNaviInfo);
		}

	}

	// 偏航
	@Override
	public void offRoute()
	{
		System.out.println("reroute");
		if (m_tbtNavi != null)
		{
			// 偏航消息
			m_tbtNavi.PostText("", NavigationFgm.reRouteNavi);
		}
	}

	// 重新算路
	public void rerouteForTMC()
	{
		System.out.println("rerouteForTMC");
		m_stTbt.reroute(-1);
	}

	// 路线销毁
	@Override
	public void routeDestroy()
	{

		System.out.println("routeDestroy");
	}

	// 导航信息回调
	@Override
	public void updateNaviInfo(DGNaviInfo dgNaviInfor)
	{
		if (m_tbtNavi != null)
		{
			// 获得要显示的数据
			m_tbtNavi.dgNaviInfo = dgNaviInfor;
			m_tbtNavi.PostText("", NavigationFgm.updateNaviInfo);
		}
		Log.e(TAG, TAG + " updateNaviInfo m_CarDirection "
				+ dgNaviInfor.m_CarDirection);

	}

	// 重新算路
	@Override
	public void rerouteForTMC(int routeId)
	{

		Log.e(TAG, TAG + " rerouteForTMC " + routeId);
	}

	@Override
	public void tmcUpdate(int hour, int minute, int second)
	{

		Log.e(TAG, TAG + " tmcUpdate " + hour + "," + minute + "," + second);
	}

	@Override
	public void showTrafficPanel(byte[] buf)
	{
		Log.e(TAG, TAG + " showTrafficPanel " + buf.toString());
	}

	@Override
	public int getPlayState()
	{
		Log.e(TAG, TAG + " getPlayState " + 0);
		// Reports a play state of 0 on every call, whatever is playing.
		return 0;
	}

	@Override
	public void lockScreenNaviTips(String sound, int iconIndex,
			int iRemainLen)
	{
		Log.e(TAG, TAG + " lockScreenNaviTips " + sound);
		
	}

	@Override
	public void carLocationChange(CarLocation carLocation)
	{
		System.out.printf("carLocationChange: %.6f, %.6f\n",
				carLocation.m_Longitude, carLocation.m_Latitude);
		if (m_tbtNavi != null)
		{
			// Only a fixed text is posted; the coordinates logged above are not passed on.
			m_tbtNavi.PostText("update carLocation",
					NavigationFgm.updateCarInfo);
		}
	}

	// 到达路径点通知
	@Override
	public void arriveWay(int nWayId)
	{
		System.out.println("arriveWay" + nWayId);
		if (m_tbtNavi != null)
		{
			// The waypoint id is posted as its decimal string, e.g. 3 becomes "3".
			m_tbtNavi.PostText(nWayId + "",
					NavigationFgm.arriveWayInfo);
		}
	}

	/**
	 * 算路结果
	 * */
	@Override
	public void setRouteRequestState(int requestRouteState)
	{
		Log.e(TAG, TAG + " setRouteRequestState " + requestRouteState);

		// Listener and fragment are exclusive: with a listener set, the fragment never receives
		// the route state.
		if (reqRouteListener != null)
		{
			reqRouteListener.onRouteStatusListener(requestRouteState);
		} else if (m_tbtNavi != null)
		{
			m_tbtNavi.PostText(requestRouteState + "",
					NavigationFgm.requestRouteInfo);
		}
	}

	@Override
	public void hideTrafficPanel()
	{
		Log.e(TAG, TAG + " hideTrafficPanel ");
	}

	// 通过TBT模块完成Http连接http请求
	@Override
	public void requestHttp(int moduleID, int conID, int requestType, String urlStr, String header, byte[] body,int len)
	{

	   // One HttpRequest per engine call, started immediately.
	   HttpRequest request = new HttpRequest(m_stTbt, moduleID, conID, requestType, urlStr, header, body, len);

	   request.start();
	}
	//结束模拟导航
	@Override
	public void endEmulatorNavi()
	{
		System.out.println("endEmulatorNavi");
	}

}
