/*
 * Fetches the device's tags off the UI thread and reports them to the extension context as a
 * status event whose level is a comma-separated string.
 */
package com.fensafen.ane.melrerel.functions.tag;

import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;

import java.util.ArrayList;

public class GetDeviceTags implements FREFunction {
	/**
	 * Static, so every call shares it; when the server-side tag list is unavailable it is not
	 * refreshed, and the previous call's tags are reported again.
	 */
	private static ArrayList<String> deviceTags;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				//check if tags was retrieved from Melrerel server
				if(MelrerelServersideTags.melrerelTags() != null){
					deviceTags = Melrerel.getDeviceTags();
				
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {

				String deviceTagsStringfy = "";
				
				if(deviceTags != null){
					//stringfy tags
					deviceTagsStringfy = deviceTags.toString();
					deviceTagsStringfy = deviceTagsStringfy.replace("[","");
					deviceTagsStringfy = deviceTagsStringfy.replace("]","");
					deviceTagsStringfy = deviceTagsStringfy.replace(", ",",");
				}
				
				context.dispatchStatusEventAsync("DEVICE_TAGS_RECEIVED",deviceTagsStringfy);


			}

		}.execute();
		return null;
	}
}
