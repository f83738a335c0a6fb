/*
 * A test dialog fragment that runs a loader which sleeps for three seconds and returns no data.
 * initMember sets the loader to be closeable with no dialog shown, then starts loader 3 at once.
 * The wait button starts the same loader id again. initControl only looks up the two views and
 * logs whether the wait layout was found.
 */
package com.tools.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tools.task.LoaderConfig;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class TestAbsDialogFgm extends AbsDialogFgm {

	public static final String TAG = TestAbsDialogFgm.class.getSimpleName();
	
	private LinearLayout ui_test_absdialogfgm_wait;
	private Button ui_test_absdialogfgm_buttonWait;
	
	/**
	 * Shared by the start call in initMember and the click handler, so both refer to the same
	 * loader id, 3.
	 */
	private int loaderId;
	
	public TestAbsDialogFgm() {
		loaderId = 3;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tools_ui_test_absdialogfgm,
				container, false);
		return view;
	}
	 
	@Override
	protected void initControl() {
		ui_test_absdialogfgm_wait = (LinearLayout) getView().findViewById(R.id.ui_test_absdialogfgm_wait);
		ui_test_absdialogfgm_buttonWait = (Button) getView().findViewById(R.id.ui_test_absdialogfgm_buttonWait);
		
		if (ui_test_absdialogfgm_wait == null) Log.e(TAG, "ui_test_absdialogfgm_wait == null");
		else Log.e(TAG, "ui_test_absdialogfgm_wait != null");
	}

	@Override
	protected void initControlEvent() {
		ui_test_absdialogfgm_buttonWait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				startLoader(loaderId);
			}
		});
	}

	@Override
	protected void initMember() {
		LoaderConfig loaderConfig = new LoaderConfig();
		// Closeable but not showable: the loader runs without its wait dialog appearing.
		loaderConfig.setDialogCloseable(true);
		loaderConfig.setDialogShowable(false);
		super.setLoaderConfig(loaderConfig);
		super.startLoader(loaderId);
	}

	@Override
	protected void onStartLoader() {	
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		try {
			// Blocks the background thread for 3000 ms. An interrupt is only printed, and null is
			// still returned.
			Thread.sleep(3000);	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] entity) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
