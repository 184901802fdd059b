/*
 * Sends a JSON payload to the server as an HTTP PUT and turns the first line of the reply into a
 * JSONObject. The constructor builds the shared HTTP client with connect and read timeouts taken
 * from MelrerelManager, and setRestClient can replace it. call_V3 first checks two preference
 * stores and refuses the call if the app is flagged deleted (unless the payload has "app_conf") or
 * if the key/secret pair was never stored. It then builds the URL, picks a protocol prefix and
 * sends the request. Every outcome other than a parsed JSONObject, whether a refused call, an
 * empty reply, bad JSON or a caught exception, returns null.
 */
package com.melrerel.connection;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrerel.MelrerelManager;
import com.melrerel.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON Server Client.
 */
public abstract class JSONServerClient {
	/**
	 * Shared by every call_V3 on this instance, which is why call_V3 is synchronized; a client
	 * passed to setRestClient does not get the constructor's timeouts.
	 */
	protected HttpClient restClient;

	/**
	 * The same MelrerelManager value is used for both the connection timeout and the socket read
	 * timeout.
	 */
	public JSONServerClient() {
		HttpParams my_httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(my_httpParams,
				MelrerelManager.getConnectionTimeout());
		// set the timeout in milliseconds until a connection is established
		// the default value is zero, that means the timeout is not used
		HttpConnectionParams.setSoTimeout(my_httpParams,
				MelrerelManager.getConnectionTimeout());
		// set the socket timeout in milliseconds
		restClient = new DefaultHttpClient(my_httpParams);
	}

	/** Get this HttpClient **/
	public HttpClient getRestClient() {
		return restClient;
	}

	public void setRestClient(HttpClient restClient) {
		this.restClient = restClient;
	}

