/*
 * Looks up one custom field by key and reports its value as an EVENT_GET_CUSTOM_FIELD_VALUES
 * status event. call wraps the key in a one-item list, a background task asks Melrerel for the
 * values, and onPostExecute trims the first answer with format before dispatching it.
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

import java.util.ArrayList;

public class GetCustomField implements FREFunction
{	
	FREContext context;
	ArrayList<String> attributesJava;
	
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{
		this.context = context;
		
		// A key that can't be read becomes an empty string, and the lookup still runs with it.
		String key = stringfy(args[0]);
		this.attributesJava = new ArrayList<String>();
		this.attributesJava.add(key);
		
		new AsyncTask<Void, Void, Void>()
		{
			// Each lookup keeps its own key and answer, so an overlapping lookup can't change them.
			ArrayList<String> attributesJava = GetCustomField.this.attributesJava;
			ArrayList<String> customFields;

			@Override
			protected Void doInBackground (Void... params) 
			{
				customFields = Melrerel.getCustomFieldsValues(attributesJava);
				return null;
			}
			@Override
			protected void onPostExecute (Void result)	{
				
				// Only the first entry is used because exactly one key was asked for.
				GetCustomField.this.context.dispatchStatusEventAsync("EVENT_GET_CUSTOM_FIELD_VALUES", format(customFields.get(0)));
			}
		}.execute();
		
		return null;
	}
	
	private String stringfy(FREObject argument) {
		
		String result = "";
		try {
			result = argument.getAsString();
		} 
		catch (IllegalStateException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} 
		catch (FRETypeMismatchException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		} 
		catch (FREInvalidObjectException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		} 
		catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		}
		return result;
	}
	
    /**
     * Keeps the text after the first colon and drops every quote and closing brace. For
     * {"color":"red"} the colon sits at index 8, so substring(9) gives "red"} and the result is
     * red. With no colon, indexOf gives -1 and the whole string is only stripped. Null or empty
     * input comes back unchanged.
     */
    private String format(String temp){
    	
    	if (temp != null && !temp.isEmpty()) {
    		int index = temp.indexOf(":");
        	temp = temp.substring(index+1).replace("\"", "").replace("}", "");
    	}
		return temp;
    }
}
