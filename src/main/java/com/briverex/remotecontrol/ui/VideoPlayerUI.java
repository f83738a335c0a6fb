/*
 * Plays one recorded video full-screen in landscape, with a popup control bar (play/pause,
 * 5-second steps, seek bar, elapsed and total time) and an overlay of GPS, speed and date taken
 * from database records matched to the current playback second. getPlayIntent reads the "filePath"
 * and "fileName" extras, loads the location records for that name and hands the path to the
 * VideoView. Once prepared, the player starts and the first PROGRESS_CHANGED message is sent.
 * myHandler then refreshes the seek bar every 100 ms and hides the controller TIME ms after each
 * scheduling, while chronometer ticks refresh the overlay. The flags isplaying and
 * isControllerShow are shared by all these callbacks and decide whether each refresh or toggle
 * acts.
 */
package com.briverex.remotecontrol.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tools.app.AbsUI;
import com.tools.sqlite.SQLiteSingle;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordLocationInfo;

import java.util.List;

public class VideoPlayerUI  extends AbsUI {

	private static final String TAG = VideoPlayerUI.class.getSimpleName();

	/**
	 * Message codes for myHandler; PROGRESS_CHANGED re-queues itself, so one send starts a loop
	 * that lasts until onDestroy removes it.
	 */
	private static final int PROGRESS_CHANGED = 0;//刷新进度条
	private static final int HIDE_CONTROLER = 1;//控制器后台隐藏
	/**
	 * In milliseconds, as passed to sendEmptyMessageDelayed by every delayed hide.
	 */
	private static final int TIME = 5000;//视频控制器显示时长

	//=============整个窗口=======
	private static int screenWidth = 0;//屏幕宽度
	/**
	 * Filled by getScreenSize and read again after a configuration change; for a 1080-pixel-high
	 * screen, controlHeight becomes 270.
	 */
	private static int screenHeight = 0;//屏幕高度
	private static int controlHeight = 0;//控制器高度
	private VideoView videoPlayView = null;//视频播放
	private SeekBar seekBar = null;//进度条
	private TextView durationTextView = null;//时长
	private TextView playedTextView = null;//已播放时长
	private GestureDetector mGestureDetector = null;//监听播放面板是否触摸，以便显示和隐藏控制面板
	private ImageButton btn_stepbackward = null;//后退
	private ImageButton btn_play = null;//播放/暂停
	private ImageButton btn_stepforward = null;//前进
	private View controlView = null;//所要显示的控制面板
	private PopupWindow controler = null;//控制面板窗口

	/**
	 * Last GPS and speed texts shown; refreshData reuses them when a matching record has empty
	 * values.
	 */
	String gps = "gps:-,-";
	String speed = "速度：0.0";
	private TextView tv_date  ,tv_gps ,tv_speed ;
	private Chronometer chronometer;
	/**
	 * Starts true because the idle handler in onCreate shows the popup on first idle.
	 */
	private boolean isControllerShow = true;
	/**
	 * Set by startPlay, pausePlay and onPause; it gates the handler's progress refresh, the
	 * chronometer's overlay refresh and whether a seek refreshes the views by hand.
	 */
	private boolean isplaying = false;
	/**
	 * Milliseconds, zero until onPrepared; while zero, both step methods do nothing.
	 */
	int duration;
	Long startTime=0l;
	Long pauseTime=0l;
	Long currentTime=0l;
	/**
	 * Each record's play progress is compared with the "mm:ss" string from setTime.
	 */
	List<VideoRecordLocationInfo> locationList;//视频播放速度 和 地址的信息列表

