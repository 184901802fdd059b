/*
 * Inbox screen setup: onCreate sets the layout found by name and titles it from the stored
 * mailboxTitle setting, with "Inbox" as the default. It then fetches the messages on an AsyncTask,
 * because Melrerel.getInboxMessages waits on the server. When the fetch returns on the main
 * thread, it fills the list with the messages' titles and wires each row to its message.
 */
package com.melrerel.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.inbox.Message;

import java.util.ArrayList;

/**
 * The SDK's inbox screen: the device's messages under the configured mailboxTitle; choosing one
 * opens the message screen.
 */
public class Inbox extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MelrerelManager.getResourceId("melrerel_inbox", "layout"));
		((TextView) findViewById(MelrerelManager.getResourceId("melrerel_title", "id")))
				.setText(MelrerelManager.getSharedPreferences().getString("mailboxTitle", "Inbox"));
		final ListView list = (ListView) findViewById(MelrerelManager.getResourceId("melrerel_list", "id"));

		// Besides returning the list, the fetch replaces Melrerel's cached inbox, which the
		// message screen then searches by id.
		new AsyncTask<Void, Void, ArrayList<Message>>() {
			@Override
			protected ArrayList<Message> doInBackground(Void... params) {
				return Melrerel.getInboxMessages();
			}

			@Override
			protected void onPostExecute(final ArrayList<Message> messages) {
				// A null result, from the inbox being switched off in the settings or a failed
				// request, leaves the list empty with nothing shown to the user.
				if (messages == null) {
					return;
				}
				ArrayList<String> titles = new ArrayList<String>();
				for (Message message : messages) {
					titles.add(message.getTitle());
				}
				// Rows keep the order of messages, so a tapped position indexes the same list that
				// the listener below captures.
				list.setAdapter(new ArrayAdapter<String>(Inbox.this, android.R.layout.simple_list_item_1, titles));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Melrerel.openMelrerelMessage(messages.get(position));
					}
				});
			}
		}.execute();
	}
}
