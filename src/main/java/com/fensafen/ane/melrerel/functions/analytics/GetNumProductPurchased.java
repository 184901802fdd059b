/*
 * Fetches the purchased-product count on a background task and reports it to ActionScript as an
 * EVENT_GET_NUM_PRODUCTS_PURCHASED status event, sending the number as decimal text; call itself
 * returns null.
 */
package com.fensafen.ane.melrerel.functions.analytics;

import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;

public class GetNumProductPurchased implements FREFunction
{
	FREContext context;
	Integer numProductsPurchased;
	
	public GetNumProductPurchased () 
	{}
	
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{
		this.context = context;
		
		// onPostExecute runs on the main thread after doInBackground finishes, so the count is set
		// before it is read.
		new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params) 
			{
				numProductsPurchased = Melrerel.getNumProductPurchased();
				return null;
			}
			@Override
			protected void onPostExecute(Void result)
			{
				// The SDK answers 0 when it can't fetch the count, so numProductsPurchased is never null.
				GetNumProductPurchased.this.context.dispatchStatusEventAsync("EVENT_GET_NUM_PRODUCTS_PURCHASED", numProductsPurchased.toString());
			}
		}.execute();
		
		return null;
	}
}
