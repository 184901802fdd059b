/*
 * Turns the ActionScript push setting into a boolean and hands it to the SDK's OptOut call on a
 * background AsyncTask. It returns to the caller without waiting for that task.
 */
package com.fensafen.ane.melrerel.functions;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.fensafen.ane.melrerel.Extension;
import com.melrerel.Melrerel;

public class EnablePush implements FREFunction {

	private boolean enable;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try
		{
			// Any other string, including "True", reads as false. If reading fails, the push
			// setting is left as it is.
			enable = args[0].getAsString().equals("true");
		}
		catch(IllegalStateException e){
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
			return null;
		} 
		catch (FRETypeMismatchException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
			return null;
		} 
		catch (FREInvalidObjectException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());			
			return null;
		}
		catch (FREWrongThreadException e) {
			Log.e(Extension.LOG_CONTEXT,e.getMessage());
			return null;
		}
		
		// The task receives the value through its constructor, so a later call that overwrites the
		// enable field cannot change what an already queued task sends.
		new SetEnablePushAsync(enable).execute();
		
		return null;
	}

	class SetEnablePushAsync extends AsyncTask<Void, Void, Void> {
		private boolean enableAsync;		
		
		public SetEnablePushAsync(boolean enable){
			this.enableAsync = enable;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// The flag is passed on exactly as parsed, with "push" naming the setting.
			Melrerel.OptOut("push", this.enableAsync);
			return null;
		}
	}
}
