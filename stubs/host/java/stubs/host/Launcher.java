package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.obravia.ana.ANASplashActivity;
import com.obravia.ana.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.AirportServer;

/**
 * Starts the app on Robolectric, its host here (README: "Start the app"): with the airports' server stand-in
 * up, it opens the launcher activity, follows each activity that the app starts, and for each screen prints
 * its activity name and visible text and writes a PNG under target/screens/. On the airport choice it picks
 * the first airport the way a user taps it.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	private int screen = 0;

	@Test
	public void start() throws Exception {
		AirportServer server = AirportServer.start();
		try {
			if (System.getProperty("qualifiers") != null) {
				RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
			}
			AppHost.boot();
			// the user allows the location when the app asks for it
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

			Activity activity = AppHost.start(ANASplashActivity.class, new Intent());
			show(activity);

			activity = AppHost.follow(90000);
			if (activity == null) {
				System.out.println("(the app opened no other screen)");
				return;
			}
			show(activity);

			if (activity.findViewById(R.id.spinnerAirports) != null) {
				((Spinner) activity.findViewById(R.id.spinnerAirports)).setSelection(0);
				AppHost.idle(200);
				activity.findViewById(R.id.linearLayoutDeparting).performClick();
				activity = AppHost.follow(90000);
				if (activity != null) {
					AppHost.idle(2000);
					show(activity);
				}
			}
		} finally {
			server.stop();
		}
	}

	private void show(Activity activity) throws Exception {
		AppHost.idle(500);
		File png = AppHost.snapshot(activity, new File("target/screens/" + (++screen) + "-" + activity.getClass().getSimpleName() + ".png"));
		System.out.println("== screen " + screen + ": " + activity.getClass().getName());
		System.out.println("   text: " + AppHost.visibleText(activity));
		System.out.println("   png:  " + png.getPath());
	}
}
