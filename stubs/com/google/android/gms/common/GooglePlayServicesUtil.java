// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil: the
// device this runs on always has Play Services available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}
}
