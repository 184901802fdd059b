/*
 * Checks the extension's startup and device-level calls end to end. Each test calls functions by
 * name through the inherited host, then compares the answers, stored preferences and the device
 * record the test server keeps. Most tests start with init, because later calls are checked
 * against the record it creates. The tests vary the key, the Play Services result and restarts to
 * reach each registration branch.
 */
package com.fensafen.ane.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.Setup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CoreTest extends AirHost {

	@Test
	public void initRegistersTheDeviceWithItsPushToken() throws Exception {
		// Before init the extension must report not ready, so the true after init proves init
		// itself completed registration.
		assertEquals("false", call("isReady").toString());
		init("KEY");
		assertEquals("true", call("isReady").toString());
		// The token is the first sender id, a colon and a random UUID, as
		// GoogleCloudMessaging.register builds it here, so the prefix shows sender id 4711 was
		// used.
		assertTrue(device().getJSONObject("attributes").getString("pushToken").startsWith("4711:"));
		assertEquals(device().getJSONObject("attributes").getString("pushToken"),
				MelrerelManager.getSharedPreferences().getString("registration_values_pt", ""));
	}

	@Test
	public void withoutPlayServicesTheDeviceRegistersThroughGcm() throws Exception {
		int devices = server.devices.size();
		// result is a static field, so the finally block restores SUCCESS even if init throws;
		// otherwise every later test in the same JVM would take the GCM path.
		GooglePlayServicesUtil.result = ConnectionResult.SERVICE_MISSING;
		try {
			init("KEY");
		} finally {
			GooglePlayServicesUtil.result = ConnectionResult.SUCCESS;
		}
		// GCMRegistrar.register only asks for the GCM service to be started, and Robolectric
		// records such starts without running them, so the test hands that intent to start itself.
		start(shadowOf(activity.getApplication()).getNextStartedService());
		// The new device appears only after the service has handled the intent, so the test waits
		// for the count to grow by exactly one rather than asserting at once.
		waitFor(() -> server.devices.size() == devices + 1 && device() != null);
		// The server must get the token GCMRegistrar kept under regId.
		assertEquals(GCMRegistrar.getRegistrationId(activity), device().getJSONObject("attributes").getString("pushToken"));
	}

	@Test
	public void anUnknownKeyLeavesTheDeviceUnregistered() throws Exception {
		int devices = server.devices.size();
		init("WRONG");
		// Setup's task must have finished, so the false isReady below comes from a refused
		// registration and not from one still running.
		assertEquals(AsyncTask.Status.FINISHED, Setup.getInstance().getStatus());
		assertEquals("false", call("isReady").toString());
		assertEquals(devices, server.devices.size());
	}

	@Test
	public void aRegisteredDeviceIsReadyAtItsNextStartWithoutRegisteringAgain() throws Exception {
		init("KEY");
		// The count is taken after the first registration, so the second init after startApp must
		// add no device.
		int devices = server.devices.size();
		startApp();
		init("KEY");
		assertEquals("true", call("isReady").toString());
		assertEquals(devices, server.devices.size());
		// an existing install reaches the server with the prefix it stored
		call("setDeviceAlias", "again");
		// The alias has to land on the record the first init created, since no new device was
		// added.
		assertEquals("again", device().getJSONObject("attributes").getString("alias"));
	}

	@Test
	public void theSessionTimeReachesTheServer() throws Exception {
		init("KEY");
		call("onStart");
		// idleFor advances the main looper's clock by 5 seconds between onStart and onStop, and
		// the sessionTime counter must read exactly 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		call("onStop");
		assertEquals(5, device().getJSONObject("counters").getInt("sessionTime"));
	}

	@Test
	public void pushAndInboxOptOutsAreKeptAndSent() throws Exception {
		init("KEY");
		call("enablePush", "false");
		call("enableInbox", "false");
		// The stored default is true, so reading false proves the opt-out was written locally;
		// both flags must also reach the server as attributes.
		assertFalse(MelrerelManager.getSharedPreferences().getBoolean("pushEnabled", true));
		assertFalse(device().getJSONObject("attributes").getBoolean("inboxEnabled"));
		assertFalse(device().getJSONObject("attributes").getBoolean("pushEnabled"));
		// With the inbox off, asking for messages must yield INBOX_NOT_SUPPORTED_ERROR with an
		// empty string instead of a message list.
		call("getInboxMessages");
		assertEquals("", event("INBOX_NOT_SUPPORTED_ERROR"));
	}

	@Test
	public void feedbackWrittenInThePopUpIsSent() throws Exception {
		init("KEY");
		call("showFeedback");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("More levels please");
		// The dialog's view is the EditText, and pressing the positive button is what sends the
		// typed text.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("More levels please", device().getJSONArray("feedback").getString(0));
	}

	@Test
	public void feedbackIsOffUntilTheAppsConfigurationAllowsIt() throws Exception {
		// init is skipped and only mContext is set, so showFeedback runs with no configuration
		// from the server and must show no dialog.
		MelrerelManager.mContext = activity;
		call("showFeedback");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theDeviceIdentifierTellsAnAndroidIdFromARandomOne() throws Exception {
		// Without an ANDROID_ID the identifier is 0 followed by a 36-character UUID form; once
		// ANDROID_ID is a1b2c3 it becomes "1a1b2c3", so the first character tells the two sources
		// apart.
		assertTrue(call("getDeviceIdentifier").toString().matches("0[0-9a-f-]{36}"));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("1a1b2c3", call("getDeviceIdentifier").toString());
	}
}
