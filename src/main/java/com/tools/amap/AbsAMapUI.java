/*
 * Base screen for map activities that wraps the AMap held in aMap. It adds helpers for camera
 * moves, for adding, updating and removing markers, for polylines, and for fitting two points on
 * screen. It also converts between the search-side LatLonPoint and the map-side LatLng, measures
 * distance and runs nearby POI searches. This class never assigns aMap, so a subclass must set it
 * before any map helper runs. The static toString helpers only write to the log.
 */
package com.tools.amap;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;
import com.tools.app.AbsUI;
import com.tools.util.Log;

import java.util.List;

/**
 * 地图Fragment抽象类
 * 转换功能
 * 1、LatLonPoint To LatLng
 * 2、LatLng To LatLonPoint
 */
public abstract class AbsAMapUI extends AbsUI {

	private static final String TAG = AbsAMapUI.class.getSimpleName();
	private static final boolean DEBUG = true;

	protected AMap aMap;
	protected LocationManagerProxy mAMapLocationManager;
	protected LocationSource.OnLocationChangedListener mListener;
	
	/**
	 * Zoom used by setMapPoint(point), and through AMapTool.defaultZoom by the map fragments and
	 * AMapTool.
	 */
	public static final float defaultZoom = 15;
	
	/**
	 * 设置地图中心点
	 * 令 setMapPoint(point, defaultZoom)
	 * @param point
	 */
	public void setMapPoint(LatLonPoint point) {
		setMapPoint(point, defaultZoom);
	}

	/**
	 * 设置地图中心点
	 * 
	 * @param point
	 * @param zoom
	 */
	public void setMapPoint(LatLonPoint point, float zoom) {
		// A null point is ignored and the camera stays where it is.
		if (point == null) {
			return;
		}
		Log.e(TAG, "setMapPoint()");
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		// One animated move sets both the centre and the zoom.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
	}
	
	// 添加标识
	public Marker addMarker(LatLonPoint point) {
		return addMarker(point, 0.0f);
	}

