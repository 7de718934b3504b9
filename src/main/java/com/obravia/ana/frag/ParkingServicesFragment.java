/*
 * Runs the parking-service selection step of a booking. It asks the server which parking products
 * are available for a date and time range at an airport, shows them as a list, and lets the user
 * pick one. newInstance packs the trip values into arguments. onActivityCreated reads them back,
 * builds the layout, starts the availability request and handles the back key. The request
 * callback keeps the order token, marks the row whose id matches mSelectedId, loads the rows into
 * the adapter and, once a product is selected, reports it to the host activity, which must
 * implement OnParkingServicesListener.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.adapters.ParkingServicesAdapter;
import com.obravia.ana.dal.ANACallback;
import com.obravia.ana.dal.ANAWebClient;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.interfaces.OnServicesListItemClickListener;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.ParkingAvailabilityIn;
import com.obravia.ana.modeljson.ParkingProduct;
import com.obravia.ana.modeljson.ParkingProductServicesIn;
import com.obravia.ana.modeljson.ParkingProductsIn;
import com.obravia.ana.utils.Notifier;
import com.obravia.ana.utils.Utils;

import java.util.List;

public class ParkingServicesFragment extends Fragment implements OnServicesListItemClickListener {

	/**
	 * The host activity, cast in onActivityCreated; the cast throws ClassCastException if the
	 * activity does not implement OnParkingServicesListener.
	 */
	protected OnParkingServicesListener mListener;
	/**
	 * Set only by newInstance and not stored in the arguments, so it stays null on an instance the
	 * system recreates from its arguments.
	 */
	protected Notifier mNotifier;
    protected String mStartDate;
    protected String mStartTime;
    protected String mEndDate;
    protected String mEndTime;
    protected String mAirportIATA;
    private AppDataList mBookItem;
    // String
    protected String mSelectedId;
    /**
     * Order token from the most recent availability response; it is passed on together with the
     * selection.
     */
    protected String mOrderToken;
    private String mServiceName;
    private String mServicePrice;
    /**
     * Set only when a product's id matches mSelectedId, so it keeps its previous value if no row
     * matches.
     */
    private String strShortName;
    // view
    protected View mView;
	protected Context mContext;
    protected RelativeLayout btnNextStep;
    protected RelativeLayout btnPreviousStep;
    protected TextView textViewNext;
    protected TextView textViewPrevious;
    // list
	protected ListView mServicesList;
	protected ParkingServicesAdapter mParkingServicesAdapter;
    protected Typeface tfVinciSansMedium;
    protected Typeface tfVinciSans;

	private TextView mDetailText;
    private TextView mMainText;
	protected TextView mTitle;
	private NetworkImageView mMainPhotoBig;
	private ImageView imgBookIcon;
	private ImageLoader mImageLoader;

    /**
     * Index of the selected list row, where -1 means none. It is saved in onSaveInstanceState and
     * restored in onCreateView, so initializeAdapter can select the same row again.
     */
    private int position =-1;
	private Bundle savedInstanceState;

	// Container Activity must implement this interface
	public interface OnParkingServicesListener {
		/**
		 * Receives the chosen product id, the order token from the latest response, and the name,
		 * price and short name recorded for that choice.
		 */
		void setParkingServiceClick(String selectedId, String orderToken,
									String serviceName, String servicePrice, String ShortName);
		/**
		 * Both back controls in this fragment call this with false.
		 */
		void onProgressAdvanceClick(boolean accepted);
	}

	/**
	 * Trip values go into the arguments bundle so they outlive recreation. The notifier is
	 * assigned straight to the field. Each date is later joined with its time, so the formats must
	 * concatenate into what the server expects.
	 */
	public static ParkingServicesFragment newInstance(String startDate,
													  String startTime, String endDate, String endTime, String airportIATA,
													  Notifier notifier, AppDataList bookItem) {
		ParkingServicesFragment f = new ParkingServicesFragment();
		f.mNotifier = notifier;

		Bundle args = new Bundle();
		args.putString("startDate", startDate);
		args.putString("startTime", startTime);
		args.putString("endDate", endDate);
		args.putString("endTime", endTime);
		args.putString("airportIATA", airportIATA);
		args.putSerializable("bookItem", bookItem);

		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // font
		tfVinciSans = Utils.getFontVinciSans(getActivity());
		tfVinciSansMedium = Utils.getFontVinciSansMedium(getActivity());

		this.savedInstanceState = savedInstanceState;
        // Records booking step 2; the back-key dialog passes this value to
        // Utils.showDialogParking.
        Utils.parkingStep =2;
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("position");
		}

		// set orientation
		ANAApplication anaApplication = (ANAApplication) getActivity().getApplication();
        // Phones are locked to portrait. Tablets may rotate, which drives the layout choice below.
        if (!ANAApplication.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		anaApplication = (ANAApplication) getActivity().getApplication();
		// Landscape tablets get the tablet layout. updateView repeats this exact test before
		// looking up its panel views, so the two conditions must stay matching.
		if (ANAApplication.isTablet() && (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
			return inflater.inflate(R.layout.parking_services_frag_tablet, container, false);
		} else {
			return inflater.inflate(R.layout.parking_services_frag, container, false);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt("position", position);
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Every field is read before initLayout, because initLayout starts the request that uses
		// the dates, the airport and mView.
		mView = getView();
		mContext = getActivity();
		mListener = (OnParkingServicesListener) mContext;
		mStartDate = getArguments().getString("startDate");
		mStartTime = getArguments().getString("startTime");
		mEndDate = getArguments().getString("endDate");
		mEndTime = getArguments().getString("endTime");
		mAirportIATA = getArguments().getString("airportIATA");
		mBookItem = (AppDataList) getArguments().getSerializable("bookItem");

		// newInstance does not put this key. When it is present, the matching product is
		// preselected and reported after the list loads.
		if (getArguments().getString("selectedService") != null) {
			mSelectedId = getArguments().getString("selectedService");
		}

		// initLayout must run first: it sets mImageLoader, which updateView uses, and it creates
		// the adapter that the response callback fills.
		initLayout();
		createListeners();
		updateView();
        // Installs the back-key handler on the fragment's root view.
        onBackPressed(getView());

    }

    /**
     * Does nothing except on a landscape tablet. There it fills the side panel from mBookItem: the
     * large photo through mImageLoader, the main and detail HTML text, and an icon chosen by
     * content type.
     */
    public void updateView() {

        ANAApplication anaApplication = (ANAApplication) getActivity().getApplication();
        if (ANAApplication.isTablet() && (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)) {
            mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);
            mMainText = (TextView) mView.findViewById(R.id.txtMain);
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
            imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);
            mTitle = (TextView) mView.findViewById(R.id.tv_parking_services_title);


            if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty()) {
                mMainPhotoBig.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);
            }

            if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                // Newlines and paragraph tags are removed before Html.fromHtml, so "<p>Hi</p>\n"
                // renders as plain "Hi" without paragraph spacing.
                String mainHtml = mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mMainText.setText(android.text.Html.fromHtml(mainHtml));
            }

            if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                String detailHtml = mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mDetailText.setText(android.text.Html.fromHtml(detailHtml));
            }
            if (mBookItem.getContentTypeChild() != null) {

                // The content type is compared in lowercase against "hotels", "park", "lounge" and
                // "fast_track"; any other value leaves the icon unset.
                if (mBookItem.getContentTypeChild().toLowerCase().equals("hotels"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_hotel));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("park"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("lounge"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_lounge));
                else if (mBookItem.getContentTypeChild().toLowerCase().equals("fast_track"))
                    imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_fast_track));
            }

            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);
            mTitle.setTypeface(tfVinciSans);

        }

    }

	/**
	 * Initialize the views and layout
	 */
	protected void initLayout() {
		// Shared Volley image loader, used later by updateView for the network photo.
		mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();
        // component
		mServicesList = (ListView) mView.findViewById(R.id.lv_parking_services);
		textViewNext =(TextView)mView.findViewById(R.id.textViewNext);
		textViewPrevious =(TextView)mView.findViewById(R.id.textViewPrevious);
        // font
		textViewNext.setTypeface(tfVinciSansMedium);
		textViewPrevious.setTypeface(tfVinciSansMedium);

		btnNextStep = (RelativeLayout) mView.findViewById(R.id.btnNextStep);
		// Next starts disabled at half opacity. onServiceSelectionClick enables it only when it
		// receives a non-null id.
		btnNextStep.setClickable(false);
		btnNextStep.setAlpha((float) 0.5);
		
		btnPreviousStep= (RelativeLayout) mView.findViewById(R.id.btnPreviousStep);
		btnPreviousStep.setClickable(true);
		btnPreviousStep.setAlpha((float) 1);
		btnPreviousStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null)
					mListener.onProgressAdvanceClick(false);
			}
		});

		// The adapter must exist before the request starts, because the response hands its cursor
		// to the adapter.
		initializeAdapter();
		refreshServicesList();
	}

	/**
	 * Initialize list adapter and set it to the list
	 */
	protected void initializeAdapter() {
		// The adapter starts with no cursor; rows arrive through changeAdapterCursor. Passing this
		// fragment lets the adapter call onServiceSelectionClick.
		mParkingServicesAdapter = new ParkingServicesAdapter(mContext, null, this);
		mServicesList.setAdapter(mParkingServicesAdapter);

		// Reapplies the row selection restored from saved state.
		if (position != -1) {
			mParkingServicesAdapter.setSelected(position, true);
		}

		// A row tap marks that row selected, remembers its index for onSaveInstanceState, and
		// redraws the list.
		mServicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				ParkingServicesAdapter adapter = (ParkingServicesAdapter) parent.getAdapter();
				adapter.setSelected(pos, true);
				position = pos;
				adapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Ui listeners
	 */
	protected void createListeners() {

		// The back button is looked up in the activity's view hierarchy, not inside this
		// fragment's view.
		Button btnBack = (Button) getActivity().findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onProgressAdvanceClick(false);
			}
		});
	}

	/**
	 * Refresh services list
	 */
	protected void refreshServicesList() {
		// Date and time are concatenated with no separator, for example a start date followed
		// directly by its start time.
		String startDateTime = mStartDate + mStartTime;
		String endDateTime = mEndDate + mEndTime;
		String airportIATA = mAirportIATA;
		String language = getString(R.string.language);

		// The progress overlay stays visible until the response arrives.
		mView.findViewById(R.id.rlProgressBar).setVisibility(View.VISIBLE);
		ANAWebClient.getParkingAvailabilityAsync("YOUR_PARKING_API_KEY", startDateTime, endDateTime, airportIATA, language,
				new ANACallback<ParkingAvailabilityIn>(getActivity()) {
					@Override
					public void onResponse(ParkingAvailabilityIn parkingAvailabilityIn) {
						mView.findViewById(R.id.rlProgressBar).setVisibility(View.GONE);
						// The adapter reads rows by these column names. _id receives a running
						// count starting at 1.
						String[] columnNames = {"_id", "productId", "icon", "name", "price", "color", "shortName", "walkDistance", "busDistance", "services", "isChecked"};
						MatrixCursor matrixCursor = new MatrixCursor(columnNames);
						// If the fragment has been detached when the response arrives, nothing
						// further is done, because the code below needs the activity.
						if (getActivity() == null) return;
						// Lets the activity manage the cursor's lifecycle.
						getActivity().startManagingCursor(matrixCursor);

						// A null response is treated as a timeout: a toast is shown and the list
						// keeps its old contents.
						if (parkingAvailabilityIn == null) {
							showTimeOut();
						} else {
							String errorCode = parkingAvailabilityIn.getErrorCode();
							String message = parkingAvailabilityIn.getMessage();
							String orderToken = parkingAvailabilityIn.getOrderToken();
							// The token is kept even when the response carries an error code.
							mOrderToken = orderToken;

							List<ParkingProductsIn> productsList = parkingAvailabilityIn.getProducts();

							// Any non-empty error code other than "0" shows the error layout, with
							// the server message when there is one. Products are still listed
							// afterwards.
							if (errorCode != null && !errorCode.isEmpty()) {
								if (!errorCode.equals("0")) {
									if (message != null && !message.isEmpty())
										((TextView) getActivity().findViewById(R.id.tv_parking_message)).setText(message);

									RelativeLayout lay_Error = (RelativeLayout) getActivity().findViewById(R.id.lay_parking_error);
									lay_Error.setVisibility(View.VISIBLE);
								}
							}

							int count = 0;
							for (ParkingProductsIn productsIn : productsList) {
								ParkingProduct product = productsIn.getProduct();

								String id = product.getId();
								String icon = product.getIcon();
								String name = product.getName();
								String hour = product.getPrice();
								String priceType = product.getColor();
								String shortName = product.getShortName();
								String walkDistance = product.getWalkDistance();
								String busDistance = product.getBusDistance();


								// Service names are joined with ", ", so services "Wash" and
								// "Valet" give "Wash, Valet", and a product with no services gives
								// "".
								String strProductServiceList = "";
								List<ParkingProductServicesIn> services = product.getProductServices();
								for (ParkingProductServicesIn serviceIn : services) {
									if (!strProductServiceList.isEmpty())
										strProductServiceList = strProductServiceList + ", ";
									strProductServiceList = strProductServiceList + serviceIn.getName();
								}

								// Stored as the string "true" or "false", because every cursor
								// value here is written as a column object.
								String isChecked = "false";

								if (mSelectedId != null && mSelectedId.equals(id)) {
									isChecked = "true";
									strShortName = shortName;
								}

								count++;
								matrixCursor.addRow(new Object[]{count, id, icon, name, hour, priceType, shortName, walkDistance, busDistance, strProductServiceList, isChecked});
							}
							changeAdapterCursor(matrixCursor);

							// The selection is reported after each refresh that has a selected id.
							// This is how the Next click, which only refreshes, reaches the host
							// together with a fresh order token.
							if (mListener != null && mSelectedId != null) {
								mListener.setParkingServiceClick(mSelectedId, mOrderToken, mServiceName, mServicePrice, strShortName);
							}
						}
					}
				});
	}

	protected void changeAdapterCursor(MatrixCursor matrixCursor) {
		mParkingServicesAdapter.changeCursor(matrixCursor);
	}

	protected void showTimeOut() {
		// Shows the not-available message as a short toast.
		Toast.makeText(mContext, getString(R.string.notavailable), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called by the adapter when a row's selection changes. A null id disables Next again. Any
	 * other id is stored with its name and price, and Next is enabled.
	 */
	@Override
	public void onServiceSelectionClick(String selectedId, String serviceName, String servicePrice) {

		
		if(selectedId==null){
			btnNextStep.setAlpha((float) 0.5);
			btnNextStep.setClickable(false);
		}else{
			mSelectedId = selectedId;
			btnNextStep.setAlpha((float) 1);
			btnNextStep.setClickable(true);

			mServiceName = serviceName;
			mServicePrice = servicePrice;

			// Next reruns the availability request instead of advancing directly; the callback
			// then sends the selection with the new token.
			btnNextStep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					refreshServicesList();
				}
			});
		}

	}

	/**
	 * Replaces the selection and refreshes, so the new product is marked and reported once the
	 * response arrives.
	 */
	public void setServiceUpgraded(String selectedId) {
		mSelectedId = selectedId;
		refreshServicesList();
	}

	/**
	 * The root view must be focusable in touch mode and focused, or it will not receive key
	 * events. Only the back key's down event is consumed: it opens the leave-booking dialog for
	 * the current step, and every other event is passed on by returning false.
	 */
	private void onBackPressed(View view) {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Utils.showDialogParking(getActivity(), getString(R.string.leave_booking_title),
								getString(R.string.leave_booking_desc), getString(R.string.yes), getString(R.string.leave_booking_no), Utils.parkingStep).show();
						return true;
					}
				}
				return false;
			}
		});

	}

}
