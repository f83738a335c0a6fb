package com.tools.video;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;

/**
 * Settings of one recorded segment. The output file lies at storage root + videoRecordPath +
 * "/" + its name.
 */
public class VideoRecorderConfig {

	private boolean useAudio;
	private CamcorderProfile camcorderProfile;
	private String outPutFilePath;
	private String videoRecordPath;
	private String startTimeFileName;
	private int oneMaxDuration;
	private int videoWidth;
	private int videoHeight;

	public boolean isUseAudio() {
		return useAudio;
	}

	public void setUseAudio(boolean useAudio) {
		this.useAudio = useAudio;
	}

	public CamcorderProfile getCamcorderProfile() {
		return camcorderProfile;
	}

	public void setCamcorderProfile(CamcorderProfile camcorderProfile) {
		this.camcorderProfile = camcorderProfile;
	}

	public String getOutPutFilePath() {
		return outPutFilePath;
	}

	public void setOutPutFilePath(String outPutFilePath) {
		this.outPutFilePath = outPutFilePath;
	}

	public void setVideoRecordPath(String videoRecordPath) {
		this.videoRecordPath = videoRecordPath;
	}

	/** The datetime the file is named after, which is also the segment's start time. */
	public String getStartTimeFileName() {
		return startTimeFileName;
	}

	public void setStartTimeFileName(String startTimeFileName) {
		this.startTimeFileName = startTimeFileName;
	}

	/** Length of a segment in milliseconds. */
	public int getOneMaxDuration() {
		return oneMaxDuration;
	}

	public void setOneMaxDuration(int oneMaxDuration) {
		this.oneMaxDuration = oneMaxDuration;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	/** The output file's path below the storage root. */
	public String getRelativePath() {
		return videoRecordPath + "/" + new File(outPutFilePath).getName();
	}

	/** The file name stem for a datetime: "2015-03-09 08:05:01" gives "20150309_080501". */
	public String getReplaceWord(String datetime) {
		return datetime.replaceAll("[-:]", "").replace(' ', '_');
	}

	/** ".3gp" for a 3GPP profile, else ".mp4". */
	public String getOutPutFileSuffix() {
		return camcorderProfile != null && camcorderProfile.fileFormat == MediaRecorder.OutputFormat.THREE_GPP
				? ".3gp" : ".mp4";
	}
}
