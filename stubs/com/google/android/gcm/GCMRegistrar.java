// Stand-in for Google's com.google.android.gcm.GCMRegistrar: the device and manifest always pass,
// and register keeps a new token and hands it to the app's GCM service, as GCM does.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		String token = senderIds[0] + ":" + UUID.randomUUID();
		context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().putString("regId", token).commit();
		context.startService(new Intent(GCMBaseIntentService.REGISTRATION).setPackage(context.getPackageName())
				.putExtra("registration_id", token));
	}
}
