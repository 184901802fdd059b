/*
 * The four constructors differ only in whether they also keep an observer and store a push-open
 * activity. Each first records the context in the static MelrerelManager.mContext, because the
 * preference writes that follow read it. Failures while storing are logged, and the task can still
 * run. The observer reaches the shared Setup task only in onPostExecute, after Melrerel.Setup has
 * finished on the worker thread.
 */
package com.melrerel.asyncs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.Configuration;
import com.melrerel.utils.Utils;

/**
 * Stores the keys in melrerel_pref in its constructors, runs Melrerel.Setup in the background, then
 * starts the Setup task on the UI thread.
 */
public class initAsync extends AsyncTask<Void, Void, Void>{
	/**
	 * Copied in by setMelrerelParameters and read by doInBackground.
	 */
	String 				mSetAppSDKKey, mSetAppSecretKey, mSetAppDefaultActivityClass;
	boolean 			mInboxEnabled;
	/**
	 * Stays null for the two constructors without an observer, and that null then replaces any
	 * observer Setup held.
	 */
	MelrerelObserver 	mObserver;

	public initAsync(Context context, String setAppSDKKey, String setAppSecretKey, String setAppDefaultActivityClass, boolean inboxEnabled) 
	{
		setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);
		try
		{
			// mContext was just set from the context argument; a null context makes this throw,
			// and the catch only logs it.
			SharedPreferences pref 					= MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor 	= pref.edit();
			editor.putString("mSetAppSDKKey", mSetAppSDKKey);
			editor.putString("mSetAppSecretKey", mSetAppSecretKey);
			editor.putString("mSetAppDefaultActivityClass", mSetAppDefaultActivityClass);
			editor.putBoolean("mInboxEnabled", mInboxEnabled);
			// initFunction sets this static flag to true before building the task, so on that
			// route it is stored as true.
			editor.putBoolean("isAirVersion", MelrerelManager.isAirVersion);
			// commit writes synchronously on the constructing thread, so the keys are on disk
			// before execute is called.
			editor.commit();		
		}
		catch (Exception ex)
		{
			Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
		}
	}

	/**
	 * Same as the first constructor, but also keeps the observer that Setup notifies when
	 * registration succeeds.
	 */
	public initAsync(Context context, String setAppSDKKey, String setAppSecretKey, String setAppDefaultActivityClass, boolean inboxEnabled, MelrerelObserver observer) 
	{
		setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);
		try
		{
			mObserver = observer;
			SharedPreferences pref 					= MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor 	= pref.edit();
			editor.putString("mSetAppSDKKey", mSetAppSDKKey);
			editor.putString("mSetAppSecretKey", mSetAppSecretKey);
			editor.putString("mSetAppDefaultActivityClass", mSetAppDefaultActivityClass);
			editor.putBoolean("mInboxEnabled", mInboxEnabled);
			editor.putBoolean("isAirVersion", MelrerelManager.isAirVersion);
			editor.commit();			
		}
		catch (Exception ex)
		{
			Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
		}
	}

	/**
	 * Also stores pushOpenActivity under mPushOpenActivity; here the observer comes last, after
	 * the activity.
	 */
	public initAsync(Context context, String setAppSDKKey, String setAppSecretKey, String setAppDefaultActivityClass,boolean inboxEnabled, String pushOpenActivity, MelrerelObserver observer) 
	{		
		setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);
		try
		{
			mObserver = observer;
			SharedPreferences pref 					= MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor 	= pref.edit();
			editor.putString("mSetAppSDKKey", mSetAppSDKKey);
			editor.putString("mPushOpenActivity", pushOpenActivity);
			editor.putString("mSetAppSecretKey", mSetAppSecretKey);
			editor.putString("mSetAppDefaultActivityClass", mSetAppDefaultActivityClass);
			editor.putBoolean("mInboxEnabled", mInboxEnabled);
			editor.putBoolean("isAirVersion", MelrerelManager.isAirVersion);
			editor.commit();						
		}
		catch (Exception ex)
		{
			Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
		}
	}

	/**
	 * Overwrites the static context, so the most recently built task decides which context the
	 * manager uses.
	 */
	private void setMelrerelParameters(Context context, String setAppSDKKey, String setAppSecretKey, String setAppDefaultActivityClass, boolean inboxEnabled){
		MelrerelManager.mContext     		= context;
		mSetAppSDKKey 						= setAppSDKKey;
		mSetAppSecretKey 					= setAppSecretKey;
		mSetAppDefaultActivityClass			= setAppDefaultActivityClass;
		mInboxEnabled						= inboxEnabled;
	}

	/**
	 * Stores a push-open activity but takes no observer, so Setup logs a missing observer on
	 * registration.
	 */
	public initAsync(Context context, String setAppSDKKey, String setAppSecretKey, String setAppDefaultActivityClass, boolean inboxEnabled, String pushOpenActivity) 
	{			
		setMelrerelParameters(context, setAppSDKKey, setAppSecretKey, setAppDefaultActivityClass, inboxEnabled);
		try
		{
			SharedPreferences pref 					= MelrerelManager.mContext.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor 	= pref.edit();
			editor.putString("mSetAppSDKKey", mSetAppSDKKey);
			editor.putString("mPushOpenActivity", pushOpenActivity);
			editor.putString("mSetAppSecretKey", mSetAppSecretKey);
			editor.putString("mSetAppDefaultActivityClass", mSetAppDefaultActivityClass);
			editor.putBoolean("mInboxEnabled", mInboxEnabled);
			editor.putBoolean("isAirVersion", MelrerelManager.isAirVersion);
			editor.commit();
		}
		catch (Exception ex)
		{
			Utils.Error("Apppxee Init Method Failed, Reason : " + ex.getMessage());
		}
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
		// Passes an anonymous Configuration subclass with no overrides.
		Melrerel.Setup(mSetAppSDKKey, mSetAppSecretKey, mSetAppDefaultActivityClass, mInboxEnabled, new Configuration() 
		{});
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		try
		{			
			// onPostExecute runs on the UI thread, so Setup is started from there after
			// Melrerel.Setup has returned.
			Setup melrerelSetup = Setup.getInstance();
			melrerelSetup.setmObserver(mObserver);
			melrerelSetup.execute();

		}
		catch(Exception ex)
		{
			// Reached when Setup was already executed, for example by an earlier init call,
			// because the singleton task cannot run twice.
			Utils.Warn("AsyncTask Setup already made : " + ex.toString());

		}

	}
}
