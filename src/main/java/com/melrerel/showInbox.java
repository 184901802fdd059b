/*
 * Opens the Inbox activity from the extension context, first storing that context in the static
 * Melrerel.freContext.
 */
package com.melrerel;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.activities.Inbox;

public class showInbox implements FREFunction
{

	@Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs) 
	{
		System.out.println("inside showBrowser.call");
		Melrerel.freContext = ctx;
		Intent inbox = new Intent(ctx.getActivity(), Inbox.class);
		// If Inbox is already in the task, the activities above it are closed.
		inbox.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.getActivity().startActivity(inbox);
		
	    return null;
	}

}
