/*
 * Dialog fragment that offers shortcut rows to other screens: parking, nearby information,
 * navigation, sending a position and media recording. The layout is inflated in onCreateView.
 * initControl then looks up the rows in it, and initControlEvent makes each row open its screen
 * and dismiss the dialog, while a close button only dismisses. The loader hooks register a wait
 * view, sleep three seconds in doInBackgroundLoader and ignore the null result. The other
 * lifecycle overrides only log and call super.
 */
package com.briverex.remotecontrol.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tools.app.AbsDialogFgm;
import com.tools.app.AbsUI;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

public class GoWhereDialogFgm extends AbsDialogFgm{
	
	public static final String TAG = GoWhereDialogFgm.class.getSimpleName();
	
	/**
	 * Its id is also registered with the base class in onStartLoader.
	 */
	protected LinearLayout linearLayout_go_where_dailog_f_wait;

	//car stall query
	protected LinearLayout btn_carstall_query;
	protected LinearLayout btn_car_record;
	protected LinearLayout btn_circum_info;
	protected LinearLayout btn_navigation;
	protected LinearLayout btn_new_info;
    private Button buttonClose = null;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.e(TAG, "onCreateView");
		// attachToRoot is false; the dialog fragment attaches the returned view itself.
		View view = inflater.inflate(R.layout.go_where_dialog_f, container, false);
		
		return view;
	}

	@Override
	protected void initControl() {
		// getView() is non-null only after onCreateView has returned, so these lookups must run
		// after it.
		linearLayout_go_where_dailog_f_wait = (LinearLayout) this.getView().findViewById(R.id.linearLayout_go_where_dailog_f_wait);
		btn_carstall_query= (LinearLayout) this.getView().findViewById(R.id.btn_carstall_query);
		btn_circum_info =(LinearLayout) this.getView().findViewById(R.id.btn_circum_info);
        btn_navigation= (LinearLayout) this.getView().findViewById(R.id.btn_navigation);
        btn_new_info =(LinearLayout) this.getView().findViewById(R.id.btn_new_info);
        btn_car_record =(LinearLayout) this.getView().findViewById(R.id.btn_car_record);
        buttonClose = (Button) this.getView().findViewById(R.id.buttonClose);
	}

	@Override
	protected void initMember() {
		
	}

	@Override
	protected void initControlEvent() {
        this.buttonClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                GoWhereDialogFgm.this.dismiss();
                
            }
        });
		btn_carstall_query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Opens the screen first and then dismisses; the context field comes from the base
                // class.
                AbsUI.startUI(GoWhereDialogFgm.this.context, CarParkingUI.class);
                GoWhereDialogFgm.this.dismiss();
			}
		});
		btn_circum_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    NearbyUI.openUI(GoWhereDialogFgm.this.context);
			    GoWhereDialogFgm.this.dismiss();
			}
    	});
		btn_navigation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    NavigationUI.openUI(GoWhereDialogFgm.this.context);
			    GoWhereDialogFgm.this.dismiss();
			}
		});
		btn_new_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SendPositionUI.openUI(GoWhereDialogFgm.this.context);
                GoWhereDialogFgm.this.dismiss();
			}
		});
		btn_car_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // Here the order is reversed: the dialog is dismissed before the recorder screen
			    // is started, both in the same click.
			    GoWhereDialogFgm.this.dismiss();
			    AbsUI.startUI(GoWhereDialogFgm.this.context, MediaRecorderUI.class);
			}
		});
	}

	

	@Override
    public void onActivityCreated(Bundle arg0)
    {
		Log.e(TAG, "onActivityCreated()");
	    super.onActivityCreated(arg0);
    }

	@Override
    public void onAttach(Activity activity)
    {
		Log.e(TAG, "onAttach()");
	    super.onAttach(activity);
    }

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		Log.e(TAG, "onCreateDialog()");
		
		return super.onCreateDialog(savedInstanceState);
    }

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	protected void onStartLoader() {
		Log.e(TAG, "onStartLoader()");
		// Tells the base class which view to use as the wait indicator during loading.
		super.setWaitViewId(R.id.linearLayout_go_where_dailog_f_wait);
	}

	@Override
	protected byte[] doInBackgroundLoader() {
		Log.e(TAG, "doInBackgroundLoader()");
		try {
	        // Pauses the calling thread for 3 × 1000 = 3000 ms; an interrupt prints the trace and
	        // ends the pause early.
	        Thread.sleep(3*1000);
        } catch (InterruptedException e) {
	        e.printStackTrace();
        }
		// The null result carries no data, and onFinishedLoader ignores it.
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> arg0, byte[] arg1) {
		Log.e(TAG, "onFinishedLoader()");
		
	}

}
