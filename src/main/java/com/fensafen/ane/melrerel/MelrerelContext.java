/*
 * Supplies the AIR runtime with the table of native functions this extension exposes. Each string
 * key is the name ActionScript code passes when calling into the extension, and each value is the
 * FREFunction that handles it. The handlers mostly forward to the Melrerel SDK. The lifecycle
 * entries pass the app's start and stop through, and init configures the SDK before the other
 * calls are meaningful.
 */
package com.fensafen.ane.melrerel;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.fensafen.ane.melrerel.functions.EnablePush;
import com.fensafen.ane.melrerel.functions.GetDeviceIdentifier;
import com.fensafen.ane.melrerel.functions.Init;
import com.fensafen.ane.melrerel.functions.IsReady;
import com.fensafen.ane.melrerel.functions.OnStart;
import com.fensafen.ane.melrerel.functions.OnStop;
import com.fensafen.ane.melrerel.functions.ShowFeedback;
import com.fensafen.ane.melrerel.functions.alias.GetDeviceAlias;
import com.fensafen.ane.melrerel.functions.alias.RemoveDeviceAlias;
import com.fensafen.ane.melrerel.functions.alias.SetDeviceAlias;
import com.fensafen.ane.melrerel.functions.analytics.GetNumProductPurchased;
import com.fensafen.ane.melrerel.functions.analytics.IncreaseInAppPayment;
import com.fensafen.ane.melrerel.functions.analytics.IncreaseNumProductPurchased;
import com.fensafen.ane.melrerel.functions.customFields.GetCustomField;
import com.fensafen.ane.melrerel.functions.customFields.SetCustomField;
import com.fensafen.ane.melrerel.functions.customFields.SetCustomFieldCurrentDate;
import com.fensafen.ane.melrerel.functions.inbox.DeleteMessage;
import com.fensafen.ane.melrerel.functions.inbox.EnableInbox;
import com.fensafen.ane.melrerel.functions.inbox.GetInboxMessages;
import com.fensafen.ane.melrerel.functions.inbox.GetMessageByID;
import com.fensafen.ane.melrerel.functions.inbox.GetReadMessages;
import com.fensafen.ane.melrerel.functions.inbox.GetUnreadMessages;
import com.fensafen.ane.melrerel.functions.inbox.OpenMelrerelMessage;
import com.fensafen.ane.melrerel.functions.tag.AddTagToDevice;
import com.fensafen.ane.melrerel.functions.tag.GetDeviceTags;
import com.fensafen.ane.melrerel.functions.tag.RemoveTagFromDevice;
import com.melrerel.showInbox;

import java.util.HashMap;
import java.util.Map;

public class MelrerelContext extends FREContext{

	/**
	 * Nothing to release, since this context keeps no fields of its own.
	 */
	@Override
	public void dispose() {
		
	}

	@Override
	public Map<String,FREFunction> getFunctions() {
		
		// A new map and new handler objects are built on every call, so any state a handler keeps
		// in its fields, such as the arguments Init stores, belongs to the map that created it.
		Map<String,FREFunction> functions = new HashMap<String, FREFunction>();
	
		//General functions
		functions.put("isReady", new IsReady());
		// init must run before the other Melrerel calls, since it configures MelrerelManager and
		// starts the SDK's async setup.
		functions.put("init", new Init());
		// onStart and onStop take no arguments and simply forward the app's lifecycle to the SDK.
		functions.put("onStart", new OnStart());
		functions.put("onStop", new OnStop());
		
		//Tag functions
		functions.put("addTagToDevice", new AddTagToDevice());
		functions.put("removeTagFromDevice", new RemoveTagFromDevice());
		functions.put("getDeviceTags", new GetDeviceTags());
		
		//Alias functions
		functions.put("getDeviceAlias",new GetDeviceAlias());
		functions.put("removeDeviceAlias",new RemoveDeviceAlias());
		functions.put("setDeviceAlias", new SetDeviceAlias());
		
		//Inbox functions
		functions.put("getReadMessages", new GetReadMessages());
		functions.put("getUnreadMessages", new GetUnreadMessages());
		
		//Customs fields functions
		functions.put("setCustomField", new SetCustomField());
		functions.put("setCustomFieldCurrentDate", new SetCustomFieldCurrentDate());
		functions.put("getCustomField", new GetCustomField());
		
		//Enable push
		functions.put("enablePush", new EnablePush());
		
		//Enable inbox
		functions.put("enableInbox", new EnableInbox());
		
		//Numerical custom fields
		functions.put("increaseInAppPayment", new IncreaseInAppPayment());
		functions.put("increaseNumProductPurchased", new IncreaseNumProductPurchased());
		// The key is spelled getNumProductsPurchased while the handler class is
		// GetNumProductPurchased, and callers must use the key exactly as written here.
		functions.put("getNumProductsPurchased", new GetNumProductPurchased());
		
		//Get messages from the inbox
		functions.put("getInboxMessages", new GetInboxMessages());
		
		//Delete message
		functions.put("deleteMessage", new DeleteMessage());
		
		//Get message
		functions.put("getMessageByID", new GetMessageByID());
		
		//Open message
		functions.put("openMelrerelMessage", new OpenMelrerelMessage());
		
		//Show the SDK's inbox screen
		functions.put("showInbox", new showInbox());
		
		//Get device ID
		functions.put("getDeviceIdentifier", new GetDeviceIdentifier());

		//Show feedback pop-up
		functions.put("showFeedback", new ShowFeedback());
		
		// These keys are the contract with the ActionScript side: renaming one breaks its callers,
		// and adding a duplicate key would silently replace the earlier handler.
		return functions;
	}

}
