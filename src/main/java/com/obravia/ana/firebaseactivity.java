/*
 * Opens ANAActivity_Phone, records the bita app name in Singleton's lastActivity when the
 * launching intent's "context" extra is "bita", then closes itself.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class firebaseactivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(getBaseContext(), ANAActivity_Phone.class);
        startActivity(i);

        Bundle bundle = getIntent().getExtras();
        String message = bundle.getString("title");

        // The null check must come first because getStringExtra returns null when the extra is
        // absent.
        if(getIntent().getStringExtra("context") != null) {
            if(getIntent().getStringExtra("context").equals("bita")) {
                Singleton.getInstance().lastActivity = getResources().getString(R.string.app_name_bita);
            }
        }
        finish();

    }

    public void bita() {
        Bundle bundle = getIntent().getExtras();
        String message = bundle.getString("title");
    }
}
