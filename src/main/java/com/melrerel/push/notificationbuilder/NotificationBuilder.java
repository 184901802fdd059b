/*
 * builder picks a channel by whether a sound is named, creates it, and sets the title, text and
 * tap intent; post then shows the result under the id cast to int. SendCustomNotification swaps in
 * a RemoteViews content view filled from the intent's JSON extra before posting. MelrerelManager's
 * context must be set before any call, because every step fetches it.
 */
package com.melrerel.push.notificationbuilder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melrerel.MelrerelManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the SDK's push notifications; tapping one starts the given intent. A push without a sound
 * goes to a silent channel.
 */
public class NotificationBuilder {

	public static void SendNotification(long id, String title, String text, String message, String sound, Intent intent) {
		post(id, builder(id, title, text, message, sound, intent));
	}

	/**
	 * Lays out the subject and description of the intent's apx_rp in the layout
	 * melrerel_notification + notifType.
	 */
	public static void SendCustomNotification(long id, String title, String text, String message, String sound,
			Intent intent, String notifType) throws JSONException {
		// The extra must hold JSON with objects Subject and Desc; getJSONObject throws
		// JSONException when either is missing, and nothing is posted.
		JSONObject content = new JSONObject(intent.getStringExtra("apx_rp"));
		RemoteViews views = new RemoteViews(MelrerelManager.getContext().getPackageName(),
				MelrerelManager.getResourceId("melrerel_notification" + notifType, "layout"));
		views.setTextViewText(MelrerelManager.getResourceId("melrerel_subject", "id"), content.getJSONObject("Subject").optString("text"));
		views.setTextViewText(MelrerelManager.getResourceId("melrerel_desc", "id"), content.getJSONObject("Desc").optString("text"));
		post(id, builder(id, title, text, message, sound, intent).setCustomContentView(views));
	}

	private static Notification.Builder builder(long id, String title, String text, String message, String sound, Intent intent) {
		Context context = MelrerelManager.getContext();
		// Null and "" both count as silent; any other value only selects the sounding channel.
		boolean silent = sound == null || sound.equals("");
		NotificationChannel channel = new NotificationChannel(silent ? "melrerel_silent" : "melrerel",
				MelrerelManager.getAppName(), NotificationManager.IMPORTANCE_DEFAULT);
		if (silent) {
			// An app can't change a channel's sound once the channel exists, so silent pushes need
			// a channel id of their own.
			channel.setSound(null, null);
		}
		manager().createNotificationChannel(channel);
		// Without a text, the message becomes the visible line as well as the ticker.
		return new Notification.Builder(context, channel.getId()).setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(text == null ? message : text).setTicker(message).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, (int) id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	}

	private static void post(long id, Notification.Builder builder) {
		// The cast keeps the low 32 bits, so a later push with the same int id, 11 after 11 for
		// instance, replaces the one shown.
		manager().notify((int) id, builder.build());
	}

	private static NotificationManager manager() {
		return (NotificationManager) MelrerelManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
