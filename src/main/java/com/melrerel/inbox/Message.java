/*
 * Wraps the server's JSON for one message and reads each field from it on demand with the opt
 * getters. A missing field therefore gives 0, false or "" instead of an exception.
 */
package com.melrerel.inbox;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One inbox message, as the server sends it; dates are in milliseconds, 0 for none.
 */
public class Message {
	/**
	 * Held as passed, so setRead writes into the same JSONObject that any other holder sees.
	 */
	private final JSONObject json;

	public Message(JSONObject json) {
		this.json = json;
	}

	public long getId() {
		return json.optLong("id");
	}

	public long getGroupId() {
		return json.optLong("groupId");
	}

	public long getAppId() {
		return json.optLong("appId");
	}

	public boolean isRead() {
		return json.optBoolean("read");
	}

	public void setRead(boolean read) {
		try {
			json.put("read", read);
		} catch (JSONException e) {
			// never thrown for a boolean
		}
	}

	public boolean isDeleted() {
		return json.optBoolean("deleted");
	}

	public String getSound() {
		return json.optString("sound");
	}

	public int getBadge() {
		return json.optInt("badge");
	}

	public String getLink() {
		return json.optString("link");
	}

	public Date getPostDate() {
		return date("postDate");
	}

	public Date getUpdateDate() {
		return date("updateDate");
	}

	public Date getExpirationDate() {
		return date("expirationDate");
	}

	public String getTitle() {
		return json.optString("title");
	}

	public String getDescription() {
		return json.optString("description");
	}

	public String getMessageType() {
		return json.optString("type");
	}

	/**
	 * An absent field reads as 0 and yields null, so for example the message with no postDate has
	 * a null post date.
	 */
	private Date date(String name) {
		long time = json.optLong(name);
		return time == 0 ? null : new Date(time);
	}
}