	/**
	 * color is the hue given to defaultMarker; 0.0f is what the shorter overload passes. The info
	 * window gets the placeholder title and snippet, and like every marker made here, the marker
	 * can be dragged.
	 */
	public Marker addMarker(LatLonPoint point, float color) {
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title("infoTitle").snippet("infoText");// 设置title和snippet
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(color));// 设置点的默认颜色
		return aMap.addMarker(markerOptions);
	}
	
	public Marker addMarker(LatLonPoint point, String title, String text) {
		return addMarker(point, 0.0f, title, text);
	}

	public Marker addMarker(LatLonPoint point, float color, String title,String text) {
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(title).snippet(text);// 设置title和snippet
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(color));// 设置点的默认颜色
		return aMap.addMarker(markerOptions);
	}
	
	/**
	 * Same as the hue overload but with the icon taken from a drawable resource id.
	 */
	public Marker addMarker(LatLonPoint point, int resourceId, String title, String text) {
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(title).snippet(text);// 设置title和snippet
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(resourceId));
		return aMap.addMarker(markerOptions);
	}
	
	/**
	 * The icon is loaded from the asset at path.
	 */
	public Marker addMarker(LatLonPoint point, String path, String title, String text) {
		LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.title(title).snippet(text);// 设置title和snippet
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory.fromAsset(path));
		return aMap.addMarker(markerOptions);
	}
	
	public Marker addMarker(LatLonPoint point, Bitmap bitmap, String title, String text) {
		// Unlike the other overloads, which read point directly, a null point or bitmap returns
		// null and adds nothing.
		if(point == null || bitmap == null){
			return null;
		}
		// createMarkerOptions sets position, title, snippet and dragging; only the icon is added
		// here.
		MarkerOptions markerOptions = createMarkerOptions(point, title, text);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		return aMap.addMarker(markerOptions);
	}
	
	// 批量加点
	public void addMarker(List<MarkerOptions> markerOptionsList) {
		// A null list is ignored. The options are added in list order and the Marker handles are
		// not returned, so these markers go only through clearMarker().
		if(markerOptionsList != null){
			for (MarkerOptions mMarkerOptions : markerOptionsList) {
				aMap.addMarker(mMarkerOptions);
			}
		}
	}
	
	/**
	 * 生成 标识 选项 MarkerOptions
	 * @param point
	 * @param title
	 * @param text
	 * @return
	 */
	private MarkerOptions createMarkerOptions(LatLonPoint point, String title, String text) {
		MarkerOptions markerOptions;
		// Null in gives null out; the only caller has already rejected a null point.
		if (point == null) {
			markerOptions = null;
		} else {
			LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
			markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.title(title).snippet(text);// 设置title和snippet
			markerOptions.draggable(true);
		}
		return markerOptions;
	}
	
	/**
	 * 修改 标识
	 * @param marker
	 * @param bitmap
	 */
	public void updateMarker(Marker marker, LatLonPoint point, Bitmap bitmap, String title, String text) {
		// Any null argument leaves the marker as it was.
		if(marker == null || point == null || bitmap == null){
			return;
		}
		// The steps run in order; if one throws, the earlier ones stay applied and the rest are
		// skipped.
		try {
			// 设置标识内容
			marker.setTitle(title);
			marker.setSnippet(text);
			// 设置标识位置
			marker.setPosition(convertToLatLng(point));
			// 设置标识图标
			marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
			// 如果当前有显示标识，则更新显示
			if(marker.isInfoWindowShown()){
				// Hiding and showing again redraws an open info window with the new title and
				// snippet; a closed one stays closed.
				marker.hideInfoWindow();
				marker.showInfoWindow();
			}
		} catch (Exception e) {
		}
	}
	
	/** Hides the view, keeping its layout space. */
	protected void setViewVisibilityIN(View view) {
		// A null view is ignored.
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	// 清除标识
	public void clearMarker() {
		// Removes everything on the map, including the polylines from drawLine.
		aMap.clear();
	}
	
	// 清除标识
	public void clearMarker(Marker marker) {
		// A null marker is ignored. Otherwise the info window is hidden first, then the marker is
		// taken off the map.
		if(marker != null){
			// 隐藏显示
			marker.hideInfoWindow();
			// 清除
			marker.remove();
			marker.destroy();
		}
	}

	// TODO Draw
	/**
	 * 绘制路线(颜色横跨一致)
	 * @param points
	 * @param color
	 */
	public void drawRouteLine(Iterable<LatLng> points, int color) {
		// A null iterable draws nothing.
		if (points == null) {
			return;
		}
		// first tells whether p0 already holds a previous point. For points A, B, C this draws
		// A–B, then B–C, two polylines; an empty or single-point list draws none.
		boolean first = false;
		LatLng p0 = null;
		LatLng p1 = null;
		for (LatLng mLatLng : points) {
			if (first == false) {
				first = true;
				p0 = mLatLng;
			} else {
				p1 = mLatLng;
				drawLine(p0, p1, color);
				p0 = p1;
			}
		}
	}

	/**
	 * Each call adds its own two-point polyline of width 10, so a route is many short lines of the
	 * same color.
	 */
	public void drawLine(LatLng p0, LatLng p1, int color) {
		PolylineOptions polyOptions = new PolylineOptions();
		polyOptions.add(p0).add(p1);
		polyOptions.color(color);
		polyOptions.width(10);
		aMap.addPolyline(polyOptions);
	}
	
	
	// TODO tools
	public LatLonPoint convertToLatLonPoint(LatLng latLng) {
		// Copies latitude and longitude as they are, with no coordinate transformation;
		// convertToLatLng does the reverse.
		return new LatLonPoint(latLng.latitude, latLng.longitude);
	}
	
	public LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
	
	/**
	 * Converts both points and uses the same AMapUtils distance as the LatLng overload.
	 */
	public float calculateLineDistance(LatLonPoint p0, LatLonPoint p1) { // 计算两点间的距离
		return AMapUtils.calculateLineDistance(convertToLatLng(p0), convertToLatLng(p1));
	}
	
	public float calculateLineDistance(LatLng p0, LatLng p1) { // 计算两点间的距离
		return AMapUtils.calculateLineDistance(p0, p1);
	}
	
	
	// PoiItem 排序，可根据 距离近，文字匹配程度 等做排序
	public PoiItem sortPoiItem(PoiItem poiItem){	// 对 寻找搜索出的结果做挑选，以在地图上显示
		// Returns the item unchanged, so every search result is shown as found.
		return poiItem;
	}
	
	/**
	 * Runs the search synchronously on the calling thread. It returns null when isEmptyString
	 * accepts the word, or when the search throws.
	 */
	public PoiPagedResult searchPOI(String searchWord, LatLonPoint point, int searchRange) {
		PoiPagedResult poiPagedResult = null;
		
		if(isEmptyString(searchWord)){
			return poiPagedResult;
		}
		// 初始化查询类
		PoiSearch.Query query = new PoiSearch.Query(searchWord, "");
		// Asks for 50 results per page within a circle of searchRange around point.
		PoiSearch poiSearch = new PoiSearch(context, query);
		// 设置每页结果的数目
		poiSearch.setPageSize(50);
		// 设置查询的范围 传入中心点和范围
		poiSearch.setBound(new PoiSearch.SearchBound(point, searchRange));
		// An AMapException is printed and the method returns null, as for an empty word.
		try {
			poiPagedResult = poiSearch.searchPOI();
			if (poiPagedResult != null) {
				// Only the page count is logged; the pages themselves are read by the caller.
				int pageCount = poiPagedResult.getPageCount();
				Log.e(TAG, "PoiPagedResult count:" + pageCount);
			}
		} catch (AMapException e) {
			e.printStackTrace();
		}
		return poiPagedResult;
	}
	
	// 设置 Bounds
	public void setBounds(LatLonPoint point_min, LatLonPoint point_max){
		// latNE and latSW hold point_min and point_max as given. The ordering below makes the
		// order of the two arguments irrelevant.
		LatLng latNE = new LatLng(point_min.getLatitude(), point_min.getLongitude());
		LatLng latSW = new LatLng(point_max.getLatitude(), point_max.getLongitude());
		
		LatLngBounds latlngBounds;
		// The corners are ordered by latitude so the lower one goes first into LatLngBounds.
		// Longitude is ordered too, so the western one goes into the first corner.
		double lngWest = Math.min(latNE.longitude, latSW.longitude);
		double lngEast = Math.max(latNE.longitude, latSW.longitude);
		// Example: point_min (31, 121) and point_max (30, 122) take the else branch. That gives
		// southwest (30, 121) and northeast (31, 122), the same box as with the arguments swapped.
		if(latNE.latitude <= latSW.latitude){
			latlngBounds = new LatLngBounds(new LatLng(latNE.latitude, lngWest), new LatLng(latSW.latitude, lngEast));
		}else{
			latlngBounds = new LatLngBounds(new LatLng(latSW.latitude, lngWest), new LatLng(latNE.latitude, lngEast));
		}
		
		// left is the padding passed to newLatLngBounds.
		int left = 80;
		int right = 80;
		int top = 2;
		
		// Display size and density are only logged; the padding does not depend on them.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mWidth = dm.widthPixels;
		int mHeight = dm.heightPixels;
		int mDpi = dm.densityDpi;
		Log.e(TAG, "dpi:" + mDpi);
		Log.e(TAG, "widthPixels:" + mWidth);
		Log.e(TAG, "heightPixels:" + mHeight);
		
		Log.e(TAG, "isSetMapBounds bounds:" + latlngBounds.toString());
		
		// Animates so the box fits on screen, with 80 pixels of padding.
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, left));
	}
	
	
	
	// TODO test
	public static void toStringPoiItem(PoiItem poiItem) {
		// Logs each field of the item in turn; poiItem and its point must be non-null.
		Log.e(TAG, "--- start ---");
		Log.e(TAG, "toString:" + poiItem.toString());
		Log.e(TAG, "getAdCode:" + poiItem.getAdCode());
		Log.e(TAG, "getCityCode:" + poiItem.getCityCode());
		Log.e(TAG, "getDistance:" + poiItem.getDistance());
		Log.e(TAG, "getPoiId:" + poiItem.getPoiId());
		Log.e(TAG, "getSnippet:" + poiItem.getSnippet());
		Log.e(TAG, "getTel:" + poiItem.getTel());
		Log.e(TAG, "getTitle:" + poiItem.getTitle());
		Log.e(TAG, "getXmlNode:" + poiItem.getXmlNode());
		Log.e(TAG, "getLatitude:" + poiItem.getPoint().getLatitude());
		Log.e(TAG, "getLongitude:" + poiItem.getPoint().getLongitude());
		Log.e(TAG, "--- end ---");
	}

	/**
	 * A null location logs nothing.
	 */
	public static void toStringAMapLocation(AMapLocation amapLocation) {
		if (amapLocation != null) {

			Double geoLat = amapLocation.getLatitude();
			Double geoLng = amapLocation.getLongitude();
			String cityCode = "";
			String desc = "";
			Bundle locBundle = amapLocation.getExtras();
			// citycode and desc come from the extras only when a Bundle is present; otherwise they
			// stay empty.
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}

			// The fix is written longitude first, then latitude, with its accuracy, provider and
			// time formatted by AMapUtil.convertToTime.
			String str = "定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :"
					+ amapLocation.getAccuracy() + "米" + "\n" + "定位方式:"
					+ amapLocation.getProvider() + "\n" + "定位时间:"
					+ AMapUtil.convertToTime(amapLocation.getTime()) + "\n"
					+ "城市编码:" + cityCode + "\n" + "位置描述:" + desc + "\n";
			str += "省:" + amapLocation.getProvince() + "\n";
			str += "市：" + amapLocation.getCity() + "\n";
			str += "区(县)：" + amapLocation.getDistrict() + "\n";
			str += "城市编码：" + amapLocation.getCityCode() + "\n";
			str += "区域编码：" + amapLocation.getAdCode();

			// The whole description goes out as one log entry.
			Log.e(TAG, "AMapLocation String:" + str);
		}
	}
	

}
