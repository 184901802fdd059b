/*
 * Turns the first argument into a flag and hands it to Melrerel.OptOut under the key "inbox" on an
 * AsyncTask background thread; the call returns null at once without waiting for that work.
 */
package com.fensafen.ane.melrerel.functions.inbox;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

public class EnableInbox implements FREFunction {
	/**
	 * Kept on the function instance, so when reading the argument throws, the value from the
	 * previous call (false before any call) is used.
	 */
	private boolean enable;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			// Only the exact string "true" gives true; "True" or "1" give false.
			enable = args[0].getAsString().equals("true");
		} catch (FRETypeMismatchException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (IllegalStateException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREInvalidObjectException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		} catch (FREWrongThreadException e) {
			Log.e("APPOXEEWRAPPER", e.getMessage());
		}
		
		new SetEnableInboxAsync(enable).execute();
		return null;
	}
	
	/**
	 * Copies the flag at construction so the background work does not read the shared field.
	 */
	class SetEnableInboxAsync extends AsyncTask<Void, Void, Void> {
		private boolean enableAsync;

		public SetEnableInboxAsync(boolean enable){
			this.enableAsync = enable;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			Melrerel.OptOut("inbox", enableAsync);
			return null;
		}
		
	}

}
