/*
 * Shows a web page, whose URL comes from the fragment arguments, in a WebView. newInstance stores
 * the URL, and onActivityCreated reads it and calls initialization. initialization attaches the
 * clients and applies the settings before loading anything.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.obravia.ana.R;
import com.obravia.ana.utils.Notifier;

public class WebviewFrag extends Fragment {

	private WebView mWebView;
	private Notifier mNotifier;
	protected String mUrl;
	protected Context mContext;
	protected View mView;
	private RelativeLayout mProgressBar;

	public static WebviewFrag newInstance(String url) {
		WebviewFrag f = new WebviewFrag();

		Bundle args = new Bundle();
		args.putString("url", url);

		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.webview_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mView = getView();
		mContext = getActivity();
		mUrl = getArguments().getString("url");

		initialization();

	}

	protected void initialization() {

		mWebView = (WebView) mView.findViewById(R.id.web_view);
		mWebView.setWebChromeClient(new WebChromeClient());
		mWebView.setWebViewClient(getWebViewClient());
		setUpWebViewDefaults();

		// Only URLs containing "http" are loaded. A null URL, or one like "about:blank", leaves
		// the view empty.
		if (mUrl != null && mUrl.contains("http")) {
			mWebView.loadUrl(mUrl);
		}

	}

	/**
	 * Each override only calls super, so the WebView keeps the default handling while the page
	 * still opens inside this view.
	 */
	private WebViewClient getWebViewClient() {

		WebViewClient client = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		};

		return client;

	}

	private void setUpWebViewDefaults() {
		WebSettings settings = mWebView.getSettings();

		// Enables JavaScript, uses a wide viewport zoomed out to fit the page width, and allows
		// pinch zoom without showing on-screen zoom buttons.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);

	}

}
