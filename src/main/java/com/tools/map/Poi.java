/*
 * A Parcelable place record, passed between screens in Intents or Bundles. The distance is not a
 * constructor argument; it is set afterwards and travels in the parcel with the other fields.
 */
package com.tools.map;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.search.core.LatLonPoint;

/**
 * A place: id, position, title, address and distance in metres from the user. The id also
 * carries a chosen route's index to the navigation screen.
 */
public class Poi implements Parcelable {

	private String id;
	private LatLonPoint point;
	private String title;
	private String address;
	private int distance;

	public Poi(String id, LatLonPoint point, String title, String address) {
		this.id = id;
		this.point = point;
		this.title = title;
		this.address = address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public LatLonPoint getPoint() {
		return point;
	}

	public void setPoint(LatLonPoint point) {
		this.point = point;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (id, point, title, address, distance) must match the read order in
	 * createFromParcel, or every field after a mismatch is read wrongly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeParcelable(point, flags);
		dest.writeString(title);
		dest.writeString(address);
		dest.writeInt(distance);
	}

	/**
	 * Android finds this creator by its exact name CREATOR when it unparcels a Poi.
	 */
	public static final Parcelable.Creator<Poi> CREATOR = new Parcelable.Creator<Poi>() {
		@Override
		public Poi createFromParcel(Parcel in) {
			// LatLonPoint's class loader is passed so the point's class can be found while
			// unparcelling. Java evaluates the arguments left to right, which keeps the reads in
			// write order.
			Poi poi = new Poi(in.readString(), (LatLonPoint) in.readParcelable(LatLonPoint.class.getClassLoader()),
					in.readString(), in.readString());
			// Distance is written last, so it is read after the constructor's four values.
			poi.setDistance(in.readInt());
			return poi;
		}

		@Override
		public Poi[] newArray(int size) {
			return new Poi[size];
		}
	};
}
