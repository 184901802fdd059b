/*
 * Fetches the device alias off the main thread and sends it to the ActionScript side as a
 * DEVICE_ALIAS_RECEIVED status event, with the alias in the level argument. call returns null at
 * once, so the alias arrives only through that event.
 */
package com.fensafen.ane.melrerel.functions.alias;

import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;

public class GetDeviceAlias implements FREFunction {
	
	private String deviceAlias;
	private FREContext context;
	
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{		
		this.context = context;
		new AsyncTask<Void, Void, Void>()	{
			
			@Override
			protected Void doInBackground (Void... params)	{
				
				deviceAlias = Melrerel.getDeviceAlias();
				
				return null;
			}
			
			@Override
			protected void onPostExecute (Void result)	{
				
				// A missing alias is sent as an empty string.
				if (deviceAlias == null)	{
					
					deviceAlias = "";
				}
				GetDeviceAlias.this.context.dispatchStatusEventAsync("DEVICE_ALIAS_RECEIVED", deviceAlias);
			}
			
		}.execute();
		
		return null;
	}

}
