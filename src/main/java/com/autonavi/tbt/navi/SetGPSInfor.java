/*
 * Converts an Android Location into a GPS fix for the TBT engine: it fills an NmeaData record from
 * the location plus fixed quality values, stamps it with the current local date and time, and
 * passes a subset to setGPSInfo. A null location is ignored.
 */
package com.autonavi.tbt.navi;

import android.location.Location;

import com.autonavi.tbt.TBT;
import com.tools.util.DatetimeUtil;
import com.tools.util.Log;

import java.text.SimpleDateFormat;

public class SetGPSInfor
{
	
	private TBT m_tbt;
	private final String TAG = SetGPSInfor.class.getSimpleName();

	public SetGPSInfor(TBT tbt)
	{

		this.m_tbt = tbt;
	}

	public void setGPSWork(Location amapGPS)
	{

		if (amapGPS != null)
		{

			NmeaData nmea = new NmeaData();

			nmea.m_Longitude = amapGPS.getLongitude();
			nmea.m_Latitude = amapGPS.getLatitude();
			nmea.m_Altitude = amapGPS.getAltitude();
			// Location speed is in metres per second; multiplying by 3.6 gives km/h, e.g. 10 m/s
			// becomes 36.
			nmea.m_Speed = amapGPS.getSpeed() * 3.6;
			nmea.m_Track = amapGPS.getBearing();
			// This and the fixed values below are not taken from the location and are not passed
			// to the engine.
			nmea.m_MagVariation = 45.0;
			nmea.m_Pdop = amapGPS.getAccuracy();
			nmea.m_Hdop = 1.0;
			nmea.m_Vdop = 1.0;
			nmea.m_NumSats = 4;
			nmea.m_FixedMode = 4;

			String gpsDate = DatetimeUtil.getCurrentDate();

			// Expects year-month-day separated by dashes; a differently shaped string makes
			// parseInt or the index throw.
			String[] date = gpsDate.split("-");

			nmea.m_BJYear = Integer.parseInt(date[0]);
			nmea.m_BJMonth = Integer.parseInt(date[1]);
			nmea.m_BJDay = Integer.parseInt(date[2]);

			// Time comes from a separate call than the date, as colon-separated hour, minute,
			// second.
			String[] time = DatetimeUtil.getCurrentTime().split(":");

			nmea.m_BJHour = Integer.parseInt(time[0]);
			nmea.m_BJMinute = Integer.parseInt(time[1]);
			nmea.m_BJSecond = Integer.parseInt(time[2]);
			nmea.m_ValidChar = 'A';
			nmea.m_LastFixQuality = 1;
			nmea.m_HasCoordEverBeenValid = true;

			Log.e(TAG, TAG + " nmea " + nmea.m_Longitude + "  "
					+ nmea.m_Latitude);
			m_tbt.setGPSInfo(2, nmea.m_Longitude, nmea.m_Latitude,
					nmea.m_Speed, nmea.m_Track, nmea.m_BJYear, nmea.m_BJMonth,
					nmea.m_BJDay, nmea.m_BJHour, nmea.m_BJMinute,
					nmea.m_BJSecond);

			Log.e(TAG, TAG + " setGPSInfo " + date[0] + date[1] + date[2]
					+ time[0] + ":" + time[1] + ":" + time[2] + ":");

			
		}

	}
	/**
	 * utc时间转换为本地时间
	 * 
	 * @param utcTime
	 *            utc时间
	 * @return 本地时间
	 */
	private String utcToLocaleTime(long utcTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		// format(long) treats the value as epoch milliseconds in the default time zone.
		return sdf.format(utcTime);
	}
}
