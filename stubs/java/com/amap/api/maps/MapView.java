// Stand-in for the AMap map SDK's MapView: a plain View (usable by full class name in layouts)
// holding one AMap; it draws nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final AMap map;

	public MapView(Context context) {
		this(context, null, new AMap());
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, new AMap());
	}

	MapView(Context context, AttributeSet attrs, AMap map) {
		super(context, attrs);
		this.map = map;
		map.view = this;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Nothing to restore: the map keeps no saved state.
	}

	public void onResume() {
		// Nothing runs in the background, so there is nothing to resume, pause or release.
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public AMap getMap() {
		return map;
	}
}
