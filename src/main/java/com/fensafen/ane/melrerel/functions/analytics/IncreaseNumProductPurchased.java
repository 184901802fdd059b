/*
 * Reads a whole-number count from the first argument and queues IncreaseNumProductPurchasedAsync,
 * which passes it to Melrerel.increaseNumProductPurchased in the background. It returns null and
 * dispatches no event.
 */
package com.fensafen.ane.melrerel.functions.analytics;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class IncreaseNumProductPurchased implements FREFunction
{	
	public IncreaseNumProductPurchased () 
	{}
	
	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{
		// This default of 0 is what gets sent when the argument can't be read as an int, since
		// each failure is only logged.
		int quantityAux = 0;
		
		try 
		{
			quantityAux = args[0].getAsInt();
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
		
		new IncreaseNumProductPurchasedAsync(quantityAux).execute();
	    
		return null;
	}
}
