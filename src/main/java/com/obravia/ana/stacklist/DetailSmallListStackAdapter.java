/*
 * Builds the rows of a list of Menu entries, each showing the entry's name in a font loaded from
 * assets beside a forward arrow tinted white. Touching a row highlights it while it is pressed. On
 * release, an entry whose type equals the web string resource is opened with an ACTION_VIEW intent
 * on its file value, and any other entry is handed to the owning SmallListViewFragment's
 * showDetails. The adapter reads the list it was given directly, and registerDataSetObserver keeps
 * nothing, so the list view is not told when that list changes.
 */
package com.obravia.ana.stacklist;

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
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obravia.ana.R;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;

public class DetailSmallListStackAdapter implements ListAdapter {

	private ArrayList<Menu> menuList;
	private Activity activity;
	/**
	 * Loaded once per adapter so that each getView call reuses the same Typeface instead of
	 * reading the asset again.
	 */
	private Typeface tfFoundrySterling;

	private SmallListViewFragment smalllistViewFragment;

	public DetailSmallListStackAdapter(Activity activity,
			SmallListViewFragment smalllistViewFragment, ArrayList<Menu> menuList) {

		this.activity = activity;
		this.menuList = menuList;
		this.smalllistViewFragment = smalllistViewFragment;

		// Without an activity there are no assets to read, so the typeface stays null.
		if (activity != null) {
			tfFoundrySterling = Typeface.createFromAsset(
					activity.getAssets(), "fonts/foundrysterling.ttf");
		}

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
	public long getItemId(int id) {
		// Every row reports id 0, so ids cannot tell rows apart; because hasStableIds returns
		// false, the list does not rely on them.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {

		return false;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		// Reuse the recycled view when one is given instead of inflating
		// a new one
		View vi = convertView;
		if (convertView == null)
			vi = activity.getLayoutInflater().inflate(
					R.layout.detail_smalllist_item, parent, false);

		final RelativeLayout llWrapper = (RelativeLayout) vi
				.findViewById(R.id.llWrapper);
		final TextView info = (TextView) vi.findViewById(R.id.txtItem);

		ImageView imag = (ImageView) vi.findViewById(R.id.imgItem);
		int itemPadding = Utils.getDips(20, activity);
		llWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
		// With p from getDips(20), the first row gets p on top and p/2 below, the last row gets
		// p/2 on top and p below, and the others get p/2 on both sides, so two neighbouring rows
		// together leave a gap of p. A one-row list takes the first branch and gets p/2 below.
		if (pos == 0) {
			llWrapper.setPadding(itemPadding, itemPadding, itemPadding,
					itemPadding / 2);
		} else if (pos == getCount() - 1) {
			llWrapper.setPadding(itemPadding, itemPadding / 2, itemPadding,
					itemPadding);
		} else {
			llWrapper.setPadding(itemPadding, itemPadding / 2, itemPadding,
					itemPadding / 2);
		}

		// Tint the arrow icon white by masking a filled bitmap with it
		Bitmap mask = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.ic_forwardarrow);
		// The arrow-sized bitmap is filled with solid white; DST_IN then keeps that white only
		// where the arrow's pixels are opaque, scaled by their alpha, which yields a white arrow.
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(result);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(activity.getResources().getColor(R.color.white));
		mCanvas.drawRect(0, 0, mask.getWidth(), mask.getHeight(), mPaint);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(mask, 0, 0, mPaint);
		// The xfermode is cleared so that the paint would not mask any later drawing.
		mPaint.setXfermode(null);
		
		imag.setImageBitmap(result);
		
		imag.getLayoutParams().height = Utils.getDips(20, activity);
		info.setText(menuList.get(pos).getName());
		info.setTypeface(tfFoundrySterling);

		// A new listener is set on every getView, replacing the one on a recycled view, so the
		// captured pos always belongs to the row now shown.
		llWrapper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					llWrapper
							.setBackgroundColor(activity.getResources()
									.getColor(R.color.detail_smallitem_selected));
					break;
				case MotionEvent.ACTION_UP:
					llWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
					if (activity.getResources().getString(R.string.web).equals(menuList.get(pos).getType())){
						Uri uri = Uri
								.parse(menuList
										.get(pos).getFile());
						Intent googleMaps = new Intent(
								Intent.ACTION_VIEW, uri);
						activity.startActivity(googleMaps);
					} else {
						smalllistViewFragment.showDetails(pos,
								menuList.get(pos));
					}
					break;
				// A cancel, for example when the parent list takes over the gesture to scroll,
				// restores white so the highlight does not stay on.
				case MotionEvent.ACTION_CANCEL:
					llWrapper.setBackgroundColor(Color.parseColor("#ffffff"));
					break;
				}

				// Returning true consumes the ACTION_DOWN, which is required for this listener to
				// keep receiving the ACTION_UP and ACTION_CANCEL of the same gesture.
				return true;
			}
		});

		return vi;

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
		// Rows report themselves disabled, so the list performs no item clicks or selection of its
		// own; taps are handled only by the touch listener set in getView.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

}
