// Stand-in for the AMap search SDK's PoiSearch: searches the place list. A place matches when its
// name, type or address holds the keyword (and its type the category, its city the city, if given);
// with a bound, only places within the radius count, nearest first.
package com.amap.api.search.poisearch;

import android.content.Context;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.core.LatLonPoint;
import com.amap.api.search.core.PlaceList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private final Query query;
	private int pageSize = 20;
	private SearchBound bound;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = Math.max(1, pageSize);
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	/**
	 * The answer comes at once from the place list with no network request, so only the keyword
	 * check can fail, unlike the SDK, whose search goes to AMap's online service and can fail
	 * there.
	 */
	public PoiPagedResult searchPOI() throws AMapException {
		if (query == null || query.keyword == null || query.keyword.trim().length() == 0) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		String word = query.keyword.trim();
		List<PoiItem> items = new ArrayList<PoiItem>();
		for (PlaceList.Place p : PlaceList.all()) {
			boolean match = (p.name + p.type + p.address).contains(word)
					&& (isEmpty(query.category) || p.type.contains(query.category))
					&& (isEmpty(query.city) || p.city.startsWith(query.city) || query.city.startsWith(p.city)
							|| p.cityCode.equals(query.city));
			if (!match) {
				continue;
			}
			int distance = -1;
			if (bound != null) {
				distance = Math.round(p.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()));
				if (distance > bound.radius) {
					continue;
				}
			}
			items.add(new PoiItem(p, distance));
		}
		if (bound != null) {
			Collections.sort(items, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return a.getDistance() - b.getDistance();
				}
			});
		}
		return new PoiPagedResult(items, pageSize);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static class Query {
		final String keyword, category, city;

		public Query(String keyword, String category) {
			this(keyword, category, null);
		}

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}
}
