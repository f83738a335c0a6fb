/*
 * Drives MediaRecorder for one camera segment at a time. The caller fills the config, may set a
 * camera and a listener, then calls startRecord with a preview surface and later saveRecord.
 * startRecord unlocks the camera for the recorder, applies either the config's CamcorderProfile or
 * MPEG-4/H.264/AAC defaults, and starts recording. releaseRecorder undoes this: it frees the
 * recorder, locks the camera again and clears the static isRecording flag. Start and end times are
 * kept both as datetime text and as milliseconds for the caller to read afterwards.
 */
package com.tools.video;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.tools.util.DatetimeUtil;
import com.tools.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records one segment from the camera into the config's output file, and reports when the
 * segment has reached its maximum duration.
 */
public class VideoRecorder {
	private static final String TAG = VideoRecorder.class.getSimpleName();

	public interface OnDurationInfoListener {
		void durationInfoListener(int what);
	}

	/** Whether a segment is being recorded. */
	public static boolean isRecording = false;

	/** Whether the camera has been released; true until one is taken. */
	private static boolean release = true;

	private final VideoRecorderConfig config = new VideoRecorderConfig();
	private Camera camera;
	private MediaRecorder recorder;
	private OnDurationInfoListener listener;
	private String startTime;
	private String endTime;
	private long startMills;
	private long endMills;

	public static boolean isRelease() {
		return release;
	}

	public static void setRelease(boolean release) {
		VideoRecorder.release = release;
	}

	public VideoRecorderConfig getConfig() {
		return config;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void setOnDurationInfoListener(OnDurationInfoListener listener) {
		this.listener = listener;
	}

	public void startRecord(SurfaceHolder holder) {
		recorder = new MediaRecorder();
		if (camera != null) {
			// The camera must be unlocked before the recorder can use it. releaseRecorder locks it
			// again.
			camera.unlock();
			recorder.setCamera(camera);
		}
		if (config.isUseAudio()) {
			// MediaRecorder needs its sources set before the output format, and the format before
			// the encoders, sizes and output file, so this order must be kept.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		}
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		CamcorderProfile profile = config.getCamcorderProfile();
		if (profile != null) {
			recorder.setOutputFormat(profile.fileFormat);
			recorder.setVideoFrameRate(profile.videoFrameRate);
			recorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
			recorder.setVideoEncodingBitRate(profile.videoBitRate);
			recorder.setVideoEncoder(profile.videoCodec);
			if (config.isUseAudio()) {
				recorder.setAudioEncodingBitRate(profile.audioBitRate);
				recorder.setAudioChannels(profile.audioChannels);
				recorder.setAudioSamplingRate(profile.audioSampleRate);
				recorder.setAudioEncoder(profile.audioCodec);
			}
		} else {
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			if (config.isUseAudio()) {
				recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
		}
		// A configured size overrides the profile's because it is applied later. Both width and
		// height must be positive, or the earlier setting stays.
		if (config.getVideoWidth() > 0 && config.getVideoHeight() > 0) {
			recorder.setVideoSize(config.getVideoWidth(), config.getVideoHeight());
		}
		recorder.setOutputFile(config.getOutPutFilePath());
		// The limit is in milliseconds. For MediaRecorder, zero or a negative value means no
		// limit.
		recorder.setMaxDuration(config.getOneMaxDuration());
		recorder.setPreviewDisplay(holder.getSurface());
		recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Only the max-duration event reaches the listener; other info events are dropped.
				if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && listener != null) {
					listener.durationInfoListener(what);
				}
			}
		});
		try {
			recorder.prepare();
			recorder.start();
			startMills = System.currentTimeMillis();
			// The config's file-name datetime is preferred, so that the file name and the start
			// time agree. Otherwise the current datetime is used.
			startTime = config.getStartTimeFileName() != null ? config.getStartTimeFileName()
					: DatetimeUtil.getCurrentDatetime();
			isRecording = true;
		} catch (IOException | RuntimeException e) {
			Log.exception(TAG, e);
			// After a failure the recorder is freed and isRecording stays false, while startTime
			// and startMills keep their earlier values.
			releaseRecorder();
		}
	}

	/** Stops the recording; the output file is then complete. */
	public void saveRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop fails when no data was recorded; the file is then unusable
			Log.exception(TAG, e);
			new File(config.getOutPutFilePath()).delete();
			// The end values are cleared so that a caller can tell the segment produced no file.
			endTime = null;
			endMills = 0;
			releaseRecorder();
			return;
		}
		endMills = System.currentTimeMillis();
		endTime = DatetimeUtil.getCurrentDatetime();
		releaseRecorder();
	}

	private void releaseRecorder() {
		// Reset returns the recorder to its idle state before release frees it. Callers reach this
		// only while recorder is set.
		recorder.reset();
		recorder.release();
		recorder = null;
		if (camera != null) {
			camera.lock();
		}
		isRecording = false;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public long getStartMills() {
		return startMills;
	}

	public long getEndMills() {
		return endMills;
	}
}
