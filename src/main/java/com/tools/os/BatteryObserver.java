package com.tools.os;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Watches the battery. Each register method registers a receiver on the context and returns it;
 * the caller unregisters it. Every battery broadcast compares the value with the threshold and
 * calls Less, Change (equal) or More.
 */
public class BatteryObserver {

	public interface ILevelListener {
		void onLevelChangeLess(int level);

		void onLevelChange(int level);

		void onLevelChangeMore(int level);
	}

	public interface ITemperatureListener {
		void onTemperatureOverHeat(double temperature);

		void onTemperatureChangeLess(double temperature);

		void onTemperatureChange(double temperature);

		void onTemperatureChangeMore(double temperature);
	}

	protected Context context;

	public BatteryObserver(Context context) {
		this.context = context;
	}

	/** Level in percent against levelThreshold. */
	public BroadcastReceiver registerBatteryReceiver(final ILevelListener l, final int levelThreshold) {
		return register(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
						/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
				if (level < levelThreshold) {
					l.onLevelChangeLess(level);
				} else if (level > levelThreshold) {
					l.onLevelChangeMore(level);
				} else {
					l.onLevelChange(level);
				}
			}
		});
	}

	/** Temperature in degrees Celsius against temperatureThreshold; overheat as the battery reports it. */
	public BroadcastReceiver registerBatteryReceiver(final ITemperatureListener l,
			final double temperatureThreshold) {
		return register(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				double t = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
				if (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
					l.onTemperatureOverHeat(t);
				}
				if (t < temperatureThreshold) {
					l.onTemperatureChangeLess(t);
				} else if (t > temperatureThreshold) {
					l.onTemperatureChangeMore(t);
				} else {
					l.onTemperatureChange(t);
				}
			}
		});
	}

	private BroadcastReceiver register(BroadcastReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return receiver;
	}
}
