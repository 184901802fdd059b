// Stand-in for Google Play Services' com.google.android.gms.common.GooglePlayServicesUtil: the
// device this runs on has Play Services available, unless a test sets another result.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int result = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context) {
		return result;
	}

	/**
	 * Always false here; Play Services calls SERVICE_MISSING recoverable.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}
}
