/*
 * Starts the Melrerel SDK from the five ActionScript arguments. call parses them into fields,
 * stops with a log if any is missing, sets the static MelrerelManager settings, then launches
 * initAsync and finally hands the launching intent's extras to the SDK. The extras are parsed
 * right after the task is started, without waiting for it to finish.
 */
package com.fensafen.ane.melrerel.functions;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.fensafen.ane.melrerel.Extension;
import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.initAsync;

/**
 * Reads five arguments (sdk key, secret key, package name, debug flag, inbox flag), configures
 * MelrerelManager, then starts the SDK asynchronously.
 */
public class Init implements FREFunction {

	/**
	 * These fields are never reset, so if a later call fails to read an argument, the value from
	 * an earlier call on this instance is kept and the null check passes.
	 */
	private String sdkKey;
	private String secretKey;
	private String activityName;
	private Boolean debugMode;
	private Boolean inboxEnabled;
	
	/**
	 * Appended to the package name argument, so "com.example.app" becomes the activity name
	 * "com.example.app.AppEntry".
	 */
	private final String adobeAirDefaultActivityName = ".AppEntry";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		setVariables(args);
		// A field stays null only when its read failed and no earlier call set it; in that case
		// the SDK is left untouched.
		if (sdkKey == null || secretKey == null || activityName == null || debugMode == null || inboxEnabled == null) {
			Log.e(Extension.LOG_CONTEXT, "Melrerel not started: init needs five string arguments");
			return null;
		}

		// The manager is configured before the async task is created, so its context and debug
		// flag are already set when execute is called.
		setupManager(context.getActivity().getApplicationContext(),debugMode);
		
		try {
			new initAsync(context.getActivity(), sdkKey, secretKey, activityName, inboxEnabled).execute();
		} catch (Exception e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		}
		
		
		// Runs on the calling thread immediately after execute, so it may happen before the async
		// setup has finished.
		Melrerel.parseExtraFields(context.getActivity().getIntent().getExtras());

		return null;
	}
	
	/**
	 * MelrerelManager is static, so these settings apply process-wide.
	 */
	private void setupManager(Context context, Boolean debugMode) {
		MelrerelManager.isAirVersion = true;
		MelrerelManager.mContext = context;
		MelrerelManager.setDebug(debugMode);
	}

	private void setVariables(FREObject[] args) {
		try
		{
			sdkKey = args[0].getAsString();
		}
		catch(IllegalStateException e){
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FRETypeMismatchException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FREInvalidObjectException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());			
		}
		catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		}
		
		try
		{
			secretKey = args[1].getAsString();
		}
		catch(IllegalStateException e){
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FRETypeMismatchException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FREInvalidObjectException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());			
		}
		catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		}
		
		try
		{
			activityName = args[2].getAsString() + adobeAirDefaultActivityName;
		}
		catch(IllegalStateException e){
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FRETypeMismatchException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FREInvalidObjectException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());			
		}
		catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		}
		
		try
		{
			// Any string other than exactly "true" gives false here, and the same holds for the
			// inbox flag below.
			debugMode = args[3].getAsString().equals("true");
		}
		catch(IllegalStateException e){
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FRETypeMismatchException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FREInvalidObjectException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());			
		}
		catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		}
		
		try
		{
			inboxEnabled = args[4].getAsString().equals("true");
		}
		catch(IllegalStateException e){
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FRETypeMismatchException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		} 
		catch (FREInvalidObjectException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());			
		}
		catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
		}
		
	}
}
