// Stand-in for Adobe AIR's com.adobe.fre.FREContext. AIR hands the context its activity, and the
// status events it dispatches are queued in events, as {code, level}, for AIR's side to read.
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class FREContext {
	public final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());
	private Activity activity;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Only queued here; AIR dispatches the event to ActionScript.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		events.add(new String[] { code, level });
	}
}
