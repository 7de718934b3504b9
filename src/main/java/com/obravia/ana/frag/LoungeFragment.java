/*
 * Shows one booking item's lounge page in a WebView, loaded from the configured lounge base URL
 * with the selected airport's code appended. The item comes in as a serialized argument from
 * newInstance. onCreateView chooses a tablet-landscape or default layout. onActivityCreated reads
 * the argument, lays a translucent loading overlay over the page and, in tablet landscape only,
 * fills a photo, two text blocks and a type icon from the item. The WebViewClient and a
 * CountDownTimer share the loaded flag: a start shows the overlay and starts the timer, a finish
 * hides it and cancels the timer, and a timer that ends first stops the load and shows a time-out
 * toast.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.User;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.util.Locale;

public class LoungeFragment extends Fragment {

    /**
     * Fonts loaded in onCreateView and applied to the two text views only in tablet landscape.
     */
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;

    private View mView;
    private RelativeLayout rlWrapper;
    /**
     * The webViewFastTrack view of the book_fast_track_frag layouts inflated below; it shows the
     * lounge page.
     */
    private WebView fastTrackWebView;
    private FrameLayout loading;
    /**
     * True once onPageFinished ran for the current page; each page start resets it, so the
     * time-out only fires its action on pages still loading.
     */
    private boolean loaded;

    private ImageLoader mImageLoader;

    private Context mContext;

    /**
     * Item read back from the "bookItem" argument; it fills the tablet detail panel.
     */
    private AppDataList mBookItem;
    private NetworkImageView mMainPhotoBigHotel;
    private TextView mMainText;
    private TextView mDetailText;
    private ImageView imgBookIcon;
    /**
     * Airport code set by setAirportIATA and appended to the lounge URL; it stays null if that
     * lookup hits a null.
     */
    private String mAirportIATA;
    private String language;
    /**
     * Pops the back stack immediately on the back key and returns true so the activity does not
     * also handle it; other keys fall through. It is attached only by initialization().
     */
    private View.OnKeyListener onBackPressed = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                getFragmentManager().popBackStackImmediate();
                return true;
            }
            return false;
        }
    };

    /**
     * With tick interval equal to the total, the timer simply calls onFinish once after
     * TIME_OUT_REQUEST milliseconds.
     */
    private CountDownTimer webviewTimeOut = new CountDownTimer(Constants.TIME_OUT_REQUEST, Constants.TIME_OUT_REQUEST) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Only a page that has not finished in time is stopped, with its overlay hidden and a
            // time-out toast shown.
            if (!loaded) {
                loading.setVisibility(View.GONE);
                fastTrackWebView.stopLoading();
                Utils.ToastTimeOut(getActivity());
            }

        }
    };

    /**
     * The item travels in the arguments bundle so it is still there when the system recreates the
     * fragment without this factory.
     */
    public static LoungeFragment newInstance(AppDataList bookItem) {
        LoungeFragment fragment = new LoungeFragment();
        Bundle args = new Bundle();
        args.putSerializable("bookItem", bookItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tfVinciSans = Utils.getFontVinciSans(getActivity());
        tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());
        // Phones are forced to portrait; tablets keep their orientation, which then selects the
        // layout.
        if (!((ANAApplication) getActivity().getApplication()).isTablet()) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View view = null;

        // Tablet in anything but portrait gets the layout with the image, texts and icon; all
        // other cases use the plain layout.
        if (((ANAApplication) getActivity().getApplication()).isTablet()
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            view = inflater.inflate(R.layout.book_fast_track_frag_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.book_fast_track_frag, container, false);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a pending onFinish from using the overlay or WebView after the
        // view is destroyed.
        webviewTimeOut.cancel();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so a recreated fragment can restore it instead of loading
        // again.
        fastTrackWebView.saveState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Called after onActivityCreated, by which point fastTrackWebView is set.
        fastTrackWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mView = getView();
        mContext = getActivity();
        // Must come before the URL is built, since it supplies mAirportIATA.
        setAirportIATA();
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");

        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();
        language = Locale.getDefault().getLanguage();


        // On recreation the new WebView gets the saved history here, and the load at the end is
        // skipped.
        if (savedInstanceState != null) {
            WebView webView = (WebView) mView
                    .findViewById(R.id.webViewFastTrack);
            webView.restoreState(savedInstanceState);
        }
        fastTrackWebView = (WebView) mView.findViewById(R.id.webViewFastTrack);
        rlWrapper = (RelativeLayout) mView.findViewById(R.id.rlWrapper);
        // The overlay is added to its parent first because only then does it have layout params to
        // resize; matching both dimensions makes it cover the wrapper.
        loading = new FrameLayout(getActivity());
        rlWrapper.addView(loading);
        loading.setBackgroundColor(getResources().getColor(R.color.translucent));
        loading.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        loading.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater.from(getActivity()).inflate(R.layout.loading_item, loading, true);
        // Brought above the WebView so the loading_item content covers the page until a page
        // finishes.
        loading.bringToFront();
        loading.setVisibility(View.VISIBLE);
        loaded = false;


        if (!User.getEmail().isEmpty()) {
            User.getEmail();
            Utils.getHash(User.getEmail());
        }

        // Repeats the layout test from onCreateView so these ids are only looked up in the
        // tablet-landscape layout.
        if (((ANAApplication) getActivity().getApplication()).isTablet()
                && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mMainPhotoBigHotel = (NetworkImageView) mView.findViewById(R.id.img_Bg);
            mMainText = (TextView) mView.findViewById(R.id.txtMain);
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
            imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);

            if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty()) {
                mMainPhotoBigHotel.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);
            }
            if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                // Newlines and <p> tags are removed before parsing, so "<p>A</p>\n<p>B</p>" is
                // shown as "AB" without paragraph gaps.
                String mainText = mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mMainText.setText(Html.fromHtml(mainText));
            }
            if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                String detailText = mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mDetailText.setText(Html.fromHtml(detailText));
            }

            // The lower-cased type picks one of four icons; an unmatched value leaves the icon as
            // the layout set it.
            if (mBookItem.getContentTypeChild() != null) {
                if (mBookItem.getContentTypeChild().toLowerCase().equals("hotels")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
                } else if (mBookItem.getContentTypeChild().toLowerCase().equals("park")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
                } else if (mBookItem.getContentTypeChild().toLowerCase().equals("lounge")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lounge));
                } else if (mBookItem.getContentTypeChild().toLowerCase().equals("fast_track")) {
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
                }
            }


            //set font
            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);
        }

        // The code is appended with no separator, so the base URL must end where the code belongs.
        String url = ( (ANAApplication) getActivity().getApplication() ).settings.getLoungeUrl() + mAirportIATA;


        // Only JavaScript and the fit-to-width viewport are set here; every other WebView setting
        // keeps its default.
        fastTrackWebView.getSettings().setJavaScriptEnabled(true);
        fastTrackWebView.getSettings().setUseWideViewPort(true);
        fastTrackWebView.getSettings().setLoadWithOverviewMode(true);


        // Each page start shows the overlay and restarts the time-out; each page finish hides the
        // overlay and cancels the time-out.
        fastTrackWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loaded = false;
                loading.setVisibility(View.VISIBLE);
                webviewTimeOut.start();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                webviewTimeOut.cancel();
                loading.setVisibility(View.GONE);
            }


            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });

        // Loads only on first creation; after recreation the restored history is shown instead.
        if (savedInstanceState == null) {
            fastTrackWebView.loadUrl(url);
        }

    }


    /**
     * Makes mView focusable so onBackPressed gets the back key; it requires mView, which
     * onActivityCreated sets.
     */
    protected void initialization() {
        mView.setFocusableInTouchMode(true);
        mView.setOnKeyListener(onBackPressed);

    }

    /**
     * Looks up the string resource named after the selected airport's identifier plus "_cod". A
     * null along the way, such as no selected airport, is caught and leaves mAirportIATA
     * unchanged.
     */
    protected void setAirportIATA() {
        try {
            Resources res = getActivity().getResources();
            mAirportIATA = res
                    .getString(
                            res.getIdentifier(
                                    ((ANAApplication) getActivity().getApplication())
                                            .selectedAirport.getIdentifier() + "_cod",
                                    "string", getActivity().getPackageName()));
        } catch (NullPointerException e) {

        }
    }


}
