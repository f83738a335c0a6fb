/*
 * Watches Settings.Secure entries. registerSystem gives each listener one ContentObserver, whose
 * callbacks run on the main thread, and registers it for the key's URI; unregister removes and
 * unregisters that observer. On each change the setting's current text is read and passed to the
 * listener.
 */
package com.tools.sqlite;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls listeners back when a system setting changes, with the setting's new value.
 */
public class SQLiteObserver {

	public interface IObserverListener {
		/** value is the setting's new text, or null. */
		void onChange(Object value);
	}

	protected Context context;
	private final Map<IObserverListener, ContentObserver> observers = new HashMap<IObserverListener, ContentObserver>();

	public SQLiteObserver(Context context) {
		this.context = context;
	}

	public void registerSystem(final String key, final IObserverListener l) {
		// A listener that is registered again reuses its first observer, which stays bound to the
		// first key; registering it under a second key also watches that URI.
		ContentObserver observer = observers.get(l);
		if (observer == null) {
			observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
				@Override
				public void onChange(boolean selfChange) {
					l.onChange(Settings.Secure.getString(context.getContentResolver(), key));
				}

				@Override
				public void onChange(boolean selfChange, Uri uri) {
					// With a URI, the setting read is the URI's last path segment; the captured
					// key is the fallback when the URI or its segment is missing.
					String changed = uri != null ? uri.getLastPathSegment() : key;
					l.onChange(Settings.Secure.getString(context.getContentResolver(), changed != null ? changed : key));
				}
			};
			observers.put(l, observer);
		}
		context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(key), false, observer);
	}

	public void unregister(IObserverListener l) {
		// Because the observer is removed first, a second unregister finds nothing and returns
		// quietly.
		ContentObserver observer = observers.remove(l);
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}
}
