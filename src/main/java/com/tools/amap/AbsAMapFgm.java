package com.tools.amap;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.search.core.LatLonPoint;
import com.tools.app.AbsFgm;

/**
 * Base of the map fragments: its view is a map. aMap exists once the view is made; after the init
 * hooks, onAMapCreated lets the subclass set its listeners and draw. The fragment loads nothing, so
 * the loader hooks are done here.
 */
public abstract class AbsAMapFgm extends AbsFgm {

	protected AMap aMap;

	private MapView mapView;

	/** Called once the map and the fragment's views exist. */
	protected abstract void onAMapCreated(AMap aMap);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView = new MapView(inflater.getContext());
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		return mapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onAMapCreated(aMap);
		onViewStateRestored(savedInstanceState);
	}

	/**
	 * Runs after onActivityCreated, once the view's saved state is back (later support libraries
	 * have it in Fragment itself; r7 has not).
	 */
	public void onViewStateRestored(Bundle savedInstanceState) {
		// The map view keeps no saved state.
	}

	public void setMapPoint(LatLonPoint point) {
		AMapTool.setCenterPoint(aMap, point, AMapTool.defaultZoom);
	}

	/** Clears the whole map: markers and lines. */
	public void clearMarker() {
		aMap.clear();
	}

	@Override
	protected void onStartLoader() {
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {
	}
}
