/*
 * An Activity that shows POI search results, either as a paged list fragment or as a map fragment,
 * with prev/next buttons that page the list. initMember selects the list view and hands the page
 * label, next button and bottom container to the list fragment. It also disables both paging
 * buttons, registers the screen in NavigationUI's shared list and passes the intent extras to the
 * list fragment as its arguments. The title-bar right button toggles item between LIST and MAP and
 * calls choiceF, which hides one fragment and shows or adds the other. The paging state,
 * pageNumber and maxPageNum, lives in listFUI and is read and changed here.
 */
package com.briverex.remotecontrol.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.tools.map.Poi;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.util.ArrayList;

/**
 * 导航搜索结果的UI显示
 */
public class NaviSearchPoiUI extends AbsUI {
	private static final String TAG = NaviSearchPoiUI.class.getSimpleName();
	
	public TitleBar titleBar;
	/**
	 * Which of the two fragments is currently visible; item holds it and starts as LIST in the
	 * constructor.
	 */
	protected enum Item {
		LIST,
		MAP
	};
	protected NaviSearchPoiListFgm listFUI;
	protected NaviSearchPoiMapFgm mapFUI;
	protected Button imageview_prev,imageview_next;
	protected TextView tx_pagenumber;
	protected RelativeLayout ll_nextpage_container;
	protected Item item;
	/**
	 * Key under which openUI stores the Poi and initMember reads it back.
	 */
	public static final String Extra_Key = "poi";
	
