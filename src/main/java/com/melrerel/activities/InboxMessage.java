/*
 * Shows one message. onCreate lays out the screen, then on an AsyncTask looks the id up in
 * Melrerel's cached inbox, fetching the inbox once more when it isn't there. It marks the message
 * read locally and on the server, and fills the title and text views back on the main thread.
 */
package com.melrerel.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.inbox.Message;

/**
 * The SDK's message screen for the extra messageId: shows the message's title and text and marks
 * it read. Opened from a push, it fetches the inbox first.
 */
public class InboxMessage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Opened from a notification, the SDK may have no context yet, and the resource lookups
		// below need one.
		if (MelrerelManager.getContext() == null) {
			MelrerelManager.setmContext(getApplicationContext());
		}
		setContentView(MelrerelManager.getResourceId("melrerel_inbox_message", "layout"));
		final long id = getIntent().getLongExtra("messageId", 0);

		new AsyncTask<Void, Void, Message>() {
			@Override
			protected Message doInBackground(Void... params) {
				Message message = Melrerel.getMessageByID(id);
				// The second lookup searches the freshly fetched inbox; a null fetch leaves
				// message null and the screen blank.
				if (message == null && Melrerel.getInboxMessages() != null) {
					message = Melrerel.getMessageByID(id);
				}
				if (message != null) {
					// This changes the cached Message itself, so Melrerel's read and unread counts
					// change at once, whatever the "read" request then returns.
					message.setRead(true);
					MelrerelManager.getClient().send("read", id);
				}
				return message;
			}

			@Override
			protected void onPostExecute(Message message) {
				if (message != null) {
					((TextView) findViewById(MelrerelManager.getResourceId("melrerel_title", "id"))).setText(message.getTitle());
					((TextView) findViewById(MelrerelManager.getResourceId("melrerel_text", "id"))).setText(message.getDescription());
				}
			}
		}.execute();
	}
}
