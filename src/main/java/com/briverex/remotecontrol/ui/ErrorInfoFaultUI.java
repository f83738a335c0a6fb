/*
 * Shows the stored fault records for one type in a list. The type id arrives as the intent extra
 * "typeId" and is read in initControl. Every onResume queries the matching rows from
 * FaultErrorInfoDBManager, closes the manager and binds the rows through a new FaultInfoAdapter.
 * The title bar fragment is registered in initMember and gets a back button once the window is
 * attached; the loader hooks do nothing.
 */
package com.briverex.remotecontrol.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tools.app.AbsUI;
import com.tools.app.TitleBar;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.adapter.FaultInfoAdapter;
import com.briverex.remotecontrol.bean.FaultScanResponseBean;
import com.briverex.remotecontrol.common.db.FaultErrorInfoDBManager;

import java.util.List;

public class ErrorInfoFaultUI extends AbsUI {
	private static final String TAG=ErrorInfoFaultUI.class.getSimpleName();
	protected TitleBar titleBar;
	private ListView listViewScanHistory;
	private TextView errorTipTextView;
	/**
	 * Taken from the launching intent; it is null when the extra is absent, and is passed
	 * unchanged to the database query.
	 */
	private String typeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.history_fault_view);
		// Must follow setContentView so findViewById can find the list in the inflated layout.
		this.instanceView();
	}
	@Override
	protected void initControl() {
    	titleBar = new TitleBar();
    	this.typeId=this.getIntent().getStringExtra("typeId");
	}

	@Override
	protected void initControlEvent() {
	}

	@Override
	protected void initMember() {
		super.addFgm(R.id.titleBar, titleBar);
	}
	@Override
	public void onAttachedToWindow() {
		titleBar.setTitle("故障信息");//1、设置TitleBar
		// Left slot 1 is made visible before its background and click handler are set; a click
		// finishes this screen.
		super.setViewVisibility(titleBar.getLeftView(1), true);//显示左边第2个VIEW
		titleBar.getLeftView(1).setBackgroundResource(R.drawable.tools_btn_back);
		titleBar.getLeftView(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ErrorInfoFaultUI.this.finish();
			}
	    });
		super.onAttachedToWindow();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume rereads the database each time the screen comes back to the
		// front.
		this.initDate();
	}
	private void instanceView(){
		this.listViewScanHistory =  (ListView)findViewById(R.id.listView_scan_history);
	}
	private void initDate(){
		FaultErrorInfoDBManager fdb = new FaultErrorInfoDBManager(this.ui);
		List<FaultScanResponseBean> faultScanResponseBeans = fdb.query(typeId);
		fdb.query();
		// The manager is closed before binding, so the adapter works only from the returned list.
		fdb.closeDB();
		this.updateControlList(faultScanResponseBeans);
	}
	public void updateControlList(List<FaultScanResponseBean> list) {
		// A new adapter replaces the old one, so each call rebinds the whole list.
		this.listViewScanHistory.setAdapter(new FaultInfoAdapter(this,list));
    }
	@Override
	public void onBackPressed() {
		super.onBackPressed();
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
}
