package com.obravia.ana;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obravia.ana.utils.Utils;

public class Link {

	/*
	 * Abre um link de um texto ou de um menu "web":
	 * anaapp://back fecha o ecra;
	 * tudo o resto (http, tel:, mailto:, geo:...) com a aplicacao do sistema.
	 */
	public static void OpenLink(String url, Activity activity) {
		if (url == null || url.trim().length() == 0 || activity == null)
			return;

		url = url.trim();

		if (url.startsWith("anaapp://back")) {
			activity.finish();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				activity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Utils.printStackTrace(e);
			}
		}
	}
}
