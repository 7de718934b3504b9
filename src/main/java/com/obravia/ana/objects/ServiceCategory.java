package com.obravia.ana.objects;

/**
 * Category of the services list (json: {"category": ...})
 */
public class ServiceCategory {

	private String category;

	public ServiceCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}
}
