package com.melrerel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.EditText;

import com.adobe.fre.FREContext;
import com.melrerel.activities.InboxMessage;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.inbox.Message;
import com.melrerel.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's calls for the app. Those that go to the server block, and are made off the main
 * thread; the inbox calls that take a message work on the messages getInboxMessages fetched last.
 */
public class Melrerel {
	/** The AIR context that opened the inbox screen. */
	public static FREContext freContext;

	/**
	 * The whole list is replaced from a background thread by getInboxMessages. volatile makes the
	 * new reference visible to readers on other threads.
	 */
	private static volatile ArrayList<Message> inbox = new ArrayList<Message>();
	/**
	 * 0 means no session is open, so onStop without onStart sends nothing.
	 */
	private static long sessionStart = 0;

	public static boolean isReady() {
		return MelrerelManager.isReady();
	}

	/** The keys are kept by initAsync; a device registered before is ready at once. */
	public static void Setup(String sdkKey, String secretKey, String defaultActivityClass, boolean inboxEnabled,
			Configuration configuration) {
		Utils.setupLogger();
		MelrerelManager.setClient(new MelrerelClient());
		// getAppId_V3 reads the preferences, so MelrerelManager needs a context before Setup.
		// Ready means a nonzero stored id.
		MelrerelManager.setReady(MelrerelManager.getAppId_V3() != 0);
		Utils.Debug("Melrerel Setup, key " + sdkKey + ", push opens " + defaultActivityClass + ", inbox " + inboxEnabled);
	}

	/** Tells the server which push opened the app, when one did. */
	public static void parseExtraFields(Bundle extras) {
		if (extras != null && extras.containsKey("p")) {
			// Sent off the calling thread. The answer is not awaited.
			sendInBackground("attributes", MelrerelClient.json("openedPush", extras.getString("p")));
		}
	}

	public static void onStart() {
		sessionStart = SystemClock.elapsedRealtime();
	}

	/** Adds the seconds since onStart to the device's time in the app. */
	public static void onStop() {
		if (sessionStart != 0) {
			// The time is truncated to whole seconds, e.g. 2999 ms counts as 2. elapsedRealtime is
			// not moved by changes to the wall clock.
			long seconds = (SystemClock.elapsedRealtime() - sessionStart) / 1000;
			// Reset before sending, so a second onStop adds nothing.
			sessionStart = 0;
			sendInBackground("increase", MelrerelClient.json("sessionTime", seconds));
		}
	}

