/*
 * Reads a message id from the first argument and, when it is zero or more, passes it to
 * Melrerel.deleteMessage; the call always returns null.
 */
package com.fensafen.ane.melrerel.functions.inbox;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

public class DeleteMessage implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stays -1 when reading the argument throws, so the check below skips the delete.
		double id = -1;
		try {
			id = args[0].getAsDouble();
		} catch (IllegalStateException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FRETypeMismatchException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREInvalidObjectException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		}
		
		// The cast drops the fraction, so 3.9 deletes id 3.
		if(id >= 0) { Melrerel.deleteMessage((long)id); } 
		return null; 
	}
	

}
