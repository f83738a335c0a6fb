/*
 * Shows points of interest around the device's position on an AMap map or in a list. initMember
 * seeds the static poiTypelist with three default types when it is null, pages it into POIIconFgm
 * icons, attaches the map fragment and starts location. Each fix updates myPoint, recentres the
 * map and reports the province and city to the static listener. A tapped icon comes back through
 * the static POIIconFgm listener as getPoiInfo, which searches on an AsyncTask and passes the hits
 * to showPois to refill both the list and the map markers. onDestroy clears both static listeners
 * and shuts down location.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.tools.amap.AMapLocationExt;
import com.tools.amap.AMapTool;
import com.tools.app.AbsFgm;
import com.tools.app.TitleBar;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.NearbyAdapter;
import com.briverex.remotecontrol.bean.POICommonBean;
import com.briverex.remotecontrol.http.bean.POIIcon2Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Points of interest around the current position. The POI types page along the bottom as
 * POIIconFgm icons; tapping one searches that type within RADIUS metres and shows the hits as
 * markers on the map, or as NearbyAdapter rows after displayList.
 */
public class NearbyFgm extends AbsFgm implements POIIconFgm.RequestPoiListener, AMapLocationExt.ReqLocationListener {
	private static final String TAG = NearbyFgm.class.getSimpleName();
	/**
	 * Passed as the radius of every search, so 5000 means 5 km around myPoint.
	 */
	private static final int RADIUS = 5000;
	/**
	 * Both the page count and the last page's icon count in initMember are derived from this.
	 */
	private static final int ICONS_PER_PAGE = 8;
	/** The types offered while no type list has been received (the 4S/gas/park tabs of old). */
	private static final String[] DEFAULT_TYPES = {"4S店", "加油站", "停车场"};

	/** Shared by every instance; NearbyUI saves it with its state. */
	public static ArrayList<POIIcon2Bean.PoiPageData> poiTypelist;
	/** True while the map is shown; NearbyUI's title button then switches to the list. */
	public static boolean isMap = true;
	/**
	 * Static, so only the most recent setter is reached; a fix arriving while it is null reports
	 * nothing.
	 */
	private static POIInterestListener poiInterestListener;

	/** Gets the province and city of each new fix. */
	public interface POIInterestListener {
		void getProvince(String name);
		void getCity(String name);
	}

	/**
	 * Replaces any previous listener; null stops the reports, as onDestroy does.
	 */
	public static void setPOIInterestListener(POIInterestListener l) {
		poiInterestListener = l;
	}

	/**
	 * Owned by the host screen; getPoiInfo, displayList and displayMap use it without a null
	 * check, so it must be non-null.
	 */
	private TitleBar titleBar;
	private ViewPager viewpager_poi;
	private View nearby_map;
	private ListView nearby_list;
	private SupportMapFragment map;
	private AMap aMap;
	private NearbyAdapter adapter;
	/**
	 * Final and shared with the adapter, so showPois edits it in place and then only notifies.
	 */
	private final List<POICommonBean> list = new ArrayList<POICommonBean>();
	/**
	 * Centre of the next search; it stays null until a last or fresh fix arrives, and getPoiInfo
	 * refuses to search while it is null.
	 */
	private LatLonPoint myPoint;
	private AMapLocationExt locationExt;