	/** The feedback pop-up, on the app's activity, when the app's configuration allows it. */
	public static void ShowFeedback() {
		// "feedback" is a setting stored by getApplicationConfiguration_V3, so it stays off until
		// the configuration has been fetched once.
		if (!MelrerelManager.getSharedPreferences().getBoolean("feedback", false)) {
			Utils.Warn("Melrerel feedback is off for this app");
			return;
		}
		// The dialog's window comes from this context, so it has to be an activity.
		final EditText text = new EditText(MelrerelManager.getContext());
		new AlertDialog.Builder(MelrerelManager.getContext()).setTitle("Feedback").setView(text)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The click runs on the main thread, so the send goes to the background.
						sendInBackground("feedback", text.getText().toString());
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/** type is "push" or "inbox": kept as pushEnabled or inboxEnabled, and sent to the server. */
	public static void OptOut(String type, boolean enable) {
		// Stored before the server call, so the local setting holds even if the call fails.
		// getInboxMessages reads inboxEnabled. This call blocks on the server.
		MelrerelManager.setConfiguration(type + "Enabled", enable);
		MelrerelManager.getClient().setAttributesJSON(MelrerelClient.json(type + "Enabled", enable));
	}

	/** The tags of the app's panel; null when the server can't be asked. */
	public static ArrayList<String> getTagList() {
		// Also stores each configuration value as a setting.
		JSONObject configuration = MelrerelManager.getClient().getApplicationConfiguration_V3();
		return configuration == null ? null : list(configuration.optJSONArray("tags"));
	}

	public static ArrayList<String> getDeviceTags() {
		JSONObject device = getDevice();
		// The tags are the keys of the device's tags object. names() is null for an empty object,
		// which list turns into an empty list.
		return device == null ? null : list(device.optJSONObject("tags").names());
	}

	/** Only the tags of the app's panel are added. */
	public static void addTagsToDevice(ArrayList<String> tags) {
		// null means the panel is unknown, and then nothing is sent.
		ArrayList<String> panelTags = getTagList();
		if (panelTags != null) {
			// Copied so that the caller's list is left unchanged.
			ArrayList<String> kept = new ArrayList<String>(tags);
			kept.retainAll(panelTags);
			if (kept.size() < tags.size()) {
				Utils.Warn("Melrerel left out tags that are not in the app's panel");
			}
			MelrerelManager.getClient().send("tags_add", new JSONArray(kept));
		}
	}

	public static void removeTagsFromDevice(ArrayList<String> tags) {
		MelrerelManager.getClient().send("tags_remove", new JSONArray(tags));
	}

	public static String getDeviceAlias() {
		JSONObject device = getDevice();
		// The null fallback makes a missing alias come back as null, not "".
		return device == null ? null : device.optJSONObject("attributes").optString("alias", null);
	}

	public static void setDeviceAlias(String alias) {
		MelrerelManager.getClient().setAttributesJSON(MelrerelClient.json("alias", alias));
	}

	public static void removeDeviceAlias() {
		setDeviceAlias(null);
	}

	public static void setCustomField(String name, String value) {
		MelrerelManager.getClient().send("custom", MelrerelClient.json(name, value));
	}

	/** Each value as {"name":"value"}, in the order of the names; null for a field not set. */
	public static ArrayList<String> getCustomFieldsValues(ArrayList<String> names) {
		JSONObject device = getDevice();
		// With no answer, fields is empty, so every value comes back null.
		JSONObject fields = device == null ? new JSONObject() : device.optJSONObject("custom");
		ArrayList<String> values = new ArrayList<String>();
		for (String name : names) {
			// For example, names [color, size] with only color set give ["{\"color\":\"red\"}",
			// null].
			values.add(fields.has(name) ? MelrerelClient.json(name, fields.optString(name)).toString() : null);
		}
		return values;
	}

	public static void increaseInAppPayment(float amount) {
		MelrerelManager.getClient().send("increase", MelrerelClient.json("payment", amount));
	}

	public static void increaseNumProductPurchased(int quantity) {
		MelrerelManager.getClient().send("increase", MelrerelClient.json("products", quantity));
	}

	public static Integer getNumProductPurchased() {
		JSONObject device = getDevice();
		// 0 also when the server can't be asked.
		return device == null ? 0 : device.optJSONObject("counters").optInt("products");
	}

	/** The device's inbox, fetched anew; null while the inbox is off or can't be fetched. */
	public static ArrayList<Message> getInboxMessages() {
		SharedPreferences pref = MelrerelManager.getSharedPreferences();
		// Both flags must be on. A flag never stored counts as on.
		if (!pref.getBoolean("mInboxEnabled", true) || !pref.getBoolean("inboxEnabled", true)) {
			return null;
		}
		JSONObject answer = MelrerelManager.getClient().send("inbox", new JSONObject());
		if (answer == null) {
			return null;
		}
		JSONArray messages = answer.optJSONArray("messages");
		ArrayList<Message> fetched = new ArrayList<Message>();
		for (int i = 0; i < messages.length(); i++) {
			fetched.add(new Message(messages.optJSONObject(i)));
		}
		// Replaced only after a successful fetch; a failed one keeps the previous inbox.
		inbox = fetched;
		return fetched;
	}

	/**
	 * Looks only in the last fetched list, so it returns null before any fetch.
	 */
	public static Message getMessageByID(long id) {
		for (Message message : inbox) {
			if (message.getId() == id) {
				return message;
			}
		}
		return null;
	}

	public static void deleteMessage(long id) {
		// An id not in the list removes nothing locally, but the server is still asked to delete
		// it.
		inbox.remove(getMessageByID(id));
		sendInBackground("delete", id);
	}

	/** Opens the message screen, which marks the message read. */
	public static void openMelrerelMessage(Message message) {
		if (message == null) {
			Utils.Error("Melrerel has no such message to open");
			return;
		}
		// The context may not be an activity (InboxMessage sets the application context), and
		// starting an activity from one needs FLAG_ACTIVITY_NEW_TASK.
		MelrerelManager.getContext().startActivity(new Intent(MelrerelManager.getContext(), InboxMessage.class)
				.putExtra("messageId", message.getId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Counts the last fetched list, including messages marked read locally by InboxMessage.
	 */
	public static int getReadMessages() {
		return count(true);
	}

	public static int getUnreadMessages() {
		return count(false);
	}

	/** Whether the app shows the inbox itself, as its configuration says. */
	public static boolean isCustomInboxEnabled() {
		return MelrerelManager.getSharedPreferences().getBoolean("customInbox", false);
	}

	private static int count(boolean read) {
		int count = 0;
		for (Message message : inbox) {
			if (message.isRead() == read) {
				count++;
			}
		}
		return count;
	}

	private static JSONObject getDevice() {
		JSONObject answer = MelrerelManager.getClient().send("get", new JSONObject());
		return answer == null ? null : answer.optJSONObject("device");
	}

	private static ArrayList<String> list(JSONArray array) {
		ArrayList<String> list = new ArrayList<String>();
		// A null array gives an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optString(i));
		}
		return list;
	}

	/**
	 * The answer is dropped and failures are only logged by send. AsyncTask's default executor is
	 * serial, so these sends run in the order made.
	 */
	private static void sendInBackground(final String action, final Object payload) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				MelrerelManager.getClient().send(action, payload);
				return null;
			}
		}.execute();
	}
}