	public NaviSearchPoiUI()
	{
		listFUI = null;
		mapFUI = null;
		item = Item.LIST;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.navi_search_poi);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		titleBar = new TitleBar();
		imageview_prev = (Button) ui.findViewById(R.id.imageview_prev);
		imageview_next = (Button) ui.findViewById(R.id.imageview_next);
		tx_pagenumber = (TextView) ui.findViewById(R.id.tx_pagenumber);
		ll_nextpage_container = (RelativeLayout) ui.findViewById(R.id.ll_nextpage_container);
	}

	@Override
	protected void initControlEvent() {
		imageview_prev.setOnClickListener(new WidgetClick());
		imageview_next.setOnClickListener(new WidgetClick());
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
		super.setSlideFinishEnabled(false);
		
		// With item LIST, choiceF creates listFUI if needed, so the block below runs and the list
		// fragment receives the widgets it updates.
		choiceF(item);
		if (listFUI != null)
		{
			listFUI.setPageNumTx(tx_pagenumber);
			listFUI.setNextBtn(imageview_next);
			listFUI.setBottomContainer(ll_nextpage_container);
		}
		setPreBtnEnable(false);
		setNextBtnEnable(false);
		//保存UI到列表
		NavigationUI.saveUI(this);
		Log.e(TAG, "解包()");
		Intent nIntent = getIntent();
		if (nIntent != null) {
			Bundle bundle = nIntent.getExtras();
			if (bundle != null) {
				// The whole extras bundle, including the Poi under Extra_Key, becomes the list
				// fragment's arguments; the Poi is read here only for logging. With no extras, no
				// arguments are set.
				listFUI.setArguments(bundle);
				Poi poi = bundle.getParcelable(Extra_Key);
				if (poi != null) {
					Log.e(TAG, "解包():" + poi.getTitle());
					Log.e(TAG, "解包():" + poi.getPoint().toString());
				}
			}
			else
			{
				Log.e(TAG, "解包():extras == null");
			}
		}
	}
	
	@Override
	protected void onStartLoader() {

	}
	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}
	
	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] bytes) {
		
	}
	
	/**
	 * GONE rather than INVISIBLE, so the paging bar takes no space while the map is shown.
	 */
	protected void showBottomContainer(boolean bShow)
	{
		if (ll_nextpage_container != null) {
			if (bShow) {
				ll_nextpage_container.setVisibility(View.VISIBLE);
			}
			else {
				ll_nextpage_container.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Fragments are found by their canonical class name as tag, and each hide, show or add runs in
	 * its own committed transaction. Each fragment is added once and afterwards only hidden or
	 * shown, so its state survives switching. A null newItem does nothing.
	 */
	protected void choiceF(Item newItem)
	{
		if (newItem != null) {
			FragmentTransaction transaction;
			if (newItem == Item.LIST) {
				showBottomContainer(true);
				if (listFUI == null) {
					listFUI = new NaviSearchPoiListFgm();
				}
				Fragment _mapFUI = getSupportFragmentManager().findFragmentByTag(NaviSearchPoiMapFgm.class.getCanonicalName());
				if (_mapFUI != null) {
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.hide(_mapFUI);
					transaction.commit();
				}
				Fragment _listFUI = getSupportFragmentManager().findFragmentByTag(NaviSearchPoiListFgm.class.getCanonicalName());
				if (_listFUI != null) {
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.show(_listFUI);
					transaction.commit();
				}
				else {
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.listview, listFUI, NaviSearchPoiListFgm.class.getCanonicalName());
					transaction.commit();
				}
			}
			else if (newItem == Item.MAP){
				showBottomContainer(false);
				if (mapFUI == null) {
					mapFUI = new NaviSearchPoiMapFgm();
					// On the first switch to map with no poiList in the list fragment, this
					// returns after creating mapFUI but before adding it; the next switch skips
					// this check because mapFUI is no longer null.
					if (listFUI.poiList == null) 
					{
						Log.e(TAG, "listFUI.poiList == null");
						return;
					}
					else
					{
						Log.e(TAG, "listFUI.poiList != null");
					}
				}
				// The map fragment gets the current page number and a fresh copy of the list's
				// POIs each time it is shown; clearing first keeps repeated switches from
				// duplicating entries.
				mapFUI.pageNumber = listFUI.pageNumber;
				if(mapFUI.poiList == null) mapFUI.poiList = new ArrayList<Poi>();
				mapFUI.poiList.clear();
				mapFUI.poiList.addAll(listFUI.poiList);
				Fragment _listFUI = getSupportFragmentManager().findFragmentByTag(NaviSearchPoiListFgm.class.getCanonicalName());
				if (_listFUI != null) {
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.hide(_listFUI);
					transaction.commit();
				}
				Fragment _mapFUI = getSupportFragmentManager().findFragmentByTag(NaviSearchPoiMapFgm.class.getCanonicalName());
				if (_mapFUI != null) {
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.show(_mapFUI);
					transaction.commit();
				}
				else {
					transaction = getSupportFragmentManager().beginTransaction();
					transaction.add(R.id.navi_search_map, mapFUI, NaviSearchPoiMapFgm.class.getCanonicalName());
					transaction.commit();
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("搜索结果");
		
		//返回
		super.setViewVisibility(titleBar.getLeftView(1), true);
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back_selector);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//右上角,查看地图和列表
		super.setViewVisibility(titleBar.getRightView(1), true);
		titleBar.getRightView(1).setBackgroundResource(R.drawable.nearby_title_map_selector);
		titleBar.getRightView(1).setText("地图");
		titleBar.getRightView(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle only acts when the list fragment's current page has POIs; otherwise
				// the click is ignored and the label stays. The label always names the view the
				// user can switch to.
				if(listFUI.pagePoiList!=null && listFUI.pagePoiList.size()>0)
				{
					if (item == Item.LIST) {
						item = Item.MAP;
						titleBar.getRightView(1).setBackgroundResource(R.drawable.nearby_list_icon_selector);
						titleBar.getRightView(1).setText("列表");
					}
					else if (item == Item.MAP){
						item = Item.LIST;
						titleBar.getRightView(1).setBackgroundResource(R.drawable.nearby_title_map_selector);
						titleBar.getRightView(1).setText("地图");
					}
					choiceF(item);
				}
			}
		});
		
		super.onAttachedToWindow();
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; the Poi travels as a
	 * Parcelable under Extra_Key.
	 */
	public static void openUI(Context context,Poi poi) {
		Intent intent = new Intent();
		intent.setClass(context, NaviSearchPoiUI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra(Extra_Key, poi);
		context.startActivity(intent);
	}
	
	class WidgetClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Paging acts only in LIST mode; in MAP mode both buttons do nothing.
			switch (v.getId())
			{
				case R.id.imageview_prev:
				{
					if (item == Item.LIST) {
						prePage();
					}
					else if (item == Item.MAP){
						
					}
				}
				break;
				case R.id.imageview_next:
				{
					if (item == Item.LIST) {
						nextPage();
					}
					else if (item == Item.MAP){
						
					}
				}
				break;
				default:
				break;
			}
		}
		
	}
	
	/**
	 * pageNumber is zero-based. Example with maxPageNum 3: from 1 it becomes 0, prev is disabled,
	 * page 0 is shown, the label reads "1/3", and next is enabled since 0 < 3.
	 */
	public void prePage()
	{
		if (listFUI.pageNumber > 0) {
			listFUI.pageNumber--;
			if (listFUI.pageNumber > 0) {
				setPreBtnEnable(true);
			}
			else {
				setPreBtnEnable(false);
			}
			listFUI.showPage(listFUI.pageNumber);
			setPageNumber(tx_pagenumber,listFUI.pageNumber,listFUI.maxPageNum);
		}
		// Next is re-enabled whenever the current page is below maxPageNum, even when no step back
		// happened.
		if (listFUI.pageNumber < listFUI.maxPageNum) {
			setNextBtnEnable(true);
		}
	}
	
	/**
	 * Increments first and undoes the step if it went past the end. Example with maxPageNum 3:
	 * from 1 it goes to 2, page 2 is shown with label "3/3", and 2+1 == 3 disables next; from 2 it
	 * goes to 3, which is not below 3, so it returns to 2.
	 */
	public void nextPage()
	{
		listFUI.pageNumber++;
		if (listFUI.pageNumber < listFUI.maxPageNum) {
			if (listFUI.pageNumber +1 > listFUI.maxPageNum) {

				setNextBtnEnable(false);
			}
			else {
				listFUI.showPage(listFUI.pageNumber);
				setPageNumber(tx_pagenumber,listFUI.pageNumber,listFUI.maxPageNum);
				if (listFUI.pageNumber + 1 == listFUI.maxPageNum) {
					setNextBtnEnable(false);
				}
			}
		}
		else {
			listFUI.pageNumber--;
		}
		if (listFUI.pageNumber > 0) {
			setPreBtnEnable(true);
		}
		else {
			setPreBtnEnable(false);
		}
	}
	
	/**
	 * The background drawable is swapped together with the enabled flag so the disabled state is
	 * visible; nothing happens if the button was not found.
	 */
	public void setPreBtnEnable(boolean bEnable)
	{
		if (imageview_prev != null) {
			if (bEnable) {
				imageview_prev.setEnabled(true);
				imageview_prev.setBackgroundResource(R.drawable.btn_map_prev_selector);
			}
			else {
				imageview_prev.setEnabled(false);
				imageview_prev.setBackgroundResource(R.drawable.btn_pre_disable);
			}
		}
	}
	public void setNextBtnEnable(boolean bEnable)
	{
		if (imageview_next != null) {
			if (bEnable) {
				imageview_next.setEnabled(true);
				imageview_next.setBackgroundResource(R.drawable.btn_map_next_selector);
			}
			else {
				imageview_next.setEnabled(false);
				imageview_next.setBackgroundResource(R.drawable.btn_next_disable);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with saveUI in initMember, so the static list no longer refers to this destroyed
		// screen.
		NavigationUI.deleteUI(this);
	}
	
	/**
	 * 页码设置 
	 */
	private void setPageNumber(TextView tx_pagenumber,int pagenumber,int pageCount)
	{
		if (tx_pagenumber != null) {
			// Shown one-based: pagenumber 0 of 3 gives "1/3".
			String pageNumber = String.format("%d/%d", pagenumber+1,pageCount);
			tx_pagenumber.setText(pageNumber);
		}
	}
}
