/*
 * Sets one custom field from two string arguments, a name and a value. It reads them into fields
 * and then hands them to SetCustomFieldAsync, which calls Melrerel.setCustomField on a background
 * thread. call returns null and reports nothing back.
 */
package com.fensafen.ane.melrerel.functions.customFields;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

public class SetCustomField implements FREFunction
{
	private String name;
	private String value;
	
	@Override
	public FREObject call (FREContext context, FREObject[] args) {
		
		// This must run before the task is built, since the task takes name and value as they
		// stand at construction.
		setVariables(args);
		
		new SetCustomFieldAsync(name, value).execute();
		
		return null;
	}
	
	/**
	 * Each argument is read on its own, so a failure on one still lets the other be set. A failed
	 * read leaves that field with the previous call's value, or null on the first call.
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
		
		try {
			this.value = args[1].getAsString();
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
	
	class SetCustomFieldAsync extends AsyncTask<Void, Void, Void> {
		
	    private String nameAsync;
	    private String valueAsync;
	    
		public SetCustomFieldAsync(String name, String value) {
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
