// The example plays Adobe AIR's part, under Robolectric: it starts the Melrerel server stand-in with
// example/server.json, loads the extension with an activity and calls its functions by name, one
// call a line of the file that -Dcalls names (the function's name, then its arguments; "" is an
// empty one). After each call it lets the app's main thread and background tasks run, then prints
// what the call returned, each status event, and the text of each screen the extension opened.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.fensafen.ane.melrerel.Extension;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MelrerelServer;

@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		// Port 8089 is the one MelrerelManager.GetUrl falls back to when the app names no server
		// address.
		new MelrerelServer(new JSONObject(new String(Files.readAllBytes(Paths.get("example/server.json"))))).start(8089);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext context = new Extension().createContext("");
		context.setActivity(activity);

		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			List<String> words = new ArrayList<String>();
			// A quoted run is one word without its quotes, else words split on spaces. For
			// example, setAlias "my name" "" gives setAlias, my name and an empty word. Empty
			// quotes still match group 1, as "".
			for (Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line); word.find();) {
				words.add(word.group(1) != null ? word.group(1) : word.group(2));
			}
			// Blank lines, and lines whose first word starts with #, are skipped.
			if (words.isEmpty() || words.get(0).startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			FREFunction function = context.getFunctions().get(words.get(0));
			if (function == null) {
				System.out.println("  no function " + words.get(0));
				continue;
			}
			FREObject[] args = new FREObject[words.size() - 1];
			for (int i = 0; i < args.length; i++) {
				// Every argument reaches the function as a string.
				args[i] = FREObject.newObject(words.get(i + 1));
			}
			FREObject result = function.call(context, args);
			// Results are read only after settling, so background sends and their posts to the
			// main thread have finished.
			settle();
			if (result instanceof FREArray) {
				for (long i = 0; i < ((FREArray) result).getLength(); i++) {
					System.out.println("  returns [" + i + "] " + ((FREArray) result).getObjectAt(i));
				}
			} else if (result != null) {
				System.out.println("  returns " + result);
			}
			for (String[] event : context.events) {
				System.out.println("  event " + event[0] + " " + event[1]);
			}
			// Cleared so that each call prints only its own events.
			context.events.clear();
			// Only one started screen is taken per call.
			Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
			if (started != null) {
				System.out.println("  opens " + started.getComponent().getClassName());
				Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
				// Built with the started intent so the screen sees its extras, such as messageId.
				Activity opened = Robolectric.buildActivity(screen, started).setup().get();
				// Screens load their content in background tasks, so they are settled again before
				// printing.
				settle();
				print(opened.getWindow().getDecorView());
			}
		}
	}

	/**
	 * ListView is tested before ViewGroup, so its rows come from its adapter and not from its
	 * child views.
	 */
	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  shows " + ((TextView) view).getText());
		} else if (view instanceof ListView) {
			for (int i = 0; i < ((ListView) view).getCount(); i++) {
				System.out.println("  shows item " + ((ListView) view).getItemAtPosition(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Lets the background tasks and the main thread run until both are idle. */
	private static void settle() throws Exception {
		// One round runs the queued tasks, then the main thread's posts. Four rounds cover a chain
		// of posts that start new tasks and tasks that post back, up to that depth.
		for (int round = 0; round < 4; round++) {
			FutureTask<Void> mark = new FutureTask<Void>(() -> { }, null);
			// The serial executor runs tasks one at a time in order, so the mark completes only
			// after every task queued before it. get throws TimeoutException after 30 seconds.
			AsyncTask.SERIAL_EXECUTOR.execute(mark);
			mark.get(30, TimeUnit.SECONDS);
			// Runs what is posted to the main thread, such as onPostExecute.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
