/*
 * Contract for fragments that show menu data: each reports the fragment it came from, the index it
 * shows and its Menu.
 */
package com.obravia.ana.stacklist;

import com.obravia.ana.objects.Menu;

public interface DataViewFragment {
	public int getPreviousFragmentId();
	public int getShownIndex();
	public Menu getMenu();
}
