/*
 * Shows a list of Menu entries as rows. Each row has a name and an arrow icon tinted with the
 * selected airport's color. The adapter handles touches itself: pressing a row highlights it, and
 * releasing it either opens a web link or starts DetailActivity with the Menu passed as a parcel.
 * Row padding depends on the row's position so that the first and last rows get a full outer
 * margin.
 */
package com.obravia.ana.widgets;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.DetailActivity;
import com.obravia.ana.Link;
import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;

import java.util.ArrayList;

public class DetailSmallListAdapter implements ListAdapter {

	private Activity activity;
	private ArrayList<Menu> menuList;
	/**
	 * Fallback icon value, written into any Menu that has no icon before that Menu is handed to
	 * the detail screen.
	 */
	private String icon;
	private Typeface tfFoundrySterling;

	public DetailSmallListAdapter(Activity activity, ArrayList<Menu> menuList,
			String icon) {
		this.activity = activity;
		this.menuList = menuList;
		this.icon = icon;
		// Loaded once per adapter from the app's assets and applied to every row's text, so rows
		// do not reload the font file.
		this.tfFoundrySterling = Typeface.createFromAsset(
				activity.getAssets(), "fonts/foundrysterling.ttf");
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int pos) {
		return menuList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. A new row is inflated with the parent so its layout
		// params resolve, but it is not attached, since the list attaches it.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = activity.getLayoutInflater();
			v = vi.inflate(R.layout.detail_smalllist_item, parent, false);
		}

		final RelativeLayout llWrapper = (RelativeLayout) v
				.findViewById(R.id.llWrapper);
		TextView txtItem = (TextView) v.findViewById(R.id.txtItem);
		ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);

		// Padding is 6% of the display width, truncated. For example, a 720 px wide display gives
		// 43 px.
		int padding = (int) (activity
				.getWindowManager().getDefaultDisplay().getWidth() * 0.06);

		// The background is reset here because a recycled row may still carry the pressed color
		// from an earlier touch.
		llWrapper.setBackgroundColor(Color.parseColor("#00000000"));

		// POSITION
		if (pos == 0) {
			llWrapper.setPadding(padding, padding, padding, padding / 2);
		} else if (pos == getCount() - 1) {
			llWrapper.setPadding(padding, padding / 2, padding, padding);
		} else {
			llWrapper.setPadding(padding, padding / 2, padding, padding / 2);
		}

		// The icon size is 4% of the display height; for example, 1280 px gives 51 px. Only the
		// height is pushed into the layout params below.
		int iconWidth = (int) (activity
				.getWindowManager().getDefaultDisplay().getHeight() * 0.04);
		int iconHeight = iconWidth;

		// ICON: arrow tinted with the selected airport's color
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;

		Bitmap maskImage = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_forwardarrow, options);
		Bitmap outputImage = Bitmap.createBitmap(maskImage.getWidth(),
				maskImage.getHeight(), Bitmap.Config.ARGB_8888);

		// The whole canvas is filled with the airport color first. Drawing the arrow with DST_IN
		// then keeps that color only where the arrow is opaque, scaled by the arrow's alpha, which
		// leaves a colored arrow shape.
		Canvas canvas = new Canvas(outputImage);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(((ANAApplication) activity.getApplication()).selectedAirport.getColor());
		canvas.drawRect(0, 0, maskImage.getWidth(), maskImage.getHeight(),
				paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(maskImage, 0, 0, paint);
		// The transfer mode is cleared so the Paint no longer masks anything it draws afterwards.
		paint.setXfermode(null);

		imgItem.setImageBitmap(outputImage);
		imgItem.getLayoutParams().height = iconHeight;

		txtItem.setText(menuList.get(pos).getName());
		txtItem.setTypeface(tfFoundrySterling);

		// The listener returns true for every event, so it receives the full gesture through
		// ACTION_UP. Navigation happens here rather than in a click listener.
		llWrapper.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						llWrapper.setBackgroundColor(activity.getResources()
								.getColor(R.color.detail_smallitem_selected));
						break;

					case MotionEvent.ACTION_UP:
						llWrapper.setBackgroundColor(Color
								.parseColor("#00000000"));
						// A Menu whose type equals the "web" string resource opens its file value
						// through Link. Every other type opens DetailActivity.
						if (activity.getResources().getString(R.string.web)
								.equals(menuList.get(pos).getType())) {
							Link.OpenLink(menuList.get(pos).getFile(), activity);
						} else {
							Bundle bundle = new Bundle();
							// This assignment changes the Menu object in menuList itself, so the
							// fallback icon stays on it after the screen returns.
							if (menuList.get(pos).getIcon() == null) {
								menuList.get(pos).setIcon(icon);
							}
							// The cast requires Menu to implement Parcelable; otherwise it throws
							// ClassCastException on release.
							bundle.putParcelable("menu", (Parcelable) menuList.get(pos));
							Intent intent = new Intent(
									activity.getBaseContext(),
									DetailActivity.class);
							intent.putExtras(bundle);
							activity.startActivityForResult(intent, 0);
						}
						break;

					case MotionEvent.ACTION_MOVE:
						// Moving keeps the highlight; only UP or CANCEL clear it.
						break;

					// A cancelled gesture, such as the list taking over a scroll, clears the
					// highlight without navigating.
					case MotionEvent.ACTION_CANCEL:
						llWrapper.setBackgroundColor(Color
								.parseColor("#00000000"));
						break;
				}
				return true;
			}
		});

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int arg0) {
		return false;
	}

	@Override
	public int getItemViewType(int index) {
		return 0;
	}
}
