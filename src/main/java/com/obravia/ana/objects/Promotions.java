/*
 * Static loader for the promotions XML. On a background thread it builds a Parser keyed by the MD5
 * of the url, fills a PromotionHandler and posts the parse code with the collected list to the
 * caller's Handler.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.utils.Utils;
import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.PromotionHandler;

import java.net.URI;

public class Promotions {

	/*
	 * Loads the promotions xml; the handler gets msg.what = parse result (0 ok)
	 * and msg.obj = ArrayList<Promotion>
	 */
	public static void getList(final Handler handler, final Context context, final String url, final boolean goToCache) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PromotionHandler promotionHandler;
				int result;
				try {
					Parser parser = new Parser(new URI(url), Utils.getMD5(url), context, goToCache);
					promotionHandler = new PromotionHandler();
					result = parser.parse(promotionHandler, 2);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message message = Message.obtain();
				message.what = result;
				// The list is posted with the raw parse code, even when that code is not 0.
				message.obj = promotionHandler.getList();
				handler.sendMessage(message);
			}
		}).start();
	}
}
