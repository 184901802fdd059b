/*
 * Handles GCM callbacks by registering the device with the Melrerel backend and showing
 * notifications for incoming pushes. onRegistered and onError read REGISTERED_ON_MELREREL from the
 * manager's shared preferences. If those preferences are missing, they first give the manager the
 * application context. They then either send a changed push token as an attribute or call
 * registerOnSite. On success, registerOnSite stores the enabled flags, marks the manager ready and
 * tells the Setup observer. onMessage reads the payload bundle, works out a message id and whether
 * the message is rich, aims an Intent at the push-open or inbox activity, and passes it to
 * NotificationBuilder. onRegistered, onError and onMessage catch and log exceptions instead of
 * rethrowing them.
 */
package com.melrerel.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.Setup;
import com.melrerel.exceptions.MelrerelClientException;
import com.melrerel.push.notificationbuilder.NotificationBuilder;
import com.melrerel.utils.Utils;
import com.google.android.gcm.GCMBaseIntentService;

import java.util.Random;

import org.json.JSONObject;

/**
 * the Melrerel GCM Intent Service,
 * used internally to catch messages from GCM and notify the OS to bring alert
 * 
 */
public class GCMIntentService extends GCMBaseIntentService {

	@Override
	protected String[] getSenderIds(Context context) {
			// GCM registers with exactly one sender id, looked up through MelrerelManager with the
			// given context.
			return new String[] { MelrerelManager.getSenderId(context) };
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * When a registration event occurs, this method is called
	 * 
	 * @param context
	 *            - Application Context
	 * @param pushToken
	 *            - The push token received from GCM
	 */

	@Override
	public void onRegistered(Context context, String pushToken) {
		Utils.Debug("GCM onRegistered : " + pushToken);

		// Stays false unless a preference store is readable, so missing preferences lead to the
		// registration branch below.
		boolean alreadyRegistered = false;
		try {

			if (MelrerelManager.getSharedPreferences() != null)
				alreadyRegistered = MelrerelManager.getSharedPreferences()
						.getBoolean("REGISTERED_ON_MELREREL", false);
			else {
				// Gives the manager a context when it has none, so its preferences can be read in
				// a service started without the app.
				MelrerelManager.setmContext(this.getApplicationContext());
				if (MelrerelManager.getSharedPreferences() != null)
					alreadyRegistered = MelrerelManager.getSharedPreferences()
							.getBoolean("REGISTERED_ON_MELREREL", false);
			}
			if (MelrerelManager.getSharedPreferences() != null
					&& alreadyRegistered) {
				String savedPushToken = MelrerelManager.getSharedPreferences()
						.getString("registration_values_pt", "");
				Utils.Log("Push Token Value : " + savedPushToken);
				// The token is sent only when none is saved or the saved one differs, and the
				// comparison ignores case.
				if (savedPushToken.equalsIgnoreCase("")
						|| !savedPushToken.equalsIgnoreCase(pushToken)) {
					Utils.Log("App is Registered with Melrerel, Got Push Token from GCM, Updating Push Token Value");
					try {

						JSONObject attributes = new JSONObject();
						attributes.put("pushToken", pushToken);
						// Failures here are caught locally, so a failed token update never reaches
						// the outer catch or triggers a new registration.
						MelrerelManager.getClient().setAttributesJSON(attributes);
					} catch (Exception ex) {
						Utils.Error("Melrerel Failed Updating Push Token Value : "
								+ ex.getMessage());
						Utils.DebugException(ex);
					}

				} else {
					Utils.Log("App is Registered with Melrerel With an Updated Push Token");
				}

			} else if (MelrerelManager.getSharedPreferences() == null
					|| !alreadyRegistered) {

				// Registration
				Utils.Log("App never Registered with Melrerel, Got Push Token from GCM, Starting Registration");
				// Also reached when the preferences are still null after the context was set.
				registerOnSite(pushToken);

			}
		} catch (Exception ex) {
			Utils.Error("Melrerel Registration Exception : " + ex.getMessage());
			Utils.DebugException(ex);
		}
	}

	/**
	 * Register on the BE API
	 * 
	 * @param registrationId
	 * @throws MelrerelClientException
	 */

	private void registerOnSite(String registrationId)
			throws MelrerelClientException {

		// The registration result decides everything below. A failure writes no flags and leaves
		// the manager not ready.
		if (MelrerelManager.getClient().registerDevice_V3(registrationId)) {
			Utils.Debug("GCM registerOnSite Success");
			// mark the device as registered and enable the features
			MelrerelManager.setConfiguration("REGISTERED_ON_MELREREL", true);
			MelrerelManager.setConfiguration("pushEnabled", true);
			MelrerelManager.setConfiguration("inboxEnabled", true);
			MelrerelManager.setConfiguration("badgeEnabled", true);
			MelrerelManager.setConfiguration("soundEnabled", true);
			// Here Melrerel is ready for api requests
			MelrerelManager.setReady(true);

			// For new Observer
			if (Setup.getInstance().getmObserver() != null) {
				Utils.Log("Calling onRegistrationCompleted() from Melrerel Observer");
				// Runs only after setReady(true), so the observer is told once API requests are
				// allowed.
				Setup.getInstance().getmObserver().onRegistrationCompleted();
			} else {
				Utils.Log("Melrerel Observer Missing");
			}

		} else {
			Utils.Error("GCM registerOnSite Failed");

			// Marks the manager not ready after a failed registration.
			MelrerelManager.setReady(false);

			Utils.Error("Melrerel Registration Failed,Not ready for API requests");
		}
	}

	/**
	 * When a GCM un-registration event occurs, this method is called
	 * 
	 * @param context
	 *            - Application Context
	 * @param pushToken
	 *            - The push token received from GCM
	 */

	@Override
	public void onUnregistered(Context context, String pushToken) {
		// Unregistration is only logged, and stored flags such as REGISTERED_ON_MELREREL stay as
		// they are.
		Utils.Log("GCM Unregistered : " + pushToken);

	}

	/**
	 * When a GCM error occurs, this method is called
	 * 
	 * @param context
	 *            - Application Context
	 * @param errorId
	 *            - The error id received from GCM
	 */

	@Override
	public void onError(Context context, String errorId) {
		Utils.Error("Melrerel Got the following GCM error : " + errorId);
		boolean alreadyRegistered = false;
		try {
			if (MelrerelManager.getSharedPreferences() != null)
				alreadyRegistered = MelrerelManager.getSharedPreferences()
						.getBoolean("REGISTERED_ON_MELREREL", false);
			else {
				MelrerelManager.setmContext(this.getApplicationContext());
				if (MelrerelManager.getSharedPreferences() != null)
					alreadyRegistered = MelrerelManager.getSharedPreferences()
							.getBoolean("REGISTERED_ON_MELREREL", false);
			}
			// Registers with an empty token only when the preferences are readable and the device
			// is not yet registered. The message below is logged whatever registerOnSite returns,
			// and the "Failed" message also covers a device that is already registered.
			if (!alreadyRegistered
					&& MelrerelManager.getSharedPreferences() != null) {
				registerOnSite("");
				Utils.Error("Melrerel Failed to get from GCM a token,Registration without Push Token took place");
			} else
				Utils.Error("Melrerel Failed to get from GCM a token,Registration without Push Token Failed");

		} catch (Exception ex) {
			Utils.Error("Melrerel Registration GCM onError() Exception : "
					+ ex.getMessage());
			Utils.DebugException(ex);
		}
	}

	/** GCM onMessage received from Server ; e.g Extract 'alert' and 'sound' **/
	@Override
	public void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Set before any preference access so that MelrerelManager.getSharedPreferences() below
		// has a context.
		MelrerelManager.setmContext(context);
		try {

			boolean hasMessage = false;
			long parsedMessageId = 0;
			boolean isRichMessage = false;

			SharedPreferences generalPref = this.getApplicationContext()
					.getSharedPreferences("melrerel_pref",
							Context.MODE_PRIVATE);
			String appKey = generalPref.getString("mSetAppSDKKey", null);
			String pushOpenActivity = generalPref.getString(
					"mSetAppDefaultActivityClass", null); // Fallback
			// Target activity: mPushOpenActivity if stored, otherwise mSetAppDefaultActivityClass,
			// otherwise null.
			pushOpenActivity = generalPref.getString("mPushOpenActivity",
					pushOpenActivity);
			MelrerelManager.isAirVersion = generalPref.getBoolean("isAirVersion", false);
			Log.i("mSetAppSDKKey", appKey + "");

			if (extras != null) {
				Utils.Debug("onMessage Extra Bundle : " + extras.toString());

				String message = extras.getString("alert");
				String soundName = extras.getString("sound");

                // soundEnabled defaults to true. When it is off, an empty sound name is passed on
                // instead of the payload's value.
                if (!MelrerelManager.getSharedPreferences().getBoolean("soundEnabled", true)){
                    soundName = "";
                }

                // Extract messageID and determine if its a "Rich Push Message" or
				// "Regular Push Message"
				String messageIdStr = null;
				// "apbcd" marks a rich message. hasMessage becomes true even if the id fails to
				// parse, but isRichMessage only does so when parsing succeeds.
				if (extras.containsKey("apbcd")) {
					try {
						messageIdStr = extras.getString("apbcd");
						parsedMessageId = Long.parseLong(messageIdStr);
						isRichMessage = true;

						Utils.Log("MessageID:" + messageIdStr
								+ " isRichMsg=" + String.valueOf(isRichMessage));
					} catch (NumberFormatException e) {
						Utils.Error("onMessage error: cannot parse message id="
								+ messageIdStr);
						Utils.DebugException(e);
					} catch (Exception ex) {
						Utils.DebugException(ex);
					}
					hasMessage = true;

				} else if (extras.containsKey("p")) { // Regular message
					try {
						messageIdStr = extras.getString("p");
						// The raw "p" value is saved before parsing, so it is stored even when
						// parsing fails.
						MelrerelManager.setConfiguration(
								"p_from_killed", messageIdStr);
						parsedMessageId = Long.parseLong(messageIdStr);
						isRichMessage = false;
					} catch (NumberFormatException e) {
						Utils.Error("onMessage error: cannot parse message p= "
								+ messageIdStr);
						Utils.DebugException(e);
					} catch (Exception ex) {
						Utils.DebugException(ex);
					}
				}

				// No message id in the payload, fall back to a random one
				if (parsedMessageId == 0) {
					// Covers a missing id key, a failed parse or an id of exactly 0. For example,
					// "p" = "abc" leaves 0, which is replaced by a random int that may be
					// negative.
					parsedMessageId = new Random().nextInt();
				}

				// #GCM, Push-String (push_description)
				String title, txtMessage = null;

				if (extras.containsKey("push_description")) {
					// txtMessage stays null when the payload has no push_description.
					txtMessage = Utils.checkForDynamicText(extras
							.getString("push_description"));
				}

				// Check if collapse_key key (p-key) exists and if its
				// "do_not_collapse"
				boolean isCollapseKey = extras.containsKey("collapse_key");
				// collapse_key is only checked for logging and never changes the message id.
				if (isCollapseKey) {
					if (extras.getString("collapse_key").equalsIgnoreCase(
							"do_not_collapse")) {
						Utils.Warn("field collapse_key does not contain messageId, SDK will extract it from payload  -p/apbcd- field");
					}
				}

				// #GCM, Push-Title

				title = MelrerelManager.getAppName();
				// The title is the app name unless push_title is present.
				if (extras.containsKey("push_title")) {
					title = extras.getString("push_title");
				}
				Utils.Debug("title :" + title);
				
				Intent notificationIntent = new Intent();
				String fullName = pushOpenActivity;
				Boolean isMessage = MelrerelManager.getSharedPreferences().getBoolean("inboxEnabled", false);
				Boolean fromCustomInbox = Melrerel.isCustomInboxEnabled();
				// The inbox activity replaces the target only for a rich message when inboxEnabled
				// is true; inboxEnabled defaults to false.
				if (isRichMessage && isMessage) {
					String defaultName = "com.melrerel.activities.InboxMessage";
					fullName = defaultName;
					notificationIntent.putExtra("fromCustomInbox", fromCustomInbox);
				} 

				// The intent then receives all of the incoming extras plus messageId and
				// hasMessage, so the opened activity sees the raw payload.
				notificationIntent.setClassName(context, fullName);

				// Setting extras to the intent
				notificationIntent.setFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtras(extras).putExtra("messageId", parsedMessageId)
						.putExtra("hasMessage", hasMessage);

				Log.i("", "GCM: got new message:" + parsedMessageId
						+ ", message=" + message);
				Log.i("", "GCM: notification class name:" + fullName);
				Log.i("", "GCM: has message ? " + hasMessage);

				// A payload that carries its own apx_rp layout (already copied into the intent
				// extras) gets a custom notification with an empty type suffix.
				if (extras.containsKey("apx_rp")) {

                    NotificationBuilder.SendCustomNotification(parsedMessageId, title, txtMessage, message, soundName, notificationIntent, "");

                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Utils.Debug("Android Version JELLY_BEAN or Above , but lower than Lollipop");
                        try {
                            // Builds a default two-line layout: the subject is the app name at
                            // size 20 and the description is txtMessage. It is passed as a string
                            // extra under the same apx_rp key.
                            JSONObject apx_rp = new JSONObject();
                            JSONObject Subject = new JSONObject();
                            JSONObject Desc = new JSONObject();
                            Subject.putOpt("text", MelrerelManager.getAppName());
                            Subject.putOpt("size", 20);
                            Desc.putOpt("text", txtMessage);
                            apx_rp.putOpt("Subject", Subject);	// Subject Content
                            apx_rp.putOpt("Desc", Desc); 		// Desc Content
                            apx_rp.putOpt("noLines", 2);
                            notificationIntent.putExtra("apx_rp", apx_rp.toString());
                            String notifType = "";
                            // Lollipop and later request the "_white" variant; Jelly Bean up to
                            // Lollipop use an empty suffix.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { notifType = "_white";	}

                            NotificationBuilder.SendCustomNotification(parsedMessageId, title, txtMessage, message, soundName, notificationIntent, notifType);
                        } catch (Exception e) {
                            Utils.Error("Error building CustomNotification, Publishing regular Notification");
                            // Any failure while building the JSON or the custom notification falls
                            // back to the plain notification with the same arguments.
                            NotificationBuilder.SendNotification(parsedMessageId, title, txtMessage, message, soundName, notificationIntent);

                        }
                    }else {
                        Utils.Debug("Android Version Lower than JELLY_BEAN , or Lollipop and Above");
                        // Devices below Jelly Bean always get the plain notification.
                        NotificationBuilder.SendNotification(parsedMessageId, title, txtMessage, message, soundName, notificationIntent);
                    }
                }

			}
		} catch (Exception ex) {
			// Catches everything, including a null from MelrerelManager.getSharedPreferences(), so
			// a bad payload only produces a log entry.
			Utils.Error("Melrerel GCM onMessage Exception : " + ex.getMessage());
			Utils.DebugException(ex);
		}

	}
}
