/*
 * Checks the server for a newer build of the app and, when one exists, offers to download it.
 * upgrade starts an HTTP task whose background step sends a GET request with the version query.
 * Its onPostExecute reads the first PageData entry and stores that entry's version and download
 * address in fields. isUpgrade strips any prefix from the server version with getNewVersion,
 * splits both versions into numbers with parseVersionArray and compares them part by part. A
 * positive result opens showDialog, whose confirm button hands updateURL to DownloadTool, and sets
 * the static hasNewVersion flag that AboutUI reads.
 */
package com.briverex.remotecontrol.task;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tools.app.AlertDialog;
import com.tools.app.AppInfo;
import com.tools.app.Config;
import com.tools.bean.BeanTool;
import com.tools.net.http.HttpConfig;
import com.tools.net.http.HttpTool;
import com.tools.os.Charset;
import com.tools.task.AbsTaskHttp;
import com.tools.util.Log;
import com.tools.widget.Prompt;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.bean.UpdateAPKRequestBean;
import com.briverex.remotecontrol.bean.UpdateAPKResponseBean;
import com.briverex.remotecontrol.download.DownloadTool;
import com.briverex.remotecontrol.ram.HTTPURL;
import com.briverex.remotecontrol.ram.HttpRam;

import java.util.Arrays;
import java.util.List;

/**
 * 此类已过时
 * */
@Deprecated
public class UpgradeAPK {
	private static final String TAG = UpgradeAPK.class.getSimpleName();

	/**
	 * Activity used for the prompt, the dialog and the download; init rejects null so later calls
	 * can dereference it.
	 */
	private Activity app = null;
	private AbsTaskHttp<String, String, String> task;
	/**
	 * Server version and full download address, filled in by onPostExecute before showDialog runs;
	 * the confirm button reads updateURL only when clicked.
	 */
	private String newVersion = null;
	private String updateURL = null;
	private String appVersion = null;
	Prompt prompt;
	/**
	 * Shared across instances and screens: set true when any check finds a newer version, set
	 * false only when a flag 1 check finds none; a silent check with no upgrade leaves it
	 * unchanged.
	 */
	public static boolean hasNewVersion = false;

	public UpgradeAPK(Activity app) {
		init(app);
	}

	private void init(Activity app) {
		if (app == null)
			throw new NullPointerException("app == null");

		this.app = app;

		// Installed version string, used as the old side of every comparison in isUpgrade.
		AppInfo appInfo = new AppInfo(app);
		appVersion = appInfo.getVersion();
		Log.e(TAG, "appVersion:" + appVersion);

		prompt = new Prompt(app);
		prompt.setBackgroundResource(R.drawable.tools_prompt);
	}

	protected static boolean isEmptyString(String src) {
		if (src == null || (src.length() <= 0))
			return true;
		else
			return false;
	}

	/**
	 * 检查新版本，有新版本时提示是否下载更新。
	 * <p>Parameter: [int flag]，1：显示检测中提示，无新版本时也提示“当前已是最新版本”；其他值：仅在有新版本时提示。
	 * <p>Return: None
	 */
	public void upgrade(final int flag) {
		// Only flag 1 shows the checking prompt; the silent mode gives no feedback unless an
		// upgrade is found.
		if (flag == 1) {
			prompt.setText("正在检测版本.");
			prompt.show();
		}

		task = new AbsTaskHttp<String, String, String>(app.getApplicationContext()) {
			@Override
			protected String doInBackground(String... params) {
				Log.e(TAG, "doInBackground()");

				UpdateAPKRequestBean bean = new UpdateAPKRequestBean();
				bean.setFunType("Version");
				bean.setPhoneType("1");
				bean.setVersionType(Config.getProjectTypeCode());
				// Request fields are URL-encoded with the configured URL charset and appended
				// directly to the update endpoint.
				String param = BeanTool.toURLEncoder(bean, HttpRam.getUrlcharset());
				String url = HTTPURL.getUpdate_control_apk() + param;
				Log.e(TAG, "url:--" + url);

				HttpConfig httpConfig = new HttpConfig();
				httpConfig.setConnectTimeout(10000);
				httpConfig.setReadTimeout(30000);
				http.setConfig(httpConfig);
				byte[] data = http.doGet(url);
				// Response bytes are converted from the server text charset to the local charset
				// before JSON parsing.
				return Charset.convertString(data, HttpRam.getTextcharset(), HttpRam.getLocalcharset());
			}

			@Override
			protected void onHttpFailed(HttpTool.Error error, Exception e, int responseCode, byte[] out) {
			}

			@Override
			protected void onPostExecute(final String result) {
				Log.e(TAG, "onPostExecute:result:" + result);

				if (isEmptyString(result) == false) {
					JSONObject json = JSON.parseObject(result);
					if (json != null) {
						// Only Result equal to 1 counts as success; any other value or an empty
						// body skips the dialog and leaves hasNewVersion as it was.
						int nResult = json.getIntValue("Result");
						Log.e(TAG, "nResult:" + nResult);
						if (nResult == 1) {
							JSONArray jsonArray = json.getJSONArray("PageData");
							if (jsonArray != null) {
								Log.e(TAG, "jsonArray text:" + jsonArray.toJSONString());

								List<UpdateAPKResponseBean> beanList = JSON.parseArray(jsonArray.toJSONString(), UpdateAPKResponseBean.class);
								if (beanList != null && beanList.size() > 0) {
									// Only the first PageData entry is used; its FilesName is
									// appended to the base from HTTPURL.getUrl2 to form the
									// download address.
									UpdateAPKResponseBean bean = beanList.get(0);
									if (bean != null) {
										newVersion = bean.getPhoneVersion();
										updateURL = HTTPURL.getUrl2() + bean.getFilesName();

										Log.e(TAG, ("appVersion:" + appVersion + ",newVersion:" + newVersion));
										Log.e(TAG, "updateURL:" + updateURL);

										// Flag 1 also reports the no-upgrade case by reusing the
										// prompt with new text.
										if (flag == 1) {
											if (isUpgrade(appVersion, newVersion)) {
												if (prompt != null) {
													// The checking prompt is cancelled so it does not
													// stay up behind the dialog.
													prompt.cancel();
												}

												String msg = ("发现新版本：" + newVersion + "，是否下载更新？");
												showDialog(msg);
												hasNewVersion = true;
											} else {
												prompt.setText("当前已是最新版本.");
												prompt.show();
												hasNewVersion = false;
											}
										} else {
											if (isUpgrade(appVersion, newVersion)) {
												if (prompt != null) {
													prompt.cancel();
												}

												String msg = ("发现新版本：" + newVersion + "，是否下载更新？");
												showDialog(msg);
												hasNewVersion = true;
											}
										}
									}
								}
							} else {
								Log.e(TAG, "jsonArray text == null.");
							}
						}
					}
				}
				super.onPostExecute(result);
			}
		};

		task.execute("");
	}

