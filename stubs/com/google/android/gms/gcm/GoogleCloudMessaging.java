// Stand-in for Google Play Services' com.google.android.gms.gcm.GoogleCloudMessaging: register
// answers a new push token, as GCM does, without a network.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	/**
	 * New instance per call; Play Services keeps one.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return senderIds[0] + ":" + UUID.randomUUID();
	}
}
