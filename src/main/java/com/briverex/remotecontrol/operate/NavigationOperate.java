/*
 * Holds static navigation helpers: the last known location, history tables in SQLite for
 * destinations and search keywords, text for remaining distance and time, distance and paging over
 * POI lists, and the info bubble view for a map marker. saveNaviHistory turns a Poi into a
 * NaviHistoryInfo and passes it to appendHistoryPoint. Both appendHistoryPoint and
 * appendKeyWordTable insert a row only when no row matches it. Before inserting, they delete one
 * row once the table has reached NavigationRam.getMaxCountHistory(). getInfoView and
 * unbindDrawables build and tear down views and keep no state.
 */
package com.briverex.remotecontrol.operate;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.search.core.LatLonPoint;
import com.tools.map.Poi;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.ram.NavigationRam;
import com.briverex.remotecontrol.sqlite.bean.NaviHistoryInfo;
import com.briverex.remotecontrol.sqlite.bean.SearchKeyWdInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavigationOperate {
	/**
	 * One static slot shared by every caller; it is null until setCurrentLocation runs, and each
	 * call replaces the previous value.
	 */
	private static AMapLocation CurrentLocation = null;
    
	public static AMapLocation getCurrentLocation() {
		return CurrentLocation;
	}
	
	public static void setCurrentLocation(AMapLocation LocationAMap) {
		NavigationOperate.CurrentLocation = LocationAMap;
	}
	
	public static boolean isEmptyString(String src) {
    	// Null and "" count as empty; a string of spaces does not.
    	return (src == null || src.length() <= 0);
    }
	
    /**
     * 更新、添加历史路线
     * @param bean 导航对象
     */
    public static void appendHistoryPoint(NaviHistoryInfo bean) {
        
        if (bean != null) {
        	
        	String address = bean.getRemark();
        	
        	// When Remark is empty, the trimmed point name is used as the lookup key and written
        	// back to the bean, so the inserted row carries the same value that was checked.
        	if (isEmptyString(address)) {
				address = bean.getPointName().trim();
				bean.setRemark(address);
			}
            // 单引号转义，避免破坏SQL条件
            String where = String.format("Remark = '%s'",  address.replace("'", "''"));
            Log.e("", "append sql " + where);
            // A row is inserted only when isEmpty finds no row with this Remark; a repeated
            // destination leaves the table unchanged.
            if(SQLiteSingle.getInstance().isEmpty(NaviHistoryInfo.class, where))
            {
            	int count = com.tools.sqlite.SQLiteSingle.getInstance().getRowCount(NaviHistoryInfo.class);
                // At or above the cap, one row is deleted before the insert so the table does not
                // grow past it; e.g. with a cap of 20 and 20 rows, the row whose _id queryRowLong
                // returns is removed and the new row brings the count back to 20.
                if (count >= NavigationRam.getMaxCountHistory()) {
                    // 如果总数已经达到最大值，删除旧记录
                	int _id = (int) SQLiteSingle.getInstance().queryRowLong(
                			NaviHistoryInfo.class.getSimpleName(), "_id");  
                	where = String.format("_id = %d", _id);
                	SQLiteSingle.getInstance().delete(NaviHistoryInfo.class, where);
                }
                
                // 添加记录
                com.tools.sqlite.SQLiteSingle.getInstance().insert(new NaviHistoryInfo[] { bean });
            }
        }
    }
    
    /**
     * 保存搜索关键字、搜索返回
     * @param bean
     */
    public static void appendKeyWordTable(SearchKeyWdInfo bean) {
    	
    	if (bean != null) {
    		// Beans whose keyword is null or empty are ignored.
    		if(!isEmptyString(bean.getKeyWord()))
        	{
        		// 单引号转义，避免破坏SQL条件
        		String where = String.format("KeyWord = '%s'", bean.getKeyWord().replace("'", "''"));
                // Follows the same match, cap and insert steps as appendHistoryPoint, keyed on
                // KeyWord, and prints the table after each insert.
                if(SQLiteSingle.getInstance().isEmpty(SearchKeyWdInfo.class, where)){
                	int count = com.tools.sqlite.SQLiteSingle.getInstance().getRowCount(SearchKeyWdInfo.class);
                    if (count >= NavigationRam.getMaxCountHistory()) {
                        // 如果总数已经达到最大值，删除旧记录
                    	int _id = (int)SQLiteSingle.getInstance().queryRowLong(SearchKeyWdInfo.class.getSimpleName(), "_id");  
                        String sql = String.format("_id = %d", _id);
                        SQLiteSingle.getInstance().delete(SearchKeyWdInfo.class, sql);
                    }
                    
                    // 添加记录
                    com.tools.sqlite.SQLiteSingle.getInstance().insert(new SearchKeyWdInfo[] { bean });
                    SQLiteSingle.getInstance().printTable(SearchKeyWdInfo.class);
                }
        	}
		}
    	
    }
    
	public static String calcRestDistanceString(double Distance) {
		double kiloDistance = 0.0;
		String strDistance = "";
		final double DominatorValue = 1000;
		// Kilometres are truncated, not rounded, to one decimal: 1234 gives floor(12.34)/10 = 1.2,
		// shown as "1.2公里"; 2000 gives 2.0, which "#.#" prints as "2公里".
		kiloDistance = Math.floor(Distance / DominatorValue * 10.0) / 10.0;
		
		// Below 1000 the raw double is concatenated, so 850 becomes "850.0米".
		strDistance = Distance + "米";
		
		// 如果距离大于1000米,则转换
		if (Distance >= DominatorValue) {
			DecimalFormat df = new DecimalFormat("#.#");
			String str = df.format(kiloDistance);
			strDistance = str + "公里";
		}
		
		return strDistance;
	}
	
	public static String calcRestTimeString(double Time) {
		double minuteTime = 0.0;
		String strTime = "";
		final double MinuteFactor = 60;
		// Minutes are truncated to one decimal: 150 s gives floor(25.0)/10 = 2.5, shown as
		// "2.5分钟"; under 60 s the raw double is used, so 45 becomes "45.0秒".
		minuteTime = Math.floor(Time / MinuteFactor * 10.0) / 10.0;
		
		strTime = Time + "秒";
		
		if (Time >= MinuteFactor)
		{
			DecimalFormat df = new DecimalFormat("#.#");
			String str = df.format(minuteTime);
			strTime = str + "分钟";
			
			// 如果时间大于1小时，则转换
			double miniute = minuteTime;
			// Hours are derived from the already truncated minutes and then rounded: 4000 s gives
			// 66.6 min, then round(11.1)/10 = 1.1, shown as "1.1小时".
			if (miniute >= MinuteFactor)
			{
				float ihour = Math.round((miniute/MinuteFactor)*10)/10f;
				str = df.format(ihour);
				strTime = str + "小时";
			}
		}
		
		return strTime;
	}
    
    /**
     * 过滤掉输入地址中的特殊字符
     * @param str
     * @return
     */
    public static String SpecharsFilter(String str) {
        // The class covers ASCII and full-width punctuation but not letters, digits, spaces, '-'
        // or '_'; e.g. "Park (North)!" becomes "Park North".
        String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";  
        Pattern p = Pattern.compile(regEx);    
        Matcher m = p.matcher(str);    
        // Trimming runs after the removal, so spaces left at either end once characters are
        // removed are also dropped.
        String temp = (m.replaceAll("")).trim();
        return temp;    
      }
    
    /**计算当前点到所有poi点的距离*/
    public static void calcDistance(Poi location, List<Poi> mListPoi)
    {
    	// If either argument is null, nothing is changed; otherwise each POI is updated in place
    	// and nothing is returned.
    	if ((location == null) || (mListPoi == null)) 
    		return;
    	
		LatLng llp = new LatLng(location.getPoint().getLatitude(), location.getPoint().getLongitude());
		
		for (Poi poi: mListPoi) 
		{
			LatLng lp = new LatLng(poi.getPoint().getLatitude(), poi.getPoint().getLongitude());
			// calculateLineDistance returns the straight-line distance in metres as a float, and
			// the cast truncates it, so 152.9 m is stored as 152.
			int distance = (int)AMapUtils.calculateLineDistance(llp, lp);
			
			poi.setDistance(distance);
		}
    }
    
    /**获取当前页面对应的POI点*/
    public static void getPagePoi(List<Poi> mListPoi, int CurrentPage, List<Poi> pagePoi, int PageSize)
    {
    	// A null or empty source leaves pagePoi untouched, including any items left from an
    	// earlier page.
    	if (mListPoi==null || mListPoi.size() < 1) {
			return;
		}
    	
		int poiSize = mListPoi.size();
		// Pages are zero-based: page 2 with PageSize 10 starts at index 20.
		int offSet = CurrentPage * PageSize;
		
		int count = 0;
		// A list created here stays local, so callers must pass a non-null list to receive the
		// page.
		if (pagePoi == null) {
			pagePoi = new ArrayList<Poi>();
		}
		pagePoi.clear();
		
		// Copies at most 10 items and stops early at the end of the source; an offset past the end
		// leaves pagePoi empty.
		for (int i = offSet; i < poiSize && count < 10; i++) 
		{
			pagePoi.add(mListPoi.get(i));
			count++;
		}
    }
    
    /**获取地图Marker上显示的View*/
	public static View getInfoView(Context mContext,
			String aTag, View.OnClickListener listener, String btnTitle) {
		String subtitle = "";
		String latitude = "0";
		String longtitude = "0";
		String title = "";
		if (aTag == null) {
			aTag = "";
		}
		// aTag is read as "title,subtitle,latitude,longitude", e.g. "Home,Main St,39.9,116.4";
		// with fewer than four fields the title stays empty and both coordinates stay "0", and
		// since split drops trailing empty fields, "Home,Main St,," also counts as too short.
		String[] titleArgs = aTag.split(",");
		if (titleArgs != null && titleArgs.length >= 4) {
			if (titleArgs[0] != null) {
				title = titleArgs[0];
			}
			if (titleArgs[1] != null) {
				subtitle = titleArgs[1];
			}
			// An empty coordinate field keeps its "0" default; a non-numeric one makes
			// Double.parseDouble below throw NumberFormatException.
			if (titleArgs[2] != null && !titleArgs[2].equals("")) {
				latitude = titleArgs[2];
			}
			if (titleArgs[3] != null && !titleArgs[3].equals("")) {
				longtitude = titleArgs[3];
			}
		}

		// Builds a vertical bubble holding one horizontal row: the title text, a vertical divider
		// image and a transparent button.
		LinearLayout ll_parents = new LinearLayout(mContext);
		ll_parents.setOrientation(LinearLayout.VERTICAL);
		ll_parents
				.setBackgroundResource(R.drawable.tools_custom_info_bubble);
		LinearLayout ll_child1 = new LinearLayout(mContext);
		ll_child1.setOrientation(LinearLayout.HORIZONTAL);
		ll_child1.setGravity(2);
		TextView titleInfo = new TextView(mContext);
		titleInfo.setTextColor(Color.BLACK);
		titleInfo.setPadding(3, 0, 3, 3);
		titleInfo.setText("" + title);
		ll_child1.addView(titleInfo, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageView iv = new ImageView(mContext);
		iv.setBackgroundResource(R.drawable.bg_map_travel_info_line_vertical);
		ll_child1.addView(iv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		Button titleBtn = new Button(mContext);
		// 按钮携带目标点，供点击回调取用
		Poi poi = new Poi("", new com.amap.api.search.core.LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longtitude)), title, title);
		titleBtn.setTag(poi);
		titleBtn.setPadding(3, 0, 0, 3);
		titleBtn.setText(btnTitle);
		titleBtn.setBackgroundResource(R.color.transparent);
		// The listener receives the button as its View and can read the target Poi from getTag().
		titleBtn.setOnClickListener(listener);
		ll_child1.addView(titleBtn, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_parents.addView(ll_child1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return ll_parents;
	}
	/**释放导航中的各个View*/
	public static void unbindDrawables(View view) {  
		// Detaches each background drawable's callback so the drawable no longer refers back to
		// its view.
		if (view != null) {
	        if (view.getBackground() != null) 
	            view.getBackground().setCallback(null);
	            
	        if (view instanceof ViewGroup) {
	            // Children are unbound before removeAllViews, because once removed they can no
	            // longer be reached through the parent.
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            
	            ((ViewGroup) view).removeAllViews();
	        }   
	    }
    } 
	
	/**添加历史目的地**/
	public static void saveNaviHistory(Poi aimPoi)
	{
		if (aimPoi != null) 
		{
			NaviHistoryInfo searchBean = new NaviHistoryInfo();
			
			// Remark comes from the address; when the address is empty, appendHistoryPoint falls
			// back to the trimmed title.
			searchBean.setRemark(aimPoi.getAddress());
			searchBean.setDistance(aimPoi.getDistance());
			searchBean.setLat(aimPoi.getPoint().getLatitude());
			searchBean.setLon(aimPoi.getPoint().getLongitude());
			searchBean.setPointName(aimPoi.getTitle());
			appendHistoryPoint(searchBean);
		}
	}  
}
