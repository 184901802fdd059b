/*
 * Checks the inbox: messages served by the test server reach ActionScript as one joined string, as
 * arrays looked up by id, and as the two screens the extension starts. Read and delete marks are
 * also sent back to the server. Robolectric does not create a started screen by itself, so open
 * builds the activity the extension last requested and checks it is the expected class.
 */
package com.fensafen.ane.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.example.game.R;
import com.melrerel.activities.Inbox;
import com.melrerel.activities.InboxMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InboxTest extends AirHost {

	@Test
	public void theInboxArrivesAsMessageStrings() throws Exception {
		init("KEY");
		call("getInboxMessages");
		// Messages are joined with <nextMsg> and fields with <nextProp>; field 0 is the id, 11
		// here, and field 11 holds the text the message screen later shows as its title.
		String[] messages = event("INBOX_MSSG_RECEIVED").split("<nextMsg>");
		assertEquals(2, messages.length);
		assertEquals("11", messages[0].split("<nextProp>")[0]);
		assertEquals("Sale", messages[0].split("<nextProp>")[11]);
		assertEquals("News", messages[1].split("<nextProp>")[11]);
	}

	@Test
	public void aMessageIsFoundByIdAndOpenedAsRead() throws Exception {
		init("KEY");
		call("getInboxMessages");
		// The same message comes back as a 14-element array, with the id at element 0 and "Level 9
		// is out" at element 12.
		FREArray message = (FREArray) call("getMessageByID", 12);
		assertEquals(14, message.getLength());
		assertEquals("12", message.getObjectAt(0).toString());
		assertEquals("Level 9 is out", message.getObjectAt(12).toString());
		assertEquals("2", call("getUnreadMessages").toString());
		assertEquals("0", call("getReadMessages").toString());

		// Opening message 11 must start the message screen and mark it read, moving the unread and
		// read counts from 2 and 0 to 1 and 1.
		call("openMelrerelMessage", 11);
		Activity screen = open(InboxMessage.class);
		assertEquals("Sale", ((TextView) screen.findViewById(R.id.melrerel_title)).getText().toString());
		assertEquals("1", call("getUnreadMessages").toString());
		assertEquals("1", call("getReadMessages").toString());
		// After a restart and a fresh fetch the read count is still 1, so the mark survives the
		// restart.
		startApp();
		init("KEY");
		call("getInboxMessages");
		assertEquals("1", call("getReadMessages").toString());
	}

	@Test
	public void aDeletedMessageLeavesTheInbox() throws Exception {
		init("KEY");
		call("getInboxMessages");
		// -1 matches no message, so no delete may be recorded for it.
		call("deleteMessage", -1);
		assertEquals(0, device().getJSONObject("delete").length());
		call("deleteMessage", 12);
		call("getInboxMessages");
		// After deleting 12 only one message is served; looking 12 up or opening it must give null
		// and start no screen.
		assertEquals(1, event("INBOX_MSSG_RECEIVED").split("<nextMsg>").length);
		assertNull(call("getMessageByID", 12));
		assertNull(call("openMelrerelMessage", 12));
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void showInboxListsTheMessagesUnderTheMailboxTitle() throws Exception {
		init("KEY");
		call("showInbox");
		Activity inbox = open(Inbox.class);
		assertEquals("Mail", ((TextView) inbox.findViewById(R.id.melrerel_title)).getText().toString());
		ListView list = inbox.findViewById(R.id.melrerel_list);
		assertEquals(2, list.getCount());
		assertEquals("News", list.getItemAtPosition(1));
		// The id argument 1 is not a message id, yet message 12 opens, so the screen picks the
		// message by the clicked row.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(12, opened.getLongExtra("messageId", 0));
	}

	/** Creates the screen the extension started last, as Android would. */
	private Activity open(Class<? extends Activity> screen) throws Exception {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each open consumes
		// one start, and the class check fails at once if another screen was started.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with the extension's own intent, so the screen reads
		// the extras it was started with.
		Activity created = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return created;
	}
}
