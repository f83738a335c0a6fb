package com.tools.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the app's status bar notifications.
 */
public class NotificationUtil {

	private final Context context;
	private final NotificationManager manager;
	private boolean useSound = true;
	private boolean durableStatusBar = false;

	public NotificationUtil(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void setUseSound(boolean useSound) {
		this.useSound = useSound;
	}

	/**
	 * Whether the notification stays in the status bar, so the user can't clear it.
	 */
	public void setDurableStatusBar(boolean durableStatusBar) {
		this.durableStatusBar = durableStatusBar;
	}

	/**
	 * A message; a tap opens intent (when not null) and removes the notification.
	 */
	public void sendNotification(int id, int icon, String ticker, String title, String text, Intent intent) {
		send(id, icon, ticker, title, text, intent, true);
	}

	/**
	 * The notice of a running job: a tap opens intent and leaves it in place until cancel(id).
	 */
	public void sendOngoing(int id, int icon, String ticker, String title, String text, Intent intent) {
		send(id, icon, ticker, title, text, intent, false);
	}

	public void cancel(int id) {
		manager.cancel(id);
	}

	private void send(int id, int icon, String ticker, String title, String text, Intent intent, boolean autoCancel) {
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(autoCancel)
				.setOngoing(durableStatusBar);
		if (useSound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(id, builder.getNotification());
	}
}
