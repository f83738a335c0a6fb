package com.briverex.remotecontrol.bean;

import com.alibaba.fastjson.JSON;
import com.briverex.remotecontrol.http.bean.NewsList2Bean;

import java.util.List;

/**
 * A news item as NewsList2Bean holds it, with the parsers ResultInfo uses on PageData.
 */
public class NewsInfo extends NewsList2Bean {

	public List<NewsInfo> getNewsInfosToString(String pageData) {
		return JSON.parseArray(pageData, NewsInfo.class);
	}

	/** The first item of PageData, or null when there is none. */
	public NewsInfo getNewsInfoToString(String pageData) {
		List<NewsInfo> list = getNewsInfosToString(pageData);
		return list == null || list.isEmpty() ? null : list.get(0);
	}
}
