package com.fensafen.ane.melrerel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.melrerel.MelrerelManager;
import com.melrerel.asyncs.Setup;
import com.melrerel.gcm.GCMIntentService;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MelrerelServer;

/**
 * Plays AIR's part: loads the extension with an activity and calls its functions by name, against
 * the server stand-in, which serves the app KEY with panel tags vip and beta and two messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AirHost {
	static MelrerelServer server;
	protected Activity activity;
	protected FREContext context;

	@Before
	public void loadExtension() throws Exception {
		// One server on port 8089 serves every test in the JVM, so devices pile up across tests.
		// Tests compare counts before and after rather than absolute numbers.
		if (server == null) {
			server = new MelrerelServer(new JSONObject("{key:KEY, conf:{senderId:'4711', tags:[vip, beta], mailboxTitle:Mail,"
					+ " feedback:true}, inbox:[{id:11, title:Sale, description:'Half price', postDate:1700000000000},"
					+ " {id:12, title:News, description:'Level 9 is out'}]}")).start(8089);
		}
		// Resets the SDK's statics before the activity and context exist, so nothing from the last
		// test leaks in.
		startApp();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new Extension().createContext("");
		context.setActivity(activity);
	}

	/** A new start of the app's process, as far as the SDK's static state goes. */
	protected static void startApp() throws Exception {
		// Setup is an AsyncTask, which can execute only once, so each start needs a new singleton.
		Field setup = Setup.class.getDeclaredField("singleton");
		Constructor<Setup> constructor = Setup.class.getDeclaredConstructor();
		setup.setAccessible(true);
		constructor.setAccessible(true);
		setup.set(null, constructor.newInstance());
		MelrerelManager.mContext = null;
		MelrerelManager.setReady(false);
	}

	protected FREObject call(String name, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			// Only Integer and String arguments are supported; any other type throws
			// ClassCastException.
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
		}
		FREObject result = context.getFunctions().get(name).call(context, objects);
		settle();
		return result;
	}

	/** Makes the calls, each a name and its argument, on AIR's one map of functions before any of their tasks runs. */
	protected void callTogether(String... namesAndArguments) throws Exception {
		Map<String, FREFunction> functions = context.getFunctions();
		CountDownLatch held = new CountDownLatch(1);
		// The serial executor runs one task at a time, so this blocker holds back every task the
		// calls queue until all calls are made.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
		for (int i = 0; i < namesAndArguments.length; i += 2) {
			functions.get(namesAndArguments[i]).call(context, new FREObject[] { FREObject.newObject(namesAndArguments[i + 1]) });
		}
		// Release before settle, or settle's mark would queue behind the blocker and time out
		// after 30 seconds.
		held.countDown();
		settle();
	}

	protected void init(String key) throws Exception {
		call("init", key, "SECRET", "com.example.game", "true", "true");
	}

	/** The level of the last status event with this code. */
	protected String event(String code) {
		// Searches from the newest event, so the last one with the code wins.
		for (int i = context.events.size() - 1; i >= 0; i--) {
			if (context.events.get(i)[0].equals(code)) {
				return context.events.get(i)[1];
			}
		}
		throw new AssertionError("no event " + code);
	}

	/** What the server holds for this device. */
	protected JSONObject device() {
		// Null while the server has no device under the SDK's id.
		return server.devices.get(MelrerelManager.getAppId_V3());
	}

	/** Lets the background tasks and the main thread run until both are idle. */
	protected static void settle() throws Exception {
		// Work can hop from the executor to the main looper and back. Four rounds cover up to four
		// such hops.
		for (int round = 0; round < 4; round++) {
			FutureTask<Void> mark = new FutureTask<Void>(() -> { }, null);
			// On the serial executor, the mark runs only after every task queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(mark);
			mark.get(30, TimeUnit.SECONDS);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the app's GCM service on an intent, as Android would. */
	protected void start(Intent intent) {
		// IntentService works on its own thread, so callers wait with waitFor rather than settle.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	/** For work on threads of its own, such as the GCM service's. */
	protected static void waitFor(BooleanSupplier condition) throws Exception {
		// At most 200 tries of 50 ms, about 10 seconds plus the settle time.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			settle();
		}
		if (!condition.getAsBoolean()) {
			fail("timed out");
		}
	}
}
