package com.tools.os.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Storage roots: the external (shared) storage and the app's internal files directory.
 */
public class StorageTool {

	protected Context context;

	public StorageTool(Context context) {
		this.context = context;
	}

	public String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public String getInternalStoragePath() {
		return context.getFilesDir().getAbsolutePath();
	}

	/** The external storage path while it is mounted, else null. */
	public String getMountedPath() {
		String path = getExternalStoragePath();
		return isMounted(path) ? path : null;
	}

	public boolean isMounted(String path) {
		return Environment.MEDIA_MOUNTED.equals(getVolumeState(path));
	}

	/** One of the Environment.MEDIA_* states; MEDIA_UNKNOWN when no volume holds path. */
	public String getVolumeState(String path) {
		String state = Environment.getExternalStorageState(new File(path));
		return state != null ? state : Environment.MEDIA_UNKNOWN;
	}

	/** Bytes as megabytes, rounded to decimals places. */
	public static double toM(long bytes, int decimals) {
		return new BigDecimal(bytes / 1024.0 / 1024.0).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
