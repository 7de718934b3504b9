/*
 * Typed Open Graph action whose shop property holds a ShopGraphObject.
 */
package com.obravia.ana.facebook;

import com.facebook.model.OpenGraphAction;

public interface VisitAction extends OpenGraphAction {
	 
    public ShopGraphObject getShop();
    public void setShop(ShopGraphObject shop);
 
}
