/*
 * Loads the check-in companies for the airport selected in ANAApplication and shows their logos as
 * swipeable pages under a row of bullet indicators. onActivityCreated hides the keyboard, locks
 * phones to portrait and takes the host activity as both CheckInActivity and selection listener.
 * getCheckInList then shows the progress bar and starts CheckInCompany.getList with
 * handlerCheckInCompanies. The handler hides the progress bar and, for a positive msg.what, drops
 * companies without a URL and hands the rest to refreshCompanies, which builds one GridFragment
 * per page of up to 8. The tablet logo setters load images from a URL template and report taps
 * through OnCheckinCompaniesListener.
 */
package com.obravia.ana.frag;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.CheckInActivity;
import com.obravia.ana.R;
import com.obravia.ana.helper.ViewPagerHelper;
import com.obravia.ana.objects.CheckInCompany;
import com.obravia.ana.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CheckinCompaniesFragment extends Fragment {

  /**
   * The host activity must implement this; onActivityCreated casts the context to it, so a host
   * without it fails with ClassCastException.
   */
  public interface OnCheckinCompaniesListener {
    void onCompanySelection(String url, String iataCode);
  }

  /**
   * Adapter over a prebuilt list of page fragments: position indexes the list and getCount is its
   * size.
   */
  private class PagerAdapter extends FragmentStatePagerAdapter {
    private List<GridFragment> fragments;

    public PagerAdapter(FragmentManager fragmentManager, List<GridFragment> gridFragments) {
      super(fragmentManager);
      this.fragments = gridFragments;
    }


    @Override
    public Fragment getItem(int position) {
      return fragments.get(position);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }
  }

  /**
   * Each set*Logo call appends the IATA code of the company it shows.
   */
  protected ArrayList<String> companiesArray = new ArrayList<String>();
  protected LinearLayout companiesLinearLayout;
  protected View progressBar;
  protected Context mContext;
  protected LayoutInflater inflater;
  protected View mView;
  protected OnCheckinCompaniesListener mListener;
  protected String mSelectedUrl;
  protected ArrayList<CheckInCompany> companiesList;
  private ViewPager viewPager;
  /**
   * oldPos is the last page index seen by the page listener; pages is the page count from the
   * latest refresh and sizes the bullet row.
   */
  private int oldPos = 0;
  private int pages = 0;
  private LinearLayout bulletLayout;
  private ImageView bullet;
  private PagerAdapter pagerAdapter;
  private CheckInActivity activity;
  private View.OnTouchListener touchListener;

    public Handler handlerCheckInCompanies = new Handler(new Handler.Callback() {

      @Override
      public boolean handleMessage(Message msg) {
        CheckinCompaniesFragment.this.progressOff();
        // Only a positive msg.what carries a list in msg.obj; otherwise only the progress bar is
        // hidden.
        if (msg.what > 0) {

          //passo la lista degli elementi ritornati all'array di companiesList
          companiesList = (ArrayList<CheckInCompany>) msg.obj;

          //filtro la lista degli elementi rimuovendo gli elementi con url null o vuoto.
          companiesList = CheckinCompaniesFragment.this.filterCompanies(companiesList);

          //creo la listview con gli elementi ritornati dalla query.
          refreshCompanies(filterCompanies(companiesList));

        }
        return true;
      }
    });

    /**
     * An empty arguments Bundle is attached; nothing is read from it in this class.
     */
    public static CheckinCompaniesFragment newInstance() {
    CheckinCompaniesFragment f = new CheckinCompaniesFragment();
    f.setArguments(new Bundle());
    return f;
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.checkin_companies_frag,
        container, false);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    ANAApplication mApplication = (ANAApplication)getActivity().getApplication();
    // Only phones are locked to portrait; tablets keep their current orientation.
    if (! mApplication.isTablet()){
      getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    mView = getView();
    mContext = getActivity();
    activity = (CheckInActivity) getActivity();
    mListener = (OnCheckinCompaniesListener) mContext;

    initialization();

  }

  protected void initialization() {

    inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    companiesLinearLayout = (LinearLayout) mView.findViewById(R.id.linear_layout_companies_list);
    progressBar = mView.findViewById(R.id.progress_bar_checkin_companies_fragment);
    viewPager = (ViewPager) mView.findViewById(R.id.viewPager);
    bulletLayout = (LinearLayout) mView.findViewById(R.id.bulletLayout);

    ((TextView)mView.findViewById(R.id.textViewCheckinSubtitle)).setTypeface(Utils.getFontVinciSans(mContext));

    getCheckInList();

  }

  protected void getCheckInList() {
    // The selected airport's identifier is used as the IATA code for the query, and the result
    // arrives later through handlerCheckInCompanies.
    String airportIATACode = ((ANAApplication) getActivity().getApplication()).selectedAirport.getIdentifier();
    progressOn();
    CheckInCompany.getList(airportIATACode, handlerCheckInCompanies, mContext, false);

  }

  protected void refreshCompanies(ArrayList<CheckInCompany> list) {
    for (int i = 0; i < list.size(); i++) {
      // Drops companies whose onAndroid is "false" or "no" in any letter case, while a null value
      // keeps the company. After a removal i steps back so the item shifted into slot i is
      // checked: for [A(no), B], A goes at i = 0, i becomes -1, and the next pass checks B at 0.
      if (list.get(i).getOnAndroid() != null && (list.get(i).getOnAndroid().equalsIgnoreCase("false") || list.get(i).getOnAndroid().toLowerCase().equals("no"))) {
        list.remove(i);
        i--;
      }
    }

    pages = ViewPagerHelper.getPages(list);

    List<GridFragment> pagerFragments = new ArrayList<>();



    int row = 0;
    int startPage = 0;
    // Pages hold up to 8 companies: with 10, page 0 takes indices 0 to 7, meets j = 8 >= 0 + 8,
    // moves row and startPage to 8 and stops; page 1 then takes 8 and 9.
    int pageLenght = 8;

    for (int i = 0; i < pages; i++) {
      ArrayList<CheckInCompany> listRow = new ArrayList<>();
      for (int j = startPage ;j < list.size(); j++){
        if (j >= row + pageLenght) {
          row += pageLenght;
          startPage = j;
          break;
        }
        else {
          listRow.add(list.get(j));
        }

      }

      pagerFragments.add(new GridFragment(listRow, getActivity(), mListener,pages));
    }

    // The child fragment manager is used because the pages live inside this fragment.
    pagerAdapter = new PagerAdapter(getChildFragmentManager(), pagerFragments);
    viewPager.setAdapter(pagerAdapter);
    updateViewPagerBullets(0);
    initViewpagerListenner();

  }

  public void initViewpagerListenner(){

    viewPager.setOnTouchListener(touchListener);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Page 0 resets the bullets to the first one; otherwise the filled bullet moves one step
        // from oldPos toward the new page and oldPos takes the new position, so a swipe from 0 to
        // 1 fills bullet 1.
        if (position == 0){
          updateViewPagerBullets(0);
          oldPos = 0;
        } else {
          if (position > oldPos){
            updateViewPagerBullets(oldPos+1);
            oldPos=position;
          }
          else if (position < oldPos){
            updateViewPagerBullets(oldPos-1);
            oldPos = position;
          }
        }
      }
      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });


  }

  public void updateViewPagerBullets(int selectedPos) {
    // Rebuilds the whole row on each call: one 10 dp bullet per page with a 5 dp right margin,
    // only the one at selectedPos filled, so a selectedPos outside 0 to pages - 1 leaves every
    // bullet empty.
    bulletLayout.removeAllViews();
    //inizializzo bullet
    for (int i =0 ;i<pages; i++){
      bullet = new ImageView(activity);
      bullet.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
      bullet.setImageResource(R.drawable.bullet_empty);
      //Se la pagina è pari alla posizione corrente metto il bullet fill altrimenti empty.
      if (i == selectedPos){
        bullet.setImageResource(R.drawable.bullet_fill);
      }
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          (int) Utils.convertDPtoPX(activity, 10),
          (int) Utils.convertDPtoPX(activity, 10));
      lp.setMargins(0, 0, (int) Utils.convertDPtoPX(activity, 5), 0);
      bullet.setLayoutParams(lp);
      bulletLayout.addView(bullet);
    }
  }

  protected int getRowsLimit(ArrayList<CheckInCompany> list) {
    // Rounds the count down to an even number: 7 gives 6, while 8 stays 8.
    boolean isPari = isEven(list.size());
    int rowsLimitTmp = list.size();
    if (!isPari) {
      rowsLimitTmp = rowsLimitTmp - 1;
    }
    return rowsLimitTmp;
  }

  // Tablet
  protected void setRightLogo(ArrayList<CheckInCompany> list, int i, RelativeLayout layout) {
    companiesArray.add(list.get(i).getIataCode());

    final String rightURL = list.get(i).getUrl();
    final String ICAOCode= list.get(i).getIcao();
    final String rightIATACode = list.get(i).getIataCode();
    final ImageView imageViewRight = (ImageView) layout.findViewById(R.id.imageView_company_right);

    // The logo URL template has "%icao" replaced with the company's ICAO code.
    String logoRightUrl = mContext.getResources().getString(R.string.CHECKIN_COMPANY_LOGO_URL);
    logoRightUrl = logoRightUrl.replace("%icao", ICAOCode);

    Glide.with(getContext()).load(logoRightUrl).centerCrop().into(imageViewRight);


    imageViewRight.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Only the right logo switches to CENTER scaling when tapped; the URL is kept in
        // mSelectedUrl and passed to the listener with the IATA code.
        imageViewRight.setScaleType(ImageView.ScaleType.CENTER);
        mSelectedUrl = rightURL;
        if (mListener != null) {
          mListener.onCompanySelection(mSelectedUrl, rightIATACode);
        }

      }
    });


  }

  // Tablet
  protected void setLeftLogo(ArrayList<CheckInCompany> list, int i, RelativeLayout layout) {
    companiesArray.add(list.get(i).getIataCode());

    final String leftURL = list.get(i).getUrl();
    final String ICAOCode = list.get(i).getIcao();
    final String leftIATACode = list.get(i).getIataCode();
    ImageView imageViewLeft = (ImageView) layout.findViewById(R.id.imageView_company_left);

    String logoLeftUrl = null;
    // getResources() needs the fragment to be attached; when it is not, the URL stays null and no
    // image is loaded, though the click handler is still set.
    if(isAdded()) {
      logoLeftUrl = getResources().getString(R.string.CHECKIN_COMPANY_LOGO_URL);
      logoLeftUrl = logoLeftUrl.replace("%icao", ICAOCode);
    }

    if(logoLeftUrl!=null) Glide.with(getContext()).load(logoLeftUrl).centerCrop().into(imageViewLeft);

    imageViewLeft.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mSelectedUrl = leftURL;
        if (mListener != null) {
          mListener.onCompanySelection(mSelectedUrl, leftIATACode);
        }
      }
    });
  }

  // Tablet
  protected void hideRightLogo(RelativeLayout layout) {
  }

  // tablet
  private boolean isEven(int n) {
    return (n % 2 == 0); // pari?
  }

  protected void progressOn() {
    progressBar.setVisibility(View.VISIBLE);
  }

  protected void progressOff() {
    progressBar.setVisibility(View.GONE);
  }

  private ArrayList<CheckInCompany> filterCompanies(ArrayList<CheckInCompany> list) {
    // Builds a new list of the companies with a non-null, non-empty URL in their original order;
    // the input list is left unchanged.
    ArrayList<CheckInCompany> filterList = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      if (list.get(i).getUrl() != null && !list.get(i).getUrl().isEmpty()) {
        filterList.add(list.get(i));
      }
    }
    return filterList;
  }

}
