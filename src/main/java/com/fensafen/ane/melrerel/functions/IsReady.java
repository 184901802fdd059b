/*
 * Reports whether the SDK is ready as the string "true" or "false" rather than an ActionScript
 * Boolean. A wrong-thread failure is logged and null is returned instead.
 */
package com.fensafen.ane.melrerel.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.fensafen.ane.melrerel.Extension;
import com.melrerel.Melrerel;

public class IsReady implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return buildReturnObject(Melrerel.isReady());
	}
	
	private FREObject buildReturnObject(boolean result){
		FREObject object = null;
		
		try {
			object = FREObject.newObject(result ? "true" : "false");
		} catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		return object;
	}
	
}
