/*
 * Builds a Universal Image Loader configuration from a context. The display defaults show one
 * placeholder drawable while loading, for empty URIs and on failure, and keep images in memory.
 * The loader itself runs five threads, loads the newest task first and names disk cache files by
 * MD5. When storage reports a mounted path, a cache directory on external storage, or else
 * internal storage, is attached. A null context yields null.
 */
package com.briverex.remotecontrol.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tools.os.storage.StorageTool;
import com.tools.ram.SDRam;
import com.tools.util.Log;
import com.briverex.remotecontrol.R;

import java.io.File;

public class MyImageLoader {

	private static final String TAG = MyImageLoader.class.getSimpleName();

	/**
	 * 初始化 image loader 配置对象
	 * 
	 * @param context
	 * @return ImageLoaderConfiguration
	 */
	@SuppressWarnings("deprecation")
	public static ImageLoaderConfiguration initImageLoader(Context context) {
		// Stays null when context is null, so callers must check the result before handing it to
		// the loader.
		ImageLoaderConfiguration configuration = null;
		if (context != null) {
			// 显示默认设置
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.showStubImage(R.drawable.image_default)
					.showImageForEmptyUri(R.drawable.image_default)
					.showImageOnFail(R.drawable.image_default)
					.resetViewBeforeLoading(true);

			StorageTool storage = new StorageTool(context);
			// With cacheOnDisc(false), display requests do not write to the disk cache configured
			// below unless their own options ask for it.
			builder.cacheInMemory(true).cacheOnDisc(false); // 不在外置SD卡缓存图片了
			DisplayImageOptions options = builder.build();

			ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(
					context);

			configBuilder
					.threadPriority(3)
					.threadPoolSize(5)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(options);

			// Without a mounted path, no disk cache directory is chosen here.
			if (storage.getMountedPath() != null) {
				String path = storage.getExternalStoragePath();
				// Falls back to internal storage when the external path is not mounted. Either way
				// the directory is the storage root followed by the SDRam image-cache suffix.
				if (storage.isMounted(path)) {
					configBuilder.discCache(new UnlimitedDiscCache(new File(
							path + SDRam.getImageCacheForNews())));
				} else {
					path = storage.getInternalStoragePath();
					configBuilder.discCache(new UnlimitedDiscCache(new File(
							path + SDRam.getImageCacheForNews())));
				}
				Log.e(TAG, "image cache path:" + path
						+ SDRam.getImageCacheForNews());
			}

			configuration = configBuilder.build();
		}
		return configuration;
	}

}
