/*
 * Fetches inbox messages on a background thread and answers with a status event instead of a
 * return value: INBOX_MSSG_RECEIVED with every message serialized by
 * MessageParser.convertToStringMssg and joined by "<nextMsg>", or INBOX_NOT_SUPPORTED_ERROR with
 * an empty string when the fetch gives null.
 */
package com.fensafen.ane.melrerel.functions.inbox;

import android.os.AsyncTask;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.Melrerel;
import com.melrerel.inbox.Message;

import java.util.ArrayList;

public class GetInboxMessages implements FREFunction{
	/**
	 * Overwritten by each call; the finished task reads this field, so it dispatches on whichever
	 * context was stored last.
	 */
	private FREContext context;
	private static final String INBOX_MSSG_RECEIVED = "INBOX_MSSG_RECEIVED";
	private static final String INBOX_NOT_SUPPORTED_ERROR = "INBOX_NOT_SUPPORTED_ERROR";

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		context = freContext;
		new AsyncTask<Void, Void, Void>() {
			// Each fetch keeps its own list, so a second fetch can't overwrite it before it is sent.
			private ArrayList<Message> inbox;

			@Override
			protected Void doInBackground(Void... params) {
				inbox = Melrerel.getInboxMessages();
				return null;
			}
			
			@Override
	        protected void onPostExecute(Void result)
	        {
				if (inbox != null) {
					String resultMssg = "";
					
					// Three messages give "A<nextMsg>B<nextMsg>C"; an empty list sends an empty
					// string with INBOX_MSSG_RECEIVED.
					for (int inboxIndex = 0 ; inboxIndex < inbox.size() ; inboxIndex++){
						resultMssg += MessageParser.convertToStringMssg(inbox.get(inboxIndex));
						if (inboxIndex < inbox.size()-1){ resultMssg += "<nextMsg>"; }
					}
					context.dispatchStatusEventAsync(INBOX_MSSG_RECEIVED,resultMssg );
				} else {
					context.dispatchStatusEventAsync(INBOX_NOT_SUPPORTED_ERROR,"");
				}
	        }
		}.execute();
		
		// Returns before the fetch ends; the result reaches the caller only through the event.
		return null;
	}
	
}
