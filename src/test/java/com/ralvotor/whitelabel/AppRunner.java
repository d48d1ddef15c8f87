package com.ralvotor.whitelabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvotor.storestub.StoreServer;
import com.ralvotor.whitelabel.pratiyogitadarpan.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: starts the store stand-in, launches
 * activities from their intents, follows the ones they start and lets their work finish.
 */
public class AppRunner {

	public static StoreServer store() {
		// The port comes from the store.port system property, or 18765 when it is unset.
		return StoreServer.start(Integer.getInteger("store.port", 18765));
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the manifest's launcher activity from the package's launch intent. */
	public static Activity launchApp() {
		store();
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return start(intent);
	}

	public static Activity start(Intent intent) {
		try {
			// The intent must name its component. A null component, or a null launch intent,
			// throws here.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume and makes it visible.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts the activity that the given one started last, or returns null when it started none. */
	public static Activity follow(Activity from) {
		// This takes the intent off Robolectric's list of started activities.
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Lets the main looper run for the given time, as the clock moves on. */
	public static void wait(int millis) {
		// This moves the looper's clock on, so delayed posts that fall due within the time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper while background work finishes, until the condition holds (10 s at most). */
	public static boolean settle(BooleanSupplier done) {
		// The deadline is on the wall clock, because background threads run in real time while the
		// looper's clock stands still.
		long end = System.currentTimeMillis() + 10000;
		do {
			// This runs only the tasks that are already due.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			try {
				// This gives background threads time to post their results.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Posts a form to the store stand-in and returns its answer. */
	public static String post(String url, String form) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		http.setDoOutput(true);
		http.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** What a page's script hands the app's bridge: Android.getUserData('…'). */
	public static String handed(String page) {
		// 13 is the length of "getUserData('". For "Android.getUserData('a\'b');" the result is
		// a'b.
		return page.substring(page.indexOf("getUserData('") + 13, page.lastIndexOf("');"))
				.replace("\\'", "'").replace("\\\\", "\\");
	}

	/** Plays the sign-in page in the login screen's WebView: the form's answer goes to the bridge. */
	public static void signIn(LoginScreenActivity login, String password) throws IOException {
		WebView web = login.findViewById(R.id.wv_login);
		String page = shadowOf(web).getLastLoadedUrl();
		// onPageStarted is called first, as a WebView would do when it loads the page.
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		// The password goes into the form unencoded, so it must already be safe for a URL. The @
		// is written as %40.
		String answer = post(page, "email=reader%40example.com&password=" + password);
		((LoginScreenActivity.LoginJsBridge) shadowOf(web).getJavascriptInterface("Android")).getUserData(handed(answer));
	}

	/** Signs the stand-in's account in from the login screen, as a user does. */
	public static LoginScreenActivity logIn() throws IOException {
		LoginScreenActivity login = (LoginScreenActivity) start(new Intent(context(), LoginScreenActivity.class));
		signIn(login, "digest2024");
		return login;
	}

	/** The activity's name and the texts it shows, one a line. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden or gone view is skipped, together with everything under it.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out. Each text gets two leading spaces so that callers can match
		// whole lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append("  ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
