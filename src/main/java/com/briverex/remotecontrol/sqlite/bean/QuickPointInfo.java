/*
 * Represents a quick-access point through plain fields for brand, name, remark, contact name and
 * phone, coordinates, id and distance, all reached through getter and setter pairs. Apart from the
 * static KEY, only _id and Brand carry Column annotations.
 */
package com.briverex.remotecontrol.sqlite.bean;

import com.tools.sqlite.annotation.Column;

public class QuickPointInfo {
	
	@Column(no=true)
	public static final String KEY = "PageData";
	
	@Column(auto = true, notNull = true, key = true)
	private int _id;
	
	/**
	 * The sole field with a Column index (1); the fields below carry no annotation.
	 */
	@Column(index = 1)
	private String Brand;

	private String PointName;

	private String Remark;

	private String ContactTel;

	/**
	 * Coordinates are stored exactly as passed, with no range check.
	 */
	private double Lon;

	private double Lat;

	private String Contacter;

	private int PointID = 0;
	
	/**
	 * Not computed here; it holds whatever setDistance stored, 0.0f by default.
	 */
	private float distance;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getBrand() {
		return Brand;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public String getPointName() {
		return PointName;
	}

	public void setPointName(String pointName) {
		PointName = pointName;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getContactTel() {
		return ContactTel;
	}

	public void setContactTel(String contactTel) {
		ContactTel = contactTel;
	}

	public double getLon() {
		return Lon;
	}

	public void setLon(double lon) {
		Lon = lon;
	}

	public double getLat() {
		return Lat;
	}

	public void setLat(double lat) {
		Lat = lat;
	}

	public String getContacter() {
		return Contacter;
	}

	public void setContacter(String contacter) {
		Contacter = contacter;
	}

	public int getPointID() {
		return PointID;
	}

	public void setPointID(int pointID) {
		PointID = pointID;
	}
	
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

}
