package stubs.host;

import android.os.Bundle;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView, answering as a device's WebView does where Robolectric's fails: restoring from no saved
 * state (a fragment's first onViewStateRestored) restores nothing and returns null.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {

	@Implementation
	@Override
	protected WebBackForwardList restoreState(Bundle inState) {
		return inState == null ? null : super.restoreState(inState);
	}
}
