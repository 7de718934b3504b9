/*
 * Shows the summary screen after a parking booking: entry and exit date and time, the parking
 * service and upgrade lines with prices, and a euro total. The factory packs every value into the
 * arguments bundle, and onActivityCreated reads them back. initLayout then binds views and fills
 * the summary through getReservationResume. After that, updateView fills the tablet book item
 * panel, and createListeners and onBackPressed attach click and key handling. The host activity
 * must implement OnParkingCompletListener, which is notified once the summary is laid out, and a
 * tap on the parking layout opens StoresActivity.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.StoresActivity;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.objects.Menu;
import com.obravia.ana.objects.ServiceUpgrade;
import com.obravia.ana.utils.Constants;
import com.obravia.ana.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ParkingCompletFragment extends Fragment {

    protected View mView;
    protected Context mContext;

    protected String mServicePrice;
    protected String mServiceName;
    protected String mStartDate;
    protected String mEndDate;
    protected String mStartTime;
    protected String mEndTime;
    /**
     * Every element adds its price to the total, but there is only one detail row, so that row
     * ends up showing the last upgrade in the list.
     */
    protected ArrayList<ServiceUpgrade> mArrServiceUpgrades;
    /**
     * Chooses the payment icon in initLayout: the success selector when true, the error drawable
     * when false.
     */
    protected Boolean mPaymentSuccess;

    // Typefaces
    protected Typeface tfVinciSansMedium;
    protected Typeface tfVinciSans;

    protected TextView txtTotalParking;
    protected TextView txtDetailParking;
    protected TextView priceDetailParking;
    protected TextView txtDetailVale;
    protected TextView priceDetailVale;

    protected OnParkingCompletListener mListener;

    protected TextView dayEntryDate;
    protected TextView hourEntryDate;
    protected TextView dayExitDate;
    protected TextView hourExitDate;

    private RelativeLayout totalPaymentCar;

    private RelativeLayout rlImageTopPayment;

    // Book Item
    private AppDataList mBookItem;

    private NetworkImageView mMainPhotoBig;
    private TextView mMainText;
    private TextView mDetailText;
    private ImageLoader mImageLoader;

    // Parking Layout
    private RelativeLayout parkingRLayout;

    protected RelativeLayout rlDetailsParking,
            rlDetailsVale;

    protected ImageView imgIconPayment;

    protected RelativeLayout rlInfoTotal;

    /**
     * Callback to the host activity
     */
    public interface OnParkingCompletListener {
        /**
         * Called from initLayout with true each time the layout is built, whatever the payment
         * result was.
         */
        public void onComplete(boolean success);
    }

    public ParkingCompletFragment() {
    }

    /**
     * Stores every value under a string key that onActivityCreated reads back, so a fragment
     * rebuilt from its arguments has the same data. Dates are read later as yyyyMMdd and times as
     * HHmm, and prices must be strings that Double.parseDouble accepts.
     */
    public static ParkingCompletFragment newInstance(String serviceName, String servicePrice, String stardDate, String startTime, String endDate, String endTime, ArrayList<ServiceUpgrade> arrServiceUpgrades, Boolean paymentSuccess, AppDataList bookItem) {

        ParkingCompletFragment fragment = new ParkingCompletFragment();

        Bundle b = new Bundle();

        b.putString("serviceName", serviceName);
        b.putString("servicePrice", servicePrice);
        b.putString("startDate", stardDate);
        b.putString("startTime", startTime);
        b.putString("endDate", endDate);
        b.putString("endTime", endTime);
        b.putSerializable("bookItem", bookItem);
        b.putBoolean("paymentSuccess", paymentSuccess);
        b.putParcelableArrayList("arrServiceUpgrades", arrServiceUpgrades);

        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On phones the activity is locked to portrait. On tablets the orientation is left free,
        // and the tablet layout is inflated only when the current orientation is not portrait, so
        // a portrait tablet gets the phone layout.
        ANAApplication app = (ANAApplication) getActivity().getApplication();
        if (!app.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (ANAApplication) getActivity().getApplication();
        if (app.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
            return inflater.inflate(R.layout.parking_complet_frag_tablet, container, false);
        else
            return inflater.inflate(R.layout.parking_complet_frag, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mView = (View) getView();

        mContext = getActivity();
        // The host activity must implement OnParkingCompletListener, otherwise this cast throws
        // ClassCastException.
        mListener = (OnParkingCompletListener) mContext;

        mServiceName = getArguments().getString("serviceName");
        mServicePrice = getArguments().getString("servicePrice");
        mStartDate = getArguments().getString("startDate");
        mStartTime = getArguments().getString("startTime");
        mEndDate = getArguments().getString("endDate");
        mEndTime = getArguments().getString("endTime");
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");
        mPaymentSuccess = getArguments().getBoolean("paymentSuccess");
        mArrServiceUpgrades = getArguments().getParcelableArrayList("arrServiceUpgrades");

        // initLayout must run first because updateView and createListeners use fields it sets,
        // such as mImageLoader, the typefaces and parkingRLayout.
        initLayout();
        updateView();
        createListeners();
        onBackPressed(getView());
    }

    /**
     * Binds every view reference, applies fonts, fills the summary and then notifies the host. It
     * relies on mView, mContext and the argument fields already being set by onActivityCreated.
     */
    protected void initLayout() {
        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

        tfVinciSans = Utils.getFontVinciSans(mContext);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(mContext);

        // Payment icon
        imgIconPayment = (ImageView) mView.findViewById(R.id.imgIconPayment);

        // Depends of the payment
        if (mPaymentSuccess)
            imgIconPayment.setBackgroundResource(R.drawable.selector_green_details);
        else
            imgIconPayment.setBackgroundResource(R.drawable.ic_parking_error);

        // Info total
        rlInfoTotal = (RelativeLayout) mView.findViewById(R.id.rlInfoTotal);
        txtTotalParking = (TextView) mView.findViewById(R.id.txt_parking_card_total);

        dayEntryDate = (TextView) mView.findViewById(R.id.dayEntryDate);
        hourEntryDate = (TextView) mView.findViewById(R.id.hourEntryDate);
        dayExitDate = (TextView) mView.findViewById(R.id.dayExitDate);
        hourExitDate = (TextView) mView.findViewById(R.id.hourExitDate);

        // Details parking
        rlDetailsParking = (RelativeLayout) mView.findViewById(R.id.rlDetailsParking);
        txtDetailParking = (TextView) mView.findViewById(R.id.txtDetailParking);
        priceDetailParking = (TextView) mView.findViewById(R.id.priceDetailParking);

        // Details vale
        rlDetailsVale = (RelativeLayout) mView.findViewById(R.id.rlDetailsVale);
        txtDetailVale = (TextView) mView.findViewById(R.id.txtDetailVale);
        priceDetailVale = (TextView) mView.findViewById(R.id.priceDetailVale);

        txtTotalParking.setTypeface(tfVinciSansMedium);
        dayEntryDate.setTypeface(tfVinciSansMedium, Typeface.BOLD);
        hourEntryDate.setTypeface(tfVinciSansMedium, Typeface.BOLD);
        dayExitDate.setTypeface(tfVinciSansMedium, Typeface.BOLD);
        hourExitDate.setTypeface(tfVinciSansMedium, Typeface.BOLD);
        txtDetailParking.setTypeface(tfVinciSansMedium);
        priceDetailParking.setTypeface(tfVinciSansMedium);
        txtDetailVale.setTypeface(tfVinciSansMedium);
        priceDetailVale.setTypeface(tfVinciSansMedium);

        totalPaymentCar = (RelativeLayout) mView.findViewById(R.id.totalPaymentCar);

        // Parking layout
        parkingRLayout = (RelativeLayout) mView.findViewById(R.id.parkingRLayout);

        rlImageTopPayment = (RelativeLayout) mView.findViewById(R.id.rlImageTopPayment);

        // Runs only after all the date, detail and total views are bound, since it writes straight
        // into them.
        getReservationResume();

        // Always reports true, whatever mPaymentSuccess holds; the null check only covers a
        // listener that was never set.
        if (mListener != null) {
            mListener.onComplete(true);
        }
    }

    protected void createListeners() {

        // Starts StoresActivity with a Menu of type services, the alpha transition key and the
        // stores content key in the extras, as a new task.
        parkingRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open the stores screen
                Intent myIntent = new Intent(getActivity().getBaseContext(),
                        StoresActivity.class);
                Menu menu = new Menu();
                Bundle arguments = new Bundle();

                menu.setType("services");

                arguments.putInt("transition", Constants.TRANSICTION_ALPHA);

                arguments.putParcelable("menu", menu);
                arguments.putString("contentTypeChild", getString(R.string.stores_key));

                myIntent.putExtras(arguments);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myIntent);

            }
        });
    }


    /**
     * Does work only on tablets, where it fills the large photo and the main and detail text from
     * the book item, so mBookItem must be non-null there. Newlines and paragraph tags are stripped
     * before Html.fromHtml so the text renders without the paragraph spacing those tags add.
     */
    public void updateView() {
        ANAApplication app = (ANAApplication) getActivity().getApplication();

        if (app.isTablet()) {
            // Big photo
            mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);

            // Main text
            mMainText = (TextView) mView.findViewById(R.id.txtMain);

            // Detail text
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);

            // A null or empty photo URL leaves the image view as the layout set it.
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

            // Typeface font
            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);
        }
    }

    /**
     * Converts the compact date and time strings to display form, then sums the prices into the
     * total. For example, a start time of 0930 parses with HHmm and shows as 09:30, while a
     * yyyyMMdd date is shown with its month name in the device locale.
     */
    private void getReservationResume() {
        SimpleDateFormat simpleDateJSON = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat simpleDateApp = new SimpleDateFormat("MMMM dd, yyyy");

        SimpleDateFormat simpleHourJSON = new SimpleDateFormat("HHmm");
        SimpleDateFormat simpleHourApp = new SimpleDateFormat("HH:mm");

        // Any parse failure, including a null string, leaves the try silently, so the date and
        // hour views after the failing one keep their layout text.
        try {
            // Entry day
            Date date = simpleDateJSON.parse(mStartDate);
            dayEntryDate.setText(simpleDateApp.format(date));

            // Entry hour
            Date hour = simpleHourJSON.parse(mStartTime);
            hourEntryDate.setText(simpleHourApp.format(hour));

            // Exit Day
            date = simpleDateJSON.parse(mEndDate);
            dayExitDate.setText(simpleDateApp.format(date));

            // Exit Hour
            hour = simpleHourJSON.parse(mEndTime);
            hourExitDate.setText(simpleHourApp.format(hour));
        } catch (Exception e) {
        }

        // Prices are printed with two decimals after the euro sign; for example, 12.5 becomes
        // €12.50.
        DecimalFormat formatter = new DecimalFormat("0.00");

        // Total price
        double totalPrice = 0.0;

        // Detail parking
        if (mServiceName != null && mServicePrice != null) {
            rlDetailsParking.setVisibility(View.VISIBLE);
            txtDetailParking.setText(mServiceName);
            double servicePrice = Double.parseDouble(mServicePrice);
            priceDetailParking.setText("\u20ac" + formatter.format(servicePrice));
        }

        // These parses run outside the try, so a non-numeric service or upgrade price throws and
        // stops the rest of the setup.
        if (mServicePrice != null)
            totalPrice += Double.parseDouble(mServicePrice);

        // Detail vale
        for (ServiceUpgrade upgrade : mArrServiceUpgrades) {
            String upgradeName = upgrade.getName();
            String upgradePrice = upgrade.getPrice();

            totalPrice += Double.parseDouble(upgradePrice);

            rlDetailsVale.setVisibility(View.VISIBLE);

            txtDetailVale.setText(upgradeName);
            double upgradePriceDouble = Double.parseDouble(upgradePrice);
            priceDetailVale.setText("\u20ac" + formatter.format(upgradePriceDouble));
        }

        // Update total text view
        txtTotalParking.setText("\u20ac" + formatter.format(totalPrice));
    }

    /**
     * Makes the root view focusable in touch mode and gives it focus so its key listener receives
     * the BACK key. On key down it pops the fragment back stack at once instead of leaving the
     * activity, and consumes the event. Key up and all other keys return false and pass on.
     */
    private void onBackPressed(View v) {
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStackImmediate();
                    return true;
                }

                return false;
            }
        });
    }

}
