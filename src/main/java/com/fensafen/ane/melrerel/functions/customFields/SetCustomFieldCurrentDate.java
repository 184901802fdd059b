/*
 * Stamps a custom field with the current local date and time. The field name comes from the first
 * argument, and the timestamp is formatted on the calling thread. SetCustomFieldCurrentDateAsync
 * then stores the pair through Melrerel.setCustomField in the background.
 */
package com.fensafen.ane.melrerel.functions.customFields;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SetCustomFieldCurrentDate implements FREFunction
{
	private String name;
	private String currentDateFormatted;
	
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{
		setVariables(args);
		
		// The time is taken when call runs, not when the background task starts.
		currentDateFormatted = getCurrentDate();
		
		new SetCustomFieldCurrentDateAsync(name, currentDateFormatted).execute();
		
		return null;
	}
	
	/**
	 * The pattern gives year-month-day, a literal T, then 24-hour time to the second, in the
	 * default time zone with no offset or milliseconds. The lint rule about a SimpleDateFormat
	 * without an explicit locale is silenced here.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Only the name is read; a failed read leaves the previous name, or null on the first call.
	 */
	private void setVariables(FREObject[] args) {
		
		try {
			this.name = args[0].getAsString();
		} catch (IllegalStateException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FRETypeMismatchException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		} catch (FREInvalidObjectException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());	
		}
	}
	
	class SetCustomFieldCurrentDateAsync extends AsyncTask<Void, Void, Void> {
		
	    private String nameAsync;
	    private String valueAsync;
	    
		public SetCustomFieldCurrentDateAsync(String name, String value) {
			this.nameAsync = name;
			this.valueAsync = value;
			
		}
		 
		@Override
		protected Void doInBackground(Void... params) {
			Melrerel.setCustomField(nameAsync, valueAsync);
			return null;
		}
	}
}
