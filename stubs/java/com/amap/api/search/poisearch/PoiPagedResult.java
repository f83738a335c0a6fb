// Stand-in for the AMap search SDK's PoiPagedResult: the hits of a POI search in pages, numbered from 1.
package com.amap.api.search.poisearch;

import com.amap.api.search.core.AMapException;

import java.util.List;

public final class PoiPagedResult {

	private final List<PoiItem> items;
	private final int pageSize;

	PoiPagedResult(List<PoiItem> items, int pageSize) {
		this.items = items;
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return (items.size() + pageSize - 1) / pageSize;
	}

	public List<PoiItem> getPage(int pageNumber) throws AMapException {
		if (pageNumber < 1 || pageNumber > getPageCount()) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		return items.subList((pageNumber - 1) * pageSize, Math.min(items.size(), pageNumber * pageSize));
	}
}
