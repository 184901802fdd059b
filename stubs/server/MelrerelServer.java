// Stand-in for the Melrerel server, which can't be had here: a small HTTP server on this machine
// that answers the SDK's requests (a PUT of one JSON object, {action: payload, "id": device id},
// header X_KEY, one line of JSON back) and keeps per device what the SDK sends. It serves one app,
// given as {"key": app key, "conf": app configuration, "inbox": [messages the panel sends]}, and
// refuses a request whose X_KEY is not that key.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelrerelServer implements HttpHandler {
	private static final String[] PARTS = { "tags", "custom", "counters", "read", "delete" };

	private final JSONObject app;
	/** The devices, by the id each got at registration. */
	public final Map<Long, JSONObject> devices = new HashMap<Long, JSONObject>();

	public MelrerelServer(JSONObject app) {
		this.app = app;
	}

	public MelrerelServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
		return this;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject answer;
		try {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (app.getString("key").equals(exchange.getRequestHeaders().getFirst("X_KEY"))) {
				answer = answer(new JSONObject(request));
			} else {
				answer = error("unknown app key");
			}
		} catch (JSONException e) {
			answer = error(e.getMessage());
		}
		byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private synchronized JSONObject answer(JSONObject request) throws JSONException {
		JSONObject ok = new JSONObject().put("status", "ok");
		String action = null;
		for (Iterator<String> keys = request.keys(); keys.hasNext();) {
			String key = keys.next();
			action = key.equals("id") ? action : key;
		}
		if ("app_conf".equals(action)) {
			return ok.put("app_conf", app.getJSONObject("conf"));
		}
		if ("register".equals(action)) {
			JSONObject device = new JSONObject().put("attributes", request.getJSONObject("register"))
					.put("feedback", new JSONArray());
			for (String part : PARTS) {
				device.put(part, new JSONObject());
			}
			long id = devices.size() + 1;
			devices.put(id, device);
			return ok.put("id", id);
		}
		JSONObject device = devices.get(request.optLong("id"));
		if (device == null) {
			return error("unknown device");
		}
		Object payload = request.get(action);
		switch (action) {
		case "attributes":
		case "custom":
			JSONObject values = (JSONObject) payload;
			for (Iterator<String> keys = values.keys(); keys.hasNext();) {
				String key = keys.next();
				device.getJSONObject(action).put(key, values.isNull(key) ? null : values.get(key));
			}
			return ok;
		case "increase":
			JSONObject amounts = (JSONObject) payload;
			for (Iterator<String> keys = amounts.keys(); keys.hasNext();) {
				String key = keys.next();
				JSONObject counters = device.getJSONObject("counters");
				counters.put(key, counters.optDouble(key, 0) + amounts.getDouble(key));
			}
			return ok;
		case "tags_add":
		case "tags_remove":
			JSONArray tags = (JSONArray) payload;
			for (int i = 0; i < tags.length(); i++) {
				device.getJSONObject("tags").put(tags.getString(i), action.equals("tags_add") ? true : null);
			}
			return ok;
		case "read":
		case "delete":
			device.getJSONObject(action).put(String.valueOf(payload), true);
			return ok;
		case "feedback":
			device.getJSONArray("feedback").put(payload);
			return ok;
		case "get":
			return ok.put("device", device);
		case "inbox":
			JSONArray inbox = app.optJSONArray("inbox");
			JSONArray messages = new JSONArray();
			for (int i = 0; inbox != null && i < inbox.length(); i++) {
				String id = inbox.getJSONObject(i).getString("id");
				if (!device.getJSONObject("delete").has(id)) {
					messages.put(new JSONObject(inbox.getJSONObject(i).toString()).put("read", device.getJSONObject("read").has(id)));
				}
			}
			return ok.put("messages", messages);
		default:
			return error("unknown request " + action);
		}
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("status", "error").put("error", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
