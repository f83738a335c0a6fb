/*
 * Keeps services restarting through repeating alarms. add records each intent with its interval.
 * start sets one elapsed-realtime wakeup alarm per recorded intent, first firing one interval from
 * now and then every interval. cancel removes the alarm for a matching intent. Alarms are set only
 * by start, so intents added later wait until start is called again.
 */
package com.tools.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps services alive: after start, the alarm manager delivers each added service intent
 * again at its interval, until cancel with an equal intent.
 */
public class DurableService {

	protected Context context;
	private final Map<Intent, Long> intents = new LinkedHashMap<Intent, Long>();

	public DurableService(Context context) {
		this.context = context;
	}

	public void add(Intent serviceIntent, long intervalMs) {
		intents.put(serviceIntent, intervalMs);
	}

	public void start() {
		for (Map.Entry<Intent, Long> e : intents.entrySet()) {
			alarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + e.getValue(), e.getValue(),
					pendingIntent(e.getKey(), PendingIntent.FLAG_UPDATE_CURRENT));
		}
	}

	public void cancel(Intent serviceIntent) {
		// FLAG_NO_CREATE returns the existing PendingIntent for a matching intent, or null if
		// there is none, so cancelling an intent that was never started does nothing.
		PendingIntent pi = pendingIntent(serviceIntent, PendingIntent.FLAG_NO_CREATE);
		if (pi != null) {
			alarmManager().cancel(pi);
			pi.cancel();
		}
	}

	private PendingIntent pendingIntent(Intent intent, int flags) {
		// Every PendingIntent uses request code 0, so two of them differ only by the intent's own
		// matching fields.
		return PendingIntent.getService(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
}
