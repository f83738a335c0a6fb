package com.tools.os.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.File;

/**
 * Watches the storage: a mount change reports the storage's new state, and once a minute the
 * free space at the save path is checked against MEMORY_LIMIT.
 */
public class StorageObserver {

	public interface IObserverListener {
		void onStateChange(String state);

		void onMemoryLimit();
	}

	/** Free bytes below which onMemoryLimit fires. */
	private static final long MEMORY_LIMIT = 100L * 1024 * 1024;

	protected Context context;

	public StorageObserver(Context context) {
		this.context = context;
	}

	/** Registers one receiver on the context and returns it; the caller unregisters it. */
	public BroadcastReceiver registerSDCardReceiver(final IObserverListener l, final String savePath,
			final String storagePath) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
					File save = new File(savePath);
					if (save.exists() && save.getUsableSpace() < MEMORY_LIMIT) {
						l.onMemoryLimit();
					}
				} else {
					l.onStateChange(new StorageTool(context).getVolumeState(storagePath));
				}
			}
		};
		IntentFilter media = new IntentFilter();
		media.addAction(Intent.ACTION_MEDIA_MOUNTED);
		media.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		media.addAction(Intent.ACTION_MEDIA_REMOVED);
		media.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		media.addDataScheme("file");
		context.registerReceiver(receiver, media);
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		return receiver;
	}
}
