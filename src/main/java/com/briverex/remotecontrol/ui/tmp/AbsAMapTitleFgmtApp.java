/*
 * Abstract map screen that adds a three-part title bar on top of AbsAMapUI: a back icon on the
 * left, title text in the centre and a function icon on the right. Clicks on all three are routed
 * to an ITitleListener set through setTitleEvent. With no listener, the back icon finishes the
 * activity and the other two do nothing. Subclasses use the protected helpers to show or hide each
 * part, get its view, set the title and read the bar's height.
 */
package com.briverex.remotecontrol.ui.tmp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.amap.AbsAMapUI;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.listener.ITitleListener;

/**
 * 地图 Title 抽象类
 *
 */
public abstract class AbsAMapTitleFgmtApp extends AbsAMapUI {
	
	private static final String TAG = AbsAMapTitleFgmtApp.class.getSimpleName();
	private static final boolean DEBUG = true;

	private ViewGroup layout_titlebar;
	private ImageView imageView_back;
	private TextView TextView_title;
	private ImageView imageView_function;
	
	private ITitleListener iTitleListener;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title views must be found and wired before super.onCreate, because it runs
		// initControl, initControlEvent and initMember, which may use the title helpers. The
		// content view must already be set.
		initView();
		super.onCreate(savedInstanceState);
	}
    
    private void initView() {
    	if(DEBUG) Log.e(TAG, "initView()");
    	imageView_back = (ImageView) findViewById(R.id.imageView_back);
        TextView_title = (TextView) findViewById(R.id.TextView_title);
        imageView_function = (ImageView) findViewById(R.id.imageView_function);
        layout_titlebar = (ViewGroup) findViewById(R.id.layout_titlebar);
        
        // The listener is read at click time, not when the listener is attached, so setTitleEvent
        // works whether it is called before or after initView.
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(iTitleListener != null){
            		iTitleListener.onLeft();
            	}else{
            		finish();
            	}
            }
        });

        TextView_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(iTitleListener != null){
            		iTitleListener.onCenter();
            	}
            }
        });

        imageView_function.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(iTitleListener != null){
            		iTitleListener.onRight();
            	}
            }
        });
	}
    
    protected void setLeftVisibility(boolean visibility){
    	setViewVisibility(imageView_back, visibility);
    }
    
    protected void setCenterVisibility(boolean visibility){
    	setViewVisibility(TextView_title, visibility);
    }
    
    // visibility true 显示   false 隐藏
    protected void setRightVisibility(boolean visibility){
    	setViewVisibility(imageView_function, visibility);
    }
    
    protected View getLeftView(){
    	return imageView_back;
    }
    
    protected View getCenterView(){
    	return TextView_title;
    }
    
    protected View getRightView(){
    	return imageView_function;
    }
    
    /**
     * Setting text also makes the centre view visible, so a hidden title reappears whenever new
     * text is set.
     */
    protected void setTitleText(String text){
    	setCenterVisibility(true);
    	TextView_title.setText(text);
    }

    protected void setTitleText(int resid){
    	setCenterVisibility(true);
    	TextView_title.setText(resid);
    }
    
    protected void setTitleEvent(ITitleListener listener){
    	this.iTitleListener = listener;
    }
    
    /**
     * Android reports a height of 0 until the bar has been laid out, so calls made during onCreate
     * get 0.
     */
    protected int getTitleBarHeight(){
    	return layout_titlebar.getHeight();
    }
    
}
