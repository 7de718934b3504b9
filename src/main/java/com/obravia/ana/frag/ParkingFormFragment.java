/*
 * Step 4 of the parking booking: it fills a customer, vehicle and billing form from the stored
 * User values and shows a summary of dates, service and extras. The booking values arrive through
 * newInstance arguments and are read in onActivityCreated before initLayout, because the summary
 * depends on them. validateFields checks the required fields and the terms box, saves the form
 * back to User, and calls sendOrder. sendOrder posts the order asynchronously, and on success it
 * hands the payment URL and form values to the host activity through OnParkingFormListener.
 * Utils.parkingStep is set to 4 here and is passed to the back-key leave dialog.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.dal.ANACallback;
import com.obravia.ana.dal.ANAWebClient;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.ParkingOrderIn;
import com.obravia.ana.objects.AirportSettings;
import com.obravia.ana.objects.ServiceUpgrade;
import com.obravia.ana.objects.User;
import com.obravia.ana.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Step 4 of the parking booking: customer, vehicle and invoice data; sends the
 * order request and passes the payment url to the activity
 */
public class ParkingFormFragment extends Fragment {

    // Container Activity must implement this interface
    public interface OnParkingFormListener {
        /**
         * Called only after a successful order response. The date arguments are built as date plus
         * a space plus time, and the upgrade argument is mUpgradeId.
         */
        void setParkingFormAdvance(String paymentUrl, String userName, String email, String address, String phone,
                                   String country, String postalCode, String city, String taxNumber, String carModel,
                                   String carBrand, String carPlates, String startDate, String endDate, String upgrade);

        /**
         * Receives the terms URI from the selected airport's settings, and is only called when
         * that URI is non-null.
         */
        void onParkingTermsClick(String uri);

        void onParkingPrivacyClick(String uri);

        /**
         * The previous-step button calls this with false.
         */
        void onProgressAdvanceClick(boolean isAdvance);
    }

    /**
     * The host activity, cast in onActivityCreated; a host that does not implement the interface
     * throws ClassCastException there.
     */
    protected OnParkingFormListener mListener;
    protected View mView;
    protected Context mContext;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;
    private ImageLoader mImageLoader;

    protected String mOrderToken;
    /**
     * This upgrade is left out of both the summary lines and the extras ids sent with the order,
     * and is passed on as the upgrade to the listener.
     */
    protected String mUpgradeId;
    protected String mServiceName;
    protected String mServicePrice;
    protected String mStartDate;
    protected String mStartTime;
    protected String mEndDate;
    protected String mEndTime;
    /**
     * Shown exactly as received, with no formatting.
     */
    protected String mTotal;
    protected ArrayList<ServiceUpgrade> mUpgrades;
    /**
     * Only read in updateView, in the tablet landscape layout.
     */
    private AppDataList mBookItem;

    private EditText etName, etEmail, etPhone;
    private EditText etCarBrand, etCarModel, etCarPlates;
    private EditText etBillingName, etBillingEmail, etAddress, etPostalCode, etCity, etCountry, etTaxNumber;
    private CheckBox cbTerms;
    private LinearLayout progressRLayout;
    protected RelativeLayout btnNextStep;
    protected RelativeLayout btnPreviousStep;

