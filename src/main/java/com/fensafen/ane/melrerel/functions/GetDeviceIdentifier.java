/*
 * Builds a device identifier string from the Android ID. It falls back to the telephony device ID
 * when the Android ID equals one fixed value, and to a random UUID when neither yields a value.
 */
package com.fensafen.ane.melrerel.functions;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.UUID;

public class GetDeviceIdentifier implements FREFunction {
    
    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        String deviceId = Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        // Android ID may be faulty on some devices. Check for this.
        if ("9774d56d682e549c".equalsIgnoreCase(deviceId)) {
            TelephonyManager tm = (TelephonyManager) context.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }

        // Android ID may also return null.
        if (deviceId == null) {
            // The leading digit marks the source: "0" for a random UUID, which differs on every
            // call, and "1" for a device-provided ID, so an ID "abc" is returned as "1abc".
            deviceId = "0" + UUID.randomUUID().toString();
        } else {
            deviceId = "1" + deviceId;
        }

        try {
			result = FREObject.newObject(deviceId);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
        return result;
    }
}
