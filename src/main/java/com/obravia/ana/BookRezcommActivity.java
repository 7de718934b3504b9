/*
 * Loads the booking item's ecommerceMigration URL into a JavaScript-enabled WebView under a header
 * titled with the item. At each page start a WebViewClient shows a loading overlay and starts a
 * countdown; at page finish it hides the overlay and cancels the countdown. If the countdown ends
 * first, loading is stopped and the timeout toast appears. Back steps through the WebView history
 * before closing, and on recreation the saved WebView state is restored instead of reloading the
 * URL.
 */
package com.obravia.ana;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

/**
 * E-commerce parking booking: the booking item's e-commerce page in a web view
 */
public class BookRezcommActivity extends Activity {

    /**
     * Read from the bookItem extra and may be null; both the header and the initial load check for
     * that.
     */
    private AppDataList mBookItem;
    private WebView rezcommWebView;
    private FrameLayout loading;
    /**
     * Set to false at each page start and true at page finish; the countdown acts only while it is
     * still false.
     */
    private boolean loaded;
    protected Typeface tfVinciSansMedium;

    /**
     * onTick is empty, and only onFinish, after Constants.TIME_OUT_REQUEST milliseconds, has an
     * effect.
     */
    private CountDownTimer webviewTimeOut = new CountDownTimer(
            Constants.TIME_OUT_REQUEST, Constants.TIME_OUT_REQUEST) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // A page that finished before the timeout leaves nothing to do here.
            if (!loaded) {
                loading.setVisibility(View.GONE);
                rezcommWebView.stopLoading();
                Utils.ToastTimeOut(BookRezcommActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor only takes effect with system bar backgrounds drawn and translucent
        // status cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_blue));

        if (!ANAApplication.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_book_rezcomm);

        tfVinciSansMedium = Utils.getFontVinciSansMedium(this);
        mBookItem = (AppDataList) getIntent().getSerializableExtra("bookItem");

        // Runs after mBookItem and the font are read, because the header uses both.
        drawMenuHeader();

        rezcommWebView = (WebView) findViewById(R.id.webViewRezcomm);
        RelativeLayout rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        loading = new FrameLayout(this);
        // Added before its layout params are read, since they are null until the overlay has a
        // parent.
        rlWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater.from(this).inflate(R.layout.loading_item, loading, true);
        loading.bringToFront();
        loading.setVisibility(View.GONE);

        // JavaScript and DOM storage are on for the booking pages; wide viewport with overview
        // mode fits the page width to the screen; file URLs cannot reach other files or origins.
        rezcommWebView.getSettings().setJavaScriptEnabled(true);
        rezcommWebView.getSettings().setUseWideViewPort(true);
        rezcommWebView.getSettings().setLoadWithOverviewMode(true);
        rezcommWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        rezcommWebView.getSettings().setDomStorageEnabled(true);
        rezcommWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        rezcommWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        rezcommWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loaded = false;
                loading.setVisibility(View.VISIBLE);
                // Each new page start, a redirect included, starts the countdown again.
                webviewTimeOut.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                webviewTimeOut.cancel();
                loading.setVisibility(View.GONE);
            }
        });

        // A saved state takes priority over the URL; on a fresh start with no item or a null
        // ecommerceMigration, the WebView stays blank.
        if (savedInstanceState != null) {
            rezcommWebView.restoreState(savedInstanceState);
        } else if (mBookItem != null && mBookItem.ecommerceMigration != null) {
            loaded = false;
            rezcommWebView.loadUrl(mBookItem.ecommerceMigration);
        }
    }

    private void drawMenuHeader() {
        RelativeLayout hh_info = (RelativeLayout) findViewById(R.id.header_home_icons);
        RelativeLayout btnBackPage = (RelativeLayout) findViewById(R.id.btn_Back_Page);
        ImageView btnChooseAirport = (ImageView) findViewById(R.id.btn_info_airport);
        ImageView hgDeparture = (ImageView) findViewById(R.id.hg_departure);
        TextView txtPageName = (TextView) findViewById(R.id.txtpage_name);

        // INVISIBLE keeps the chooser's space in the header, while the departure image is removed
        // from the layout.
        btnChooseAirport.setVisibility(View.INVISIBLE);
        hgDeparture.setVisibility(View.GONE);
        if (mBookItem != null && mBookItem.getTitle() != null) {
            txtPageName.setText(mBookItem.getTitle());
        }
        txtPageName.setTypeface(tfVinciSansMedium);
        hh_info.setBackgroundColor(getResources().getColor(R.color.splash_blue));

        btnBackPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the header button also walks the web history
                // first.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView writes its history into the same bundle that onCreate passes to
        // restoreState.
        rezcommWebView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // the booking pages go back before the screen closes
        if (rezcommWebView.canGoBack()) {
            rezcommWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled first so onFinish cannot touch the overlay or the WebView after destruction.
        webviewTimeOut.cancel();
        super.onDestroy();
    }
}