    public ParkingFormFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * The bundle keys must match the ones read in onActivityCreated. AppDataList goes in as a
     * Serializable and is cast back there.
     */
    public static ParkingFormFragment newInstance(String orderToken, String upgradeId, String serviceName,
                                                  String servicePrice, String startDate, String startTime,
                                                  String endDate, String endTime, ArrayList<ServiceUpgrade> upgrades,
                                                  String total, AppDataList bookItem) {
        ParkingFormFragment fragment = new ParkingFormFragment();
        Bundle args = new Bundle();
        args.putString("orderToken", orderToken);
        args.putString("upgradeId", upgradeId);
        args.putString("serviceName", serviceName);
        args.putString("servicePrice", servicePrice);
        args.putString("startDate", startDate);
        args.putString("startTime", startTime);
        args.putString("endDate", endDate);
        args.putString("endTime", endTime);
        args.putParcelableArrayList("upgradesArray", upgrades);
        args.putString("total", total);
        args.putSerializable("bookItem", bookItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Phones are locked to portrait. Tablets keep rotating and get the tablet layout whenever
        // they are not in portrait.
        if (!ANAApplication.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return inflater.inflate(R.layout.parking_form_frag_tablet, container, false);
        } else {
            return inflater.inflate(R.layout.parking_form_frag, container, false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shared step marker that onBackPressed passes to the leave-booking dialog.
        Utils.parkingStep = 4;

        mView = getView();
        mContext = getActivity();
        mListener = (OnParkingFormListener) mContext;

        mOrderToken = getArguments().getString("orderToken");
        mUpgradeId = getArguments().getString("upgradeId");
        mServiceName = getArguments().getString("serviceName");
        mServicePrice = getArguments().getString("servicePrice");
        mStartDate = getArguments().getString("startDate");
        mStartTime = getArguments().getString("startTime");
        mEndDate = getArguments().getString("endDate");
        mEndTime = getArguments().getString("endTime");
        mUpgrades = getArguments().getParcelableArrayList("upgradesArray");
        mTotal = getArguments().getString("total");
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");

        // initLayout must run first, because updateView uses the typefaces and the image loader
        // that initLayout sets.
        initLayout();
        updateView();
        // Makes the root view focusable and focused, so the back key reaches its key listener.
        onBackPressed(mView);
    }

    protected void initLayout() {
        tfVinciSans = Utils.getFontVinciSans(mContext);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(mContext);
        // Taken from the app-wide VolleyHelper, so images share its queue and memory cache.
        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

        progressRLayout = (LinearLayout) mView.findViewById(R.id.rlProgressBar);

        etName = (EditText) mView.findViewById(R.id.et_parking_name);
        etEmail = (EditText) mView.findViewById(R.id.et_parking_email);
        etPhone = (EditText) mView.findViewById(R.id.et_parking_phone);
        etCarBrand = (EditText) mView.findViewById(R.id.et_parking_car_brand);
        etCarModel = (EditText) mView.findViewById(R.id.et_parking_car_model);
        etCarPlates = (EditText) mView.findViewById(R.id.et_parking_car_plates);
        etBillingName = (EditText) mView.findViewById(R.id.et_parking_billing_name);
        etBillingEmail = (EditText) mView.findViewById(R.id.et_parking_billing_email);
        etAddress = (EditText) mView.findViewById(R.id.et_parking_address);
        etPostalCode = (EditText) mView.findViewById(R.id.et_parking_postal_code);
        etCity = (EditText) mView.findViewById(R.id.et_parking_city);
        etCountry = (EditText) mView.findViewById(R.id.et_parking_country);
        etTaxNumber = (EditText) mView.findViewById(R.id.et_parking_tax_number);
        cbTerms = (CheckBox) mView.findViewById(R.id.cb_parking_terms);

        // the stored user data fills the form
        etName.setText(User.getUserName());
        etEmail.setText(User.getEmail());
        etPhone.setText(User.getPhone());
        etCarBrand.setText(User.getVehicleBrand());
        etCarModel.setText(User.getVehicleModel());
        etCarPlates.setText(User.getVehiclePlate());
        etBillingName.setText(User.getBillingUserName());
        etBillingEmail.setText(User.getBillingEmail());
        etAddress.setText(User.getBillingAddress());
        etPostalCode.setText(User.getBillingPostal());
        // The city field maps to the billing region; setUserPreferences writes it back the same
        // way, so the value round-trips.
        etCity.setText(User.getBillingRegion());
        etCountry.setText(User.getBillingCountry());
        etTaxNumber.setText(User.getBillingFiscal());

        TextView txtSummary = (TextView) mView.findViewById(R.id.txt_parking_form_summary);
        txtSummary.setText(getSummary());
        txtSummary.setTypeface(tfVinciSans);

        TextView txtTotal = (TextView) mView.findViewById(R.id.txt_parking_form_total);
        txtTotal.setText(mTotal);
        txtTotal.setTypeface(tfVinciSansMedium);

        // Captured once and may be null. Each link click checks the settings and its URI and does
        // nothing when either is null.
        final AirportSettings settings = ((ANAApplication) getActivity().getApplication()).selectedAirport.getSettings();
        mView.findViewById(R.id.txt_parking_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && settings != null && settings.getTermsConditions() != null)
                    mListener.onParkingTermsClick(settings.getTermsConditions());
            }
        });
        mView.findViewById(R.id.txt_parking_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && settings != null && settings.getPrivacyPolicies() != null)
                    mListener.onParkingPrivacyClick(settings.getPrivacyPolicies());
            }
        });

        TextView textViewNext = (TextView) mView.findViewById(R.id.textViewNext);
        TextView textViewPrevious = (TextView) mView.findViewById(R.id.textViewPrevious);
        textViewNext.setTypeface(tfVinciSansMedium);
        textViewPrevious.setTypeface(tfVinciSansMedium);

        btnNextStep = (RelativeLayout) mView.findViewById(R.id.btnNextStep);
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checking and sending starts here; the button is disabled while an order is
                // in flight.
                validateFields();
            }
        });
        btnPreviousStep = (RelativeLayout) mView.findViewById(R.id.btnPreviousStep);
        btnPreviousStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onProgressAdvanceClick(false);
                }
            }
        });
    }

    public void updateView() {
        // The same condition onCreateView uses to pick the tablet layout, so these lookups only
        // run against that layout.
        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            NetworkImageView mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);
            TextView mMainText = (TextView) mView.findViewById(R.id.txtMain);
            TextView mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
            ImageView imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);

            if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty()) {
                mMainPhotoBig.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);
            }
            if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                // Newlines and paragraph tags are removed before parsing, so
                // "<p>Park</p>\n<p>Fly</p>" becomes "ParkFly" with no paragraph breaks.
                mMainText.setText(Html.fromHtml(mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", "")));
            }
            if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                mDetailText.setText(Html.fromHtml(mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", "")));
            }
            imgBookIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_parking_2));

            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);
        }
    }

    // entry, exit, parking and chosen extras
    private String getSummary() {
        // Builds one line per item. The entry and exit lines come first, then the service line as
        // "name  €price", then one line for each upgrade other than mUpgradeId that has a name.
        StringBuilder summary = new StringBuilder();
        try {
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyyMMddHHmm");
            SimpleDateFormat toTarget = new SimpleDateFormat("MMMM dd, yyyy HH:mm");
            // Date and time are concatenated and must read as yyyyMMddHHmm, that is eight date
            // digits followed by four time digits. The result is then formatted as the month name,
            // day, year and 24-hour time.
            Date start = fromUser.parse(mStartDate + mStartTime);
            Date end = fromUser.parse(mEndDate + mEndTime);
            // Appending starts only after both dates have parsed, so a bad or missing end date
            // also drops the entry line.
            summary.append(getString(R.string.parking_entry_time)).append(": ").append(toTarget.format(start)).append("\n");
            summary.append(getString(R.string.parking_exit_time)).append(": ").append(toTarget.format(end)).append("\n");
        } catch (Exception e) {
            // dates not set: only the services are listed
        }
        // Without a service name, its price is not shown either.
        if (mServiceName != null) {
            summary.append(mServiceName);
            if (mServicePrice != null)
                summary.append("  €").append(mServicePrice);
        }
        if (mUpgrades != null) {
            for (ServiceUpgrade upgrade : mUpgrades) {
                if (!upgrade.getId().equals(mUpgradeId) && upgrade.getName() != null) {
                    summary.append("\n").append(upgrade.getName());
                    if (upgrade.getPrice() != null)
                        summary.append("  €").append(upgrade.getPrice());
                }
            }
        }
        return summary.toString();
    }

    private String getExtras() {
        // Comma-separated ids of every upgrade except mUpgradeId, including upgrades with no name.
        // For example, ids a, b and c with mUpgradeId b give "a,c"; no other upgrades gives "".
        StringBuilder extras = new StringBuilder();
        if (mUpgrades != null) {
            for (ServiceUpgrade upgrade : mUpgrades) {
                if (!upgrade.getId().equals(mUpgradeId)) {
                    if (extras.length() > 0)
                        extras.append(",");
                    extras.append(upgrade.getId());
                }
            }
        }
        return extras.toString();
    }

    private static String text(EditText editText) {
        // Trimmed, so a field holding only spaces counts as empty everywhere it is checked.
        return editText.getText().toString().trim();
    }

    public void validateFields() {
        // Only these four fields are required, and only for being non-empty after trimming;
        // vehicle and billing fields may stay blank.
        EditText[] required = {etName, etEmail, etPhone, etCarPlates};
        View focusView = null;

        for (EditText field : required) {
            // Errors from an earlier attempt are cleared first, so only fields that are still
            // empty stay marked.
            field.setError(null);
            if (text(field).isEmpty()) {
                field.setError(getString(R.string.error_field_required));
                // Focus goes to the first empty field in array order, even though every empty
                // field gets an error.
                if (focusView == null)
                    focusView = field;
            }
        }

        if (focusView != null) {
            Toast.makeText(mContext, getString(R.string.parking_form_missing_fields), Toast.LENGTH_LONG).show();
            focusView.requestFocus();
            return;
        }
        // Checked only after the required fields pass, so at most one toast is shown per attempt.
        if (!cbTerms.isChecked()) {
            Toast.makeText(mContext, getString(R.string.parking_form_accept_terms), Toast.LENGTH_LONG).show();
            return;
        }

        Utils.hideKeyboard(getActivity(), mView);
        // The form is saved to User before the request, so the entered values persist even if the
        // order fails.
        setUserPreferences();
        sendOrder();
    }

    private void setUserPreferences() {
        User.setUserName(text(etName));
        User.setEmail(text(etEmail));
        User.setPhone(text(etPhone));
        User.setVehicleBrand(text(etCarBrand));
        User.setVehicleModel(text(etCarModel));
        User.setVehiclePlate(text(etCarPlates));
        User.setBillingUserName(text(etBillingName));
        User.setBillingEmail(text(etBillingEmail));
        User.setBillingAddress(text(etAddress));
        User.setBillingPostal(text(etPostalCode));
        User.setBillingRegion(text(etCity));
        User.setBillingCountry(text(etCountry));
        User.setBillingFiscal(text(etTaxNumber));
    }

    protected void sendOrder() {
        final String name = text(etName);
        final String email = text(etEmail);
        final String phone = text(etPhone);
        // the invoice goes to the customer when no other name/e-mail is given
        String billingName = text(etBillingName).isEmpty() ? name : text(etBillingName);
        String billingEmail = text(etBillingEmail).isEmpty() ? email : text(etBillingEmail);

        // Shows progress and blocks the next button so the order is not posted twice; the callback
        // restores both.
        progressRLayout.setVisibility(View.VISIBLE);
        btnNextStep.setClickable(false);

        // The extras string comes from getExtras. Name, email and phone are the values captured
        // when sending, while the other fields are read from the views at this point.
        ANAWebClient.postParkingOrderAsync("YOUR_API_KEY", mOrderToken, name, email, phone, billingName, billingEmail,
                text(etAddress), text(etPostalCode), text(etCity), text(etCountry), text(etTaxNumber), getExtras(),
                new ANACallback<ParkingOrderIn>(getActivity()) {
                    @Override
                    public void onResponse(ParkingOrderIn response) {
                        // Returns early if the fragment has left its activity, since the toasts
                        // and the listener need it.
                        if (getActivity() == null) return;
                        progressRLayout.setVisibility(View.GONE);
                        btnNextStep.setClickable(true);

                        // A null response is reported with Utils.ToastTimeOut.
                        if (response == null) {
                            Utils.ToastTimeOut(mContext);
                            return;
                        }
                        String errorCode = response.getErrorCode();
                        // An order fails if errorCode is non-empty and not "0", or if no payment
                        // URL came back. For example, errorCode null with a URL succeeds, and
                        // errorCode "0" with an empty URL fails. A server message is shown when
                        // present, otherwise Utils.NotAvailable.
                        if ((errorCode != null && !errorCode.isEmpty() && !errorCode.equals("0"))
                                || response.getPaymentUrl() == null || response.getPaymentUrl().isEmpty()) {
                            if (response.getMessage() != null && !response.getMessage().isEmpty())
                                Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_LONG).show();
                            else
                                Utils.NotAvailable(mContext);
                            return;
                        }

                        if (mListener != null) {
                            // Address, vehicle and tax fields are read again from the views here,
                            // so edits made while the request was pending are what the listener
                            // gets. Billing name and email are not passed on.
                            mListener.setParkingFormAdvance(response.getPaymentUrl(), name, email, text(etAddress), phone,
                                    text(etCountry), text(etPostalCode), text(etCity), text(etTaxNumber),
                                    text(etCarModel), text(etCarBrand), text(etCarPlates),
                                    mStartDate + " " + mStartTime, mEndDate + " " + mEndTime, mUpgradeId);
                        }
                    }
                });
    }

    private void onBackPressed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed; it opens the leave-booking dialog with
                // the current step, and other keys and actions pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    Utils.showDialogParking(getActivity(), getString(R.string.leave_booking_title),
                            getString(R.string.leave_booking_desc), getString(R.string.yes), getString(R.string.leave_booking_no), Utils.parkingStep).show();
                    return true;
                }
                return false;
            }
        });
    }
}
