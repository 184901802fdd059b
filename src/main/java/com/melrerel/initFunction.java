/*
 * Starts initialization from the AIR side: it reads the SDK key, secret key and default activity
 * class from the arguments and launches initAsync with the inbox enabled.
 */
package com.melrerel;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.asyncs.initAsync;

public class initFunction implements FREFunction {
	static FREContext mCtx = null;
	String 		mSetAppSDKKey,mSetAppSecretKey,mSetAppDefaultActivityClass;
	double test;
	boolean 	mInboxEnabled; 

	@Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs) {
		mCtx = ctx;
		
		// Set before initAsync is built, because its constructor reads MelrerelManager.mContext to
		// open preferences.
		MelrerelManager.mContext = mCtx.getActivity();
		try {
			
			mSetAppSDKKey	 						= passedArgs[0].getAsString();
			mSetAppSecretKey 						= passedArgs[1].getAsString();
			mSetAppDefaultActivityClass				= passedArgs[2].getAsString();
			// Set only when all three reads succeed; on failure the fields keep earlier values,
			// null and false on the first call, and init still starts.
			mInboxEnabled 							= true;
		}
		catch (Exception e) {
			Log.e("in:initFunction", e.getMessage());
		}
		MelrerelManager.isAirVersion = true; 
		new initAsync(mCtx.getActivity(), mSetAppSDKKey, mSetAppSecretKey, mSetAppDefaultActivityClass, mInboxEnabled).execute();
		return null;
	}
}
