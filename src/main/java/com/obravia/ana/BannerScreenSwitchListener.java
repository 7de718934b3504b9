/*
 * Refreshes the banner indicator of ANAActivity_Phone whenever its horizontal pager switches
 * screens.
 */
package com.obravia.ana;

import com.obravia.ana.sql.SQLPromotion;
import com.obravia.ana.widgets.HorizontalPager;

import java.util.List;

class BannerScreenSwitchListener implements HorizontalPager.OnScreenSwitchListener
 
{
  final ANAActivity_Phone activity;

  BannerScreenSwitchListener(final ANAActivity_Phone activity)
  {
    this.activity = activity;
  }
  

  @Override
  public void onScreenSwitched(int screen)
  {
    // The promotions are queried again on every switch, so the count passed along with the new
    // screen index matches current data.
    List<SQLPromotion> mSQLPromotionList = activity.mPromotionDataSource.getPromotions("1", "false");
    activity.refreshBannerGuide(mSQLPromotionList.size(), screen);
  }
}
