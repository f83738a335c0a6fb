/*
 * Drives looped video recording onto external storage together with a per-second location log.
 * start checks that storage is mounted and has room, then a worker thread fills a recorder config
 * from the stored video settings and starts recording. When the recorder's duration callback
 * fires, it posts MSG_TIME to the handler, which saves the segment, trims old footage and calls
 * start again. Each chronometer tick posts MSG_SECOND, which turns the latest map location into a
 * row; every 30 rows go to the database on a background thread. stop joins the worker before
 * saving, so saving never overlaps recorder setup.
 */
package com.briverex.remotecontrol.video;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.widget.Chronometer;

import com.amap.api.location.AMapLocation;
import com.tools.app.AbsUI;
import com.tools.app.WaitRotateDialog;
import com.tools.io.FileTool;
import com.tools.os.storage.StorageTool;
import com.tools.ram.SDRam;
import com.tools.service.TTSService;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;
import com.tools.video.VideoRecorder;
import com.tools.video.VideoRecorderConfig;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.operate.VideoSetInfoOperate;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoRecordLocationInfo;
import com.briverex.remotecontrol.sqlite.bean.VideoSetInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MediaControl {
	public static final String TAG = MediaControl.class.getSimpleName();
	public static final boolean DEBUG = true;

	/**
	 * Loop budgets in seconds, for example RECORDTIME_30 = 1800; deleteExVideo compares them with
	 * the summed durations that saveVideoInfo stores in seconds.
	 */
	public static final int RECORDTIME_30 = 30 * 60;
	public static final int RECORDTIME_60 = 60 * 60;
	public static final int RECORDTIME_90 = 90 * 60;
	public static final int RECORDTIME_120 = 120 * 60;

	/**
	 * Reserve in megabytes, the unit getSDFreeSize returns; start refuses to record below it, and
	 * isSDEnoughRecord adds it to the estimate.
	 */
	public static final int SD_FREE_SIZE = 500;

	/**
	 * Handler codes: MSG_TIME comes from the recorder's duration callback, MSG_SECOND from
	 * chronometer ticks, and MSG_STARTTIME from the worker once startRecord returns.
	 */
	public static final int MSG_TIME = 0X1101;
	public static final int MSG_SECOND = 0X1102;
	public static final int MSG_STARTTIME = 0X1103;
	
	/**
	 * MSG_SAVE_LOCATION is posted when 30 rows are full; stop posts MSG_SAVE_LOCATION_INFO and
	 * MSG_SAVE_LOCATION_INFO_END, and the handler only logs them.
	 */
	public static final int MSG_STOP_RECORD = 0X1104;
	public static final int MSG_SAVE_LOCATION = 0X1105;
	public static final int MSG_PROFILE = 0X1106;
	public static final int MSG_SAVE_LOCATION_INFO = 0X1107;
	public static final int MSG_SAVE_LOCATION_INFO_END = 0X1108;


	/**
	 * Segment length passed to the config, in milliseconds: 1000 * 60 * 5 = 300000, which is five
	 * minutes.
	 */
	public static final int oneMaxDuration = 1000 * 60 * 5;
	Context context;
	VideoRecorder mediaRecorder = null;
	VideoRecorderConfig config;
	SurfaceHolder surfaceHolder = null;
	/**
	 * Absolute path of the current segment, set by getFilePath; saveVideoInfo reads the file size
	 * from it.
	 */
	String outPutFilePath = "";
	String videoRecordPath = "";
	/**
	 * Timestamp that names the segment; getFilePath refreshes it, so each new segment gets a new
	 * name.
	 */
	String currentDateTime = "";
	
	
	
	Thread saveThread = null;

	/**
	 * Start time of the row picked for deletion, cached so the file lookup and the row delete hit
	 * the same record; it is reset to null after each delete.
	 */
	private String startTime = null;
	private WaitRotateDialog saveWaitDialog = null;
	Prompt prompt;
	
	/**
	 * Worker that builds the config and starts the recorder; getMsgStop joins it before saving.
	 */
	Thread recordThread = null;
	
	/**
	 * Filled on the handler thread, one row per tick, and handed off to sqliteList at 30 rows.
	 */
	List<VideoRecordLocationInfo> locationList = new ArrayList<VideoRecordLocationInfo>();
	List<VideoRecordLocationInfo> sqliteList = new ArrayList<VideoRecordLocationInfo>();
	
	private Camera.Size size;


	/**
	 * The chronometer is stored in a static field, so the last instance constructed sets it for
	 * all instances; the recorder made here is replaced by start's worker.
	 */
	public MediaControl(Context context, SurfaceHolder surfaceHolder,
			Chronometer chronometer, Camera camera) {
		this.context = context;
		mediaRecorder = new VideoRecorder();
		this.surfaceHolder = surfaceHolder;
		MediaControl.chronometer = chronometer;
		this.mCamera = camera;
		fileName = null;
		saveWaitDialog = new WaitRotateDialog(context,
				R.style.WaitProgressDialog);
		saveWaitDialog.setCanceledOnTouchOutside(false);
		
		prompt = new Prompt(context);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
		prompt.setIcon(R.drawable.tools_prompt_warning);

	}
	
	
	/**
	 * Returns true once the worker is launched, not once recording has begun; it returns false,
	 * after showing a prompt, when storage is unmounted or has less than SD_FREE_SIZE megabytes
	 * free.
	 */
	public boolean start() {
		
		boolean succ = false;
		
		StorageTool tool = new StorageTool(context);
		
		String  storagePath = tool.getExternalStoragePath();
		
		if (DEBUG) {
			Log.i(TAG, "tool.getExternalStoragePath()->"
					+ tool.getExternalStoragePath());
			Log.i(TAG, "tool.getInternalStoragePath()->"
					+ tool.getInternalStoragePath());
		}
		boolean isMounted = tool.isMounted(storagePath);
		
		if (isMounted) {
			
			long size = getSDFreeSize();
			if (DEBUG) {
				Log.i(TAG, "getSDFreeSize()-->" + size);
			}

			if (size < SD_FREE_SIZE) {
				prompt.setText("SD卡容量不足！");
				prompt.show();
			} else {
				
				// The timer itself starts only when the worker posts MSG_STARTTIME.
				chronometer.setOnChronometerTickListener( new onChronometerListerer());
				
				recordThread = new Thread() {
					public void run() {
						// A new recorder is made for each segment, and its config must be fetched
						// before setConfig fills it.
						mediaRecorder = new VideoRecorder();
						config = mediaRecorder.getConfig();
						mediaRecorder.setCamera(mCamera);
						setConfig(config);
						// The callback may not run on the handler's thread; posting MSG_TIME moves
						// the rollover onto it.
						mediaRecorder
								.setOnDurationInfoListener(new VideoRecorder.OnDurationInfoListener() {
									@Override
									public void durationInfoListener(int what) {
										if (DEBUG) {
											Log.i(TAG, "---setOnDurationInfoListener--->>handler-->"
													+ handler);
										}

										if (handler != null) {
											handler.sendEmptyMessage(MSG_TIME);
										}
									}
								});
						mediaRecorder.startRecord(surfaceHolder);
						// Posted only after startRecord returns, so the chronometer counts from
						// the actual start; the stop and start pair restarts TTS for every
						// segment.
						handler.sendEmptyMessage(MSG_STARTTIME);
						stopTTSService();
						startTTSService();
					}
				};
				recordThread.start();
				
				// Runs on the calling thread while the worker starts; it trims only rows that are
				// already saved.
				deleteExVideo();
				succ = true;
			}
		} else {
			 prompt.setText("请插入SD卡！");
			 prompt.show();
		}
		return succ;
	}
	
	public boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false only when no recorder exists; it stops the timer, saves, stores a row if an
	 * end time exists, and flushes the leftover locations.
	 */
	public boolean saveRecord() {
		boolean succ = false;
		
		timerStop();

		if (mediaRecorder != null) {
			mediaRecorder.saveRecord();
			succ = true;
			// A failed stop leaves no end time and no file: no row for that segment.
			if (mediaRecorder.getEndTime() != null) {
				saveVideoInfo();
			}
			
			Log.i(TAG, "mediaRecorder.saveRecord(); saveRecord............");
			
			// The list is copied and then cleared here, so the background insert owns its own rows
			// while ticks keep filling locationList.
			final List<VideoRecordLocationInfo> pending = new ArrayList<VideoRecordLocationInfo>(locationList);
			locationList.clear();
			new Thread() {
				public void run() {
					
					saveLocatinInfo(pending);		
				};
			}.start();	
		}

		return succ;
	}

	/**
	 * Order matters: the timer stops, the worker is joined, the segment is saved, TTS stops, then
	 * old footage is trimmed. It always returns true.
	 */
	public boolean stop() {
		Log.i(TAG, "---MediaControl stop()-----");
		boolean succ = true;
		
		handler.sendEmptyMessage(MSG_SAVE_LOCATION_INFO);

		timerStop();
		getMsgStop();
		stopTTSService();
		deleteExVideo();
		Message msg = Message.obtain();
		msg.what = MediaControl.MSG_SAVE_LOCATION_INFO_END;
		handler.sendMessage(msg);
		
		return succ;
	}
	
	/**
	 * Joining makes saveRecord act on the recorder the worker created; if interrupted, it restores
	 * the flag and saves without waiting.
	 */
	private void getMsgStop() {
		if (recordThread != null && recordThread.isAlive()) {
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}		
		saveRecord();
	}

	public void startTTSService() {
		Log.i(TAG, "---startTTSService()---");
		// The static flag keeps the start command from being sent twice in a row.
		if(!isStartTTS()){
			Log.i(TAG, "---!isStartTTS()---");
			TTSService.sendCommand(this.context, 4656);
			setStartTTS(true);
		}
	}

	public void stopTTSService() {
		Log.i(TAG, "---stopTTSService()---");
		if(isStartTTS()){
			Log.i(TAG, "---isStartTTS()---");
			TTSService.stop(this.context);
			setStartTTS(false);
		}
	}
	
	/**
	 * Static, so every instance shares one TTS state.
	 */
	private static boolean isStartTTS = false;

	public boolean isStartTTS() {
		return isStartTTS;
	}

	public void setStartTTS(boolean startTTS) {
		isStartTTS = startTTS;
	}

	/**
	 * Does nothing for a null config; getFilePath must run before the path and name steps below,
	 * because it refreshes videoRecordPath and currentDateTime.
	 */
	public void setConfig(VideoRecorderConfig config) {

		if (config != null) {

			VideoSetInfo info = VideoSetInfoOperate.get();

			boolean useAudio = info.isRecordAudio();
			config.setUseAudio(useAudio);

			int profile = info.getProfile();
			if (DEBUG) {
				Log.i(TAG, "profile--->" + profile);
			}

			try {

				// Any exception from the profile lookup is printed, and the profile is left unset.
				CamcorderProfile camcorderProfile = CamcorderProfile
						.get(profile);
				config.setCamcorderProfile(camcorderProfile);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String path = getFilePath();

			if (DEBUG) {
				Log.i(TAG, "path--->" + path);
			}

			config.setOutPutFilePath(path);
			if (DEBUG) {
				Log.i(TAG, "config.getOutPutFilePath() path->"
						+ config.getOutPutFilePath());
			}

			if (!AbsUI.isEmptyString(videoRecordPath)) {
				config.setVideoRecordPath(videoRecordPath);
			}

			if (!AbsUI.isEmptyString(currentDateTime)) {
				config.setStartTimeFileName(currentDateTime);
			}

			config.setOneMaxDuration(oneMaxDuration);

			 // With no matching size, the width and height stay at the config's own values.
			 size = getFitSize(mCamera);
			if (size != null) {

				if (DEBUG) {
					Log.i(TAG, "size.width->" + size.width);
					Log.i(TAG, "size.height->" + size.height);
				}
				config.setVideoWidth(size.width);
				config.setVideoHeight(size.height);
			}
		}

	}

	/**
	 * Walks the preference list in its order and returns the first entry the camera offers as a
	 * preview size. For example, a camera offering 1280x720 and 320x240 gets 1280x720. It returns
	 * null for no camera, no supported sizes or no match.
	 */
	private Camera.Size getFitSize(Camera mCamera) {
		if (mCamera == null) {
			return null;
		}
		List<Camera.Size> sizes;

		Camera.Parameters params;

		List<Camera.Size> list = new ArrayList<Camera.Size>();
		// Camera.Size is an inner class, so it needs a camera instance to construct.
		list.add(mCamera.new Size(640, 480));

		list.add(mCamera.new Size(1280, 720));
		list.add(mCamera.new Size(1920, 1080));
		// 添加自家要有的摄像头分辨率

		list.add(mCamera.new Size(800, 480));
		list.add(mCamera.new Size(320, 240));
		list.add(mCamera.new Size(176, 144));
		int count = list.size();

		params = mCamera.getParameters();
		sizes = params.getSupportedPreviewSizes();

		int sizeCount;

		if (sizes == null || sizes.size() == 0) {
			return null;
		}

		sizeCount = sizes.size();
		
		for (int i = 0; i < sizeCount; ++i) {
			if (DEBUG) {
				Log.i(TAG, "sizes.get(i).width-->" + sizes.get(i).width);
				Log.i(TAG, "sizes.get(i).height-->" + sizes.get(i).height);
			}
		}
		
		// The outer loop runs over the preference list, so that order decides the result, not the
		// camera's order.
		for (int i = 0; i < count; ++i) {
			for (int j = 0; j < sizeCount; ++j) {
				if (sizes.get(j).width == list.get(i).width
						&& sizes.get(j).height == list.get(i).height) {
					if (DEBUG) {
						Log.i(TAG, "---------------------");
						Log.i(TAG, "sizes.get(i).width-->" + sizes.get(j).width);
						Log.i(TAG,
								"sizes.get(i).height-->" + sizes.get(j).height);
					}
					return list.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Counts footage already on record as reclaimable: enough when free plus recorded is at least
	 * SD_FREE_SIZE plus the estimate. For example, 300 free, 400 recorded and an estimate of 900
	 * gives 700 < 1400, so false. It also returns false with no settings.
	 */
	public boolean isSDEnoughRecord() {
		
		boolean enough = false;
		
		VideoSetInfo setInfo = VideoSetInfoOperate.get();
		
		if (setInfo != null) {
			int index = setInfo.getRecordTimeIndex();
			int profile = setInfo.getProfile();
			long needFreeSize = getNeedFreeSize(profile, index);

			long SDFreeSize = getSDFreeSize();

			List<VideoRecordInfo> videoList = SQLiteSingle.getInstance()
					.queryAll(VideoRecordInfo.class);

			double videoTotalSize = 0; // 已经录制的视频总大小

			for (VideoRecordInfo video : videoList) {
				videoTotalSize += StorageTool.toM(video.getSize(), 2) ;
			}

			if (DEBUG) {
				Log.i(TAG, "SD SD卡剩余容量--" + SDFreeSize);

				Log.i(TAG, "SD 视频总容量--" + videoTotalSize);

				Log.i(TAG, "SD 预计录制需要的SD卡容量--" + needFreeSize);

				Log.i(TAG, "SD 预留SD卡容量--" + SD_FREE_SIZE);
			}
			enough = (SDFreeSize + videoTotalSize) >= (SD_FREE_SIZE + needFreeSize ) ? true
					: false;

		} else {
			Log.i(TAG, "-----VideoRecordInfo == null-----");
		}
		return enough;
	}

	/** 根据视频质量 来获取需要的空间大小 */
	public long getNeedFreeSize(int profile, int index) {
		long freeSize = 0;
		long time = 0L;
		
		if (DEBUG) {
			Log.i(TAG, "-----index == -----" + index);
		}

		switch (index) {
		case 0:
			time = 6L;
			break;
		case 1:
			time = 12L;
			break;
		case 2:
			time = 18L;

			break;

		case 3:
			time = 24L;
			break;

		default:
			time = 6L;
			break;
		}

		switch (profile) {
		case CamcorderProfile.QUALITY_QCIF:
			freeSize = time * 20;
			break;

		case CamcorderProfile.QUALITY_QVGA:
			freeSize = time *45;
			break;

		case CamcorderProfile.QUALITY_CIF:
			freeSize = time * 55;
			break;

		case CamcorderProfile.QUALITY_480P:
			freeSize = time * 150;
			break;

		case CamcorderProfile.QUALITY_720P:
			freeSize = time * 460;
			break;

		case CamcorderProfile.QUALITY_1080P:
			freeSize = time * 680;
			break;

		}
		return freeSize;
	}

	/**
	 * Duration is whole seconds, truncated: 299800 ms gives 299. The stored path is relative, and
	 * getFirstVideoFile later prefixes the storage root. The name is rebuilt from currentDateTime,
	 * which still belongs to this segment until getFilePath runs again.
	 */
	public void saveVideoInfo() {
		if (mediaRecorder != null && config != null) {

			SQLiteSingle.getInstance().printTable(VideoRecordInfo.class);

			VideoRecordInfo info = new VideoRecordInfo();
			info.setStartRecordTime(mediaRecorder.getStartTime());
			info.setEndRecordTime(mediaRecorder.getEndTime());
			Long duration = (mediaRecorder.getEndMills() - mediaRecorder
					.getStartMills()) / 1000;
			info.setDuration(String.valueOf(duration));
			info.setFileName(getFileName());
			info.setPath(config.getRelativePath());

			// get video info
			File f = new File(outPutFilePath);
			// The byte count is cast to int for the row.
			int fileSize = (int) FileTool.getFileSizes(f);
			if (DEBUG) {
				Log.d(TAG, "fileSize:" + fileSize);
			}
			info.setSize(fileSize);
			SQLiteSingle.getInstance().insert(new VideoRecordInfo[] { info });
			SQLiteSingle.getInstance().printTable(VideoRecordInfo.class);
		}

	}

	/**
	 * Resetting the base to now makes the display count from zero for each segment.
	 */
	public void timerStart() {
		if (chronometer != null) { 
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
		}
	}

	public void timerStop() {
		if (chronometer != null) {
			chronometer.stop();
		}
	}

	/**
	 * Available blocks times block size, divided by 1024 twice, truncated to megabytes: 200000
	 * blocks of 4096 bytes gives 819200000 bytes, which becomes 781.
	 */
	public long getSDFreeSize() {
		Log.i(TAG, "getSDFreeSize()...");
		StorageTool tool = new StorageTool(context);
		String  storagePath = tool.getExternalStoragePath();
		StatFs sf = new StatFs(storagePath);
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		long freeSize = (freeBlocks * blockSize) / 1024 / 1024;
		if (DEBUG) {
			Log.i(TAG, "freeSize--->" + freeSize);
		}
		return freeSize;
	}

	public long getSDAllSize() {
		Log.i(TAG, "getSDAllSize()...");
		// This measures Environment's external directory, which can be a different volume from the
		// StorageTool path that getSDFreeSize measures.
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long allBlocks = sf.getBlockCount();
		return (allBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * Sums the stored durations, skipping any that fail to parse. While the sum exceeds the
	 * budget, it deletes the first row's directory and that row, then runs again. For example,
	 * with a budget of 1800 and durations 300, 900 and 700, the sum is 1900, so the first row goes
	 * and the sum becomes 1600. An index outside 0 to 3 leaves the budget at 0.
	 */
	public void deleteExVideo() {

		Log.i(TAG, "-----deleteExVideo()-----");

		List<VideoRecordInfo> list = SQLiteSingle.getInstance().queryAll(
				VideoRecordInfo.class);

		int recordTime = 0;
		VideoSetInfo setInfo = VideoSetInfoOperate.get();

		if (setInfo == null) {
			Log.i(TAG, "-----VideoRecordInfo == null-----");
		} else {
			int index = setInfo.getRecordTimeIndex();
			if (DEBUG) {
				Log.i(TAG, "-----index == -----" + index);
			}

			if (index == 0) {
				recordTime = RECORDTIME_30;
				if (DEBUG) {
					Log.i(TAG, "-----recordTime == -----" + recordTime);
				}
			} else if (index == 1) {
				recordTime = RECORDTIME_60;

				if (DEBUG) {
					Log.i(TAG, "-----recordTime == -----" + recordTime);
				}
			} else if (index == 2) {
				recordTime = RECORDTIME_90;
			} else if (index == 3) {
				recordTime = RECORDTIME_120;
			}

			int allTime = 0;

			if (list != null && list.size() != 0) {
				Log.i(TAG, "-----list != null && list.size() != 0-----");

				for (VideoRecordInfo videoRecordInfo : list) {
					String duration = videoRecordInfo.getDuration();
					if (DEBUG) {
						Log.i(TAG, "duration--->" + duration);
					}

					try {
						int time = Integer.valueOf(duration);
						allTime += time;
					} catch (Exception e) {

					}
				}

				if (DEBUG) {
					Log.i(TAG, "allTime-->" + allTime);
					Log.i(TAG, "allTime recordTime-->" + recordTime);
				}

				if (allTime > recordTime) {

					// getFirstVideoFile fills startTime, so the delete below targets the same row.
					boolean deleteSucceed = FileTool.deleteDirs(context,
							getFirstVideoFile());

					if (DEBUG) {
						Log.i(TAG, "deleteSucceed--->" + deleteSucceed);
					}

					if (startTime == null) {
						startTime = getFirstVideoTime();
					}

					SQLiteSingle.getInstance().printTable(VideoRecordInfo.class);
					// Matches on the start time text, so every row sharing that time is removed.
					String sql = String.format("startRecordTime='%s'",
							startTime);
					SQLiteSingle.getInstance().delete(VideoRecordInfo.class,
							sql);
					SQLiteSingle.getInstance().printTable(VideoRecordInfo.class);
					startTime = null;
					
					// Each pass queries the table again, so the loop stops once the remaining
					// total fits.
					deleteExVideo();
				}
			}
		}
	}
	
	// 删除最早的视频
	public void deleteFirstVideo() {

		Log.i(TAG, "-----deleteExVideo()-----");
		// Deletes exactly one recording, whatever the budget; TTS restarts only if the file delete
		// succeeded, but the row is removed either way.
		boolean deleteSucceed = FileTool.deleteDirs(context,
				getFirstVideoFile());

		if (DEBUG) {
			Log.i(TAG, "deleteSucceed--->" + deleteSucceed);
		}

		if (deleteSucceed) {
			stopTTSService();
			startTTSService();
			if (DEBUG) {
				Log.i(TAG, "TTSService.firstReceiver-----"
						+ TTSService.firstReceiver);
			}

		}
		if (startTime == null) {
			startTime = getFirstVideoTime();
		}

		SQLiteSingle.getInstance().printTable(VideoRecordInfo.class);
		String sql = String.format("startRecordTime='%s'", startTime);
		SQLiteSingle.getInstance().delete(VideoRecordInfo.class, sql);
		SQLiteSingle.getInstance().printTable(VideoRecordInfo.class);
		startTime = null;

	}

	/** 获取数据库里面最早的视频录制时间 */
	public String getFirstVideoTime() {
		if (DEBUG) {
			Log.i(TAG, "getFirstVideoTime()");
		}
		String firstTime = null;
		List<VideoRecordInfo> list = SQLiteSingle.getInstance().queryAll(
				VideoRecordInfo.class);
		if (list != null && list.size() != 0) {
			VideoRecordInfo videoRecordInfo = list.get(0);
			firstTime = videoRecordInfo.getStartRecordTime();
		}
		if (DEBUG) {
			Log.i(TAG, "firstTime---------" + firstTime);
		}
		return firstTime;
	}

	/** 获取存储的视频文件最早的视频文件 */
	public File getFirstVideoFile() {

		if (DEBUG) {
			Log.i(TAG, "getFirstVideoFile()......");
		}

		String path = null;

		if (startTime == null) {
			startTime = getFirstVideoTime();
		}

		if (startTime != null) {
			if (DEBUG) {
				Log.i(TAG, "firstTime != null");
			}

			String sql = String.format("startRecordTime='%s'", startTime);

			List<VideoRecordInfo> list = SQLiteSingle.getInstance().query(
					VideoRecordInfo.class, sql);

			if (list != null && list.size() != 0) {

				for (VideoRecordInfo videoRecordInfo : list) {
					path = videoRecordInfo.getPath();
					if (DEBUG) {
						Log.i(TAG, "path =============> " + path);
					}
				}

			}
		}

		StorageTool tool = new StorageTool(context);

		String  storagePath = tool.getExternalStoragePath();

		String filePaht = storagePath + path;
		if (DEBUG) {
			Log.i(TAG, "filePaht--->" + filePaht);
		}

		File file = new File(filePaht);

		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	
	String dateTime;
	
	/**
	 * Captures the timestamp at each tick, so the handler logs the location with the time of that
	 * tick.
	 */
	public class onChronometerListerer implements Chronometer.OnChronometerTickListener {

		@Override
		public void onChronometerTick(Chronometer chronometer) {
			if (DEBUG) {
				Log.i(TAG, "--onChronometerTick--");
			}
			dateTime = DatetimeUtil.getCurrentDatetime();
			handler.sendEmptyMessage(MSG_SECOND);
		}
	}

	/**
	 * Side effects: refreshes videoRecordPath, the static path, currentDateTime and
	 * outPutFilePath, and creates the directory. getFileName returns an empty name unless config
	 * is set.
	 */
	public String getFilePath() {
		if (DEBUG) {
			Log.i(TAG, "outPutFilePath.equals");
		}
		videoRecordPath = SDRam.getVdeoRecordPath();

		if (DEBUG) {
			Log.i(TAG, "videoRecordPath==" + videoRecordPath);
		}

		StorageTool tool = new StorageTool(context);

		String  storagePath = tool.getExternalStoragePath();

		path = storagePath + videoRecordPath;

		if (DEBUG) {
			Log.i(TAG, "path==" + path);
		}

		File file2 = new File(path);
		if (DEBUG) {
			Log.i(TAG, "file2==");
		}
		if (!file2.exists()) {
			file2.mkdirs();
			if (DEBUG) {
				Log.i(TAG, "!file2.exists()==");
			}
		}

		currentDateTime = DatetimeUtil.getCurrentDatetime();
		Log.d(TAG, "currentDateTime:" + currentDateTime);

		File file = new File(path, getFileName());
		outPutFilePath = file.getAbsolutePath();
		Log.d(TAG, "outPutFilePath:" + outPutFilePath);
		return outPutFilePath;
	}

	/**
	 * Static; holds the last name built, which saveLocationToList tags onto every location row.
	 */
	private static String fileName = null;

	public String getFileName() {
		if (config == null) {
			return "";
		}

		if (null == currentDateTime) {
			currentDateTime = DatetimeUtil.getCurrentDatetime();
		}
		// The name is config.getReplaceWord(currentDateTime) plus the output suffix.
		fileName = config.getReplaceWord(currentDateTime)
				+ config.getOutPutFileSuffix();
		return fileName;
	}
	
	/** 获取视频保存目录 */
	public static String getSavePath() {
		String path = null;
		path = MediaControl.path;
		return path != null ? path : null;
	}
	
	static String path = "";

	/**
	 * Static scratch fields, reset to null at the end of each call, so a null location gives empty
	 * values instead of the previous tick's.
	 */
	static String longitude = null;
	static String latitude = null;
	static String speed = null;

	static AMapLocation aLocation;

	/**
	 * Speed is converted from m/s to km/h with a factor of 3.6 and rounded half up to one decimal:
	 * 5.55 gives 19.98, which becomes "20.0".
	 */
	public void saveLocationToList(AMapLocation aLocation, String time) {

		VideoRecordLocationInfo info = new VideoRecordLocationInfo();

		if (aLocation != null) {
			longitude = String.valueOf(aLocation.getLongitude());
			latitude = String.valueOf(aLocation.getLatitude());
			speed = String.valueOf(aLocation.getSpeed());
		}

		if (DEBUG) {
			Log.i(TAG, "speed--->" + speed);
		}

		speed = (speed == null) ? "" : speed;

		if (!AbsUI.isEmptyString(speed.trim())) {

			double speeds = 0;

			// A speed that fails to parse becomes 0, giving "0.0".
			try {
				speeds = Double.valueOf(speed.trim());
			} catch (Exception e) {
			}
			
			speed = String.valueOf(speeds * 3.6);
			
			speed = new BigDecimal(speed).
					setScale(1, BigDecimal.ROUND_HALF_UP).
					toString();
		}
		
		if (DEBUG) {
			Log.i(TAG, "speeds-->" + speed);
		}

		longitude = (longitude == null) ? "" : longitude;
		latitude = (latitude == null) ? "" : latitude;
		speed = (speed == null) ? "" : speed;
		time = time == null ? "" : time;
		info.setLongitude(longitude);
		info.setLatitude(latitude);
		info.setSpeed(speed);
		info.setTime(time);

		if (MediaControl.chronometer != null) {

			// Play progress is the chronometer's text at the time of the tick.
			info.setPlayProgress(MediaControl.chronometer.getText().toString());
		}

		if (fileName != null) {
			info.setFileName(fileName);
		}
		if (locationList != null) {

			locationList.add(info);
			if (DEBUG) {
				Log.i(TAG, "locationList.size()--" + locationList.size());
			}
			// The list is cleared at exactly 30 rows, so it never grows past 30, which is about
			// one batch every 30 ticks.
			if (locationList.size() == 30) {

				if (DEBUG) {
					Log.i(TAG, "locationList.size()" + locationList.size());
				}
				sqliteList.addAll(locationList);
				locationList.clear();
				if (DEBUG) {
					Log.i(TAG, "locationList.size()" + locationList.size());
					Log.i(TAG, "sqliteList.size()" + sqliteList.size());
				}
				handler.sendEmptyMessage(MSG_SAVE_LOCATION);
			}
		}
		
		longitude = null;
		latitude = null;
		speed = null;
	}
	
	/**
	 * Runs on background threads: it opens the database if it is closed, inserts the batch, then
	 * clears the list it was given, which is always a copy.
	 */
	private void saveLocatinInfo(List<VideoRecordLocationInfo> list) {

		if (list != null && list.size() != 0) {

			if (!SQLiteSingle.getInstance().isOpen()) {
				SQLiteSingle.getInstance().open();
				if (DEBUG) {
					Log.e(TAG, "!SQLiteSingle.getInstance().isOpen()");
				}
			}

			if (DEBUG) {
				Log.i(TAG, "SQLiteSingle.getInstance().insert(info);");
			}
			SQLiteSingle.getInstance().insert(list);
			list.clear();

			if (DEBUG) {
				SQLiteSingle.getInstance().printTable(
						VideoRecordLocationInfo.class);
			}
		}
	}

	/**
	 * Only stored; the next tick reads it.
	 */
	public void setMapLocation(AMapLocation aMapLocation) {
		aLocation = aMapLocation;
	}

	static Chronometer chronometer;

	/**
	 * This Handler constructor binds to the creating thread's Looper, so the class must be built
	 * on a thread that has one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_STARTTIME:
				timerStart();
				break;

			// Rolls over only while still recording; start may refuse when space is short, which
			// ends the loop.
			case MSG_TIME:

				boolean isRecording = VideoRecorder.isRecording;
				if (isRecording) {
					saveRecord();
					deleteExVideo();
					start();
				}
				break;
				
			case MSG_SECOND:
				saveLocationToList(aLocation, dateTime);
				break;

			case MSG_SAVE_LOCATION:   
				
				// The batch is copied and cleared before the thread starts, so the next 30 rows
				// can build up meanwhile.
				final List<VideoRecordLocationInfo> batch = new ArrayList<VideoRecordLocationInfo>(sqliteList);
				sqliteList.clear();
				saveThread = new Thread() {
					public void run() {
						saveLocatinInfo(batch);
					}
				};
				saveThread.start();

				break;
			case MSG_SAVE_LOCATION_INFO_END:
				if (DEBUG) {
					Log.e(TAG, "MSG_SAVE_LOCATION_INFO_END");
				}

				break;
			case MSG_SAVE_LOCATION_INFO:
				if (DEBUG) {
					Log.e(TAG, "MSG_SAVE_LOCATION_INFO");
				}

				break;
			}
		}
	};

	/**
	 * Camera supplied by the caller, shared by every recorder and by the size lookup.
	 */
	private Camera mCamera;
	
	

}