	/**
	 * Call - To Get Data From Melrerel Server
	 * 
	 * @param data
	 *            - JSON payload as parameter
	 * @return JSON response
	 */
	public synchronized JSONObject call_V3(JSONObject data) {
		HttpPut server = null;
		HttpResponse response = null;
		// A "deleted" flag of "true" in any letter case blocks every payload except one that
		// contains an "app_conf" key.
		String isDeleted = MelrerelManager.getSharedPreferences().getString(
				"deleted", "false");
		if (isDeleted.equalsIgnoreCase("true") && !data.has("app_conf")) {
			Utils.Debug("call_V3 : App was probably deleted from Melrerel Server");
			return null;
		} // @Else, device can continue with the asked call... (create app)

		SharedPreferences pref = MelrerelManager.mContext
				.getSharedPreferences("melrerel_pref", Context.MODE_PRIVATE);
		// Both keys default to the string "false", so an absent entry and an entry stored as
		// "false" both stop the call here.
		String isKey = pref.getString("mSetAppSDKKey", "false");
		String isSecret = pref.getString("mSetAppSecretKey", "false");
		if (isKey.equalsIgnoreCase("false") || isSecret.equalsIgnoreCase("false")) {
			Utils.Error("Missing AppKey/AppSecret Pair, Check initAsync Method in your code");
			return null;
		}

		try {
			long appID = MelrerelManager.getAppId_V3();
			String melrerelLink = MelrerelManager.getClientApiURL();
			String suffix = MelrerelManager.getBaseUrlSuffix();
			String securePrefix = MelrerelManager.getPrefixSecure();
			String nonSecurePrefix = MelrerelManager.getPrefixNonSecure();

			// A non-empty client API URL gets the prefix logic below; an empty one falls through
			// to MelrerelManager.GetUrl() with no prefix handling.
			if (!melrerelLink.equalsIgnoreCase("")) {
				// Strips the suffix so that it is added back exactly once. For example, "host/api"
				// with suffix "/api" becomes "host", and later becomes prefix + "host/api".
				// indexOf cuts at the first occurrence, so a suffix that also appears earlier in
				// the link cuts there.
				if (melrerelLink.endsWith(suffix)) {
					int suffAdd = melrerelLink.indexOf(suffix);
					melrerelLink = melrerelLink.substring(0, suffAdd);
				}

				// A stored "id" of 0, or no stored id, counts as a fresh install, and only that
				// path chooses and saves the prefix.
				if (pref.getLong("id", 0) == 0) {

					Utils.Log("Network Request on a fresh install");

					// Protocol Choice
					if (appID == 104286L || appID == 103902L
							|| appID == 104190L || appID == 104293L
							|| appID == 101444L || appID == 100066L
							|| appID == 1000L) {
                        // these app ids always use the non-secure prefix
                        melrerelLink = nonSecurePrefix + melrerelLink + suffix;
                        Utils.Debug("App Used by Melrerel , link : " + melrerelLink);
                    } else {
                        // A host name gets the secure prefix and an IPv4 address gets the
                        // non-secure one.
                        if (!Utils.checkIPv4(melrerelLink)) {
                            Utils.Debug("App Used by Melrerel , link is URL : " + melrerelLink);
                            melrerelLink = securePrefix + melrerelLink + suffix;          // App URL
                        } else {
                            Utils.Debug("App Used by Melrerel , link is IP : " + melrerelLink);
                            melrerelLink = nonSecurePrefix + melrerelLink + suffix;          // App IP
                        }
                    }
                    // later requests, on an existing install, take the prefix used here
                    pref.edit().putString("url_prefix", melrerelLink.substring(0, melrerelLink.indexOf("://") + 3)).commit();
                } else {
				    // @else, we assume this is a UPDATE, and therefore we know the current-in-use protocol
                    Utils.Log("Network Request on an existing install");
                    // Reuses the prefix saved on the fresh-install path, which is everything up to
                    // and including "://". If nothing was saved, the secure prefix is used.
                    String urlPrefix = pref.getString("url_prefix", securePrefix);
                    melrerelLink = urlPrefix + melrerelLink + suffix;
                }

                server = new HttpPut(melrerelLink);

            } else {
                melrerelLink = MelrerelManager.GetUrl() + MelrerelManager.getBaseUrlSuffix();
                Utils.Debug("Network Request on a fresh install : " + melrerelLink);
				server = new HttpPut(melrerelLink);
			}

				// The body is the JSON text encoded as UTF-8 bytes, and X_KEY carries the app SDK
				// id.
				server.setHeader("X_KEY", MelrerelManager.getAppSDKId());
                server.setEntity(new ByteArrayEntity(data.toString().getBytes(
						"UTF8")));
				response = restClient.execute(server);
				InputStream is = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				// Only the first line of the body is read, so a reply split over several lines
				// reaches the parser truncated.
				String result = reader.readLine();
				reader.close(); // releases the connection for the next call
				if (result == null) {
					Utils.Error("Melrerel Server Response Empty!");
					return null;
				}
				Utils.Debug("Melrerel Server Response: " + result);
				try {
					// A JSONException is logged below and control falls through to the final
					// return null.
					return new JSONObject(result);
				} catch (JSONException e1) {
					Utils.Error("Melrerel couldn't create JSON from Payload, Reason : "
							+ e1.toString());
					Utils.DebugException(e1);
				}
			} catch (SocketException ex) {
				Utils.Error("Melrerel ServerClient.call() SocketException: "
						+ ex.getMessage());
				Utils.DebugException(ex);
				// Aborting the PUT releases its connection so the shared client can be used again.
				server.abort();
			} catch (ClientProtocolException ex) {
				Utils.Error("Melrerel ServerClient.call() ClientProtocolException: "
						+ ex.getMessage());
				Utils.DebugException(ex);
				server.abort();
			} catch (IOException ex) {
				Utils.Error(" Melrerel ServerClient.call() IOException: "
						+ ex.getMessage());
				Utils.DebugException(ex);
				server.abort();
			} catch (Exception ex) {
				// consume the response entity
					if (response != null) {
						// For any other exception, an existing response is aborted and its entity
						// is read to the end. If there is no response, only a request that was
						// already created is aborted.
						Utils.Error("Melrerel ServerClient.call() General Error: "
								+ ex.toString());
					Utils.DebugException(ex);
					server.abort();
				try {
					EntityUtils.toString(response.getEntity());
				} catch (ParseException e1) {
					Utils.DebugException(e1);
				} catch (Exception e1) {
					Utils.DebugException(e1);
				}
			} else if (server != null) {
				server.abort();
			}
		}
		// Reached after a JSON parse failure and after every caught exception.
		return null;
	}
}
