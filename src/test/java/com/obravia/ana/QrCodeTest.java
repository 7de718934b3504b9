package com.obravia.ana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obravia.ana.objects.Menu;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.AppHost;

/**
 * A web page of a detail asks for a code (anaapp://qrcode:<callback>), QrCodeReaderActivity
 * shows the camera's preview and scans its frames, and the text of the code goes back to the page's callback.
 * The web pages are the airport's "web" menus that the app loads at start (ANAApplication.infos); each test opens
 * one as the app's adapters do (DetailListAdapter: a DetailActivity with the menu). Robolectric's WebView runs no
 * page, so the page's link is its WebViewClient's shouldOverrideUrlLoading, and its camera shadow stands in for the
 * device's camera, fed frames (NV21, its Y plane first) of the preview size.
 */
public class QrCodeTest extends AppTest {

	/** The home of Lisbon, then its first web menu opened in a DetailActivity. */
	private DetailActivity openWebPage() {
		openHome("lisbon");
		Menu page = null;
		for (Menu menu : app().infos) {
			if (page == null && "web".equals(menu.getType())) {
				page = menu;
			}
		}
		assertNotNull(page);
		Bundle bundle = new Bundle();
		bundle.putParcelable("menu", page);
		return AppHost.start(DetailActivity.class, new Intent(app(), DetailActivity.class).putExtras(bundle));
	}

	/** The page's link to the reader tapped; the reader opened, its camera's preview running on its screen. */
	private QrCodeReaderActivity openReader(WebView page) {
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "anaapp://qrcode:onCodeRead"));
		QrCodeReaderActivity reader = follow(QrCodeReaderActivity.class);
		Camera camera = camera(reader);
		assertTrue(AppHost.idleUntil(() -> shadowOf(camera).isPreviewing(), 15000));
		SurfaceView preview = (SurfaceView) ((FrameLayout) reader.findViewById(R.id.cameraPreview)).getChildAt(0);
		assertSame(preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		return reader;
	}

	/** The device's camera that the reader opened. */
	private static Camera camera(QrCodeReaderActivity reader) {
		return ReflectionHelpers.getField(reader, "mCamera");
	}

	/** A preview frame of the camera (NV21: grey plane, then colour) showing a white card, with this QR code on it if any. */
	private static byte[] frame(Camera camera, String code) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, 0, size.width * size.height, (byte) 0xE0);
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
		if (code != null) {
			BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
			int left = (size.width - qr.getWidth()) / 2;
			int top = (size.height - qr.getHeight()) / 2;
			for (int y = 0; y < qr.getHeight(); y++) {
				for (int x = 0; x < qr.getWidth(); x++) {
					if (qr.get(x, y)) {
						frame[(top + y) * size.width + left + x] = 0x10;
					}
				}
			}
		}
		return frame;
	}

	@Test
	public void theCodeInTheCameraGoesBackToThePage() throws Exception {
		DetailActivity detail = openWebPage();
		WebView page = detail.findViewById(R.id.webview);
		QrCodeReaderActivity reader = openReader(page);

		shadowOf(camera(reader)).invokePreviewCallback(frame(camera(reader), "ANA-LIS-BOARDING-0042"));
		assertTrue(reader.isFinishing());
		assertSame(detail, AppHost.finished(reader));

		assertEquals("javascript:onCodeRead(\"ANA-LIS-BOARDING-0042\");", shadowOf(page).getLastLoadedUrl());

		// a code's quotes and % reach the callback as its text
		reader = openReader(page);
		shadowOf(camera(reader)).invokePreviewCallback(frame(camera(reader), "D'ANA \"T1\" 10%"));
		AppHost.finished(reader);
		assertEquals("javascript:onCodeRead(\"D'ANA \\\"T1\\\" 10%25\");", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aFrameWithoutACodeKeepsThePreviewAndLeavingReleasesTheCamera() throws Exception {
		DetailActivity detail = openWebPage();
		WebView page = detail.findViewById(R.id.webview);
		String shown = shadowOf(page).getLastLoadedUrl();
		QrCodeReaderActivity reader = openReader(page);
		Camera camera = camera(reader);

		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(reader.isFinishing());
		assertTrue(shadowOf(camera).isPreviewing());

		reader.onBackPressed();
		AppHost.finished(reader);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(shown, shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void leavingTheReaderAndComingBackOpensTheCameraAgain() throws Exception {
		QrCodeReaderActivity reader = openReader(openWebPage().findViewById(R.id.webview));

		AppHost.leftAndBack(reader);
		Camera camera = camera(reader);
		assertTrue(AppHost.idleUntil(() -> shadowOf(camera).isPreviewing(), 15000));
		shadowOf(camera).invokePreviewCallback(frame(camera, "ANA-LIS-BOARDING-0042"));
		assertTrue(reader.isFinishing());
	}
}
