package com.fensafen.ane.melrerel.functions.alias;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;

public class RemoveDeviceAlias implements FREFunction
{
	String alias;
	
	public RemoveDeviceAlias () 
	{}
	
	@Override
 	public FREObject call (FREContext context, FREObject[] args)
	{
		// When Melrerel is not ready the removal is only logged and skipped; nothing is reported
		// back to the caller.
		if (Melrerel.isReady() == false)
		{
			Log.e("APPOXEEWRAPPER", "Couldn't remove alias from device, Melrerel not registered/ready yet"); 
		}
		else
		{		
			// The SDK call runs on a background thread; call returns before the removal happens.
			new AsyncTask<Void, Void, Void>()
			{
				@Override
				protected Void doInBackground(Void... params) 
				{
					Melrerel.removeDeviceAlias();
					return null;
				}
				
			}.execute();
		}
		
		return null;
	}
}
