/*
 * Sets up the process on start. The two native libraries load when the class is loaded, then
 * onCreate picks the app name for the project type and runs the shared init before creating the
 * speech utility. init opens shared preferences, then the SQLite database, then configures the
 * universal image loader. A failed open is logged and the later steps still run. launch and quit
 * are called from a FragmentActivity around the app's UI life: launch logs three tables, and quit
 * closes the database and exits.
 */
package com.briverex.remotecontrol.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tools.app.AbsApplication;
import com.tools.app.Config;
import com.tools.os.storage.StorageTool;
import com.tools.ram.SDRam;
import com.tools.share.SharePresSingle;
import com.tools.sqlite.SQLiteInfo;
import com.tools.sqlite.SQLiteSingle;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;
import com.briverex.remotecontrol.ram.SQLiteRam;
import com.briverex.remotecontrol.ram.SharePresSet;
import com.briverex.remotecontrol.sqlite.SQLiteHelper;
import com.briverex.remotecontrol.sqlite.bean.CarInfo;
import com.briverex.remotecontrol.sqlite.bean.LoginInfo;
import com.briverex.remotecontrol.sqlite.bean.UserInfo;

import java.io.File;

public class MainApplication extends AbsApplication {
	
	private final static String TAG = MainApplication.class.getSimpleName();
	
	/**
	 * Empty until onCreate sets it, so code that reads it before then gets "".
	 */
	public static String appName = "";
	
	static {
		System.loadLibrary("tts");
		System.loadLibrary("tbt");
	}
	
	@Override
	public void onCreate() {
		Log.e(TAG, "onCreate()");
		
		// Only ChinaPnr and CarBoss get their own name resources; every other project type uses
		// R.string.app_name.
		if (Config.getProjectType() == Config.ProjectType.ChinaPnr) {
			appName = getString(R.string.chinapnr_app_name);
		}
		else if (Config.getProjectType() == Config.ProjectType.CarBoss) {
			appName = getString(R.string.app_name_car_boss);
		}
		else {
			appName = getString(R.string.app_name);
		}
		
		super.onCreate();

		init(context);
		
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
	}
	
	/**
	 * Static so that it can be called with any Context. Preferences, database and image loader are
	 * set up in that fixed order.
	 */
	public static void init(Context context) {
		
		Log.e(TAG, "init()");
		
		{
			SharePresSingle.getInstance().init(context);
			boolean bOpenShare = SharePresSingle.getInstance().open(SharePresSet.getName(), 0);
			Log.e(TAG, "init():bOpenShare:" + bOpenShare);
			// The first-login flag is written only when the key is missing. A fresh install gets
			// true, and any value stored later survives restarts.
			if (bOpenShare) {
				// 设置是否第一次登陆的标志
				if (!SharePresSingle.getInstance().isKeyExists(SharePresSet.keyIsFirstLogin())) {
					SharePresSingle.getInstance().putBoolean(SharePresSet.keyIsFirstLogin(), true);
				}
			}
		}
		
		{
			// SQLiteHelper is built from the same name and version as SQLiteInfo, so both hand
			// SQLiteSingle matching settings.
			SQLiteInfo sqliteInfo = new SQLiteInfo(context, SQLiteRam.getName(),
					SQLiteRam.getVersion());
			SQLiteHelper sqliteHelper = new SQLiteHelper(context, sqliteInfo.getDBName(),
					sqliteInfo.getVersion());
			// 设置SQLite数据库参数
			SQLiteSingle.getInstance().init(context, sqliteInfo, sqliteHelper);
			// 打开SQLite数据库
			boolean bOpenSQLite = SQLiteSingle.getInstance().open();
			
			// The open result is only logged; init goes on to the image loader even when it is
			// false.
			Log.e(TAG, "init():bOpenSQLite:" + bOpenSQLite);
		}
		
		initImageLoader(context);
	}
	
	/**
	 * With a null context nothing is configured and ImageLoader is never initialised.
	 */
	@SuppressWarnings("deprecation")
	private static void initImageLoader(Context context) {
		if (context != null) {
			// One default drawable covers the loading, empty-URI and failure states. Images are
			// cached on disc only, not in memory, and the view is reset before each load.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.image_default).showImageForEmptyUri(R.drawable.image_default)
					.showImageOnFail(R.drawable.image_default).resetViewBeforeLoading(true).cacheInMemory(false)
					.cacheOnDisc(true).build();
			ImageLoaderConfiguration.Builder builderImageLoader = new ImageLoaderConfiguration.Builder(context);
			// The thread priority is Thread.NORM_PRIORITY − 2, which is 5 − 2 = 3, with a pool of
			// 5 threads. LIFO order loads the most recently requested images first, and cache
			// files are named by MD5.
			builderImageLoader.threadPriority(Thread.NORM_PRIORITY - 2).threadPoolSize(5)
					.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(options);
			
			// 获取外部存储路径
			StorageTool storageTool = new StorageTool(context);
			// If there is no mounted path, no discCache is set and the library's default cache is
			// used. Otherwise the cache goes under external storage when that is mounted, else
			// under internal storage, with the SDRam suffix concatenated onto the path.
			if (storageTool.getMountedPath() != null) {
				// 获取外部存储路径
				String pathExternal = storageTool.getExternalStoragePath();
				if (storageTool.isMounted(pathExternal)) {
					// 设置图片在外部存储中的缓存文件夹
					builderImageLoader.discCache(new UnlimitedDiscCache(new File(pathExternal
							+ SDRam.getImageCacheForNews())));
				}
				else {
					// 获取内部存储路径
					pathExternal = storageTool.getInternalStoragePath();
					// 设置图片在内部存储中的缓存文件夹
					builderImageLoader.discCache(new UnlimitedDiscCache(new File(pathExternal
							+ SDRam.getImageCacheForNews())));
				}
				Log.e(TAG, "image cache path:" + pathExternal + SDRam.getImageCacheForNews());
			}
			
			ImageLoaderConfiguration config = builderImageLoader.build();
			// Installs the configuration on the shared ImageLoader instance used by the rest of
			// the app.
			ImageLoader.getInstance().init(config);
		}
	}
	
	/**
	 * Runs the base class's onLaunched hook, then prints the LoginInfo, UserInfo and CarInfo
	 * tables through SQLiteSingle.
	 */
	public static void launch(FragmentActivity ui) {
		Log.d(TAG, "launch()");
		
		onLaunched(ui);
	
		{
			SQLiteSingle.getInstance().printTable(LoginInfo.class);
			SQLiteSingle.getInstance().printTable(UserInfo.class);
			SQLiteSingle.getInstance().printTable(CarInfo.class);
		}
	}

	/**
	 * Runs the base class's onQuit hook, then closes the shared database before exit. After this,
	 * SQLiteSingle must be opened again by init before any further database use.
	 */
	public static void quit(FragmentActivity ui) {
		Log.d(TAG, "quit(FragmentActivity)");
		
		onQuit(ui);
		
		SQLiteSingle.getInstance().close();
		
		exit();
	}
}
