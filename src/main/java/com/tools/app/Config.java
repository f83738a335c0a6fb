package com.tools.app;

import android.content.Context;

import com.tools.util.Log;

/**
 * Build settings: which project (brand) this build is, which server environment it talks to, and
 * the debug flags.
 */
public class Config {

	private static final String TAG = Config.class.getSimpleName();
	private static final String PREFS = "tools_config";

	/**
	 * The first four are in the order of their codes 1 to 4 (see getProjectTypeCode).
	 */
	public enum ProjectType {
		Default, CarBoss, New, Navigater, Auto, CarBossY, CarXW, ChinaPnr, HongFang, One
	}

	/**
	 * Alphal talks to the inner network, Beta and Release to the outer one.
	 */
	public enum VersionDevelop {
		Alphal, Beta, Release
	}

	// Brand art of the Default project: 1 launcher, 2 nanoworld, 3 smartcloud, 4 eric, 6 an; 0 none.
	public static int RoadWizardOrOther = 0;
	// Brand art of the Auto project: 1 auto, 2 smart.
	public static int AUTO_OR_SMART_TYPE = 0;
	public static boolean ISCAR_ALICEN = false;
	public static boolean ISWULING_OR_HF = false;
	// Set by the launcher for the One project.
	public static boolean isGranville = false;

	private static VersionDevelop versionDevelop = VersionDevelop.Release;
	private static boolean monkeyEnabled = false;
	private static boolean flowLogEnable = false;
	private static boolean pushLogEnable = false;

	/**
	 * The project comes from the system property "project.type" (a ProjectType name), Default
	 * when unset; read on every call, as HttpDomain reads the host.
	 */
	public static ProjectType getProjectType() {
		return ProjectType.valueOf(System.getProperty("project.type", ProjectType.Default.name()));
	}

	/**
	 * The project's number as the server knows it: "1" for Default, "2" CarBoss, and so on.
	 */
	public static String getProjectTypeCode() {
		return String.valueOf(getProjectType().ordinal() + 1);
	}

	public static VersionDevelop getVersionDevelop() {
		return versionDevelop;
	}

	public static void setVersionDevelop(VersionDevelop version) {
		versionDevelop = version;
	}

	/**
	 * Keeps the chosen environment, so the next start talks to the same network (see restore).
	 */
	public static void execute(Context context) {
		Log.i(TAG, "execute():" + versionDevelop);
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("versionDevelop", versionDevelop.name()).commit();
	}

	static void restore(Context context) {
		String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString("versionDevelop", versionDevelop.name());
		versionDevelop = VersionDevelop.valueOf(name);
	}

	public static boolean isOuterNet() {
		return versionDevelop != VersionDevelop.Alphal;
	}

	/**
	 * On while monkey tests run: logout and quit then do nothing.
	 */
	public static boolean isMonkeyEnabled() {
		return monkeyEnabled;
	}

	public static boolean isFlowLogEnable() {
		return flowLogEnable;
	}

	public static boolean isPushLogEnable() {
		return pushLogEnable;
	}
}
