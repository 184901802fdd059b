/*
 * Exposes removing one tag from the device as a native function: call reads the tag from the first
 * argument, stops when Melrerel is not ready, and otherwise starts a background task that sends a
 * one-element list to removeTagsFromDevice.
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

public class RemoveTagFromDevice implements FREFunction {

	/**
	 * Set by each call and copied by the task when it is built; a failed argument read leaves the
	 * previous call's value, which is null on first use.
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

		if (!Melrerel.isReady()) {
			Log.e("APPOXEEWRAPPER",
					"Couldn't remove tag from device, Melrerel not registered/ready yet");
			return null;
		}

		new RemoveTagsAsync().execute();
		return null;

	}

	class RemoveTagsAsync extends AsyncTask<Void, Void, Void> {
		// Taken when the task is made, so a call made before this task runs can't change it.
		private final String tag = RemoveTagFromDevice.this.tag;

		@Override
		protected Void doInBackground(Void... params) {

			// only remove the tag once the server-side tag list is available
			if (MelrerelServersideTags.melrerelTags() != null) {
				Melrerel.getDeviceTags();

				// Only the given tag is sent, whereas adding resends the whole device list; for
				// example, tag c gives [c].
				ArrayList<String> listTag = new ArrayList<String>();
				listTag.add(tag);

				Melrerel.removeTagsFromDevice(listTag);

			} else {
				Log.e("APPOXEEWRAPPER", "Error removing tag "+tag+". Is it added to Melrerel panel?");
			}

			return null;
		}

	}
}