	/**
	 * 从第一个“.”前的连续数字开始截取版本号
	 */
	private String getNewVersion(String version) {
		String result = null;
		if (version != null) {
			int pos = version.indexOf(".");
			if (pos > 0) {
				int start = pos - 1;
				while (start > 0 && Character.isDigit(version.charAt(start - 1))) {
					start--;
				}
				result = version.substring(start);
			} else {
				result = version;
			}
		}

		return result;
	}

	/**
	 * <p>Parameter: [String oldVersion, String newVersion]
	 * <p>Return: boolean, return true if have upgrade verion.
	 */
	protected boolean isUpgrade(String oldVersion, String newVersion) {
		Log.e(TAG, "isUpgrade():oldVersion:" + oldVersion + ",newVersion:" + newVersion);

		// Only the server value is trimmed; the installed version is parsed as it is.
		newVersion = getNewVersion(newVersion);
		Log.e(TAG, "get newVersion:" + newVersion);

		boolean isUpdate = false;

		int[] oldVersionArray = parseVersionArray(oldVersion);
		int[] newVersionArray = parseVersionArray(newVersion);

		do {
			// A missing or unparsable version on either side means no upgrade.
			if (oldVersionArray == null || newVersionArray == null || oldVersionArray.length <= 0 || newVersionArray.length <= 0) {
				break;
			}

			// The shorter array is padded with zeros, so 1.2 against 1.2.1 compares [1,2,0] with
			// [1,2,1] and reports an upgrade.
			if (oldVersionArray.length != newVersionArray.length) {
				Log.e(TAG, "长度不一样。");
				int maxLen = Math.max(oldVersionArray.length, newVersionArray.length);
				oldVersionArray = Arrays.copyOf(oldVersionArray, maxLen);
				newVersionArray = Arrays.copyOf(newVersionArray, maxLen);
			}

			Log.e(TAG, "长度一样。");

			int len = oldVersionArray.length;
			// The first differing part decides: 1.3 against server 1.2.9 stops at index 1 with 2 <
			// 3 and returns false; equal versions also return false.
			for (int n = 0; n < len; n++) {
				if (newVersionArray[n] != oldVersionArray[n]) {
					if (newVersionArray[n] > oldVersionArray[n]) {
						Log.e(TAG, "新的大于旧的 --- newVersionArray[n]:" + newVersionArray[n] + ",oldVersionArray[n]:" + oldVersionArray[n]);
						isUpdate = true;
					}

					break;
				}
			}
		} while (false);

		Log.e(TAG, "isUpdate:" + isUpdate);

		if (isUpdate) {
			Log.e(TAG, "发现新版本。");
		} else {
			Log.e(TAG, "无新版本。");
		}

		return isUpdate;
	}

	protected int[] parseVersionArray(String version) {
		Log.e(TAG, "parseVersionArray():version:" + version);

		int[] versionArray = null;
		if (isEmptyString(version)) {
			Log.exception(TAG, new Exception("isEmptyString(version) == true"));
		} else {
			// Splits on literal dots; any part Integer.valueOf cannot read, such as "3a", makes
			// the whole result null.
			String[] versionStringArray = version.split("\\.");
			if (versionStringArray != null) {
				int len = versionStringArray.length;
				Log.e(TAG, "versionStringArray length:" + len);

				versionArray = new int[len];
				for (int n = 0; n < len; n++) {
					try {
						versionArray[n] = Integer.valueOf(versionStringArray[n]);
					} catch (Exception e) {
						e.printStackTrace();
						versionArray = null;
						break;
					}
				}
			}
		}

		return versionArray;
	}

	protected void showDialog(String msg) {
		// The dialog is only built for a non-empty message while the activity is not finishing.
		if (!isEmptyString(msg) && app != null && !app.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(app);
			builder.setTitle("新版本提示");
			builder.setMessage(msg);
			// Not cancelable, so the user must choose confirm or cancel.
			builder.setCancelable(false);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirm starts the download of updateURL as stored by the latest
					// onPostExecute.
					DownloadTool download = new DownloadTool(app);
					download.download(updateURL);
					dialog.dismiss();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			builder.create().show();
		}
	}
}
