/*
 * Checks how GCM intents handed to the extension's service become notifications and token updates.
 * push starts a RECEIVE intent and waits until exactly one notification is posted, then returns
 * it. Registration intents are checked against the stored token and the server's device record.
 */
package com.fensafen.ane.melrerel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.melrerel.MelrerelManager;

import org.junit.Test;

public class PushTest extends AirHost {

	@Test
	public void aPushPostsANotificationThatOpensTheApp() throws Exception {
		init("KEY");
		Notification notification = push(new Intent(GCMBaseIntentService.RECEIVE).putExtra("alert", "Come back")
				.putExtra("push_title", "Sale").putExtra("push_description", "Half price in [app_name]").putExtra("p", "77"));
		assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
		// [app_name] in the description is replaced by the app's name, here Game.
		assertEquals("Half price in Game", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.example.game.AppEntry", opens.getComponent().getClassName());
		// A plain push opens the app's entry activity and carries the p extra, 77, as messageId.
		assertEquals(77, opens.getLongExtra("messageId", 0));
	}

	@Test
	public void aRichPushOpensTheMessageScreenWhileTheInboxIsOn() throws Exception {
		init("KEY");
		Notification notification = push(new Intent(GCMBaseIntentService.RECEIVE).putExtra("alert", "New")
				.putExtra("apbcd", "12"));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals("com.melrerel.activities.InboxMessage", opens.getComponent().getClassName());
		assertEquals(12, opens.getLongExtra("messageId", 0));
	}

	@Test
	public void aNewTokenOfARegisteredDeviceIsSent() throws Exception {
		init("KEY");
		start(new Intent(GCMBaseIntentService.REGISTRATION).putExtra("registration_id", "fresh-token"));
		// The token is stored only once the service has handled the intent, so the test waits for
		// it before checking that the server got it too.
		waitFor(() -> "fresh-token".equals(MelrerelManager.getSharedPreferences().getString("registration_values_pt", "")));
		assertEquals("fresh-token", device().getJSONObject("attributes").getString("pushToken"));
	}

	@Test
	public void aGcmErrorRegistersAnUnregisteredDeviceWithoutToken() throws Exception {
		int devices = server.devices.size();
		// Only the keys are written to the preferences and init is never run, so no device exists
		// when the error arrives; the error must still register one, with an empty push token.
		activity.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE).edit().putString("mSetAppSDKKey", "KEY")
				.putString("mSetAppSecretKey", "SECRET").commit();
		start(new Intent(GCMBaseIntentService.REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		waitFor(() -> server.devices.size() == devices + 1 && device() != null);
		assertEquals("", device().getJSONObject("attributes").getString("pushToken"));
	}

	private Notification push(Intent intent) throws Exception {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		start(intent);
		// The notification is posted only after the service has run, so the test waits for it
		// rather than reading the manager at once.
		waitFor(() -> shadowOf(manager).size() == 1);
		return shadowOf(manager).getAllNotifications().get(0);
	}
}
