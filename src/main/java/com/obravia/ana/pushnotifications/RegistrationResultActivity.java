/*
 * Activity that inflates its layout and, when started with a non-empty "registration_id" extra,
 * writes that value into the registration_result TextView. In any other case the view keeps its
 * layout text.
 */
package com.obravia.ana.pushnotifications;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obravia.ana.R;

/**
 * Shows the result of the push registration (registration id)
 */
public class RegistrationResultActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_result);

		// getExtras returns null when the launching Intent carried no extras, hence the check
		// before reading.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String registrationId = extras.getString("registration_id");
			if (registrationId != null && registrationId.length() > 0) {
				TextView view = (TextView) findViewById(R.id.registration_result);
				view.setText(registrationId);
			}
		}
	}
}
