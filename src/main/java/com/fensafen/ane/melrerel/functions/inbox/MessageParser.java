/*
 * Turns a Message into the two forms sent to ActionScript: a 14-slot FREArray of strings returned
 * directly, and one string with fields joined by "<nextProp>" used in events. Both keep the same
 * field order, from id to message type, and format the three dates as "yyyy-MM-dd HH:mm", or an
 * empty string when a date is null. Every other value becomes a string, so booleans arrive as
 * "true" or "false" and null fields as "null". FRE exceptions are logged, not rethrown.
 */
package com.fensafen.ane.melrerel.functions.inbox;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.inbox.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageParser {
	
	public static FREArray convert(Message msg){
		// The size 14 matches the number of addObjectTo calls below; a new field needs this size
		// raised and the same position used in convertToStringMssg.
		FREArray result = null;
		try {
			result = FREArray.newArray(14);
		} catch (IllegalStateException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREASErrorException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		}
		
		// Each addObjectTo returns index plus one, so fields land at slots 0 to 13 in call order;
		// the last return value is not needed.
		long index = 0;
		
		index = addObjectTo(result, index, convertObject(msg.getId()));
		index = addObjectTo(result, index, convertObject(msg.getGroupId()));
		index = addObjectTo(result, index, convertObject(msg.getAppId()));
		index = addObjectTo(result, index, convertObject(msg.isRead()));
		index = addObjectTo(result, index, convertObject(msg.isDeleted()));
		index = addObjectTo(result, index, convertObject(msg.getSound()));
		index = addObjectTo(result, index, convertObject(msg.getBadge()));
		index = addObjectTo(result, index, convertObject(msg.getLink()));
		// Dates go through dateToObject, so a missing date becomes "" rather than "null".
		index = addObjectTo(result, index, dateToObject(msg.getPostDate()));
		index = addObjectTo(result, index, dateToObject(msg.getUpdateDate()));
		index = addObjectTo(result, index, dateToObject(msg.getExpirationDate()));
		index = addObjectTo(result, index, convertObject(msg.getTitle()));
		index = addObjectTo(result, index, convertObject(msg.getDescription()));
		addObjectTo(result, index, convertObject(msg.getMessageType()));
		
		return result;
	}
	
	public static String convertToStringMssg(Message msg){
		// Same order as convert; link, title, description and type are concatenated directly, so a
		// null one appears as "null".
		return String.valueOf(msg.getId())+"<nextProp>"+
						String.valueOf(msg.getGroupId())+"<nextProp>"+
						String.valueOf(msg.getAppId())+"<nextProp>"+
						String.valueOf(msg.isRead())+"<nextProp>"+
						String.valueOf(msg.isDeleted())+"<nextProp>"+
						String.valueOf(msg.getSound())+"<nextProp>"+
						String.valueOf(msg.getBadge())+"<nextProp>"+
						msg.getLink()+"<nextProp>"+
						dateToString(msg.getPostDate())+"<nextProp>"+
						dateToString(msg.getUpdateDate())+"<nextProp>"+
						dateToString(msg.getExpirationDate())+"<nextProp>"+
						msg.getTitle()+"<nextProp>"+
						msg.getDescription()+"<nextProp>"+
						msg.getMessageType();
	}

	/**
	 * Advances the index even when setting fails, so later fields keep their fixed slots and the
	 * failed slot is left unset.
	 */
	private static long addObjectTo(FREArray result, long index, FREObject convertObject) {
		try {
			result.setObjectAt(index, convertObject);
		} catch (FREInvalidObjectException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FRETypeMismatchException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		}
		index ++;
		return index;
	}

	private static FREObject convertObject(Object o) {
		FREObject obj = null;
		try {
			// String.valueOf maps a null object to "null"; if newObject throws, null is returned
			// and stored in the array.
			obj = FREObject.newObject(String.valueOf(o));
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		}
		return obj;
	}

	@SuppressLint("SimpleDateFormat")
	private static FREObject dateToObject(Date date) {
		FREObject object;
		
		if (date == null){	
			object = convertObject("");
		} else {
			// Minute precision with seconds dropped, using the default time zone and locale.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			object = convertObject(df.format(date));
		}
		
		return object;
	}

	@SuppressLint("SimpleDateFormat")
	private static String dateToString(Date date) {
		String s;
		if (date == null){ s = "";  } else {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			s = df.format(date);
		}
		
		return s;
	}

	
}
