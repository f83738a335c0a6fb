/*
 * download has to run on the UI thread, because it builds and shows the dialog. It then starts a
 * worker thread that calls save, and runOnUiThread brings the result back to dismiss the dialog
 * and either start the installer or show an error. Both threads use the dialog field, and each
 * call replaces it.
 */
package com.briverex.remotecontrol.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tools.ram.SDRam;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.ram.HttpRam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK to <storage>/Download/RemoteControl.apk with a progress dialog, then
 * hands the file to the system installer.
 */
public class DownloadTool {
	private static final String TAG = DownloadTool.class.getSimpleName();

	private Activity ui;

	private ProgressDialog dialog;

	public DownloadTool(Activity ui) {
		this.ui = ui;
	}

	public void download(final String url) {
		dialog = new ProgressDialog(ui);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage("正在下载新版本...");
		// Not cancelable, so the user cannot leave the dialog while the file is still being
		// written.
		dialog.setCancelable(false);
		dialog.show();
		final File file = new File(Environment.getExternalStorageDirectory(),
				SDRam.getSystemDownloadPath() + SDRam.getApkname());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = save(url, file);
				ui.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						if (ok) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ui.startActivity(intent);
						} else {
							Prompt.showError(ui, "下载失败，请重试。");
						}
					}
				});
			}
		}).start();
	}

	/** Writes the body of url to file, updating the dialog in KB; false on any failure. */
	private boolean save(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(HttpRam.getConnectTimeout());
			conn.setReadTimeout(HttpRam.getReadTimeout());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "save():responseCode:" + conn.getResponseCode());
				return false;
			}
			// The maximum is in whole KB: 2,500,000 bytes gives 2441. When the server sends no
			// length, getContentLength is -1 and the maximum becomes 0.
			dialog.setMax(conn.getContentLength() / 1024);
			// Creates the download folder when it is missing; if that fails, FileOutputStream
			// throws below and save returns false.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			int total = 0;
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						total += n;
						dialog.setProgress(total / 1024);
					}
				} finally {
					// The two nested finally blocks close the file and the stream even when a read
					// or write throws, before the catch turns the error into false.
					out.close();
				}
			} finally {
				in.close();
			}
			Log.i(TAG, "save():" + file + ",bytes:" + total);
			return true;
		} catch (Exception e) {
			Log.exception(TAG, e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