	public NearbyFgm(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_nearby, container, false);
	}

	@Override
	protected void initControl() {
		viewpager_poi = (ViewPager) ui.findViewById(R.id.viewpager_poi);
		nearby_map = ui.findViewById(R.id.nearby_map);
		nearby_list = (ListView) ui.findViewById(R.id.nearby_list);
		map = SupportMapFragment.newInstance();
		// This may still be null this early; getAMap fetches it again before each use.
		aMap = map.getMap();
	}

	@Override
	protected void initControlEvent() {
		// Makes this fragment the one static receiver of icon taps from every POIIconFgm page.
		POIIconFgm.setRequestPoiListener(this);
	}

	@Override
	protected void initMember() {
		// The map fragment goes inside R.id.nearby_map, so hiding that view hides the map.
		getFragmentManager().beginTransaction().add(R.id.nearby_map, map).commit();
		adapter = new NearbyAdapter(context, this, list);
		nearby_list.setAdapter(adapter);
		// A new screen starts on the map, which NearbyUI's title button assumes.
		isMap = true;
		nearby_list.setVisibility(View.GONE);

		if (poiTypelist == null) {
			poiTypelist = new ArrayList<POIIcon2Bean.PoiPageData>();
			for (int i = 0; i < DEFAULT_TYPES.length; i++) {
				POIIcon2Bean.PoiPageData type = new POIIcon2Bean.PoiPageData();
				// Type IDs start at 1, so the defaults get 1, 2 and 3.
				type.setTypeID(i + 1);
				type.setTypeName(DEFAULT_TYPES[i]);
				poiTypelist.add(type);
			}
		}
		// 19 types give pages of 8, 8 and 3 icons.
		final int pages = (poiTypelist.size() + ICONS_PER_PAGE - 1) / ICONS_PER_PAGE;
		// With 0 types, pages is 0 and this gives 0 - (-1) * 8 = 8, but getCount then returns 0,
		// so no page is ever built.
		final int lastPageIcons = poiTypelist.size() - (pages - 1) * ICONS_PER_PAGE;
		viewpager_poi.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public int getCount() {
				return pages;
			}

			@Override
			public Fragment getItem(int position) {
				// Each page gets the whole list, the page count, its own index and the last page's
				// icon count, not a pre-cut slice.
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("key_list", poiTypelist);
				bundle.putInt("key_page_num", pages);
				bundle.putInt("key_current_page", position);
				bundle.putInt("key_last_page_icon_num", lastPageIcons);
				POIIconFgm page = new POIIconFgm();
				page.setArguments(bundle);
				return page;
			}
		});

		// The last fix serves until a fresh one arrives in onLocationListener.
		AMapLocation last = AMapLocationExt.getLocation();
		if (last != null) {
			myPoint = new LatLonPoint(last.getLatitude(), last.getLongitude());
		}
		locationExt = AMapLocationExt.getIntance();
		// The listener is set before start so that the first fix is delivered here.
		locationExt.setReqLocListener(this);
		locationExt.init(ui);
		locationExt.start();
	}

	@Override
	public void onLocationListener(AMapLocation location) {
		// Location stops on each fix, so the position is taken once per screen and not tracked.
		locationExt.stop();
		myPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		// Goes through getAMap because the map may only become available after initControl.
		if (getAMap() != null) {
			AMapTool.setCenterPoint(aMap, myPoint, AMapTool.defaultZoom);
		}
		if (poiInterestListener != null) {
			poiInterestListener.getProvince(location.getProvince());
			poiInterestListener.getCity(location.getCity());
		}
	}

	/** A tapped type icon: searches that type around the current position. */
	@Override
	public void getPoiInfo(final String poiName, int poiID, int poiSourceId) {
		Log.i(TAG, "getPoiInfo " + poiName + " id " + poiID + " source " + poiSourceId);
		// Without a position there is no centre, so the title stays unchanged and no search
		// starts.
		if (myPoint == null) {
			showToast("正在定位，请稍候");
			return;
		}
		titleBar.setTitle(poiName);
		// Copied to a local so that a fix arriving mid-search does not change the centre used for
		// recentring.
		final LatLonPoint center = myPoint;
		new AsyncTask<Void, Void, List<POICommonBean>>() {
			@Override
			protected List<POICommonBean> doInBackground(Void... params) {
				return searchNearby(context, poiName, center);
			}

			@Override
			protected void onPostExecute(List<POICommonBean> result) {
				// The task can outlive the fragment; isAdded drops results that arrive after it
				// was removed.
				if (isAdded()) {
					showPois(poiName, center, result);
				}
			}
		}.execute();
	}

	/** Every hit on every page (pages count from 1); a page that fails is skipped. */
	private static List<POICommonBean> searchNearby(Context context, String keyword, LatLonPoint center) {
		List<POICommonBean> pois = new ArrayList<POICommonBean>();
		// A null result skips the loop, so the method returns an empty list.
		PoiPagedResult result = AMapTool.searchNearbyPOI(context, keyword, center, RADIUS);
		// A page count of 3 reads pages 1, 2 and 3; an AMapException on one page is logged and the
		// next page is still read.
		for (int n = 1; result != null && n <= result.getPageCount(); n++) {
			try {
				List<PoiItem> page = result.getPage(n);
				if (page == null) {
					continue;
				}
				for (PoiItem item : page) {
					POICommonBean bean = new POICommonBean();
					bean.setPointName(item.getTitle());
					bean.setRemark(item.getSnippet());
					bean.setContactTel(item.getTel());
					bean.setLat(item.getPoint().getLatitude());
					bean.setLon(item.getPoint().getLongitude());
					bean.setDistance(item.getDistance());
					pois.add(bean);
				}
			} catch (AMapException e) {
				Log.e(TAG, "page " + n + ": " + e.getErrorMessage());
			}
		}
		return pois;
	}

	private void showPois(String poiName, LatLonPoint center, List<POICommonBean> result) {
		// Replaces the list rather than appending to it, so each tap shows only that type's hits.
		list.clear();
		list.addAll(result);
		adapter.notifyDataSetChanged();
		if (getAMap() != null) {
			// Old markers go only when the map exists; otherwise just the list is refreshed.
			aMap.clear();
			for (POICommonBean bean : list) {
				aMap.addMarker(new MarkerOptions().position(new LatLng(bean.getLat(), bean.getLon()))
						.title(bean.getPointName()).snippet(bean.getRemark()));
			}
			AMapTool.setCenterPoint(aMap, center, AMapTool.defaultZoom);
		}
		// An empty result has already cleared the list and markers before the toast.
		if (list.isEmpty()) {
			showToast("附近没有" + poiName);
		}
	}

	/**
	 * Calls map.getMap() again until it returns non-null, then keeps that value.
	 */
	private AMap getAMap() {
		if (aMap == null) {
			aMap = map.getMap();
		}
		return aMap;
	}

	/**
	 * After this the right title button offers the map; displayMap undoes every step.
	 */
	public void displayList() {
		isMap = false;
		nearby_map.setVisibility(View.GONE);
		nearby_list.setVisibility(View.VISIBLE);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.nearby_title_map_selector);
		titleBar.getRightView(1).setText("地图");
	}

	public void displayMap() {
		isMap = true;
		nearby_list.setVisibility(View.GONE);
		nearby_map.setVisibility(View.VISIBLE);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.nearby_list_icon_selector);
		titleBar.getRightView(1).setText("列表");
	}

	@Override
	public void onDestroy() {
		// locationExt is null if initMember never ran.
		if (locationExt != null) {
			locationExt.setReqLocListener(null);
			locationExt.stop();
			locationExt.destory();
		}
		// Both listeners are static; a later screen must not reach this one or its pages.
		POIIconFgm.setRequestPoiListener(null);
		setPOIInterestListener(null);
		super.onDestroy();
	}

	/**
	 * The loader hooks are empty; searching runs on an AsyncTask instead.
	 */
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
