/*
 * Pulls the <meta> tags out of page HTML that JavaScript in a WebView hands over, and parses them
 * with a WebAppHandler. It posts what the handler collected to the given Handler as message 0. The
 * refresh flag lets this happen once; further calls do nothing until setRefresh(true) is called
 * again.
 */
package com.obravia.ana.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.obravia.ana.objects.WebAppButton;
import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.WebAppHandler;

import java.util.ArrayList;

public class JavaScriptInterfaceWebButtons {

	private Context context; 
	private Handler handler ;
	private ArrayList<WebAppButton> buttonsList;
	
	/**
	 * Starts true so the first processHTML call is processed; processHTML clears it.
	 */
	private boolean refresh = true;
	
	
	public JavaScriptInterfaceWebButtons(Handler handler, Context context) {
		this.context = context;
	    this.handler = handler;
	}
	
	@JavascriptInterface
	public void processHTML(String html){
		if (refresh){
		    WebAppHandler parser = new WebAppHandler () ;
		    
		    // collect all <meta> tags into a minimal <head> document
		    int x=0, y=0;
			String header = "<head>";
			// Each pass copies one tag from "<meta" up to its closing ">" into header, then
			// searches again just past that ">".
			while (html.indexOf("<meta", x) > 0){
				x = html.indexOf("<meta", x);
				y=html.indexOf(">", x);
				header += html.substring(x, y+1);
				x=y+1;
			}
			header += "</head>";
			
			// Parse failures are swallowed, so the message below is still sent with whatever the
			// handler gathered before the error.
			try{
				new Parser(null, header, context, false).parse(parser, 5);
			}
			catch (Exception e) {}

			Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = parser.getLists();
			handler.sendMessage(msg);
			 
            refresh = false;
		}
	}

	public ArrayList<WebAppButton> getButtonsList() {
		return buttonsList;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}
