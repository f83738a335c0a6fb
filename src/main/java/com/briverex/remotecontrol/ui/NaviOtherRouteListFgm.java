/*
 * Shows the routes the shared navigation engine holds for one destination, one list row per route,
 * and hands the user's choice back to the navigation screen. initMember reads the destination Poi
 * and start point from the intent extras, sets an empty adapter, then posts status "1" to this
 * fragment's own handler. The handler calls handleRouteInfo, which asks NavigationFgm.m_stTBT for
 * every route ID, builds one RouteBean per route and rebinds the list. A row's button sends the
 * row index and destination coordinates to NavigationFgm.naviHandler, saves the history entry,
 * closes this screen and clears the NavigationUI stack.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.search.core.LatLonPoint;
import com.tools.app.AbsListFgm;
import com.tools.map.Poi;
import com.tools.map.RouteBean;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.NavigationOperate;

import java.util.ArrayList;
import java.util.List;

/**除了默认的一条推荐路径外其它路径列表
 */
public class NaviOtherRouteListFgm extends AbsListFgm
{	
	private static final String TAG = NaviOtherRouteListFgm.class.getSimpleName();
	
	/**
	 * Message code the handler switches on; PostText uses it as the message's what.
	 */
	public static final int requestRouteInfo = 69905;
	
	protected BaseAdapter listAdapter = null;
	
	private Poi poiBean;
	/**
	 * The adapter keeps this same list object, and getRouteInfo clears and refills it in place.
	 */
	protected List<RouteBean> routeList2Bean = new ArrayList<RouteBean>();		//路线导航列表，不包括默认的一条推荐路径

	protected AbsTaskHttp<String, String, String> task;
	private LatLonPoint myPoint;
	
	/**
	 * Route loading runs here, in a later pass of the message loop, rather than inside initMember.
	 */
	private Handler handler = new Handler()
	{
		 @Override
		 public void handleMessage(Message msg) 
		 {
			 switch (msg.what) 
			 {
			 case requestRouteInfo:	//获取路线请求
				 Log.e(TAG, TAG + " handler requestRouteInfo");
				 			 
				 // msg.obj is the string passed to PostText; handleRouteInfo calls equals on it,
				 // so a null obj would throw.
				 String routeStatus = (String) msg.obj;
				 handleRouteInfo(routeStatus);
				 break;
			 default:
				 break;
			 }
		 }
	 };
	
	@Override
	protected void initControl()
	{
	}
	
