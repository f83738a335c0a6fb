// Stand-in for the turn-by-turn engine's DGNaviInfo: the guidance state at the car's position
// (distances in metres, time in seconds, direction in degrees from north).
package com.autonavi.tbt;

public class DGNaviInfo {

	public int m_CarDirection;
	public double m_Latitude;
	public double m_Longitude;
	public int m_Icon;
	public String m_CurRoadName;
	public int m_SegRemainDis;
	public int m_RouteRemainDis;
	public int m_RouteRemainTime;
}
