/*
 * Forwards the app's stop to the SDK's onStop; it takes no arguments and always returns null.
 */
package com.fensafen.ane.melrerel.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;

public class OnStop implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Melrerel.onStop();
		return null;
	}

}
