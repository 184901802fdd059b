/*
 * Reads a message id from the first argument, looks the message up with Melrerel.getMessageByID
 * and returns it as an ActionScript array built by MessageParser.convert.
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

public class GetMessageByID implements FREFunction{

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Stays -1 when reading the argument throws; there is no range check here, so the lookup
		// then runs with -1.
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
		
		// The cast drops the fraction, so 7.5 looks up id 7.
		Message result = Melrerel.getMessageByID((long)id);
		// Returns a 14-element array of strings in the order set by MessageParser.convert, or
		// null when no message has this id.
		return result == null ? null : MessageParser.convert(result);
	}
}
