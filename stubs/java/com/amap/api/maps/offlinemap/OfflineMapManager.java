// Stand-in for the AMap map SDK's OfflineMapManager: the offline maps of the place list's cities. A
// city's map is its lines of the place list, stored as <code>.map under MapsInitializer.sdcardDir
// (or the app's files). A download runs on the main thread through the listener's states:
// downloading 0..100 %, unzipping, done.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.search.core.PlaceList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class OfflineMapManager {

	private static final int ERROR = -1, LOADING = 0, UNZIP = 1, SUCCESS = 4;
	private static final int STEP_MS = 100;

	private final Context context;
	private final OfflineMapDownloadListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable running;

	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String cityName);
	}

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.listener = listener;
	}

	/** City name -> the city's lines of the place list, which make up its map data. */
	private static Map<String, StringBuilder> cityData() {
		Map<String, StringBuilder> map = new LinkedHashMap<String, StringBuilder>();
		for (PlaceList.Place p : PlaceList.all()) {
			if (!map.containsKey(p.city)) {
				map.put(p.city, new StringBuilder(p.cityCode + "\n"));
			}
			map.get(p.city).append(p.name).append('|').append(p.address).append('|')
					.append(p.lat).append('|').append(p.lng).append('\n');
		}
		return map;
	}

	private File dir() {
		File dir = MapsInitializer.sdcardDir != null ? new File(MapsInitializer.sdcardDir)
				: new File(context.getFilesDir(), "offlinemap");
		dir.mkdirs();
		return dir;
	}

	private File file(String cityName) {
		StringBuilder data = cityData().get(cityName);
		return data == null ? null : new File(dir(), data.substring(0, data.indexOf("\n")) + ".map");
	}

	public ArrayList<OfflineMapCity> getOfflineMapCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (Map.Entry<String, StringBuilder> e : cityData().entrySet()) {
			byte[] bytes = bytes(e.getValue());
			String code = e.getValue().substring(0, e.getValue().indexOf("\n"));
			list.add(new OfflineMapCity(e.getKey(), code, bytes.length, file(e.getKey()).isFile() ? 100 : 0));
		}
		return list;
	}

	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		ArrayList<OfflineMapCity> list = new ArrayList<OfflineMapCity>();
		for (OfflineMapCity city : getOfflineMapCityList()) {
			if (city.completeCode == 100) {
				list.add(city);
			}
		}
		return list;
	}

	/** Starts the download; false when the city's map is already here or another download runs. */
	public boolean downloadByCityName(final String cityName) throws AMapException {
		final File file = file(cityName);
		if (file == null) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		if (file.isFile() || running != null) {
			return false;
		}
		final byte[] data = bytes(cityData().get(cityName));
		running = new Runnable() {
			int percent = 0;

			@Override
			public void run() {
				if (percent <= 100) {
					listener.onDownload(LOADING, percent, cityName);
					percent += 20;
					handler.postDelayed(this, STEP_MS);
					return;
				}
				running = null;
				listener.onDownload(UNZIP, 100, cityName);
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					listener.onDownload(SUCCESS, 100, cityName);
				} catch (IOException e) {
					listener.onDownload(ERROR, 0, cityName);
				}
			}
		};
		handler.post(running);
		return true;
	}

	/** True when the stored map differs from the current data of the city. */
	public boolean updateOfflineCityByName(String cityName) throws AMapException {
		File file = file(cityName);
		if (file == null || !file.isFile()) {
			return false;
		}
		try {
			byte[] stored = new byte[(int) file.length()];
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(file));
			in.readFully(stored);
			in.close();
			return !Arrays.equals(stored, bytes(cityData().get(cityName)));
		} catch (IOException e) {
			throw new AMapException("IO 操作异常 - IOException");
		}
	}

	public void remove(String cityName) {
		File file = file(cityName);
		if (file != null) {
			file.delete();
		}
	}

	/** Stops the running download; it can be started again. */
	public void stop() {
		if (running != null) {
			handler.removeCallbacks(running);
			running = null;
		}
	}

	private static byte[] bytes(StringBuilder data) {
		return data.toString().getBytes(StandardCharsets.UTF_8);
	}
}
