/*
 * Exposes adding a push tag to the device as a native function: call reads the tag from the first
 * argument, stops when Melrerel is not ready, and otherwise starts a background task that appends
 * the tag to the device's current tags and sends the whole list back.
 */
package com.fensafen.ane.melrerel.functions.tag;

import android.os.AsyncTask;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.melrerel.Melrerel;

import java.util.ArrayList;

public class AddTagToDevice implements FREFunction {

	/**
	 * Written by each call and copied by the task when it is built; if reading the argument fails
	 * it keeps the previous call's value, which is null on the first call.
	 */
	private String tag;

	@Override
	public FREObject call(FREContext ctx, FREObject[] args) {

		try {
			tag = args[0].getAsString();
		} catch (IllegalStateException e1) {
			Log.e("APPOXEEWRAPPER", e1.getMessage());
		} catch (FRETypeMismatchException e1) {
			Log.e("APPOXEEWRAPPER", e1.getMessage());
		} catch (FREInvalidObjectException e1) {
			Log.e("APPOXEEWRAPPER", e1.getMessage());
		} catch (FREWrongThreadException e1) {
			Log.e("APPOXEEWRAPPER", e1.getMessage());
		}

		if(!Melrerel.isReady()){
			Log.e("APPOXEEWRAPPER","Couldn't add tag to device, Melrerel not registered/ready yet");
			return null;
		}

		new AddTagsAsync().execute();
		return null;

	}

	class AddTagsAsync extends AsyncTask<Void, Void, Void> {
		// Taken when the task is made, so a call made before this task runs can't change it.
		private final String tag = AddTagToDevice.this.tag;

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<String> deviceTags = Melrerel.getDeviceTags();

			if (deviceTags == null) {
				deviceTags = new ArrayList<String>();
			}

			//Only add the tag once the server-side tag list is available
			if(MelrerelServersideTags.melrerelTags() != null){
				// Example: device tags [a, b] and tag c send [a, b, c]; with no device tags only
				// [c] is sent.
				deviceTags.add(tag);
				Melrerel.addTagsToDevice(deviceTags);
			}else{
				Log.e("APPOXEEWRAPPER","Error adding tag "+tag+". Is it added to Melrerel panel?");
			}

			return null;
		}

	}
}
