/*
 * Reads an integer payment amount from the first argument and hands it to
 * IncreaseInAppPaymentAsync, which passes it to Melrerel on a background thread. Nothing is
 * reported back to the caller.
 */
package com.fensafen.ane.melrerel.functions.analytics;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class IncreaseInAppPayment implements FREFunction
{
	public IncreaseInAppPayment () 
	{}

	@Override
	public FREObject call (FREContext context, FREObject[] args)
	{
		// Stays 0 when reading the argument fails, so a bad argument still queues a zero increase.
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
		
		new IncreaseInAppPaymentAsync(quantityAux).execute();
		
		return null;
	}
}
