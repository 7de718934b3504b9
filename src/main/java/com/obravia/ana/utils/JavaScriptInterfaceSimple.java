package com.obravia.ana.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * Bridge "HTMLOUT" of a hidden web view: the page hands its html to processHTML,
 * which posts it to the handler (what 0, obj the html).
 */
public class JavaScriptInterfaceSimple {

	private Handler handler;

	public JavaScriptInterfaceSimple(Handler handler, Context context) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void processHTML(String html) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = html;
		handler.sendMessage(msg);
	}
}
