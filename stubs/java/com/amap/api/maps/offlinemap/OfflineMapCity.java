// Stand-in for the AMap map SDK's OfflineMapCity: one city of the place list whose offline map can
// be downloaded. The size is that of the city's map file, the complete code its download progress.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

	private final String city;
	private final String code;
	private final long size;
	int completeCode;

	OfflineMapCity(String city, String code, long size, int completeCode) {
		this.city = city;
		this.code = code;
		this.size = size;
		this.completeCode = completeCode;
	}

	public String getCity() {
		return city;
	}

	public String getCode() {
		return code;
	}

	public long getSize() {
		return size;
	}

	public int getcompleteCode() {
		return completeCode;
	}
}
