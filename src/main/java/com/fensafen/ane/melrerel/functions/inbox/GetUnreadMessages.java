/*
 * Returns the value of Melrerel.getUnreadMessages wrapped by FREObject.newObject.
 */
package com.fensafen.ane.melrerel.functions.inbox;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

public class GetUnreadMessages implements FREFunction {

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stays null, and is returned, when newObject throws FREWrongThreadException.
		FREObject result = null;
		try {
			result = FREObject.newObject(Melrerel.getUnreadMessages());
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		}
		
		return result;
	}

}
