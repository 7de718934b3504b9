package com.obravia.ana;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.obravia.ana.utils.Utils;

public class Link {

	/* pedido do leitor QR: o resultado volta ao onActivityResult do DetailActivity */
	public static final int REQUEST_QRCODE = 99;

	/*
	 * Abre um link de um texto ou de um menu "web":
	 * anaapp://back, anaapp://qrcode:<callback> como no webapp do DetailActivity;
	 * tudo o resto (http, tel:, mailto:, geo:...) com a aplicacao do sistema.
	 */
	public static void OpenLink(String url, Activity activity) {
		if (url == null || url.trim().length() == 0 || activity == null)
			return;

		url = url.trim();

		if (url.startsWith("anaapp://back")) {
			activity.finish();
		} else if (url.startsWith("anaapp://qrcode")) {
			Intent intent = new Intent(activity, QrCodeReaderActivity.class);
			intent.putExtra("callback", url.replace("anaapp://qrcode:", ""));
			activity.startActivityForResult(intent, REQUEST_QRCODE);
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
