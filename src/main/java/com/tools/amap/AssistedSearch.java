/*
 * Runs a POI search built from a keyword, plus a city or a point and radius when given, on a new
 * thread for each call. It turns the first result page into a JSON text and posts that text back
 * through runOnUiThread. The three inputTips overloads differ only in the query and bound they
 * hand to search. The listener is read on the UI thread when the result arrives, so it only has to
 * be set before the search thread finishes. Results of overlapping calls arrive in whatever order
 * their threads finish.
 */
package com.tools.amap;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.poisearch.PoiItem;
import com.amap.api.search.poisearch.PoiPagedResult;
import com.amap.api.search.poisearch.PoiSearch;

/**
 * Input tips: the places whose names fit what the user typed so far, searched off the main thread.
 * The answer reaches the listener on the main thread as web-service style JSON:
 * {"status":"1","info":"OK","tips":[{"name","district","adcode","location":"lng,lat"}]}; a failed
 * search gives status "0" with the error as info.
 */
public class AssistedSearch {

	/**
	 * Used as the page size, and only page 1 is read, so at most 10 tips are reported.
	 */
	private static final int MAX_TIPS = 10;
	/**
	 * Radius in metres around the given point, so 50000 covers 50 km.
	 */
	private static final int NEARBY_RADIUS_M = 50000;

	private final FragmentActivity ui;
	private InputTipsListener inputTipsListener;

	public interface InputTipsListener {
		void onCompletedListener(String resultJson);
	}

	public AssistedSearch(FragmentActivity ui) {
		this.ui = ui;
	}

	public void setOnInputTipsListener(InputTipsListener listener) {
		inputTipsListener = listener;
	}

	public void inputTips(String keyword) {
		search(new PoiSearch.Query(keyword, ""), null);
	}

	/** Tips within the city. */
	public void inputTips(String city, String keyword) {
		search(new PoiSearch.Query(keyword, "", city), null);
	}

	/** Tips around the point, nearest first. */
	public void inputTips(double lat, double lng, String keyword) {
		search(new PoiSearch.Query(keyword, ""), new PoiSearch.SearchBound(new LatLonPoint(lat, lng), NEARBY_RADIUS_M));
	}

	private void search(final PoiSearch.Query query, final PoiSearch.SearchBound bound) {
		new Thread() {
			@Override
			public void run() {
				JSONObject result = new JSONObject();
				try {
					// searchPOI returns its result directly and blocks until then, which is why
					// the whole search runs on this worker thread.
					PoiSearch poiSearch = new PoiSearch(ui, query);
					poiSearch.setPageSize(MAX_TIPS);
					if (bound != null) {
						poiSearch.setBound(bound);
					}
					PoiPagedResult paged = poiSearch.searchPOI();
					JSONArray tips = new JSONArray();
					// With no pages, tips stays empty and the status is still "1", so an empty
					// list means success with no matches.
					if (paged.getPageCount() > 0) {
						for (PoiItem item : paged.getPage(1)) {
							JSONObject tip = new JSONObject();
							tip.put("name", item.getTitle());
							tip.put("district", item.getSnippet());
							tip.put("adcode", item.getAdCode());
							// Longitude comes first: a point at lat 39.908722 and lng 116.397499
							// gives "116.397499,39.908722".
							tip.put("location", item.getPoint().getLongitude() + "," + item.getPoint().getLatitude());
							tips.add(tip);
						}
					}
					result.put("status", "1");
					result.put("info", "OK");
					result.put("tips", tips);
				} catch (AMapException e) {
					result.put("status", "0");
					result.put("info", e.getErrorMessage());
				}
				// The JSON is serialized on the worker, so the UI runnable only passes a finished
				// string.
				final String text = result.toJSONString();
				ui.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A listener that is still null when the result arrives means the result
						// is dropped.
						if (inputTipsListener != null) {
							inputTipsListener.onCompletedListener(text);
						}
					}
				});
			}
		}.start();
	}
}
