/*
 * Registers the device for push messages when no app id is known yet, using one shared AsyncTask
 * that prefers Google Play Services and falls back to the GCM jar. Both paths install a new
 * MelrerelClient, load layout ids, write default configuration, check device support and fetch the
 * application configuration before looking for a registration id. The Play Services path alone
 * goes on to registerAtMelrerel, which writes the enabled flags, marks the manager ready and
 * notifies the observer. State is shared through static MelrerelManager settings and this
 * singleton's fields, and the observer is read only at that point, so it has to be set before
 * execute.
 */
package com.melrerel.asyncs;

import android.os.AsyncTask;

import com.melrerel.MelrerelManager;
import com.melrerel.MelrerelObserver;
import com.melrerel.connection.MelrerelClient;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.utils.Utils;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class Setup  extends AsyncTask<Void, Void, Boolean> {

	/**
	 * One instance for the process; an AsyncTask can run only once, so a second execute on it
	 * throws IllegalStateException, which initAsync catches.
	 */
	private static   Setup singleton = new Setup ();

	GoogleCloudMessaging gcm;	
	/**
	 * Holds the Play Services registration id; registerInBackground uses its own local variable of
	 * the same name instead.
	 */
	String regid = null;
	/**
	 * Notified from registerAtMelrerel; it may be null, which is only logged.
	 */
	MelrerelObserver mObserver;  

	/* A private Constructor prevents any other 
	 * class from instantiating.
	 */
	private Setup() {
	}

	public static Setup getInstance() {
		return singleton;
	}
	public MelrerelObserver getmObserver() { 
		return mObserver;		
	}
	public void setmObserver(MelrerelObserver mObserver) {
		this.mObserver = mObserver;
	}
	/**
	 * Reports this registration id to the server. A true result turns on push, inbox, badge and
	 * sound and sets ready; false sets ready to false. A MelrerelClientException goes to the
	 * caller without changing the ready state.
	 */
	private void registerAtMelrerel(String regId) throws MelrerelClientException{
		if (MelrerelManager.getClient().registerDevice_V3(regId)) {
			Utils.Debug("GCM registerOnSite Success");
			MelrerelManager.setConfiguration("REGISTERED_ON_MELREREL", true);

			MelrerelManager.setConfiguration("pushEnabled", true);
			MelrerelManager.setConfiguration("inboxEnabled", true);
			MelrerelManager.setConfiguration("badgeEnabled", true);
			MelrerelManager.setConfiguration("soundEnabled", true);

			// Update application status (ready)
			MelrerelManager.setReady(true);

			// getInstance() returns this same object, so this reads the observer that initAsync
			// set.
			if (Setup.getInstance().getmObserver() != null) {
				Utils.Log("Calling onRegistrationCompleted() from Melrerel Observer");
				Setup.getInstance().getmObserver().onRegistrationCompleted();
			} else {
				Utils.Log("Melrerel Observer Missing");
			}

		} else {
			Utils.Error("GCM registerOnSite Failed");
			MelrerelManager.setReady(false);
			Utils.Error("Melrerel Registration Failed,Not ready for API requests");
		}		
	}	
	private void registerInBackground() {

		Utils.setupLogger();
		try {
			// Class.forName throws ClassNotFoundException rather than returning null, so a missing
			// GCM jar lands in the catch and stops registration here.
			Class<?> clazz = Class.forName("com.google.android.gcm.GCMRegistrar");
			if (clazz != null) {
				Utils.Debug("GCMRegistrar Exists, Chances are we have GCM.jar Integrated, Continue Registration");
			}
		} catch (Exception e) {
			Utils.Error("GCMRegistrar is missing, no registration will take place. Integration Issue - Check if you have GCM.jar in your project");
			return;
		}
		
		boolean middleResult=false;
		// A fresh client is installed first; if getLayoutIds fails, nothing below runs, so no
		// defaults are written.
		MelrerelManager.setClient(new MelrerelClient());
		if(!MelrerelManager.getLayoutIds()){
			Utils.Debug("registerInBackground() : getLayoutIds is false");
			return;
		}
		// From here on middleResult is always true, so the block it guards always runs.
		middleResult = true;
		// Melrerel defaults
		MelrerelManager.setConfiguration("mailboxTitle", "Inbox");
		MelrerelManager.setConfiguration("RTL", true);
		MelrerelManager.setConfiguration("moreApps", false);
		MelrerelManager.setConfiguration("feedback", false);

		String regid = null;
		try {
			if (middleResult) {
				// Make sure the device has the proper dependencies.
				try {
					Utils.Log("Melrerel Checking Device & Manifest for GCM Compatibility");
					GCMRegistrar.checkDevice(MelrerelManager.getContext());
					Utils.Log("Melrerel Device Passed GCM Compatibility");
					GCMRegistrar.checkManifest(MelrerelManager.getContext());
					Utils.Log("Melrerel Manifest Passed GCM Compatibility");
				} catch (Exception e) {
					Utils.Log("Melrerel Manifest/Device Failed GCM Compatibility");
					Utils.Error(e.getMessage());
					return;
				}
				// GCMRegistrar returns an empty string when no id is stored on the device.
				regid = GCMRegistrar.getRegistrationId(MelrerelManager.getContext());

				// fetch the application configuration
				if (MelrerelManager.getClient().getApplicationConfiguration_V3() != null) {
					Utils.Debug("registerInBackground() : AppConfig Successful");
				} else {
					Utils.Debug("registerInBackground() : AppConfig Failed");
				}

				Utils.Debug("registerInBackground() : GCM REG_ID: " + regid);
				// GCMRegistrar.register returns at once, so this path never calls
				// registerAtMelrerel itself.
				if (regid.equals("") && MelrerelManager.getSenderId() != null && !MelrerelManager.getSenderId().equals("")) {
					try{
						// Locks the singleton, the same lock the Play Services path takes.
						synchronized (this) {  
							Utils.Debug("registerInBackground() : register in GCM synchronized with SenderID :"+MelrerelManager.getSenderId());
							GCMRegistrar.register(MelrerelManager.getContext(), MelrerelManager.getSenderId()); 
						}
					}catch (Exception ex) 
					{
						ex.getMessage();
					}	
				} else {
					Utils.Debug("registerInBackground() : device already registered in GCM : "+GCMRegistrar.getRegistrationId(MelrerelManager.getContext()));
				}
			}
			MelrerelManager.getSharedPreferences().getBoolean("FirstTimeExecution", true);
		} catch (Exception e) {
			Utils.Debug("registerInBackground() : Problem : "+e.getMessage());
			Utils.DebugException(e);
		}
	}

	/**
	 * Play Services path; a stored id in registration_values_pt skips registration entirely, so
	 * registerAtMelrerel runs only when a new id is obtained.
	 */
	private void registerInBackgroundPlayServices() {
		Utils.setupLogger();
		boolean middleResult = false;
		MelrerelManager.setClient(new MelrerelClient());
		if (!MelrerelManager.getLayoutIds()) {
			Utils.Debug("registerInBackgroundPlayServices() : getLayoutIds is false");
			return;
		}
		middleResult = true;
		
		// Melrerel defaults
		MelrerelManager.setConfiguration("mailboxTitle", "Inbox");
		MelrerelManager.setConfiguration("RTL", true);
		MelrerelManager.setConfiguration("moreApps", false);
		MelrerelManager.setConfiguration("feedback", false);

		try {
			if (middleResult) {
				// Make sure the device has the proper dependencies.
				try {
					Utils.Log("Melrerel Checking Device & Manifest for GCM Compatibility");
					if (!checkPlayServices()) {
						Utils.Error("No valid Google Play Services APK found.");
						return;
					}
					gcm = GoogleCloudMessaging.getInstance(MelrerelManager.getContext());
					// An empty default means no id is stored yet, and only that lets registration
					// below proceed.
					regid = MelrerelManager.getSharedPreferences().getString("registration_values_pt", "");
				} catch (Exception e) {
					Utils.Error("Melrerel Manifest/Device Failed GooglePlayServices Compatibility");
					Utils.Error(e.getMessage());
					return;
				}

				// fetch the application configuration
				if (MelrerelManager.getClient().getApplicationConfiguration_V3() != null) {
					Utils.Log("Melrerel AppConfig Successful");
				} else {
					Utils.Error("Melrerel AppConfig Failed");
				}
				// Example: sender id "123" with stored id "" registers; a stored id or a missing
				// sender id goes to the else branch and leaves the ready state untouched.
				if (MelrerelManager.getSenderId() != null && !MelrerelManager.getSenderId().equals("") && regid.equalsIgnoreCase("")) {
					try{
						synchronized (this) {
							Utils.Debug("registerInBackgroundPlayServices() : register in GCM synchronized with SenderID :"+MelrerelManager.getSenderId());
							try {
								if (gcm == null) {
									gcm = GoogleCloudMessaging.getInstance(MelrerelManager.getContext());
								}
								// register blocks on the network, which is allowed here because
								// this runs on the AsyncTask's worker thread.
								regid = gcm.register(MelrerelManager.getSenderId());
								Utils.Log("Device registered, registration ID=" + regid);
								
								registerAtMelrerel(regid);
								
							} catch (Exception ex) {
								Utils.Error(ex.getMessage());
							}
						}
					}catch (Exception ex) 
					{
						ex.getMessage();
					}	
				} else {
					Utils.Debug("registerInBackgroundPlayServices() : device already registered in GCM : "+regid );
				}
			}
			MelrerelManager.getSharedPreferences().getBoolean("FirstTimeExecution", true);
		} catch (Exception e) {
			Utils.Debug("registerInBackground() : Problem : "+e.getMessage());
			Utils.DebugException(e);
		}
	}

	/**
	 * Returns true only when the library class loads and the device reports success; otherwise the
	 * GCM jar is tried.
	 */
	private boolean checkPlayServices() {
		Utils.Log("Checking if PlayServices is available");
		boolean playServicesAvailable = false;

		try 
		{
			Class<?> clazz = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
			if (clazz != null) 
			{
				Utils.Log("PlayServices Is Included");
			}
			// Any result other than SUCCESS yields false; the recoverable check only picks which
			// message is logged.
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MelrerelManager.getContext());
			if (resultCode != ConnectionResult.SUCCESS) {
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
					Utils.Error("This device is supported, but something is missing");
				} else {
					Utils.Error("This device is not supported.");
				}
			}
			playServicesAvailable = resultCode == ConnectionResult.SUCCESS;
		} catch (Exception playException) {
			Utils.Error("Something Went Wrong with PlayServices, Will Try GCM. Exception : "+playException.getMessage());
			Utils.Error("Something Went Wrong with PlayServices, Will Try GCM. Cause : "+playException.getCause());
			playServicesAvailable = false;
		}
		return 	playServicesAvailable;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Utils.setupLogger();
		Boolean returnValue = false;
		// An app id of 0 means not registered yet; any other value skips registration and returns
		// false.
		if (MelrerelManager.getAppId_V3() == 0) {
			Utils.Debug("Melrerel Should Register");
			if (checkPlayServices()) {

				Utils.Log("Melrerel will register using GooglePlayServices");
				registerInBackgroundPlayServices();

			} else {
				//Without play services, use the regular gcm stack.
				try
				{
					// Same jar probe as in registerInBackground; a missing class goes to the catch
					// and the result stays false.
					Class<?> clazz = Class.forName("com.google.android.gcm.GCMRegistrar");
					if (clazz != null) 
					{
						Utils.Debug("GCMRegistrar Exists, Chances are we have GCM Integrated");
					}

					//try GCM
					Utils.Log("Melrerel will register using GCM");
					registerInBackground();
					// True only says the GCM path was entered, and it is set even when
					// registerInBackground returned early; the Play Services path always leaves
					// false.
					returnValue = true;
				}
				catch (Exception e) 
				{
					Utils.Error("Something Went Wrong with GCM, Probably Integration Issue");
					returnValue = false;
				}

			}
		} else {
			Utils.Debug("Melrerel Already Registered, AppID = "+MelrerelManager.getAppId_V3());
		}
		return returnValue;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread, and the result is only logged.
		Utils.Debug("Setup returning value : "+result + " & setting it");
    }

}
