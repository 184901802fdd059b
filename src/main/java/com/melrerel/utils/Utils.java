package com.melrerel.utils;

import android.content.SharedPreferences;

import com.melrerel.MelrerelManager;

/**
 * The SDK's log lines, under the tag "Melrerel"; Debug lines only in debug mode.
 */
public class Utils {
	/**
	 * Every level below logs under this one tag, so a log filter on "Melrerel" catches all of the
	 * SDK's lines.
	 */
	private static final String TAG = "Melrerel";
	private static boolean debug = false;

	public static void Log(String message) {
		// String.valueOf turns a null message into "null", because Android's Log throws on a null
		// message.
		android.util.Log.i(TAG, String.valueOf(message));
	}

	public static void Debug(String message) {
		if (debug) {
			android.util.Log.d(TAG, String.valueOf(message));
		}
	}

	public static void Warn(String message) {
		android.util.Log.w(TAG, String.valueOf(message));
	}

	public static void Error(String message) {
		android.util.Log.e(TAG, String.valueOf(message));
	}

	public static void DebugException(Exception e) {
		if (debug) {
			android.util.Log.d(TAG, "Exception", e);
		}
	}

	/** Takes the debug mode that init stored, for code that runs without init, such as GCM's. */
	public static void setupLogger() {
		SharedPreferences pref = MelrerelManager.getSharedPreferences();
		// With no preferences yet, debug lines stay off.
		debug = pref != null && pref.getBoolean("debug", false);
	}

	/** true when the host of an address such as 127.0.0.1:8089 is an IPv4 address. */
	public static boolean checkIPv4(String address) {
		return address.split("[:/]")[0].matches("(\\d{1,3}\\.){3}\\d{1,3}");
	}

	/** Fills the placeholder [app_name] of a push text with the app's name. */
	public static String checkForDynamicText(String text) {
		// A null text stays null, and every occurrence of the placeholder is replaced.
		return text == null ? null : text.replace("[app_name]", MelrerelManager.getAppName());
	}
}
