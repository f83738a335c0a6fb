/*
 * Runs logcat on a background thread and copies its lines into timestamped files in the directory
 * set by logcatHelperInit; start does nothing until that directory is set. The shared instance
 * comes from getInstance. start, stop and dump coordinate through the synchronized thread and
 * process fields: dump goes on only while its own thread is the registered one, and stop destroys
 * the logcat process so that the reading loop ends. With a filter, only lines carrying that
 * process's pid in parentheses are kept.
 */
package com.tools.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Copies the system log into files of a directory. A new file is begun when the current one has
 * reached the size cap, checked once per monitor interval. With a filter set, only the lines of
 * that process are kept.
 */
public class LogcatHelper {
	private static final String TAG = LogcatHelper.class.getSimpleName();

	private static LogcatHelper instance = null;

	private String dir = null;
	/**
	 * Size cap in bytes, 10 MiB by default. It is compared only at the monitor checks, so a file
	 * can grow past it until the next check.
	 */
	private int LOG_FILE_MAX_SIZE = 10 * 1024 * 1024;
	/**
	 * Milliseconds between size checks, ten minutes by default. A check runs only after a line is
	 * read, so a quiet log delays it.
	 */
	private int LOG_FILE_MONITOR_INTERVAL = 10 * 60 * 1000;
	private ActivityManager.RunningAppProcessInfo filter = null;
	private Process process = null;
	private Thread thread = null;

	public static synchronized LogcatHelper getInstance() {
		if (instance == null) {
			instance = new LogcatHelper();
		}
		return instance;
	}

	/** The running process entry of this app, or null. */
	public static ActivityManager.RunningAppProcessInfo getRunningAppProcessInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == android.os.Process.myPid()) {
					return info;
				}
			}
		}
		return null;
	}

	public void setFilter(ActivityManager.RunningAppProcessInfo filter) {
		this.filter = filter;
	}

	public void logcatHelperInit(Context context, String dir) {
		this.dir = dir;
	}

	public void setLOG_FILE_MAX_SIZE(int size) {
		LOG_FILE_MAX_SIZE = size;
	}

	public void setLOG_FILE_MONITOR_INTERVAL(int interval) {
		LOG_FILE_MONITOR_INTERVAL = interval;
	}

	public synchronized void start(Context context) {
		// A second start while a thread is registered is ignored.
		if (thread != null || dir == null) {
			return;
		}
		thread = new Thread(TAG) {
			@Override
			public void run() {
				dump();
			}
		};
		thread.start();
	}

	public synchronized void stop() {
		if (process != null) {
			process.destroy();
		}
		thread = null;
	}

	private void dump() {
		// logcat's time format prints the pid as "(%5d)"
		String mark = filter == null ? null : String.format("(%5d)", filter.pid);
		OutputStream out = null;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "time" });
			synchronized (this) {
				// If stop ran, or a newer start replaced this thread, before logcat was launched,
				// this run quits and the finally block destroys the process it just launched.
				if (thread != Thread.currentThread()) {
					return;
				}
				process = p;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			File file = newFile();
			out = new FileOutputStream(file);
			long checked = System.currentTimeMillis();
			String line;
			while ((line = reader.readLine()) != null) {
				if (mark == null || line.contains(mark)) {
					out.write((line + "\n").getBytes());
				}
				if (System.currentTimeMillis() - checked >= LOG_FILE_MONITOR_INTERVAL) {
					checked = System.currentTimeMillis();
					// With the defaults, a file that has reached 12 MiB is closed at the next
					// check, and later lines go to a new file named after the current second.
					if (file.length() >= LOG_FILE_MAX_SIZE) {
						out.close();
						file = newFile();
						out = new FileOutputStream(file);
					}
				}
			}
		} catch (IOException e) {
			Log.exception(TAG, e);
		} finally {
			synchronized (this) {
				// The field is cleared only while it still names this thread, so a newer start is
				// not undone.
				if (thread == Thread.currentThread()) {
					thread = null;
				}
			}
			if (p != null) {
				p.destroy();
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.exception(TAG, e);
			}
		}
	}

	private File newFile() {
		// Named from the local time, for example log-20150309-080501.log.
		return new File(dir, "log-" + DatetimeUtil.getCurrent("yyyyMMdd-HHmmss") + ".log");
	}
}
