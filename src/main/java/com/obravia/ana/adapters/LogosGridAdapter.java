/*
 * Supplies a grid of check-in company logos, each loaded from its logo URL through Volley's
 * NetworkImageView. Cells are recycled through a ViewHolder kept in the view tag, and each bind
 * sizes the logo from the width and height given to the constructor. Tapping a logo posts a
 * Company event carrying the company's URL and IATA code on the default EventBus, so the selection
 * reaches whoever subscribes to that event rather than going through a direct callback.
 */
package com.obravia.ana.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obravia.ana.CheckInActivity;
import com.obravia.ana.EventBus.Company;
import com.obravia.ana.R;
import com.obravia.ana.frag.CheckinCompaniesFragment;
import com.obravia.ana.helper.VolleyHelper;
import com.obravia.ana.objects.CheckInCompany;
import com.obravia.ana.utils.AnalyticsTracker;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LogosGridAdapter extends BaseAdapter {

    //Custom interfaces
    public interface OnCheckinCompaniesListener {
        public void onCompanySelection(String id, String company);
    }

    private ArrayList<CheckInCompany> checkInCompanies;
    private final LayoutInflater inflater;
    private Context context;
    private CheckinCompaniesFragment.OnCheckinCompaniesListener listenner;
    private ImageLoader mImageLoader;
    private CheckInActivity activity;

    /**
     * Reference dimensions supplied by the caller; updateImageView turns them into minimum logo
     * sizes as fractions.
     */
    private int width;
    private int height;

    //Application analytics tracker
    protected AnalyticsTracker mAnalyticsTracker;

    public LogosGridAdapter(Context context, ArrayList<CheckInCompany> checkInCompanies, CheckinCompaniesFragment.OnCheckinCompaniesListener listenner, int width, int height) {

        this.context = context;
        this.checkInCompanies = checkInCompanies;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listenner = listenner;
        this.width = width ;
        this.height = height;
        mImageLoader = VolleyHelper.getInstance(context).getImageLoader();
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        if (this.checkInCompanies != null) {
            return this.checkInCompanies.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list both return the boxed Integer 0 instead of a
        // CheckInCompany, so callers must check the type before casting.
        if (this.checkInCompanies != null) {
            if ((position >= 0) && (position < this.getCount())) {
                return this.checkInCompanies.get(position);
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        // A cell is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused, so both layouts must contain a NetworkImageView with id logoItem.
        if (convertView == null) {
            if (context.getResources().getBoolean(R.bool.IsTablet)) {
                convertView = this.inflater.inflate(R.layout.checkin_company_tablet, null);
            } else {
                convertView = this.inflater.inflate(R.layout.checkin_company, null);
            }
            vHolder = new ViewHolder();
            vHolder.logoImgView = (NetworkImageView) convertView.findViewById(R.id.logoItem);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        final String url = this.checkInCompanies.get(position).getUrl();
        final String IcaoCode = this.checkInCompanies.get(position).getIcao();
        final String logo = this.checkInCompanies.get(position).getLogo();
        final String iataCode  = this.checkInCompanies.get(position).getIataCode();

        // Setting the URL on every bind replaces whatever logo a recycled cell showed before.
        vHolder.logoImgView.setImageUrl(logo, mImageLoader);

        // The click listener is set again on each bind so a recycled cell posts the data of its
        // current position, not of the one it held earlier.
        this.initListenners(vHolder, iataCode, url);
        this.updateImageView(vHolder);

        return convertView;
    }

    private void updateImageView(ViewHolder vHolder) {
        // Tablet example with width 1200 and height 900: minimum width 400 and minimum height 300,
        // and in portrait the height becomes 1200/4 = 300. On phones a width of 1080 gives minimum
        // width 540 and minimum height 270; the height argument is not used there.
        if (this.context.getResources().getBoolean(R.bool.IsTablet)) {

            vHolder.logoImgView.setMinimumWidth(this.width/3);
            vHolder.logoImgView.setMinimumHeight(this.height/3);

            //Portrait mode
            if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                vHolder.logoImgView.setMinimumHeight(this.width/4);
            }
        } else {
            vHolder.logoImgView.setMinimumWidth(this.width/2);
            vHolder.logoImgView.setMinimumHeight(this.width/4);
        }
    }


    /**
     * Init the views listenners.
     * @param vHolder The view holder holding all the  views.
     */
    public void initListenners(ViewHolder vHolder, final String  IATACode, final String  url) {
        // The URL and IATA code are captured from the bind that set this listener.
        vHolder.logoImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new Company(url, IATACode));
            }
        });
    }

    private class ViewHolder {
        private NetworkImageView logoImgView;

    }

}
