package com.tools.io;

import android.content.Context;

import java.io.File;

public class FileTool {

	/** Deletes a file, or a directory with everything in it. */
	public static boolean deleteDirs(Context context, File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirs(context, child);
			}
		}
		return file.delete();
	}

	/** Size in bytes of a file, or of everything in a directory. */
	public static long getFileSizes(File file) {
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFileSizes(child);
		}
		return size;
	}

	public static boolean isExists(File file) {
		return file.exists();
	}
}