	//=============方法====================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("TAG", "onCreate");

		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//强制为横屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.ui_video_play);
		super.onCreate(savedInstanceState);
		//控制器显示5秒后自动隐藏
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (null != controler && videoPlayView.isShown()) {
					controler.showAtLocation(videoPlayView, Gravity.BOTTOM, 0, 0);
					controler.update(0,0,screenWidth,controlHeight);
				}
				// The hide is scheduled even if the popup could not be shown.
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
				// Returning false removes this idle handler, so it runs once.
				return false;
			}
		});
	}

	@Override
	protected void initControl() {
		Log.e(TAG, "initControl");
		//=====视频控制器====
		controlView = getLayoutInflater().inflate(R.layout.view_video_controler, null);//初始化控制器
		controler = new PopupWindow(controlView);
		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);
		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);
		btn_stepbackward = (ImageButton) controlView.findViewById(R.id.btn_stepbackward);
		btn_play = (ImageButton) controlView.findViewById(R.id.btn_play);
		btn_stepforward = (ImageButton) controlView.findViewById(R.id.btn_stepforward);
		videoPlayView = (VideoView) findViewById(R.id.videoview);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_gps = (TextView) findViewById(R.id.tv_gps);
		tv_speed = (TextView) findViewById(R.id.tv_speed);
		chronometer  = (Chronometer)findViewById(R.id.chronometer1);
	}

	@Override
	protected void initControlEvent() {
		Log.e(TAG, "initControlEvent");
		//=====视频====
		//出错就提示
		videoPlayView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				videoPlayView.stopPlayback();
				new AlertDialog.Builder(VideoPlayerUI.this)
						.setTitle("对不起")
						.setMessage("您所播的视频格式不正确，播放已停止。")
						.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								videoPlayView.stopPlayback();
							}
						}).setCancelable(false).show();
				return false;
			}
		});
		//=====视频控制器的点击事件====
		btn_stepforward.setOnClickListener(new View.OnClickListener() {//前进
			@Override
			public void onClick(View v) {
				Log.e(TAG, "btn_stepforward");
				stepForward();
			}
		});
		// Any pending hide is cancelled before toggling and a fresh one is scheduled, so the bar
		// stays up a full TIME after the tap and no earlier hide fires.
		btn_play.setOnClickListener(new View.OnClickListener() {//播放/暂停
			@Override
			public void onClick(View v) {
				Log.e(TAG, "play click");
				cancelDelayHide();
				if (isplaying) {
					pausePlay();
				}else {
					startPlay();
				}
				hideControllerDelay();
			}
		});
		btn_stepbackward.setOnClickListener(new View.OnClickListener() {//后退
			@Override
			public void onClick(View v) {
				stepBack();
			}
		});
		// Dragging removes pending hides so the bar stays while the user seeks; releasing
		// schedules a new one.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
			}
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				myHandler.removeMessages(HIDE_CONTROLER);
			}
			@Override
			public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
				Log.e(TAG, "onProgressChanged");
				// Only user drags seek the player; setProgress calls from refreshVideo report
				// fromUser false and are not fed back into seekTo.
				if (fromUser) {
					videoPlayView.seekTo(progress);
					// While paused the handler no longer refreshes, so the views are updated by
					// hand after the seek.
					if (!isplaying) {
						refreshVideo();
						refreshData();
					}
				}
			}
		});
		/**
		 * 视频加载完毕则开始播放
		 */
		videoPlayView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				duration = videoPlayView.getDuration();
				Log.e("onPrepared", "onPrepared:" + duration);
				/**
				 * 设置进度条的最大值
				 */
				seekBar.setMax(duration);
				// Example: 3725000 ms gives 3725 s, second 5, minute 62, then hour 1 and minute 2,
				// shown as "01:02:05".
				int mduration = duration / 1000;
				int second = mduration % 60;
				int minute = mduration / 60;
				int hour = minute / 60;
				minute = minute % 60;
				String m = String.format("%02d:%02d:%02d", hour, minute, second);
				durationTextView.setText(m);
				// isplaying is not set here; it keeps the value startPlay set in getPlayIntent.
				videoPlayView.start();
				btn_play.setImageResource(R.drawable.video_pause);
				hideControllerDelay();
				// Starts the 100 ms progress loop in myHandler.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});
		/**
		 * 设置播放视频结束后监听
		 */
		videoPlayView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				Log.e(TAG, "onCompletion");
				finish();
			}
		});
		// The chronometer is started in startPlay; its ticks drive the overlay refresh.
		chronometer.setOnChronometerTickListener(new onChronometerListerer());
	}

	@Override
	protected void initMember() {
		Log.e(TAG, "initMember");
		initGestureDetector();
		// The video path is set only if videoPlayView has already been found; otherwise playback
		// is not set up.
		getPlayIntent();
	}

	/**
	 * Refreshes the GPS, speed and date overlay on each chronometer tick, only while playing; the
	 * seek bar is refreshed separately by myHandler.
	 */
	public class onChronometerListerer implements Chronometer.OnChronometerTickListener {

		@Override
		public void onChronometerTick(Chronometer chronometer) {
			Log.e(TAG, "onChronometerTick");
			if (isplaying) {
				refreshData();
			}
		}
	}

	/**
	 * Example: at 58000 ms of a 60000 ms video, 58000 + 5000 = 63000 is capped to 60000.
	 */
	private void stepForward() {
		if (videoPlayView != null) {
			Log.e(TAG, "video CurrentPosition:" + videoPlayView.getCurrentPosition() +
					"duration:" + duration);
			if (duration > 0) {
				int sec = 5 * 1000;
				int pos = videoPlayView.getCurrentPosition();
				pos = pos + sec;
				if (pos > duration) {
					pos = duration;
				}
				videoPlayView.seekTo(pos);
				if (!isplaying) {
					refreshVideo();
					refreshData();
				}
			}
		}
	}

	/**
	 * Example: at 3000 ms, 3000 - 5000 = -2000 is raised to 0.
	 */
	private void stepBack()
	{
		if (videoPlayView != null) {
			Log.e(TAG, "video CurrentPosition:" + videoPlayView.getCurrentPosition() +
					"duration:" + duration);
			if (duration > 0) {
				int sec = 5 * 1000;
				int pos = videoPlayView.getCurrentPosition();
				pos = pos - sec;
				if (pos < 0) {
					pos = 0;
				}
				videoPlayView.seekTo(pos);
				if (!isplaying) {
					refreshVideo();
					refreshData();
				}
			}
		}
	}

	/**
	 * Nothing happens unless both the view and the chronometer exist; otherwise isplaying stays
	 * false.
	 */
	public void startPlay()
	{
		Log.i(TAG, "startPlay  videoview ==" + videoPlayView) ;
		if (videoPlayView != null && chronometer!= null) {
			videoPlayView.start();
			btn_play.setImageResource(R.drawable.video_pause);
			Log.i(TAG, "startPlay  videoview != null && chronometer!= null") ;
			startTime = SystemClock.elapsedRealtime();
			chronometer .start();
			isplaying = true;
		}
	}

	/**
	 * Clearing isplaying stops the handler's progress refresh and the tick-driven overlay refresh.
	 */
	public void pausePlay()
	{
		Log.i(TAG, "pausePlay  videoview ==" + videoPlayView) ;
		if (videoPlayView != null) {
			videoPlayView.pause();
			btn_play.setImageResource(R.drawable.video_play);
			Log.i(TAG, "pausePlay  videoview != null && chronometer!= null") ;
			isplaying = false;
		}
	}

	
	/**
	 * Opens the shared database if it is closed and replaces locationList with the records whose
	 * fileName matches; a name a'b becomes the condition fileName = 'a''b'.
	 */
	public void getRecordLocationInfo(String fileName)
	{
		//转义单引号，避免文件名破坏查询条件
		String safeName = fileName == null ? null : fileName.replace("'", "''");
		String queryWhere = String.format("fileName = '%s'",safeName);
		if (!SQLiteSingle.getInstance().isOpen()) {
			SQLiteSingle.getInstance().open();
		}
		locationList = SQLiteSingle.getInstance().query(VideoRecordLocationInfo.class, queryWhere);
	}
	

	@Override
	protected void onStartLoader() {

	}

	@Override
	protected byte[] doInBackgroundLoader() {
		return null;
	}

	@Override
	protected void onFinishedLoader(Loader<byte[]> loader, byte[] data) {

	}
	/**
	 * 触摸屏幕显示和隐藏面板
	 */
	private void initGestureDetector() {
		getScreenSize();
		mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			//连续的快速点击
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.e(TAG, "onDoubleTap");
				return true;
			}
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				Log.e(TAG, "onSingleTapConfirmed");
				// Hidden bar: show it and schedule a hide. Shown bar: drop the pending hide and
				// hide it at once.
				if (!isControllerShow) {
					showController();
					hideControllerDelay();
				}else {
					cancelDelayHide();
					hideController();
				}
				return true;
			}

			//长按屏幕
			@Override
			public void onLongPress(MotionEvent e) {
				Log.e(TAG, "onLongPress");
			}
		});
	}
	/**
	 *获取视频文件地址
	 */
	public void getPlayIntent() {
		Intent intent = getIntent();
		String playPath = intent.getStringExtra("filePath");
		String name = intent.getStringExtra("fileName");
		Log.e(TAG, "filePath--->" + playPath);
		Log.e(TAG, "fileName--->" + name);

		getRecordLocationInfo(name);
		if (videoPlayView != null && playPath != null) {
			videoPlayView.setVideoPath(playPath);
			startPlay();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first and fall back to the default handling only when
		// it does not consume them.
		boolean result = mGestureDetector.onTouchEvent(event);
		Log.e(TAG, "onTouchEvent:" + result);
		if (!result) {
			event.getAction();
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//因手机朝向变化而发导致的屏幕大小高度的改变，重新获取屏幕大小高度
		getScreenSize();
		// Hiding and then showing resizes the popup to the new width and a quarter of the new
		// height; a hidden bar is left hidden.
		if (isControllerShow) {
			cancelDelayHide();
			hideController();
			showController();
			hideControllerDelay();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Playback is paused and marked stopped; onResume does not restart it.
		videoPlayView.pause();
		btn_play.setImageResource(R.drawable.video_play);
		isplaying = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.e(TAG, "onResume");
		// The pause icon and the delayed hide are restored only if the player is still playing.
		if (videoPlayView.isPlaying()) {
			btn_play.setImageResource(R.drawable.video_pause);
			hideControllerDelay();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Dismissing the popup and removing both message types stops the 100 ms loop and pending
		// hides from touching views after destruction.
		if (controler.isShowing()) {
			controler.dismiss();
		}
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		if (videoPlayView.isPlaying()) {
			videoPlayView.stopPlayback();
		}
		super.onDestroy();
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlHeight = screenHeight/4;//控制器显示时设置控制面板显示为全屏的1/4
	}
	
	/**
	 * The popup is shrunk to 0×0 rather than dismissed, so showController can bring it back with
	 * update alone; it does nothing if the popup is not showing.
	 */
	private void hideController()
	{
		if (controler.isShowing()) {
			if (controlView != null) {
				controlView.setVisibility(View.GONE);
			}
			controler.update(0, 0, 0, 0);
			isControllerShow = false;
		}
	}
	
	/**
	 * Each call queues another message; callers that must not stack hides call cancelDelayHide
	 * first.
	 */
	private void hideControllerDelay()
	{
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}
	
	private void showController()
	{
		if (controlView != null) {
			controlView.setVisibility(View.VISIBLE);
		}
		controler.update(0, 0, screenWidth, controlHeight);
		isControllerShow = true;
	}
	
	private void cancelDelayHide()
	{
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * 将当前播放位置格式化为 分:秒
	 */
	public String setTime(int millions){
		String m;
		String s;

		// The text comes from the player's current position: 3725 s gives minute 62 and second 5.
		int time = videoPlayView.getCurrentPosition()/1000;
		int minute = time/60;
		int second = time%60;
		// Hours are dropped, so minute 62 becomes 2 and the result is "02:05".
		if (minute >= 60) {
			minute %= 60;
		}

		// Minutes and seconds are padded to two digits, for example 7 becomes "07".
		if(minute == 0){
			m = "00";
		}else if (minute < 10 && minute > 0) {
			m = "0" + minute;
		} else {
			m = String.valueOf(minute);
		}
		if(second == 0){
			s = "00";
		}else if(second < 10 && second > 0){
			s = "0" + second;
		}else{
			s = String.valueOf(second);
		}

		String time1 = new StringBuilder().append(m)
				.append(":").append(s).toString();

		return time1;
	}

	/**
	 * Progress is set in milliseconds to match the seek bar's maximum; elapsed time uses the same
	 * hh:mm:ss layout as the total duration.
	 */
	private void refreshVideo(){
		if (videoPlayView != null) {
			int pos = videoPlayView.getCurrentPosition();
			seekBar.setProgress(pos);
			seekBar.setSecondaryProgress(0);
			pos = pos / 1000;
			int second = pos % 60;
			int minute = pos / 60;
			int hour = minute / 60;
			minute = minute % 60;
			String m = String.format("%02d:%02d:%02d", hour, minute, second);
			playedTextView.setText(m);//记录已经播放的时间
		}
	}

	/**
	 * Scans locationList for the first record whose play progress equals the current "mm:ss"
	 * string, shows its values and stops; without a match the overlay keeps its previous text.
	 */
	private void refreshData(){
		if (videoPlayView != null) {
			int position = videoPlayView.getCurrentPosition()/1000;
			String time = setTime(position);
			if (locationList != null && locationList.size() != 0) {

				int size = locationList.size();
				VideoRecordLocationInfo info;
				for (int i = 0; i < size; i++) {
					info = locationList.get(i);
					Log.i(TAG,"info.getPlayProgress()--->" + info.getPlayProgress() ) ;
					Log.i(TAG,"time--->" + time ) ;
					if (info != null) {
						if (info.getPlayProgress().equalsIgnoreCase(time)) {
							Log.i(TAG,"info.getPlayProgress()=====time") ;
							String gpsStr = "gps:" + info.getLongitude() + "," + info.getLatitude();
							// The previous GPS text is kept only when both longitude and latitude
							// are empty.
							if (isEmptyString(info.getLongitude()) && isEmptyString(info.getLatitude())) {
								tv_gps.setText(gps);//gps的值一直没有更新 设置上一个gps值
							} else {
								tv_gps.setText(gpsStr);
								gps = gpsStr;
							}
							String speedStr = "速度:" + info.getSpeed();
							if (isEmptyString(info.getSpeed())) {
								tv_speed.setText(speed + "km/h");//设置上一个时间的速度值
							} else {
								tv_speed.setText(speedStr + "km/h");
								speed = speedStr;
							}
							tv_date.setText(info.getTime());
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The handler runs on the thread that creates the activity, so its refreshes and hides touch
	 * the views from that thread.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case PROGRESS_CHANGED:
					if (isplaying) {
						Log.e(TAG, "handler refresh Video and gps data");
						refreshVideo();
					}

					// The loop reposts every 100 ms even while paused and ends only when onDestroy
					// removes the message.
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
					break;
				case HIDE_CONTROLER:
					hideController();
					break;
			}
			super.handleMessage(msg);
		}
	};

}
