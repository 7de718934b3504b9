package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric stands in for the device here: this is the host's part that it doesn't do by itself.
 * It runs the main looper while the app's background work (AsyncTask, Volley, threads) finishes,
 * starts each activity that the app asks for, and reads a screen as a user sees it (its text, a PNG).
 */
public class AppHost {

	/** An activity that the host started: the activity that started it, for which request (-1: none), and how. */
	private static class Shown {
		ActivityController<? extends Activity> controller;
		Activity caller;
		Intent intent;
		int requestCode = -1;
	}

	/** The activities that the host started, the last on top. */
	private static final List<Shown> shown = new ArrayList<>();

	/**
	 * What the device and the system give the app's process when it starts, and Robolectric doesn't: the device's
	 * id, and the app's content providers (Robolectric creates a manifest provider only when something asks for
	 * it), from which the libraries' initialisers run.
	 */
	public static void boot() throws Exception {
		shown.clear();
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
		for (ProviderInfo provider : providers) {
			Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
		}
	}

	/** Starts an activity as the system does: created, started, resumed and visible. */
	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return start(activityClass, intent, -1);
	}

	private static <T extends Activity> T start(Class<T> activityClass, Intent intent, int requestCode) {
		Shown s = new Shown();
		s.caller = top();
		s.intent = intent;
		s.requestCode = requestCode;
		shown.add(s);
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
		s.controller = controller;
		return controller.setup().get();
	}

	/** The activity on top: the last one started that hasn't finished. */
	private static Activity top() {
		for (int i = shown.size() - 1; i >= 0; i--) {
			Activity activity = shown.get(i).controller.get();
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				return activity;
			}
		}
		return null;
	}

	/**
	 * What the system does when an activity that the host started has finished (finish(), the back key): it
	 * pauses it, hands its result (setResult; cancelled if none) to the activity that started it for a result
	 * (onActivityResult), then stops and destroys it. Returns the activity that started it, on top again.
	 */
	public static Activity finished(Activity activity) {
		for (Shown s : shown) {
			if (s.controller.get() == activity) {
				shown.remove(s);
				s.controller.pause();
				if (s.caller != null && s.requestCode >= 0) {
					ShadowActivity result = shadowOf(activity);
					shadowOf(s.caller).receiveResult(s.intent, result.getResultCode(), result.getResultIntent());
				}
				s.controller.stop().destroy();
				return s.caller;
			}
		}
		throw new IllegalArgumentException(activity + " was not started by the host");
	}

	/** What the system does when the user leaves an activity (the home key, the screen off) and comes back to it. */
	public static void leftAndBack(Activity activity) {
		for (Shown s : shown) {
			if (s.controller.get() == activity) {
				s.controller.pause().stop().restart().resume();
				return;
			}
		}
		throw new IllegalArgumentException(activity + " was not started by the host");
	}

	/** What the system does when the device is turned: the activity is saved, destroyed and made again from its state. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T recreated(T activity) {
		for (Shown s : shown) {
			if (s.controller.get() == activity) {
				return (T) s.controller.recreate().get();
			}
		}
		throw new IllegalArgumentException(activity + " was not started by the host");
	}

	/** Runs the main looper for the given time, letting background threads post back to it. */
	public static void idle(long millis) {
		idleUntil(() -> false, millis);
	}

	/** Runs the main looper until the condition holds, at most maxMillis; tells whether it holds. */
	public static boolean idleUntil(BooleanSupplier condition, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Waits (running the looper) for the next activity that the app starts; null if none within maxMillis. */
	public static Intent nextStarted(long maxMillis) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		idleUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null, maxMillis);
		return found[0];
	}

	/** Waits for the next activity that the app starts and starts it; null if none. */
	public static Activity follow(long maxMillis) {
		Intent intent = nextStarted(maxMillis);
		if (intent == null) {
			return null;
		}
		// the system resolves an intent that names no activity by its action
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (target == null) {
			return null;
		}
		// the request code of startActivityForResult, kept with the intent
		int requestCode = -1;
		Activity caller = top();
		ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).peekNextStartedActivityForResult();
		if (forResult != null && forResult.intent == intent) {
			requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
		}
		try {
			Class<? extends Activity> c = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
			return start(c, intent, requestCode);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text that a user sees on the screen, in layout order. */
	public static String visibleText(Activity activity) {
		Set<String> texts = new LinkedHashSet<>();
		collect(activity.getWindow().getDecorView(), texts);
		return String.join(" | ", texts);
	}

	private static void collect(View v, Set<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim().replaceAll("\\s+", " "));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File snapshot(Activity activity, File file) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = Math.max(1, root.getWidth());
		int h = Math.max(1, root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
