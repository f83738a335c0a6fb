package com.tools.map;

import java.util.List;

/**
 * One route from the route engine: length in metres, time in seconds and the names of the roads
 * it passes ("A,B,").
 */
public class RouteBean {

	private String passPointName;
	private int distance;
	private int time;

	/** The route's name and points are not kept; the engine is asked for them when drawing. */
	public RouteBean(String name, String passPointName, int distance, int time, List<?> points) {
		this.passPointName = passPointName;
		this.distance = distance;
		this.time = time;
	}

	public String getPassPointName() {
		return passPointName;
	}

	public void setPassPointName(String passPointName) {
		this.passPointName = passPointName;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
