/*
 * Runs one step of a parking booking flow in which the user picks a parking upgrade and optional
 * extras while a running total is kept on screen. The arguments built by newInstance carry the
 * dates, times, chosen service, order token and booked item. onActivityCreated reads these
 * arguments, and initLayout then binds the views and calls refreshServiceUpgradeList, which asks
 * ANAWebClient for the offer and loads the rows into a MatrixCursor for ParkingUpgradeAdapter. A
 * ParkingUpgradeEvent from the default EventBus replaces the chosen service and requests
 * availability; the new order token in that reply triggers another refresh. Adapter callbacks edit
 * arrSelectedUpgradesObj and the total, and results reach the host through
 * OnParkingUpgradeListener.
 */
package com.obravia.ana.frag;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.EventBus.ParkingUpgradeEvent;
import com.obravia.ana.R;
import com.obravia.ana.adapters.ParkingUpgradeAdapter;
import com.obravia.ana.dal.ANACallback;
import com.obravia.ana.dal.ANAWebClient;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.modeljson.AppDataList;
import com.obravia.ana.modeljson.ParkingAvailabilityIn;
import com.obravia.ana.modeljson.ParkingExtra;
import com.obravia.ana.modeljson.ParkingInfochoosenIn;
import com.obravia.ana.modeljson.ParkingUpgrade;
import com.obravia.ana.objects.ServiceUpgrade;
import com.obravia.ana.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ParkingUpgradeFragment extends Fragment implements ParkingUpgradeAdapter.OnUpgradeListItemClickListener {

    /**
     * Callbacks the host activity must implement. onActivityCreated casts the activity context to
     * this type, so a host that does not implement it fails there with a ClassCastException.
     */
    public interface OnParkingUpgradeListener {
        void setParkingUpgrade(String id);

        /**
         * Called from the Next button with the total as displayed, including its currency prefix.
         * Also called after an empty response, where it gets the raw total string from the server
         * instead.
         */
        void setParkingUpgradeAdvance(ArrayList<ServiceUpgrade> arrUpgradeAdvance, String total, String orderToken);

        void onProgressAdvanceClick(boolean isBackClick);

        /**
         * Called when a response has neither extras nor an upgrade, and followed at once by
         * setParkingUpgradeAdvance.
         */
        void onEmptyResponse();
    }

    protected OnParkingUpgradeListener mListener;

    /**
     * Set in onActivityCreated and returned by getInstance, so it points to the most recently
     * created fragment of this class.
     */
    private static ParkingUpgradeFragment mainActivityRunningInstance;
    protected View mView;
    protected ListView mUpgradeList;
    protected ParkingUpgradeAdapter mParkingUpgradeAdapter;
    /**
     * Starts from the argument. getAvailability replaces it whenever a non-empty token arrives,
     * and it is sent with every list refresh and every advance.
     */
    protected String mOrderToken;
    /**
     * Overwritten by events and incremented in onUpgradeSelectionClick, so it must hold an integer
     * string when an upgrade is checked.
     */
    protected String mSelectedId;
    protected String mServiceName;
    protected String mServicePrice;

    protected Context mContext;
    protected Activity mActivity;
    protected String mStartDate;
    protected String mStartTime;
    protected String mEndDate;
    protected String mEndTime;

    /**
     * Services the user has chosen. Entries with id "7" are handled apart from the others in the
     * refresh and the removal logic, and the list is cleared on Previous, on updateOnBack and
     * after an upgrade is checked.
     */
    protected ArrayList<ServiceUpgrade> arrSelectedUpgradesObj;

    private Bundle savedInstanceState;

    private ImageLoader mImageLoader;
    protected Typeface tfVinciSans;
    protected Typeface tfVinciSansMedium;
    private LinearLayout progressRLayout;
    private AppDataList mBookItem;
    private String iata;
    private List<ParkingExtra> extrasList;
    /**
     * Total text restored from saved state. When it is non-empty it replaces the computed total
     * during a refresh.
     */
    private String allTotal = "";
    protected Double total = 0.0;
    /**
     * Produces two decimals in the default locale, for example 25.5 becomes "25.50", or "25,50"
     * where the locale uses a comma.
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    protected RelativeLayout btnNextStep;
    protected RelativeLayout btnPreviousStep;
    private NetworkImageView mMainPhotoBig;
    private TextView mMainText;
    private TextView mDetailText;
    private ImageView imgBookIcon;
    protected TextView textViewNext;
    protected TextView textViewPrevious;
    protected TextView txtTotalParking;
    protected RelativeLayout rlInfoTotal;
    protected RelativeLayout rlDetailsParking;
    protected TextView txtDetailParking;
    protected TextView priceDetailParking;
    protected RelativeLayout rlDetailsVale;
    protected TextView txtDetailVale;
    protected TextView priceDetailVale;
    protected ImageView imgArrowCard;
    protected TextView dayEntryDate;
    protected TextView hourEntryDate;
    protected TextView dayExitDate;
    protected TextView hourExitDate;

    public ParkingUpgradeFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Packs every input into the arguments bundle so the values survive fragment recreation.
     * onActivityCreated reads them back under the same keys, so bookItem must be Serializable and
     * the upgrade list must hold Parcelables.
     */
    public static ParkingUpgradeFragment newInstance(String mStartDate, String mStartTime, String mEndDate, String mEndTime, String serviceName, String servicePrice, String serviceId, String orderToken, AppDataList bookItem, ArrayList<ServiceUpgrade> upgradeArray, String iata) {
        ParkingUpgradeFragment fragment = new ParkingUpgradeFragment();
        Bundle args = new Bundle();


        args.putString("startDate", mStartDate);
        args.putString("startTime", mStartTime);
        args.putString("endDate", mEndDate);
        args.putString("endTime", mEndTime);
        args.putString("serviceName", serviceName);
        args.putString("servicePrice", servicePrice);
        args.putString("serviceId", serviceId);
        args.putString("orderToken", orderToken);
        args.putString("iata", iata);
        args.putSerializable("bookItem", bookItem);
        args.putParcelableArrayList("upgradesArray", upgradeArray);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field, though every value it holds is read within this method.
        this.savedInstanceState = savedInstanceState;

        if (savedInstanceState != null) {
            // The four fields inside this block are restored only when a long is stored under
            // "mStartDate".
            if (savedInstanceState.getLong("mStartDate") != 0) {
                allTotal = this.savedInstanceState.getString("allTotal");
                arrSelectedUpgradesObj = this.savedInstanceState.getParcelableArrayList("arrSelectedUpgradesObj");
                mSelectedId = this.savedInstanceState.getString("mSelectedId");
                iata = this.savedInstanceState.getString("iata");
            }
            // Restored whenever saved state exists. onActivityCreated keeps this value over the
            // argument when it is neither null nor empty.
            mServiceName = this.savedInstanceState.getString("mServiceName");
        }

        // Phones are locked to portrait, so only tablets can reach the landscape branch below.
        if (!ANAApplication.isTablet())
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // updateView runs the same tablet-and-not-portrait test before it looks up the image and
        // text views. The two checks must stay in step with the layout chosen here.
        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return inflater.inflate(R.layout.parking_upgrade_frag_tablet,
                    container, false);
        } else {
            return inflater.inflate(R.layout.parking_upgrade_frag,
                    container, false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the total as it is displayed, so the stored text includes the currency prefix.
        outState.putString("allTotal", txtTotalParking.getText().toString());
        outState.putParcelableArrayList("arrSelectedUpgradesObj", arrSelectedUpgradesObj);
        outState.putString("mSelectedId", mSelectedId);
        outState.putString("mServiceName", mServiceName);
        outState.putString("iata", iata);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Records this fragment for getInstance, and marks step 3 in the shared static
        // Utils.parkingStep.
        mainActivityRunningInstance = this;
        Utils.parkingStep = 3;

        mView = getView();
        mContext = getActivity();
        mActivity = getActivity();
        // Both context fields and the listener refer to the same host activity.
        mListener = (OnParkingUpgradeListener) mContext;

        // Replaces any list restored in onCreateView with an empty one. The list from the
        // arguments then takes its place when one was supplied.
        arrSelectedUpgradesObj = new ArrayList<ServiceUpgrade>();

        mStartDate = getArguments().getString("startDate");
        mStartTime = getArguments().getString("startTime");
        mEndDate = getArguments().getString("endDate");
        mEndTime = getArguments().getString("endTime");
        // Checking the empty string first with "".equals keeps this test free of a null
        // dereference. The argument is used only when no restored name exists.
        mServiceName = "".equals(mServiceName) || mServiceName == null ? getArguments().getString("serviceName") : mServiceName;
        mServicePrice = getArguments().getString("servicePrice");
        mSelectedId = getArguments().getString("serviceId");
        mOrderToken = getArguments().getString("orderToken");
        iata = getArguments().getString("iata");
        mBookItem = (AppDataList) getArguments().getSerializable("bookItem");
        if (getArguments().getParcelableArrayList("upgradesArray") != null) {
            arrSelectedUpgradesObj = getArguments().getParcelableArrayList("upgradesArray");
        }

        // initLayout must run first, because updateView relies on the image loader and typefaces
        // it sets up.
        initLayout();
        updateView();

        // Installs the key listener that handles the back key while this view has focus.
        onBackPressed(getView());
    }

    public void updateView() {
        if (ANAApplication.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            mMainPhotoBig = (NetworkImageView) mView.findViewById(R.id.img_Bg);
            mMainText = (TextView) mView.findViewById(R.id.txtMain);
            mDetailText = (TextView) mView.findViewById(R.id.txtDetail);
            imgBookIcon = (ImageView) mView.findViewById(R.id.bookIcon);

            if (mBookItem.getMainPhotoBig() != null && !mBookItem.getMainPhotoBig().isEmpty()) {
                mMainPhotoBig.setImageUrl(mBookItem.getMainPhotoBig(), mImageLoader);
            }
            if (mBookItem.getMainHtml() != null && !mBookItem.getMainHtml().isEmpty()) {
                // Newlines and paragraph tags are stripped before Html.fromHtml, so the text is
                // not padded with the spacing that paragraphs add.
                String newMainText = mBookItem.getMainHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mMainText.setText(Html.fromHtml(newMainText));
            }
            if (mBookItem.getDetailTextHtml() != null && !mBookItem.getDetailTextHtml().isEmpty()) {
                String newDetailText = mBookItem.getDetailTextHtml().replace("\n", "").replace("<p>", "").replace("</p>", "");
                mDetailText.setText(Html.fromHtml(newDetailText));
            }

            if (ANAApplication.isTablet()) {
                // This check is always true here, because the enclosing branch already requires a
                // tablet.
                mDetailText.setTextSize(Utils.convertDPFromPx(getActivity(), 32));
            }
            if (mBookItem.getContentTypeChild() != null) {
                // The match ignores case, so "Park" picks the parking icon. Any other value leaves
                // the icon unchanged.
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
            mMainText.setTypeface(tfVinciSansMedium);
            mDetailText.setTypeface(tfVinciSans);
        }
    }

    protected void initLayout() {
        progressRLayout = (LinearLayout) mView
                .findViewById(R.id.rlProgressBar);

        mImageLoader = VolleyHelper.getInstance(getActivity()).getImageLoader();

        tfVinciSans = Utils.getFontVinciSans(mContext);
        tfVinciSansMedium = Utils.getFontVinciSansMedium(mContext);

        textViewNext = (TextView) mView.findViewById(R.id.textViewNext);
        textViewPrevious = (TextView) mView.findViewById(R.id.textViewPrevious);
        textViewNext.setTypeface(tfVinciSansMedium);
        textViewPrevious.setTypeface(tfVinciSansMedium);

        btnNextStep = (RelativeLayout) mView.findViewById(R.id.btnNextStep);
        // Both step buttons start enabled and fully opaque.
        btnNextStep.setClickable(true);
        btnNextStep.setAlpha(1.0f);
        btnPreviousStep = (RelativeLayout) mView.findViewById(R.id.btnPreviousStep);
        btnPreviousStep.setClickable(true);
        btnPreviousStep.setAlpha(1.0f);
        btnPreviousStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Previous drops every selection and resets the shared flag before telling the
                // host to go back with isBackClick set to false.
                arrSelectedUpgradesObj.clear();
                Utils.isChecked = false;
                if (mListener != null) {
                    mListener.onProgressAdvanceClick(false);
                }
            }
        });

        rlInfoTotal = (RelativeLayout) mView.findViewById(R.id.rlInfoTotal);
        txtTotalParking = (TextView) mView.findViewById(R.id.txt_parking_card_total);
        imgArrowCard = (ImageView) mView.findViewById(R.id.clickArrowCard);
        dayEntryDate = (TextView) mView.findViewById(R.id.dayEntryDate);
        hourEntryDate = (TextView) mView.findViewById(R.id.hourEntryDate);
        dayExitDate = (TextView) mView.findViewById(R.id.dayExitDate);
        hourExitDate = (TextView) mView.findViewById(R.id.hourExitDate);

        rlDetailsParking = (RelativeLayout) mView.findViewById(R.id.rlDetailsParking);
        txtDetailParking = (TextView) mView.findViewById(R.id.txtDetailParking);
        priceDetailParking = (TextView) mView.findViewById(R.id.priceDetailParking);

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

        // The parking detail row is shown only when both the name and the price are known.
        if (mServiceName != null && mServicePrice != null) {
            rlDetailsParking.setVisibility(View.VISIBLE);
            txtDetailParking.setText(mServiceName);
            priceDetailParking.setText("€" + mServicePrice);
        }

        // Dates arrive as yyyyMMdd and times as HHmm, so "0930" is shown as "09:30". Month names
        // follow the default locale. A parse failure stops the sequence silently and leaves the
        // remaining fields with their layout text.
        try {
            SimpleDateFormat fromUserStartDate = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat myStartDate = new SimpleDateFormat("MMMM dd, yyyy");
            SimpleDateFormat fromUserStartTime = new SimpleDateFormat("HHmm");
            SimpleDateFormat toTargetStartTime = new SimpleDateFormat("HH:mm");

            Date startDate = fromUserStartDate.parse(mStartDate);
            dayEntryDate.setText(myStartDate.format(startDate));
            Date startTime = fromUserStartTime.parse(mStartTime);
            hourEntryDate.setText(toTargetStartTime.format(startTime));

            Date endDate = fromUserStartDate.parse(mEndDate);
            dayExitDate.setText(myStartDate.format(endDate));
            Date endTime = fromUserStartTime.parse(mEndTime);
            hourExitDate.setText(toTargetStartTime.format(endTime));
        } catch (Exception e) {
        }

        imgArrowCard.setBackgroundResource(R.drawable.splash_3_arrow_white);
        // The panel's layout height serves as its state: 0 means collapsed, so a tap expands it,
        // and any other height collapses it.
        rlInfoTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout rlDetailsTotal = (RelativeLayout) mView.findViewById(R.id.rlDetailsTotal);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rlDetailsTotal.getLayoutParams();

                if (rlp.height == 0) {
                    imgArrowCard.setBackgroundResource(R.drawable.splash_2_arrow_white);
                    expandDetail(rlDetailsTotal);
                } else {
                    imgArrowCard.setBackgroundResource(R.drawable.splash_3_arrow_white);
                    collapseDetail(rlDetailsTotal);
                }
            }
        });

        // The first load uses the order token and service id from the arguments.
        refreshServiceUpgradeList();
    }

    /**
     * Setting the height to WRAP_CONTENT lets the panel take its content's height. The toggle in
     * initLayout then reads it as expanded.
     */
    public static void expandDetail(View view) {
        view.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
    }

    /**
     * A height of 0 is the value the toggle reads as collapsed.
     */
    public static void collapseDetail(View view) {
        view.getLayoutParams().height = 0;
        view.requestLayout();
    }

    /**
     * Next sends the current selections, the total text with its currency prefix, and the latest
     * order token.
     */
    protected void createNextListener() {
        btnNextStep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.setParkingUpgradeAdvance(arrSelectedUpgradesObj, txtTotalParking.getText().toString(), mOrderToken);
                }
            }
        });
    }

    /**
     * The adapter starts with no cursor; changeAdapterCursor supplies the rows. Utils.isChecked
     * and the service name are read only at creation time.
     */
    protected void initializeAdapter() {
        mParkingUpgradeAdapter = new ParkingUpgradeAdapter(mContext, null, this, Utils.isChecked, mServiceName);
        mUpgradeList.setAdapter(mParkingUpgradeAdapter);
    }

    /**
     * Delivered only between onStart and onStop, while the fragment is registered. An id already
     * in the list has its name and price overwritten instead of gaining a second entry.
     */
    @Subscribe
    public void onMessageEvent(ParkingUpgradeEvent event) {
        if (progressRLayout.getVisibility() != View.VISIBLE) {
            progressRLayout.setVisibility(View.VISIBLE);
        }

        boolean existsInArray = false;
        mSelectedId = event.getId();
        mServiceName = event.getName();
        mServicePrice = event.getPrice();

        ServiceUpgrade serviceObject = new ServiceUpgrade(mSelectedId, mServiceName, mServicePrice);
        for (ServiceUpgrade indexServiceUpgrade : arrSelectedUpgradesObj) {
            if (indexServiceUpgrade.getId().equals(serviceObject.getId())) {
                indexServiceUpgrade.setPrice(serviceObject.getPrice());
                indexServiceUpgrade.setName(serviceObject.getName());
                existsInArray = true;
            }
        }

        if (!existsInArray) {
            arrSelectedUpgradesObj.add(serviceObject);
        }

        txtDetailParking.setText(mServiceName);
        priceDetailParking.setText("€" + mServicePrice);

        // The availability reply, not this method, triggers the list refresh that follows.
        getAvailability();
    }

    /**
     * The request sends the date followed by the time, that is yyyyMMdd and then HHmm. A null or
     * empty order token in the reply shows the timeout toast and changes nothing. A non-empty
     * token replaces mOrderToken and reloads the list.
     */
    public void getAvailability() {
        final String currentApiKey = "YOUR_API_KEY";
        String mStartDateTime = mStartDate + mStartTime;
        String mEndDateTime = mEndDate + mEndTime;
        String currentLanguage = getString(R.string.language);

        ANAWebClient.getParkingAvailabilityAsync(currentApiKey, mStartDateTime, mEndDateTime, iata, currentLanguage, new ANACallback<ParkingAvailabilityIn>(getActivity()) {

            @Override
            public void onResponse(ParkingAvailabilityIn result) {
                // The spinner is hidden on every reply. refreshServiceUpgradeList shows it again
                // when it runs.
                progressRLayout.setVisibility(View.GONE);
                if (result.getOrderToken() != null) {
                    if (result.getOrderToken().equals("")) {
                        Utils.ToastTimeOut(getActivity());
                    } else {
                        String orderToken = result.getOrderToken();
                        mOrderToken = orderToken;

                        refreshServiceUpgradeList();
                    }
                } else {
                    Utils.ToastTimeOut(getActivity());
                    return;
                }
            }
        });
    }

    protected void refreshServiceUpgradeList() {
        // The token is read when the request starts, so a later change does not affect this
        // request.
        final String currentOrderToken = mOrderToken;
        String currentSelectedId = mSelectedId;
        String currentApiKey = "YOUR_API_KEY";
        // Query with the most recently selected upgrade other than the extra service "7"
        if (arrSelectedUpgradesObj != null) {
            // Scanning from the end makes the most recently added non-"7" id win; for [A, 7] the
            // request uses A. If the list is empty or holds only "7" entries, mSelectedId is used.
            for (int i = arrSelectedUpgradesObj.size(); i > 0; --i) {
                if (!(arrSelectedUpgradesObj.get(i - 1).getId()).equals("7")) {
                    currentSelectedId = arrSelectedUpgradesObj.get(i - 1).getId();
                    break;
                }
            }
        }
        if (progressRLayout.getVisibility() != View.VISIBLE) {
            progressRLayout.setVisibility(View.VISIBLE);
        }

        ANAWebClient.getParkingInfoChoosenAsync(currentApiKey, currentOrderToken, currentSelectedId, Utils.getDeviceLanguage(),
                new ANACallback<ParkingInfochoosenIn>(getActivity()) {
                    @Override
                    public void onResponse(ParkingInfochoosenIn response) {
                        progressRLayout.setVisibility(View.GONE);
                        // A null response shows the timeout toast and leaves the current list and
                        // totals unchanged.
                        if (response == null) {
                            Utils.ToastTimeOut(mContext);
                            return;
                        }
                        // Rows below are added in exactly this column order. The _id column
                        // receives the running row number.
                        final String[] listColumns = new String[]{"_id", "type", "itemId", "icon",
                                "name", "price", "description", "isValid",
                                "selected", "shortName", "isChecked"
                        };

                        MatrixCursor m = new MatrixCursor(listColumns);
                        // Ties the cursor's lifecycle to the host activity.
                        mActivity.startManagingCursor(m);
                        response.getStatus();
                        response.getMessage();
                        String total = response.getTotal();

                        extrasList = response.getExtras();
                        ParkingUpgrade upgrade = response.getUpgrade();
                        // Row numbers run from 1 across the extras and then the upgrade, so two
                        // extras and an upgrade get 1, 2 and 3.
                        int rowid = 1;
                        Integer id = 0;
                        String type = null;
                        String icon = null;

                        for (ParkingExtra indexExtra : extrasList) {
                            id = rowid++;
                            type = "extra";
                            String idRecord = indexExtra.getId();
                            icon = indexExtra.getIcon();
                            String name = indexExtra.getName();
                            String description = indexExtra.getDescription();
                            String isValidBool = String.valueOf(indexExtra.getIsValid());

                            String price = indexExtra.getPrice();
                            String selected = indexExtra.getSelected();
                            // Set to "true" when this extra's id matches any selected entry, so
                            // the adapter can show it checked.
                            String isExchecked = "false";
                            String shortName = "";
                            String priceService = null;
                            String nameService = null;

                            // For every selected entry other than "7", this loop stores the server
                            // total as its price and mServiceName as its name. A "7" entry instead
                            // fills the second detail row. The loop repeats once per extra with
                            // the same outcome.
                            for (ServiceUpgrade indexServiceUpgrade : arrSelectedUpgradesObj) {
                                if (idRecord.equals(indexServiceUpgrade.getId())) {
                                    isExchecked = "true";
                                }
                                if (!"7".equals(indexServiceUpgrade.getId())) {
                                    priceService = total;
                                    nameService = mServiceName;
                                    indexServiceUpgrade.setPrice(priceService);
                                    indexServiceUpgrade.setName(nameService);

                                    txtDetailParking.setText(indexServiceUpgrade.getName());
                                } else {
                                    if (indexServiceUpgrade.getName() != null && indexServiceUpgrade.getPrice() != null) {
                                        rlDetailsVale.setVisibility(View.VISIBLE);
                                        txtDetailVale.setText(indexServiceUpgrade.getName());
                                        priceDetailVale.setText("€" + indexServiceUpgrade.getPrice());
                                    }
                                }
                            }
                            if (isValidBool == null) {
                                isValidBool = "false";
                            }

                            m.addRow(new Object[]{id, type, idRecord, icon, name, price, description, isValidBool, selected, shortName, isExchecked});
                        }

                        // The upgrade row is always marked valid and leaves selected and isChecked
                        // empty. It is the only row with a short name.
                        if (upgrade != null) {
                            id = rowid++;
                            type = "upgrade";
                            String idRecord = upgrade.getId();
                            icon = upgrade.getIcon();
                            String name = upgrade.getName();
                            String description = upgrade.getDescription();
                            String isValidBool = "true";
                            String price = upgrade.getExtraCost();
                            String selected = "";
                            String shortName = upgrade.getShortname();
                            String isExchecked = "";
                            m.addRow(new Object[]{id, type, idRecord, icon, name, price, description, isValidBool, selected, shortName, isExchecked});
                        }

                        // With nothing to offer, the host is notified and advanced at once with
                        // the raw total, which carries no currency prefix.
                        if (extrasList.size() == 0 && upgrade == null) {
                            mListener.onEmptyResponse();
                            mListener.setParkingUpgradeAdvance(arrSelectedUpgradesObj, total, mOrderToken);
                        } else {
                            if (Utils.isChecked) {
                                // When the shared flag is set, 10 is added before formatting, so a
                                // total of "45.00" is shown as "€55.00". The total must therefore
                                // be a numeric string.
                                Double tetsDouble = Double.parseDouble(total) + 10;
                                txtTotalParking.setText("€" + ("".equals(allTotal) ? df.format(tetsDouble) : allTotal));
                            } else {
                                txtTotalParking.setText("€" + ("".equals(allTotal) ? total : allTotal));
                            }
                            priceDetailParking.setText("€" + total);

                            mUpgradeList = (ListView) mView.findViewById(R.id.lv_parking_upgrade);
                            // The Next listener and the adapter are created only when the list has
                            // no footer views.
                            if (mUpgradeList.getFooterViewsCount() == 0) {
                                createNextListener();
                                initializeAdapter();
                            }
                            changeAdapterCursor(m);
                        }
                    }
                });
    }

    /**
     * Hands the newly built rows to the adapter by swapping its cursor.
     */
    protected void changeAdapterCursor(MatrixCursor m) {
        mParkingUpgradeAdapter.changeCursor(m);
    }

    @Override
    public void onUpgradeSelectionClick(String idTimerNomer, boolean isChecked) {
        if (isChecked) {
            mSelectedId = Integer.toString(Integer.parseInt(mSelectedId) + 1);
            refreshServiceUpgradeList();
            arrSelectedUpgradesObj.clear();
            mListener.setParkingUpgrade(mSelectedId);
        }
    }

    @Override
    public void onAddServiceSelectionClick(String idService, String nameService, String priceService, boolean isChecked) {
        // The new entry is appended without a duplicate check. The total text must begin with a
        // single currency character followed by a number.
        ServiceUpgrade serviceUpgrade = new ServiceUpgrade(idService, nameService, priceService);
        Double oldPrice = 0.0;

        if (isChecked) {
            arrSelectedUpgradesObj.add(serviceUpgrade);
            if (nameService != null && priceService != null) {
                rlDetailsVale.setVisibility(View.VISIBLE);
                txtDetailVale.setText(nameService);
                priceDetailVale.setText("€" + priceService);
            }
            if (txtTotalParking != null && mServicePrice != null) {
                // The first character, the currency sign, is dropped and a comma becomes a dot for
                // parseDouble, then 10 is added. For example "€45,00" becomes 55.0, which is shown
                // as "€55,00" in a comma locale.
                oldPrice = Double.parseDouble(txtTotalParking.getText().toString().substring(1).replace(',', '.')) + 10;
                String currencyType = (txtTotalParking.getText().toString().substring(0, 1));
                txtTotalParking.setText("");
                String test = String.valueOf(df.format(oldPrice));
                txtTotalParking.setText(currencyType + test);
            }
        } else {
            // Removing through the iterator lets every "7" entry go while iterating without a
            // ConcurrentModificationException.
            for (Iterator<ServiceUpgrade> iterator = arrSelectedUpgradesObj.iterator(); iterator.hasNext(); ) {
                if ("7".equals(iterator.next().getId())) {
                    iterator.remove();
                }
            }
            rlDetailsVale.setVisibility(View.GONE);
            txtDetailVale.setText("");
            priceDetailVale.setText("€" + "0.00");
            if (txtTotalParking != null && mServicePrice != null) {
                // The reverse of the checked case: 10 is subtracted, so "€55.00" becomes "€45.00".
                oldPrice = Double.parseDouble(txtTotalParking.getText().toString().substring(1).replace(',', '.')) - 10;
                String test = String.valueOf(df.format(oldPrice));
                String currencyType = (txtTotalParking.getText().toString().substring(0, 1));
                txtTotalParking.setText("");
                txtTotalParking.setText(currencyType + test);
            }
        }
        // The shared flag is read by the next refresh and by adapter creation to decide whether
        // the 10 is included.
        Utils.isChecked = isChecked;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so events arrive only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The view must be focusable and focused for its key listener to receive keys. Back on
     * key-down finishes the whole activity and consumes the event; all other keys pass through.
     */
    private void onBackPressed(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            getActivity().finish();
                            return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Clears the selections and the shared flag, and always returns null.
     */
    public ParkingUpgradeFragment updateOnBack() {
        arrSelectedUpgradesObj.clear();
        Utils.isChecked = false;
        return null;
    }

    /**
     * Returns the instance recorded in onActivityCreated, or null before the first one.
     */
    public static ParkingUpgradeFragment getInstance() {
        return mainActivityRunningInstance;
    }
}
