/*
 * Renders a menu's first text entry as HTML in a WebView and, like the other stack panels, can
 * open a child menu as the next panel. Arguments set by newInstance carry the index, menu and
 * previous container id, and onActivityCreated turns that id into sId. onCreateView fills an asset
 * template with the text and the selected airport colour, and sends every link tap to
 * Link.OpenLink. showDetails builds and adds a new panel only when container sId is empty or shows
 * a different index.
 */
package com.obravia.ana.stacklist;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailStackActivity;
import com.obravia.ana.Link;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;

/**
 * Text Fragment
 */
public class TextListViewFragment extends Fragment implements DataViewFragment {
	private int mCurCheckPosition = 0;
	
	/**
	 * Container id for the next panel; it is 273 until onActivityCreated sets it to prevFragmentId
	 * plus one, so 273 becomes 274.
	 */
	private int sId = 273;

	public TextListViewFragment() {
	}

	/**
	 * Create a new instance of TextListViewFragment
	 */
	public static TextListViewFragment newInstance(int index, int sId,  Menu menu) {
		TextListViewFragment f = new TextListViewFragment();
		
        Bundle b = new Bundle();
        b.putInt("index", index);
        b.putParcelable("menu", menu);
        b.putInt("prevFragmentId", sId);
        
        f.setArguments(b);
		
		return f;
	}

	@Override
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}
	
	@Override
	public int getPreviousFragmentId() {
		return getArguments().getInt("prevFragmentId", sId);
	}
	
	@Override
	public Menu getMenu() {
        return getArguments().getParcelable("menu");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_text, null, true);
		drawHeader(view);
		
		RelativeLayout rlWrapper = (RelativeLayout) view.findViewById(R.id.rlWrapper);
		rlWrapper.setBackgroundColor(Color.parseColor("#f4f4ec"));
		
		WebView webview = (WebView) view.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        // Load and populate template
        try {
			InputStream is = getActivity().getAssets().open("textemplate.txt");
			StringWriter writer = new StringWriter();
			IOUtils.copy(is, writer, "utf-8");
			String adHtml = writer.toString();
			// toHexString gives eight digits for an opaque ARGB colour, so 0xFF3366CC becomes
			// ff3366cc, and substring(2) leaves 3366cc for the [color] placeholder.
			String color = Integer.toHexString(((ANAApplication)getActivity().getApplication()).selectedAirport.getColor());
			// Only the first entry of getTexts is put into the [text] placeholder.
			adHtml = adHtml.replace("[text]", getMenu().getTexts().get(0));
			adHtml = adHtml.replace("[color]", color.substring(2));
			// Rewrites a 21px margin in the template to 0px; the template text must match exactly
			// for this to take effect.
			adHtml = adHtml.replace("margin: 21px", "margin: 0px");
			
			// The HTML is loaded inline with no base URL; link taps in it go to the client set
			// below.
			webview.loadDataWithBaseURL(null, adHtml, "text/html", "utf-8", null);
		} catch (Exception e) {
			// A missing asset, an empty text list or a short colour string ends up here; the error
			// is logged and the WebView is left without content.
			Utils.printStackTrace(e);
		}
        
        webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Link.OpenLink(url, getActivity());
				// Returning true stops the WebView from navigating, so the page stays in place and
				// Link.OpenLink alone handles the URL.
				return true;
			}
        });
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sId = getPreviousFragmentId()+1;
		if (savedInstanceState != null) {
			// Restore last state for checked position.
			mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}
	
	private void drawHeader(View view) {
		RelativeLayout rlHeaderWrapper = (RelativeLayout) view.findViewById(R.id.rlHeaderWrapper);		
		rlHeaderWrapper.setVisibility(View.GONE);
	}
	
	protected void showDetails(int index, Menu aMenu) {
		mCurCheckPosition = index;

		FragmentManager fragmentManager = getFragmentManager();
		Fragment currentFragment = fragmentManager.findFragmentById(sId);
		
		// Nothing is rebuilt when the container already holds a fragment showing this index, so
		// tapping the same entry twice keeps the existing panel.
		if ((currentFragment == null) || (((DataViewFragment) currentFragment).getShownIndex() != index)) {
			Fragment newFragment = null;
			
			if(aMenu.getIcon()==null) {
				aMenu.setIcon(getMenu().getIcon());
			}
			
			newFragment = ViewFragmentHelper.getNewFragment(getActivity().getApplicationContext(), index, sId, aMenu);
			
			// Execute a transaction, replacing any existing fragment
			// with this one inside the frame.
			FragmentTransaction ft = fragmentManager.beginTransaction();
			
			// Replaces whatever container sId holds; the new fragment is then added to the stack
			// scroll view at the width for its type.
			ft.replace(sId, newFragment);
			ft.commit();
			
			((DetailStackActivity)getActivity()).getStackScrollView().addViewInSlider(newFragment, false, ViewFragmentHelper.getViewFragmentWidth(getActivity(), aMenu));
		}
	}

}
