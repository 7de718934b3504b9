/*
 * Counts the pages needed to show companies eight per page, rounding up.
 */
package com.obravia.ana.helper;

import com.obravia.ana.objects.CheckInCompany;

import java.util.ArrayList;

public class ViewPagerHelper {
    public static int getPages(ArrayList<CheckInCompany> listCompanies){
        if(listCompanies.size() > 0) {
            // A partial last page adds one: 17 gives 2 + 1 = 3, while 16 gives 2.
            if (listCompanies.size() % 8 != 0)
                return listCompanies.size() / 8 + 1;
            else
                return listCompanies.size() / 8;
        } else
            return 0;
    }
}
