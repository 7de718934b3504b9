/*
 * Terminal model made of a name, banners and menus, with a static getList that loads the terminals
 * XML on a new thread. The url's MD5 names the cache entry, TerminalHandler collects the parsed
 * terminals, and the parse code and list are posted to the caller's Handler.
 */
package com.obravia.ana.objects;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obravia.ana.utils.Utils;
import com.obravia.ana.xml.Parser;
import com.obravia.ana.xml.TerminalHandler;

import java.net.URI;
import java.util.ArrayList;

public class Terminal {

	private String name;
	/**
	 * Both lists start empty and never null, so addBanner and addMenu can append straight away.
	 */
	private ArrayList<Banner> banners = new ArrayList<Banner>();
	private ArrayList<Menu> menus = new ArrayList<Menu>();

	/*
	 * Loads the terminals (services and shopping) xml; the handler gets
	 * msg.what = parse result (0 ok) and msg.obj = ArrayList<Terminal>
	 */
	public static void getList(final Handler handler, final Context context, final String url, final boolean goToCache) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TerminalHandler terminalHandler;
				int result;
				try {
					String cache = Utils.getMD5(url);
					Parser parser = new Parser(new URI(url), cache, context, goToCache);

					terminalHandler = new TerminalHandler();
					result = parser.parse(terminalHandler, 2);

				} catch (Exception e) {
					// Any exception during URI building, Parser construction or parsing posts what
					// = -1 with no list and ends the thread.
					Message msg = Message.obtain();
					msg.what = -1;
					handler.sendMessage(msg);
					return;
				}

				Message message = Message.obtain();
				message.what = result;
				// The list is attached whatever the parse code is, so callers should check what
				// before trusting it.
				message.obj = terminalHandler.getList();

				handler.sendMessage(message);
			}

		}).start();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addBanner(Banner banner) {
		banners.add(banner);
	}

	public void addMenu(Menu menu) {
		menus.add(menu);
	}
}
