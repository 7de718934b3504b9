package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The device's web engine, which Robolectric's WebView doesn't run: loads from its server the page that the app
 * last asked a WebView for, following the server's redirects as the engine does (each new address goes to the
 * view's WebViewClient first, which may take it), and tells the client that the page started and, at the address
 * where it ended, finished.
 */
public class Browser {

	/** Loads the view's page; gives its text, or null if the client took a redirect or nothing was asked for. */
	public static String load(WebView view) throws IOException {
		String url = shadowOf(view).getLastLoadedUrl();
		WebViewClient client = shadowOf(view).getWebViewClient();
		if (url == null || !url.startsWith("http")) {
			return null;
		}
		if (client != null) {
			client.onPageStarted(view, url, null);
		}
		for (int redirects = 0; ; redirects++) {
			HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
			http.setInstanceFollowRedirects(false);
			int code = http.getResponseCode();
			String location = http.getHeaderField("Location");
			if (code / 100 == 3 && location != null && redirects < 20) {
				http.disconnect();
				url = new URL(new URL(url), location).toString();
				if (client != null && client.shouldOverrideUrlLoading(view, url)) {
					return null;
				}
				continue;
			}
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream()) {
				if (in != null) {
					in.transferTo(page);
				}
			}
			if (client != null) {
				client.onPageFinished(view, url);
			}
			AppHost.idle(100);
			return page.toString(StandardCharsets.UTF_8);
		}
	}
}
