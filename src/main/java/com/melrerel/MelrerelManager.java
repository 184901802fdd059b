package com.melrerel;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.connection.MelrerelClient;
import com.melrerel.utils.Utils;

/**
 * The SDK's static state and settings. Settings live in the melrerel_pref preferences; the server
 * address is the app's string resource melrerel_api_url (host or host:port).
 */
public class MelrerelManager {
	public static boolean isAirVersion = false;
	public static Context mContext = null;

	private static boolean ready = false;
	private static MelrerelClient client;

	/** The layouts of the SDK's screens and custom notifications, found by name. */
	private static final String[] LAYOUTS = { "melrerel_inbox", "melrerel_inbox_message", "melrerel_notification",
			"melrerel_notification_white" };

	public static void setDebug(boolean debugMode) {
		setConfiguration("debug", debugMode);
		Utils.setupLogger();
	}

	public static int getConnectionTimeout() {
		// In milliseconds: 15 seconds.
		return 15000;
	}

	/** null until a context is known. */
	public static SharedPreferences getSharedPreferences() {
		// Most methods here call methods on the preferences or on mContext, so they need a context
		// set first.
		return mContext == null ? null : mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
	}

	/** The id the server gave this device at registration; 0 while not registered. */
	public static long getAppId_V3() {
		return getSharedPreferences().getLong("id", 0);
	}

	public static String getClientApiURL() {
		int id = getResourceId("melrerel_api_url", "string");
		// "" when the app has no such string.
		return id == 0 ? "" : mContext.getString(id);
	}

	public static String getBaseUrlSuffix() {
		return "/api/v3";
	}

	public static String getPrefixSecure() {
		return "https://";
	}

	public static String getPrefixNonSecure() {
		return "http://";
	}

	/** The default address, used when the app names none: the server on this machine. */
	public static String GetUrl() {
		// The same port Example starts MelrerelServer on.
		return getPrefixNonSecure() + "localhost:8089";
	}

	public static String getAppSDKId() {
		return getSharedPreferences().getString("mSetAppSDKKey", "");
	}

	public static MelrerelClient getClient() {
		// Created on first use. Setup replaces it with a new one.
		if (client == null) {
			client = new MelrerelClient();
		}
		return client;
	}

	public static void setClient(MelrerelClient melrerelClient) {
		client = melrerelClient;
	}

	public static void setConfiguration(String key, boolean value) {
		// commit writes before it returns, so the setting is stored when this call ends.
		getSharedPreferences().edit().putBoolean(key, value).commit();
	}

	public static void setConfiguration(String key, String value) {
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean isReady) {
		ready = isReady;
	}

	/** false when one of the SDK's layouts is missing from the app. */
	public static boolean getLayoutIds() {
		// Stops at the first missing layout, so only that one is logged.
		for (String layout : LAYOUTS) {
			if (getResourceId(layout, "layout") == 0) {
				Utils.Error("Melrerel layout missing : " + layout);
				return false;
			}
		}
		return true;
	}

	/** A resource of the app, by name; 0 when there is none. */
	public static int getResourceId(String name, String type) {
		// getIdentifier gives 0 when no such resource exists.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public static Context getContext() {
		return mContext;
	}

	public static void setmContext(Context context) {
		mContext = context;
	}

	public static String getSenderId() {
		return getSenderId(mContext);
	}

	public static String getSenderId(Context context) {
		// Reads from the given context rather than mContext, so it works before a context is set.
		return context.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE).getString("senderId", null);
	}

	public static String getAppName() {
		return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
	}
}
