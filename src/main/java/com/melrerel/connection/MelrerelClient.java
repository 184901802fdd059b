package com.melrerel.connection;

import com.melrerel.MelrerelManager;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's requests to the Melrerel server. Each is one JSON object, {action: payload, "id":
 * device id}, sent through call_V3; the server answers {"status":"ok", ...} or an error.
 */
public class MelrerelClient extends JSONServerClient {

	/** Registers the device with its push token, "" for none, and keeps the id the server gives it. */
	public boolean registerDevice_V3(String pushToken) throws MelrerelClientException {
		// Before registration the request carries id 0.
		JSONObject answer = send("register", json("pushToken", pushToken));
		if (answer == null) {
			return false;
		}
		// optLong gives 0 when the answer has no id, which leaves isReady false.
		MelrerelManager.getSharedPreferences().edit().putLong("id", answer.optLong("id"))
				.putString("registration_values_pt", pushToken).commit();
		return true;
	}

	/** Fetches the app's configuration and keeps each of its values as a setting; null on failure. */
	public JSONObject getApplicationConfiguration_V3() {
		JSONObject answer = send("app_conf", new JSONObject());
		if (answer == null) {
			return null;
		}
		// Booleans are stored as booleans, all else as text, e.g. 3 is stored as "3". Keys are
		// kept as the server sends them.
		JSONObject configuration = answer.optJSONObject("app_conf");
		for (Iterator<String> keys = configuration.keys(); keys.hasNext();) {
			String key = keys.next();
			Object value = configuration.opt(key);
			if (value instanceof Boolean) {
				MelrerelManager.setConfiguration(key, (Boolean) value);
			} else {
				MelrerelManager.setConfiguration(key, String.valueOf(value));
			}
		}
		return configuration;
	}

	/** Sets attributes of the device, such as pushToken or alias; a null value removes one. */
	public boolean setAttributesJSON(JSONObject attributes) {
		if (send("attributes", attributes) == null) {
			return false;
		}
		// The token is remembered only once the server has accepted it.
		if (attributes.has("pushToken")) {
			MelrerelManager.setConfiguration("registration_values_pt", attributes.optString("pushToken"));
		}
		return true;
	}

	/** The server's answer when it is ok, else null. */
	public JSONObject send(String action, Object payload) {
		try {
			// Every request carries the stored device id, which is 0 before registration.
			JSONObject answer = call_V3(new JSONObject().put(action, payload).put("id", MelrerelManager.getAppId_V3()));
			// An answer without status "ok" counts as a failure.
			if (answer != null && answer.optString("status").equals("ok")) {
				return answer;
			}
			Utils.Error("Melrerel request " + action + " failed : " + (answer == null ? "no answer" : answer.optString("error")));
		} catch (JSONException e) {
			Utils.DebugException(e);
		}
		return null;
	}

	public static JSONObject json(String key, Object value) {
		// A one-key object.
		return new JSONObject(Collections.singletonMap(key, value));
	}
}
