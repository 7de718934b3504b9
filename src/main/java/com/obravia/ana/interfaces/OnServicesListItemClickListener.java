/*
 * Callback for a selected service, receiving its short description, description and image path.
 */
package com.obravia.ana.interfaces;

public interface OnServicesListItemClickListener {
	void onServiceSelectionClick(String shortDescription, String description, String imagePath);
}
