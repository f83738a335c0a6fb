// Stand-in for the turn-by-turn engine's CarLocation: the car's position as the engine sees it.
package com.autonavi.tbt;

public class CarLocation {

	public double m_Longitude;
	public double m_Latitude;
}
