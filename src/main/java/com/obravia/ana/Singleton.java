package com.obravia.ana;

import com.obravia.ana.modeljson.PromotionsBanner;

public class Singleton {

	private static Singleton instance;

	/* "ANA", "pause" ou app_name_bita: quem recebe os push */
	public String lastActivity;

	/* ultimo banner de promocao mostrado */
	public PromotionsBanner cachePromotion;

	private Singleton() {
	}

	public static synchronized Singleton getInstance() {
		if (instance == null) {
			instance = new Singleton();
		}
		return instance;
	}
}
