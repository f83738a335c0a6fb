// Stand-in for the turn-by-turn engine's Camera: a traffic camera on the route (type 0 speed camera,
// 1 other; speed limit in km/h).
package com.autonavi.tbt;

public class Camera {

	public int m_CameraType;
	public int m_CameraSpeed;
	public double m_Latitude;
	public double m_Longitude;
}
