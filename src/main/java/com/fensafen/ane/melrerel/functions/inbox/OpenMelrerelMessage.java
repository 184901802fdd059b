/*
 * Reads a message id from the first argument, looks it up with Melrerel.getMessageByID and passes
 * the result to Melrerel.openMelrerelMessage; always returns null.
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
import com.melrerel.inbox.Message;

public class OpenMelrerelMessage implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stays -1 when reading the argument throws, so the guard below skips the lookup.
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
		
		// Matches id >= 0 for ordinary numbers, but NaN also passes because NaN < 0 is false, and
		// casting NaN to long gives 0.
		if(!(id < 0)) {
			Message msg = Melrerel.getMessageByID((long)id);
			Melrerel.openMelrerelMessage(msg);
		}
		return null;
	}
	

}
