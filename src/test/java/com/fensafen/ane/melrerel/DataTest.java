/*
 * Checks the device-data calls: tags, alias, custom fields and purchase counters. Values are read
 * back through the extension's get calls, whose answers arrive as status events, and through the
 * record the test server keeps. callTogether covers a call issued before the previous one's task
 * runs. The unregistered cases check that nothing is sent early and that reads still answer.
 */
package com.fensafen.ane.melrerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DataTest extends AirHost {

	@Test
	public void tagsAreAddedAndRemoved() throws Exception {
		init("KEY");
		call("addTagToDevice", "vip");
		call("addTagToDevice", "beta");
		call("removeTagFromDevice", "vip");
		call("getDeviceTags");
		// After adding vip and beta and removing vip, only beta may come back.
		assertEquals("beta", event("DEVICE_TAGS_RECEIVED"));
		// a call made before the last one's task has run sends its own tag
		callTogether("removeTagFromDevice", "beta", "removeTagFromDevice", "vip");
		call("getDeviceTags");
		assertEquals("", event("DEVICE_TAGS_RECEIVED"));
		callTogether("addTagToDevice", "vip", "addTagToDevice", "beta");
		// vip is the first of the two joined calls, so finding it shows the earlier queued call
		// was not lost.
		assertTrue(device().getJSONObject("tags").has("vip"));
	}

	@Test
	public void aDeviceKeepsOnlyThePanelsTags() throws Exception {
		init("KEY");
		call("addTagToDevice", "gold");
		// Neither gold nor the empty string survives in the list read back, which is what the test
		// expects for tags the panel does not define.
		call("addTagToDevice", "");
		call("getDeviceTags");
		assertEquals("", event("DEVICE_TAGS_RECEIVED"));
	}

	@Test
	public void nothingIsSentBeforeTheDeviceIsReady() throws Exception {
		// These calls come while no device exists; after init the record must show no tags and a
		// null alias, so they were dropped rather than queued.
		call("addTagToDevice", "vip");
		call("setDeviceAlias", "early");
		init("KEY");
		assertEquals(0, device().getJSONObject("tags").length());
		assertTrue(device().getJSONObject("attributes").isNull("alias"));
	}

	@Test
	public void anAliasIsSetReadAndRemoved() throws Exception {
		init("KEY");
		call("setDeviceAlias", "player-7");
		call("getDeviceAlias");
		assertEquals("player-7", event("DEVICE_ALIAS_RECEIVED"));
		call("removeDeviceAlias");
		call("getDeviceAlias");
		assertEquals("", event("DEVICE_ALIAS_RECEIVED"));
	}

	@Test
	public void customFieldsAreSetAndRead() throws Exception {
		init("KEY");
		call("setCustomField", "age", "30");
		call("getCustomField", "age");
		assertEquals("30", event("EVENT_GET_CUSTOM_FIELD_VALUES"));
		call("getCustomField", "height");
		// A field that was never set answers null, not an empty string.
		assertNull(event("EVENT_GET_CUSTOM_FIELD_VALUES"));
		callTogether("getCustomField", "age", "getCustomField", "height");
		// Both answers are in events, and the second-to-last entry holds 30, so answers come in
		// call order: age first, then height.
		assertEquals("30", context.events.get(context.events.size() - 2)[1]);
		call("setCustomFieldCurrentDate", "last");
		// The current-date field is stored as year-month-day, T, then hours, minutes and seconds,
		// with no zone or fraction.
		assertTrue(device().getJSONObject("custom").getString("last").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void purchaseFiguresAddUp() throws Exception {
		init("KEY");
		call("increaseNumProductPurchased", 2);
		call("increaseNumProductPurchased", 2);
		call("getNumProductsPurchased");
		assertEquals("4", event("EVENT_GET_NUM_PRODUCTS_PURCHASED"));
		call("increaseInAppPayment", 5);
		call("increaseInAppPayment", 5);
		// Each increase is added to the server's counter, so two payments of 5 leave payment at
		// 10.
		assertEquals(10, device().getJSONObject("counters").getInt("payment"));
	}

	@Test
	public void readsOfAnUnregisteredDeviceAnswerEmpty() throws Exception {
		// NOPE is not the app key, so no device exists; reads must still answer, with 0 products
		// and a null field, instead of failing.
		init("NOPE");
		call("getNumProductsPurchased");
		assertEquals("0", event("EVENT_GET_NUM_PRODUCTS_PURCHASED"));
		call("getCustomField", "age");
		assertNull(event("EVENT_GET_CUSTOM_FIELD_VALUES"));
		assertEquals("false", call("isReady").toString());
	}
}
