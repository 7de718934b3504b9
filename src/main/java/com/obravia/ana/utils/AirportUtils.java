package com.obravia.ana.utils;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.obravia.ana.ANAApplication;
import com.obravia.ana.objects.Airport;

import java.util.ArrayList;

public class AirportUtils {

	public AirportUtils() {
	}

	/* Nome do aeroporto ANA com este codigo IATA; outro aeroporto fica com o codigo */
	public static String getAirportCompleteName(Context context, String airportCode) {
		if (airportCode == null)
			return "";

		ArrayList<Airport> airports = ((ANAApplication) context.getApplicationContext()).airports;
		if (airports == null)
			return airportCode;

		Resources res = context.getResources();
		for (Airport root : airports) {
			// as ilhas estao como sub aeroportos da regiao
			ArrayList<Airport> list = root.getSubAirports();
			if (list == null) {
				list = new ArrayList<Airport>();
				list.add(root);
			}
			for (Airport airport : list) {
				int codeId = res.getIdentifier(airport.getIdentifier() + "_cod", "string", context.getPackageName());
				if (codeId != 0 && res.getString(codeId).equalsIgnoreCase(airportCode.trim())) {
					return airport.getName(context);
				}
			}
		}
		return airportCode;
	}

	/* Pinta o drawable com a cor do aeroporto selecionado */
	public void setAiportColorOnView(Context context, ImageView view, String drawableName) {
		Airport airport = ((ANAApplication) context.getApplicationContext()).selectedAirport;
		int drawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		if (airport == null || drawableId == 0)
			return;

		view.setImageBitmap(Utils.getMaskedBitmap(context, airport.getColor(), drawableId));
	}
}
