/*
 * Runs the parking payment in a WebView and reports the result to the host activity. The factory
 * puts the URL and book item in the arguments and keeps the Notifier in a field. onActivityCreated
 * reads them and sets Utils.parkingStep to 5. initLayout then adds a bottom margin when a flight
 * is tracked, fills the tablet landscape panel and loads the URL. When a finished page's URL
 * contains processpayment.php, the result is decided from its cancel flag and sent through
 * OnParkingPaymentListener, and it is kept in the instance state so a recreated view does not load
 * the page again.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;

public class ParkingPaymentFragment extends Fragment {

    protected View mView;
    protected Context mContext;
    protected OnParkingPaymentListener mListener;

    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    protected String mUrl;
    protected Notifier mNotifier;
    private AppDataList mBookItem;
    private NetworkImageView mMainPhotoBig;
    private TextView mMainText;
    private TextView mDetailText;
    private ImageLoader mImageLoader;
    private ImageView imgBookIcon;
    /**
     * Set by the WebView client when the processing page finishes and restored in onCreateView;
     * while it is true, loadUrl skips loading.
     */
    protected Boolean paymentSuccess = false;

    private Bundle savedInstanceState;

    private SharedPreferences sharedPref;
    private String html;

    /**
     * Callback to the host activity
     */
    public interface OnParkingPaymentListener {
        void onPaymentComplete(boolean complete, boolean paymentSuccess);
    }

    public ParkingPaymentFragment() {
    }

    /**
     * The notifier goes only into a field, not the bundle. A fragment rebuilt from its arguments
     * therefore has a null mNotifier, and adjustViewToNotifier then does nothing.
     */
    public static ParkingPaymentFragment newInstance(String url, Notifier notifier, AppDataList bookItem) {
        ParkingPaymentFragment fragment = new ParkingPaymentFragment();
        fragment.mNotifier = notifier;

        Bundle b = new Bundle();
        b.putString("url", url);
        b.putSerializable("bookItem", bookItem);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tfVinciSans = Utils.getFontVinciSans(getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());

        this.savedInstanceState = savedInstanceState;

        sharedPref = getActivity().getSharedPreferences("htmlShared", 0);

        // Restores the result saved in onSaveInstanceState before loadUrl runs, so a completed
        // payment page is not loaded a second time.
        if (this.savedInstanceState != null) {
            paymentSuccess = this.savedInstanceState.getBoolean("paymentSuccess");
        }

        ANAApplication app = (ANAApplication) getActivity().getApplication();
        if (!app.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (ANAApplication) getActivity().getApplication();
        // Phones are locked to portrait. Only a tablet that is not in portrait gets the tablet
        // layout, which holds the book item panel.
        if (app.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            return inflater.inflate(R.layout.parking_payment_frag_tablet, container, false);
        else
            return inflater.inflate(R.layout.parking_payment_frag, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keep the payment result so the page is not loaded again
        // when the view is recreated.

        outState.putBoolean("paymentSuccess", paymentSuccess);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mView = (View) getView();

        mContext = getActivity();
        // The host activity must implement OnParkingPaymentListener, otherwise this cast throws.
        mListener = (OnParkingPaymentListener) mContext;

        // Sets the shared static step counter before the layout is built.
        Utils.parkingStep = 5;

        mUrl = getArguments().getString("url");
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");

        initLayout();
        createListeners();
        onBackPressed(getView());
    }

    protected void initLayout() {
        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

        // The margin and panel are set up before loadUrl starts loading, and all three steps need
        // mView, which onActivityCreated sets first.
        adjustViewToNotifier();
        updateView();
        loadUrl(mUrl);
    }


    /**
     * Runs only on a tablet in landscape, the case that inflates the tablet layout, so mBookItem
     * must be non-null then. The inner isTablet check is always true at that point, so the detail
     * text size is always applied there.
     */
    public void updateView() {
        ANAApplication app = (ANAApplication) getActivity().getApplication();
        if (app.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {

            // Big photo
            mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);

            // Main text
            mMainText = (TextView) mView.findViewById(R.id.txtMain);

            // Detail text
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);

            imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);

            if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty())
                mMainPhotoBig.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);

            if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                String mainHtml =
                        mBookItem.getMainHtml().replace("\n", "")
                                .replace("<p>", "").replace("</p>", "");
                mMainText.setText(Html.fromHtml(mainHtml));
            }

            if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                String detailHtml =
                        mBookItem.getDetailTextHtml().replace("\n", "")
                                .replace("<p>", "").replace("</p>", "");
                mDetailText.setText(Html.fromHtml(detailHtml));
            }

            app = (ANAApplication) getActivity().getApplication();
            if (app.isTablet()) {
                mDetailText.setTextSize(Utils.convertDPFromPx(getActivity(), 32.0f));
            }

            // The child type is compared in lower case, so hotels, park, lounge and fast_track
            // match in any letter case. Any other value leaves the icon as the layout set it.
            if (mBookItem.getContentTypeChild() != null) {
                if (mBookItem.getContentTypeChild().toLowerCase().equals("hotels"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("park"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("lounge"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lounge));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("fast_track"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
            }

            // Typeface font
            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);

        }
    }

    /**
     * Installs a client that watches finished pages, then loads the URL only if no successful
     * payment is recorded.
     */
    protected void loadUrl(String url) {
        WebView webview = (WebView)mView.findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only when paid or error
                if (url.contains("processpayment.php")) {
                    // Cancelled
                    if (url.contains("cancel=1"))
                        paymentSuccess = false;
                    else
                        paymentSuccess = true;

                    if (mListener != null) {
                        mListener.onPaymentComplete(true, paymentSuccess);
                    }
                }

                // The progress bar and processing text are hidden after every finished page,
                // whether or not it is the processing page.
                ProgressBar pbProgressBar = (ProgressBar)mView.findViewById(R.id.progressBar_parking_payment);
                pbProgressBar.setVisibility(View.GONE);
                TextView tvProcessing=(TextView) mView.findViewById(R.id.progressBar_info);
                tvProcessing.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return false;
            }
        });
        webview.setVisibility(View.VISIBLE);

        // The WebView stays visible even when loading is skipped.
        if (!paymentSuccess)
            webview.loadUrl(url);
    }

    protected void createListeners() {

    }

    /**
     * When a flight is tracked, reserves 41dp at the bottom of the WebView, converted to pixels
     * and rounded; at a density of 2.0 that is 82px. The WebView's parent must be a RelativeLayout
     * for the params cast to hold.
     */
    protected void adjustViewToNotifier() {
        if (mNotifier != null && mNotifier.getTrackedFlight() != null) {
            // Adjust the webview (Browser)
            WebView webView = (WebView) mView.findViewById(R.id.webview);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 41, mContext.getResources().getDisplayMetrics());
            params.setMargins(0, 0, 0, Math.round(px));
            webView.setLayoutParams(params);
            webView.invalidate();
        }
    }

    /**
     * Back finishes the activity rather than moving back through the WebView's page history.
     */
    private void onBackPressed(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }

                return false;
            }
        });
    }

}
