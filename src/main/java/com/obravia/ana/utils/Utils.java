/*
 * Static helpers shared by the app's screens: they load fonts from assets, convert between dp and
 * px, tint and round bitmaps, check network and GPS state, map the device language, show toasts
 * and dialogs, clean up HTML text, hash strings, and extract and filter shop and offer categories.
 * The mutable public static fields carry state from one screen to the next; for example,
 * showFlightDetail reads flight, and cleanUserFields resets parkingStep and isChecked. All shop
 * and offer helpers go through splitValues, which turns comma-separated fields into trimmed,
 * non-empty lists, and through addDistinct, which keeps values in first-seen order without
 * duplicates. A failed bitmap download or hash is logged through printStackTrace and returned as
 * null or as an empty string.
 */
package com.obravia.ana.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.FlightDetailActivity;
import com.obravia.ana.GoogleMaps.GMapV2Direction;
import com.obravia.ana.R;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.OfferList;
import com.obravia.ana.modeljson.ShopList;
import com.obravia.ana.objects.Flight;

import org.xml.sax.XMLReader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public final class Utils {

	/**
	 * Log tag shared by printStackTrace and writeELog.
	 */
	private static final String TAG = "ANA";

	/* Estado partilhado entre ecras */
	public static Flight flight;
	/**
	 * page starts at 1, and the other fields keep the Java defaults (null, 0, false) until another
	 * screen sets them; nothing here synchronizes access to them.
	 */
	public static int page = 1;
	public static boolean byTouch;
	public static String airportName;
	public static String myLocation;
	public static String namePageTemp;
	public static GMapV2Direction gMapV2Direction;
	public static ArrayList<AppDataList> mBookList;
	/**
	 * parkingStep and isChecked are the only fields that cleanUserFields puts back to 0 and false.
	 */
	public static int parkingStep;
	public static boolean isChecked;

	private Utils() {
	}

	/* ============================ Fonts ============================ */

	public static Typeface getFontVinciSans(Context context) {
		// Each call goes back to createFromAsset with the asset path, and this class keeps no
		// reference to the result.
		return Typeface.createFromAsset(context.getAssets(), "fonts/vincisans.ttf");
	}

	public static Typeface getFontVinciSansMedium(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/vincisansmedium.ttf");
	}

	public static Typeface getFontVinciSansBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/vincisansbold.ttf");
	}

	/* ============================ Medidas ============================ */

	public static int getDips(int dips, Context context) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dips at
		// density 1.5 gives 15.5, which becomes 15, and 3 dips gives 4.5 + 0.5 = 5. Negative
		// results are truncated toward zero instead.
		return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static float convertDPtoPX(Context context, float dp) {
		// Unlike getDips, the result is not rounded, so fractional pixels remain.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float convertDPFromPx(Activity activity, float px) {
		// Inverse of convertDPtoPX, dividing by the same display density.
		return px / activity.getResources().getDisplayMetrics().density;
	}

	public static int getStatusBarHeight(Activity activity) {
		// Uses a fixed 25dp height instead of asking the system; at density 1.5 that is 37.5,
		// which ceil raises to 38.
		return (int) Math.ceil(25 * activity.getResources().getDisplayMetrics().density);
	}

	/* ============================ Bitmaps ============================ */

	/* O drawable serve de mascara: fica com a forma dele e a cor dada */
	public static Bitmap getMaskedBitmap(Context context, int color, int drawable) {
		// drawable is a resource id, and the decoded image serves only as the alpha mask.
		Bitmap mask = BitmapFactory.decodeResource(context.getResources(), drawable);

		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// The whole canvas is first filled with the solid color; DST_IN then keeps that color only
		// where the mask is opaque, scaled by the mask's alpha, so the result has the mask's shape
		// in the given color.
		canvas.drawRect(0, 0, mask.getWidth(), mask.getHeight(), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);

		return result;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setColor(0xff000000);
		// Only the alpha of this opaque rounded rectangle matters; SRC_IN then draws the bitmap
		// only where that shape exists, which cuts the corners at radius pixels on both axes.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/* Chamado fora da UI thread; null se falhar */
	public static Bitmap getBitmapFromURL(String src) {
		try {
			// The connect timeout and the read timeout each use TIME_OUT_REQUEST (20000 ms), so a
			// stalled server fails at either stage.
			HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
			connection.setDoInput(true);
			connection.setConnectTimeout(Constants.TIME_OUT_REQUEST);
			connection.setReadTimeout(Constants.TIME_OUT_REQUEST);
			connection.connect();
			InputStream input = connection.getInputStream();
			// decodeStream returns null when the data is not a decodable image, and that null is
			// returned unchanged.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure (a malformed URL, I/O, a timeout) is logged and turned into null.
			printStackTrace(e);
			return null;
		}
	}

	/* ============================ Rede / GPS ============================ */

	public static boolean isOnline(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network; the
			// NullPointerException that follows lands in the catch and becomes false.
			return cm.getActiveNetworkInfo().isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Unlike isOnline, a network that is still connecting counts as available here.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked, so network-based location being on still yields false.
		return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/* ============================ Lingua ============================ */

	/* "pt", "es" ou "en" (settings_v7_<lang>.xml, datas, parking) */
	public static String getDeviceLanguage() {
		// Only the language part of the locale counts: pt_BR gives "pt", while fr or de fall back
		// to "en".
		String language = Locale.getDefault().getLanguage();
		if (language.equals("pt") || language.equals("es"))
			return language;
		return "en";
	}

	/* Id da lingua no catalogo da loja (ASO): 1 pt, 2 en, 3 es */
	public static String getDeviceLanguageId() {
		// Because this goes through getDeviceLanguage, any unsupported language becomes "en" and
		// therefore "2".
		String language = getDeviceLanguage();
		if (language.equals("pt"))
			return "1";
		if (language.equals("es"))
			return "3";
		return "2";
	}

	/* ============================ Mensagens ============================ */

	public static void ToastNoConnection(Context context) {
		Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_LONG).show();
	}

	public static void ToastTimeOut(Context context) {
		Toast.makeText(context, context.getString(R.string.time_out), Toast.LENGTH_LONG).show();
	}

	public static void NotAvailable(Context context) {
		Toast.makeText(context, context.getString(R.string.notavailable), Toast.LENGTH_LONG).show();
	}

	public static AlertDialog showSimpleAlertDialog(String title, String message, String button, Activity activity) {
		// The dialog is created but not shown, so the caller must call show(); the null listener
		// on the button just lets the dialog close.
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(button, null)
				.create();
	}

	/* Sair da reserva de parking a meio: sim fecha o ParkingActivity, nao fica no passo atual */
	public static AlertDialog showDialogParking(final Activity activity, String title, String message, String yes,
			String no, int step) {
		// Returned without being shown. Choosing yes finishes the given activity, and choosing no
		// only closes the dialog.
		return new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(true)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed before finish so that it is not left attached to
						// a window that is going away.
						activity.finish();
					}
				})
				.setNegativeButton(no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
	}

	public static void hideKeyboard(Activity activity) {
		// When nothing has focus, the decor view still supplies a window token for hiding the
		// keyboard.
		View view = activity.getCurrentFocus();
		if (view == null)
			view = activity.getWindow().getDecorView();
		hideKeyboard(activity, view);
	}

	public static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 passes no extra hide conditions.
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/* ============================ Navegacao / Analytics ============================ */

	public static void showFlightDetail(Activity activity) {
		Bundle bundle = new Bundle();
		bundle.putInt("transition", Constants.TRANSICTION_ALPHA);
		// Uses the static flight field, so the caller must set Utils.flight first; if it is null,
		// a null extra is sent.
		bundle.putParcelable("flight", flight);

		Intent intent = new Intent(activity.getBaseContext(), FlightDetailActivity.class);
		intent.putExtras(bundle);
		// Request code 0, the same code the list adapters use when they start StoresActivity.
		activity.startActivityForResult(intent, 0);
	}

	public static void generateAnalyticsScreenVisit(Activity activity, String screenName) {
		// The cast requires the application object to be ANAApplication; any other application
		// class would throw ClassCastException.
		Tracker tracker = ((ANAApplication) activity.getApplication()).getTracker(ANAApplication.TrackerName.APP_TRACKER);
		// The tracker keeps this screen name, so later hits from the same tracker also carry it
		// until it is set again.
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/* Nova reserva: esquece o estado da reserva anterior */
	public static void cleanUserFields() {
		// Only these two booking fields are reset; flight, page and the rest keep their values.
		parkingStep = 0;
		isChecked = false;
	}

	/* ============================ Datas ============================ */

	public static Date addDays(Date date, int days) {
		// Adding through Calendar.DATE keeps the wall-clock time across DST changes and rolls over
		// months: Jan 31 plus 1 gives Feb 1, and a negative days value goes back.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		return calendar.getTime();
	}

	/* ============================ Texto / HTML ============================ */

	/* Corpo HTML da informacao de reserva (base url file:///android_asset/) */
	public static String bookInfoDetailHtml(String body) {
		// The relative font url only resolves if the caller loads this with an android_asset base
		// url. body is inserted as is, without escaping.
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>@font-face { font-family: 'VinciSans'; src: url('fonts/vincisans.ttf'); }"
				+ "body { margin: 0px; font-family: 'VinciSans', sans-serif; font-size: 14px; color: #4d4d4d; }"
				+ "a { color: #003366; }</style></head><body>" + body + "</body></html>";
	}

	public static String htmlSimpleUnescape(String text) {
		if (text == null)
			return null;
		// &amp; is replaced last, so exactly one level is unescaped: "&amp;lt;" becomes "&lt;" and
		// not "<".
		return text.replace("&nbsp;", " ")
				.replace("&quot;", "\"")
				.replace("&#39;", "'")
				.replace("&apos;", "'")
				.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&amp;", "&");
	}

	/* Texto UTF-8 lido como Latin-1 ("Ã©" em vez de "é"): volta a descodificar; senao fica igual */
	public static String decodingStringToLatin(String text) {
		if (text == null)
			return null;
		Charset latin = Charset.forName("ISO-8859-1");
		// Text containing any character outside Latin-1 cannot be this kind of mis-decoding, so it
		// is returned untouched.
		if (!latin.newEncoder().canEncode(text))
			return text;
		try {
			// With REPORT, invalid UTF-8 throws instead of producing replacement characters. "Ã©"
			// (bytes C3 A9) becomes "é", while a real "é" (lone byte E9) fails to decode and is
			// kept.
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(text.getBytes(latin)))
					.toString();
		} catch (CharacterCodingException e) {
			return text;
		}
	}

	/* Links sem sublinhado */
	public static void stripUnderlines(TextView textView, String html) {
		// Copying the parsed text into a SpannableString lets its link spans be removed and
		// replaced.
		Spannable s = new SpannableString(Html.fromHtml(html));
		for (URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			s.removeSpan(span);
			// start and end are read before removeSpan because a span's positions cannot be read
			// once it has been removed.
			s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
		}
		textView.setText(s);
	}

	private static class URLSpanNoUnderline extends URLSpan {
		public URLSpanNoUnderline(String url) {
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// The parent class applies the link color and underline first, and only the underline
			// is then turned off.
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}

	/* Listas (<ul>, <ol>, <li>) que o Html.fromHtml nao trata */
	public static class HtmlTagHandler implements Html.TagHandler {

		/**
		 * With the default "ul", an <li> outside any list gets a bullet. Nested lists are not
		 * tracked: closing an inner list does not restore the outer parent or index.
		 */
		private String parent = "ul";
		private int index = 1;

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			// Only opening tags change state, and each opening ul or ol restarts numbering at 1.
			if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
				if (opening) {
					parent = tag.toLowerCase();
					index = 1;
				}
			} else if (tag.equalsIgnoreCase("li")) {
				if (opening) {
					// Each item starts on a new line unless the output is empty or already ends
					// with a newline.
					if (output.length() > 0 && output.charAt(output.length() - 1) != '\n')
						output.append("\n");
					// "<ol><li>a</li><li>b</li></ol>" produces "1. a\n2. b\n".
					if (parent.equals("ol"))
						output.append(index++ + ". ");
					else
						output.append("\u2022 ");
				} else {
					output.append("\n");
				}
			}
		}
	}

	/* ============================ Hash ============================ */

	public static String getMD5(String text) {
		// Returns 32 lowercase hex characters, while getHash returns 64.
		return digest("MD5", text);
	}

	public static String getHash(String text) {
		return digest("SHA-256", text);
	}

	private static String digest(String algorithm, String text) {
		try {
			// A null text throws inside the try and ends up as "".
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			printStackTrace(e);
			// Callers see "" for every failure, whatever its cause.
			return "";
		}
	}

	/* ============================ Lojas / Ofertas ============================ */

	/* As categorias e as localizacoes vem separadas por virgulas (o detalhe da loja parte a Location por ", ") */
	private static ArrayList<String> splitValues(String values) {
		// "Moda, Bags,, " gives [Moda, Bags], and null gives an empty list.
		ArrayList<String> list = new ArrayList<String>();
		if (values == null)
			return list;
		for (String value : values.split(",")) {
			value = value.trim();
			if (value.length() > 0)
				list.add(value);
		}
		return list;
	}

	/**
	 * Keeps first-seen order; the contains check uses exact, case-sensitive equality.
	 */
	private static void addDistinct(ArrayList<String> list, ArrayList<String> values) {
		for (String value : values) {
			if (!list.contains(value))
				list.add(value);
		}
	}

	/**
	 * Merges all three category fields, so filterShops matches a category from any of them, while
	 * getShopsCategories lists only the commercial ones.
	 */
	private static ArrayList<String> getShopCategories(ShopList shop) {
		ArrayList<String> categories = splitValues(shop.getCommercialCategories());
		addDistinct(categories, splitValues(shop.getFoodCategories()));
		addDistinct(categories, splitValues(shop.getServiceCategories()));
		return categories;
	}

	public static ArrayList<String> getShopsCategories(ArrayList<ShopList> shops) {
		ArrayList<String> categories = new ArrayList<String>();
		for (ShopList shop : shops)
			addDistinct(categories, splitValues(shop.getCommercialCategories()));
		return categories;
	}

	public static ArrayList<String> getFoodCategories(ArrayList<ShopList> shops) {
		ArrayList<String> categories = new ArrayList<String>();
		for (ShopList shop : shops)
			addDistinct(categories, splitValues(shop.getFoodCategories()));
		return categories;
	}

	public static ArrayList<String> getServicetegories(ArrayList<ShopList> shops) {
		ArrayList<String> categories = new ArrayList<String>();
		for (ShopList shop : shops)
			addDistinct(categories, splitValues(shop.getServiceCategories()));
		return categories;
	}

	public static ArrayList<String> getShopsLocation(ArrayList<ShopList> shops) {
		ArrayList<String> locations = new ArrayList<String>();
		for (ShopList shop : shops)
			addDistinct(locations, splitValues(shop.getAirportLocation()));
		return locations;
	}

	public static ArrayList<String> getOffersCategories(ArrayList<OfferList> offers) {
		ArrayList<String> categories = new ArrayList<String>();
		for (OfferList offer : offers)
			addDistinct(categories, splitValues(offer.getCommercialCategories()));
		return categories;
	}

	public static ArrayList<String> getOffersLocation(ArrayList<OfferList> offers) {
		ArrayList<String> locations = new ArrayList<String>();
		for (OfferList offer : offers)
			addDistinct(locations, splitValues(offer.getAirportLocation()));
		return locations;
	}

	/* category / location "" = todas */
	public static ArrayList<ShopList> filterShops(ArrayList<ShopList> shops, String category, String location) {
		ArrayList<ShopList> result = new ArrayList<ShopList>();
		for (ShopList shop : shops) {
			// A null or "" argument turns that filter off; otherwise the trimmed value must match
			// exactly, including case.
			if ((category == null || category.equals("") || getShopCategories(shop).contains(category))
					&& (location == null || location.equals("") || splitValues(shop.getAirportLocation()).contains(location)))
				result.add(shop);
		}
		return result;
	}

	public static ArrayList<OfferList> filterOffers(ArrayList<OfferList> offers, String category, String location) {
		ArrayList<OfferList> result = new ArrayList<OfferList>();
		for (OfferList offer : offers) {
			// Offers are matched on commercial categories only.
			if ((category == null || category.equals("") || splitValues(offer.getCommercialCategories()).contains(category))
					&& (location == null || location.equals("") || splitValues(offer.getAirportLocation()).contains(location)))
				result.add(offer);
		}
		return result;
	}

	private static int compareNames(String a, String b) {
		// A null name is treated as empty, so it sorts first.
		if (a == null)
			a = "";
		if (b == null)
			b = "";
		// "  apple" against "Banana" is negative: the names are trimmed and case is ignored.
		return a.trim().compareToIgnoreCase(b.trim());
	}

	public static class orderShopAlphabetically implements Comparator<ShopList> {
		public int compare(ShopList a, ShopList b) {
			return compareNames(a.getShopBrand(), b.getShopBrand());
		}
	}

	public static class orderServicesAlphabetically implements Comparator<ShopList> {
		public int compare(ShopList a, ShopList b) {
			return compareNames(a.getServiceBrand(), b.getServiceBrand());
		}
	}

	/**
	 * Sorts by shop relation, which OffersListAdapter shows as the row name when it is not empty.
	 */
	public static class orderOffersAlphabetically implements Comparator<OfferList> {
		public int compare(OfferList a, OfferList b) {
			return compareNames(a.getShopRelation(), b.getShopRelation());
		}
	}

	/* ============================ Log ============================ */

	public static void printStackTrace(Exception e) {
		// Falls back to toString when the exception has no message, and the stack trace is logged
		// with it.
		Log.e(TAG, e.getMessage() != null ? e.getMessage() : e.toString(), e);
	}

	public static void writeELog(String message) {
		Log.e(TAG, message);
	}
}
