/*
 * Reads an alias string from the first argument and, once Melrerel reports ready, passes it to
 * Melrerel.setDeviceAlias on a background task. When Melrerel is not ready it only logs. Nothing
 * is returned or dispatched, so the caller gets no confirmation either way.
 */
package com.fensafen.ane.melrerel.functions.alias;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

public class SetDeviceAlias implements FREFunction
{	
	String alias;
	
	public SetDeviceAlias () 
	{}
	
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{		
		try 
		{
			// If this read throws, alias keeps its earlier value: null on the first call,
			// otherwise the previous call's alias.
			alias = args[0].getAsString();
		} 
		catch (IllegalStateException e) 
		{
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} 
		catch (FRETypeMismatchException e) 
		{
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		} 
		catch (FREInvalidObjectException e) 
		{
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		} 
		catch (FREWrongThreadException e) 
		{
			Log.e("APPOXEEWRAPPER", e.getMessage());		
		}
		
		Log.d("APPOXEEWRAPPER", "SetDeviceAlias called. Alias: " + alias);
																					
		if (Melrerel.isReady() == false)
		{
			Log.e("APPOXEEWRAPPER", "Couldn't add alias to device, Melrerel not registered/ready yet");
		}
		else
		{
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params) 
				{
					// The field is read when the task runs, not when the task was queued.
					Melrerel.setDeviceAlias(SetDeviceAlias.this.alias);
					return null;
				}
				
			}.execute();
		}
		
		return null;
	}
}