	@Override
	protected void initControlEvent()
	{
		super.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Log.i(TAG, "onItemClick:arg2:" + position + ",arg3:" + id);
				
				ViewTag vt = (ViewTag)view.getTag();
			}
		});
	}

	@Override
	protected void initMember()
	{
		Log.e(TAG, "initMember()");
		
		// Both extras are optional, but ListButtonClick reads poiBean.getPoint(), so the route
		// button needs the "poiBean" extra.
		if(ui.getIntent().getExtras() != null){
			this.poiBean = (Poi) ui.getIntent().getExtras().getParcelable("poiBean");
			this.myPoint = (LatLonPoint) ui.getIntent().getExtras().getParcelable("startPoint");
			if(poiBean != null){
				Log.e(TAG, TAG + " poiBean " + poiBean.getPoint().toString());
			}
			if(myPoint != null){
				Log.e(TAG, TAG + " myPoint  " + myPoint.toString());
			}
		}
		initListAdapter();
		
		// "1" is the only status handleRouteInfo treats as success, so routes load once after
		// members are set up.
		PostText("1" , requestRouteInfo);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		Log.e(TAG, "onListItemClick()");
		
		super.onListItemClick(l, v, position, id);

	}

	protected void initListAdapter()
	{
		listAdapter = new ListAdapter(context, routeList2Bean);
		
		super.setListAdapter(listAdapter);  
	}
	
	private void handleRouteInfo(String routeStatus){
		if(routeStatus.equals("1")){
	 		getRouteInfo();
	 		// A new adapter is set so the list redraws with the refilled routeList2Bean.
	 		initListAdapter();
		}
		else{
			Log.e(TAG, TAG + " 请求路线失败 " + routeStatus);
		}
	}
	
	private void getRouteInfo(){
		if (routeList2Bean == null) {
			routeList2Bean = new ArrayList<RouteBean>();
		}
		routeList2Bean.clear();
	    
	    // m_stTBT is a static engine object in NavigationFgm, so selecting routes here also
	    // changes that fragment's current route; after the loop the last ID stays selected.
	    int[] routeIDS = NavigationFgm.m_stTBT.getAllRouteID();
	    
	    if(routeIDS != null) {
	    	int routeNum = routeIDS.length;
	        // 判断传入的函数参数是否合法
	    	Log.e(TAG, TAG + " routenumbers" + routeNum);
	        if(routeIDS != null && routeNum > 0) {
	            for (int i = 0; i < routeNum; i++) {
	                int RouteID = routeIDS[i];
	                // The getters below take no route argument, so they read the route selectRoute
	                // has just made current.
	                NavigationFgm.m_stTBT.selectRoute(RouteID);
	                NavigationFgm.m_stTBT.getNaviGuideList();

	                // 获取路线长度和路线通车时间
	                int RouteLength = NavigationFgm.m_stTBT.getRouteLength();
	                int RouteTime = NavigationFgm.m_stTBT.getRouteTime();
	                
	                int segNum = NavigationFgm.m_stTBT.getSegNum();
	                
	                RouteBean routeBean = new RouteBean("", "", 0, 0, null);
	                routeBean.setDistance(RouteLength);
	                routeBean.setTime(RouteTime);
	                StringBuffer strBuf = new StringBuffer();
	                // Only the first five segments give road names; with 8 segments, names from
	                // segments 0 to 4 are read. A name already contained in the buffer is skipped,
	                // and each kept name ends with a comma, e.g. "A,B,".
	                if(segNum > 5)
	                	segNum = 5;
	                for(int j = 0; j < segNum; j++)
	                {
		            	String LinkRoadName = NavigationFgm.m_stTBT.getLinkRoadName(j, 0);
		                
		                if(LinkRoadName != null && !strBuf.toString().contains(LinkRoadName))
		                {
		                	strBuf.append(LinkRoadName + ",");
		                }
	                }
	                routeBean.setPassPointName(strBuf.toString());
	                routeList2Bean.add(routeBean);
	            }
	        }
	    }
	}	
	
	/**
	 * The message goes only to this fragment's handler, which acts on requestRouteInfo and ignores
	 * any other code.
	 */
	public void PostText(String text, int status) 
	{
		 Message message = new Message();
		 message.what = status;
		 message.obj = text;
		 handler.sendMessage(message);
	}
	
	
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Holds a row's child views; it is stored as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	protected final class ViewTag
	{
		public TextView routeOrder;
    	public TextView passPoint;
    	public Button btnGo;
    	public TextView distance;
    	public TextView time;
    }
	
	protected class ListAdapter extends BaseAdapter 
	{
		private Context context; 
		private LayoutInflater layoutInflater;
		private List<RouteBean> listBean;
		
		/**
		 * Keeps a reference to the caller's list, so later changes to that list are what getCount
		 * and getView see.
		 */
		public ListAdapter(Context context, List<RouteBean> routeBean)
		{
			this.context = context;
			this.listBean = routeBean;
			this.layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			// A null list counts as empty.
			return listBean == null ? 0 : listBean.size();
		}

		@Override
		public Object getItem(int position)
		{
			return listBean == null ? null : listBean.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = null;
			Log.e(TAG, "getView()");
			ViewTag viewTag;
            if (convertView == null) 
            {
                Log.e(TAG, "convertView == null");
                
                viewTag = new ViewTag();
                
                convertView = layoutInflater.inflate(R.layout.fui_listview_navi_other_route, null);
                if (convertView == null) 
                {
                    Log.e(TAG, "convertView == null >> return");
                    // If inflation yields null, the row is returned as null.
                    return view;
                }
                
                viewTag.routeOrder = (TextView)convertView.findViewById(R.id.tv_navi_num);
                viewTag.passPoint = (TextView)convertView.findViewById(R.id.tx_navi_pass);
                viewTag.distance = (TextView)convertView.findViewById(R.id.tx_navi_distance);
                viewTag.time = (TextView)convertView.findViewById(R.id.tx_navi_time);
                viewTag.btnGo = (Button)convertView.findViewById(R.id.btn_navi_go);            
                
                convertView.setTag(viewTag);
            } 
            else 
            {
            	Log.e(TAG, "convertView != null position:" + position);
                viewTag = (ViewTag) convertView.getTag();
            }
			
            if(listBean != null && listBean.size() > 0)
            {
	            // Rows are numbered from 1: position 0 shows "1".
	            viewTag.routeOrder.setText(position + 1 + "");
	            viewTag.distance.setText("" + NavigationOperate.calcRestDistanceString(listBean.get(position).getDistance()));
	            viewTag.passPoint.setText(listBean.get(position).getPassPointName() + "");
	            viewTag.time.setText("" + NavigationOperate.calcRestTimeString(listBean.get(position).getTime()));
	            // The position is stored as a string for ListButtonClick to read back; the
	            // listener is set again on every bind because rows are recycled across positions.
	            viewTag.btnGo.setTag(position + "");		//tag = position
	            viewTag.btnGo.setOnClickListener(new ListButtonClick());
            }
            view = convertView;
			return view;
		}
	}
	
	/**
	 * Handles the per-row route button and hands the chosen route to the navigation screen.
	 */
	class ListButtonClick implements View.OnClickListener {
       // 实现OnClickListener接口重写的方法
       @Override
       public void onClick(View v) {
    	   String indexStr = v.getTag().toString();
    	   if(indexStr != null && !indexStr.equals(""))
    	   {
    		   Message message = new Message();
			   message.what = NavigationFgm.setRouteOrder;
			   // Builds "index,latitude,longitude", e.g. "0,<lat>,<lon>" for the first row; the
			   // index is the row position, which matches the order of getAllRouteID.
			   String msg = indexStr + "," + poiBean.getPoint().getLatitude() + "," + poiBean.getPoint().getLongitude();
			   Log.e(TAG, TAG + " 路线选择 " + msg);
			   message.obj = msg;
			   
			   NavigationOperate.saveNaviHistory(poiBean);
	           // When naviHandler is null the choice is not delivered, yet history is still saved
	           // and this screen still closes.
	           if(NavigationFgm.naviHandler != null)
	           {
	        	   NavigationFgm.naviHandler.sendMessage(message);
	           }
	           
	           // This activity finishes first, then the rest of the NavigationUI stack is cleared.
	           ui.finish();	//回到导航界面
	          
	           if(NavigationUI.uiList != null)
	           {
	        	   NavigationUI.clearUIList();	//清除顶层栈
	           }
    	   }
       }
	}
}
