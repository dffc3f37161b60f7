package com.melnelio.twitter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.SystemClock;
import android.view.Menu;
import android.view.KeyEvent;

import com.android.internal.view.menu.MenuBuilder;
import com.melnelio.environment.NoiseSensor;
import com.melnelio.stubs.TwitterApiStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app as a device would: a fresh process at each test, launched from the manifest, each
 * started screen brought up in turn, the stand-in of the Twitter API on loopback.
 */
public class App {

	private static final TwitterApiStub api = TwitterApiStub.start();
	private static final ProxySelector network = ProxySelector.getDefault();
	private static Object testOfApi;
	static ActivityController<? extends Activity> current;
	static final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

	/** Statics of the app as a new process has them. */
	static void freshProcess() throws Exception {
		set("com.melnelio.environment.EnvironmentManager", "instance", null);
		set("com.melnelio.environment.InterfaceManager", "instance", null);
		set("com.melnelio.environment.InterfaceManager", "currentTheme", R.style.Theme_LightLarge);
		set("com.melnelio.environment.InterfaceManager", "currentNarrationMode", 2);
		set("com.melnelio.environment.InterfaceManager", "currentComprobarNotificaciones", new boolean[2]);
		set("com.melnelio.environment.InterfaceManager", "activityFromBack", false);
		set("com.melnelio.environment.InterfaceManager", "pausedInterface", false);
		set("com.melnelio.db.GetValuesTwitter", "twitter", null);
		set("com.melnelio.twitter.activities.TimelineActivity", "init", true);
		set("com.melnelio.twitter.activities.TimelineMentionsActivity", "init", true);
		set("com.melnelio.twitter.activities.ResultsActivity", "init", true);
		set("com.melnelio.twitter.activities.BaseActivity", "tweetdetailrefesh", false);
		current = null;
		stack.clear();
		// The device's clock shows the real date, as the service's does.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// The noise sensor's listening loop sleeps in steps of 200 ms, which here move the clock on
		// at once: it is not run. The sensor still reads the (silent) microphone at each tick.
		// Other background tasks run on a thread of their own, done when execute returns.
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			if (StackWalker.getInstance().walk(s -> s.anyMatch(f -> f.getClassName().startsWith(NoiseSensor.class.getName())))) {
				return;
			}
			Thread worker = new Thread(command);
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Runs the steps as on a device, where network on the main thread throws. */
	static <T> T onDevice(Callable<T> steps) throws Exception {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					throw new NetworkOnMainThreadException();
				}
				return network.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			return steps.call();
		} finally {
			ProxySelector.setDefault(network);
		}
	}

	private static void set(String className, String field, Object value) throws Exception {
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** The stand-in of the service, empty at the start of each test. */
	public static TwitterApiStub api() {
		if (testOfApi != RuntimeEnvironment.getApplication()) {
			testOfApi = RuntimeEnvironment.getApplication();
			api.reset();
		}
		return api;
	}

	/** Stores the token of that user as a finished sign-in does. */
	public static void signedInAs(String screenName) {
		context().getSharedPreferences(ConsumerKeyConstants.PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putString("oauth_token", api().tokenFor(screenName)).putString("oauth_token_secret", "s").commit();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher entry; returns the screen that stays. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch() throws Exception {
		freshProcess();
		Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		current = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
		return (T) follow();
	}

	/** Brings up the screens the current one started, as the system would; returns the last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() throws Exception {
		idle();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			current.pause().stop();
			if (current.get().isFinishing()) {
				current.destroy();
			} else {
				stack.push(current);
			}
			current = Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
			idle();
		}
		return (T) current.get();
	}

	/** Presses back; when the screen closes, the one below comes back. Returns the screen shown then. */
	public static <T extends Activity> T back() throws Exception {
		current.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current.get().onBackPressed();
		if (current.get().isFinishing() && !stack.isEmpty()) {
			current.pause().stop().destroy();
			current = stack.pop().restart().start().resume();
		}
		return follow();
	}

	/** The options menu as the action bar builds it. */
	public static Menu optionsMenu(Activity screen) {
		Menu menu = new MenuBuilder(screen);
		screen.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Runs what is due on the main thread and on the app's own threads (the poll's). */
	public static void idle() {
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
				shadowOf(looper).idle();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main thread, running what falls due (the 2 s environment tick ...). */
	public static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}
}
