/*
 * Tablet version of Notifier's flight drawing. It fills a notifier view with one flight's code,
 * terminal, check-in, gate, airports and status, all upper-cased. It uses the activity and the
 * typeface that Notifier provides. Each optional field pair is shown only when its value is
 * non-empty, and otherwise hidden.
 */
package com.obravia.ana.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.obravia.ana.ANAActivity;
import com.obravia.ana.ANAApplication;
import com.obravia.ana.R;
import com.obravia.ana.objects.Flight;
import com.obravia.ana.objects.NotificationSettings;

import java.util.Locale;

public class NotifierTablet extends Notifier {

	public NotifierTablet(ANAActivity activity, SlidingDrawer drawer, int airportID, NotificationSettings settings) {
		super(activity, drawer, airportID, settings);
	}

	@Override
	public void drawFlightInfo(Flight flight, View notifierLayout) {
		// With a null flight the layout is left exactly as it was.
		if (flight != null) {
			TextView txtFlight = (TextView) notifierLayout.findViewById(R.id.txtNotifier_flight);
			TextView txtFlightValue = (TextView) notifierLayout.findViewById(R.id.txtNotifier_flight_value);
			TextView txtTerminal = (TextView) notifierLayout.findViewById(R.id.txtNotifier_terminal);
			TextView txtTerminalValue = (TextView) notifierLayout.findViewById(R.id.txtNotifier_terminal_value);
			TextView txtCheckin = (TextView) notifierLayout.findViewById(R.id.txtNotifier_checkin);
			TextView txtCheckinValue = (TextView) notifierLayout.findViewById(R.id.txtNotifier_checkin_value);
			TextView txtGate = (TextView) notifierLayout.findViewById(R.id.txtNotifier_gate);
			TextView txtGateValue = (TextView) notifierLayout.findViewById(R.id.txtNotifier_gate_value);
			TextView txtOriginDestination = (TextView) notifierLayout.findViewById(R.id.txtNotifier_from);
			TextView txtCompleteAirport = (TextView) notifierLayout.findViewById(R.id.txtNotifier_in);
			ImageView imgOff = (ImageView) notifierLayout.findViewById(R.id.imgNotifier_plane_off);
			ImageView imgIn = (ImageView) notifierLayout.findViewById(R.id.imgNotifier_plane_in);
			TextView txtStatus = (TextView) notifierLayout.findViewById(R.id.txtNotifier_status);
			LinearLayout llStatus = (LinearLayout) notifierLayout.findViewById(R.id.llNotifier_status);

			// Set TypeFaces
			txtFlight.setTypeface(tfFoundrySterling);
			txtFlightValue.setTypeface(tfFoundrySterling);
			txtTerminal.setTypeface(tfFoundrySterling);
			txtTerminalValue.setTypeface(tfFoundrySterling);
			txtGate.setTypeface(tfFoundrySterling);
			txtGateValue.setTypeface(tfFoundrySterling);
			txtCheckin.setTypeface(tfFoundrySterling);
			txtCheckinValue.setTypeface(tfFoundrySterling);
			// These views may be absent from the passed layout, so the airport names are filled
			// only when both exist.
			if (txtCompleteAirport != null && txtOriginDestination != null) {
				txtOriginDestination.setTypeface(tfFoundrySterling);
				txtCompleteAirport.setTypeface(tfFoundrySterling);

				// For arrivals, the full name of this airport goes in the "in" view and the other
				// airport goes in "from". For departures the two are swapped.
				if (flight.getType() == Flight.TYPE_ARRIVAL) {
					txtCompleteAirport.setText(flight.getAirportCompleteName(activity.getActivity()).toUpperCase());
					txtOriginDestination.setText(flight.getOriginDestination().toUpperCase());
				} else {
					txtCompleteAirport.setText(flight.getOriginDestination().toUpperCase());
					txtOriginDestination.setText(flight.getAirportCompleteName(activity.getActivity()).toUpperCase());
				}
			}

			// Hiding both the label and the value with GONE, rather than leaving them empty,
			// leaves no blank space where the field would be.
			if (flight.getCode() != null && !flight.getCode().equals("")) {
				txtFlight.setVisibility(View.VISIBLE);
				txtFlightValue.setVisibility(View.VISIBLE);
				txtFlight.setText(activity.getActivity().getResources().getString(R.string.flight).toUpperCase());
				txtFlightValue.setText(flight.getCode().toUpperCase());
			} else {
				txtFlight.setVisibility(View.GONE);
				txtFlightValue.setVisibility(View.GONE);
			}

			if (flight.getTerminal() != null && !flight.getTerminal().equals("")) {
				txtTerminal.setVisibility(View.VISIBLE);
				txtTerminalValue.setVisibility(View.VISIBLE);
				// Shortens the terminal to its first and last characters, e.g. "terminal 2"
				// becomes "T2". A single-character terminal sets no value text, so the view keeps
				// its earlier text.
				if(flight.getTerminal() != null && flight.getTerminal().length() > 1){
					txtTerminalValue.setText(flight.getTerminal().substring(0, 1).toUpperCase() + flight.getTerminal().substring(flight.getTerminal().length() - 1,flight.getTerminal().length()).toUpperCase());
				}
				txtTerminal.setText(activity.getActivity().getResources().getString(R.string.terminal).toUpperCase());
			} else {
				txtTerminal.setVisibility(View.GONE);
				txtTerminalValue.setVisibility(View.GONE);
			}

			if (flight.getCheckin() != null && !flight.getCheckin().equals("")) {
				txtCheckin.setVisibility(View.VISIBLE);
				txtCheckinValue.setVisibility(View.VISIBLE);
				txtCheckin.setText(activity.getActivity().getResources().getString(R.string.checkin).toUpperCase());
				txtCheckinValue.setText(flight.getCheckin().toUpperCase());
			} else {
				txtCheckin.setVisibility(View.GONE);
				txtCheckinValue.setVisibility(View.GONE);
			}

			if (flight.getGate() != null && !flight.getGate().equals("")) {
				txtGate.setVisibility(View.VISIBLE);
				txtGateValue.setVisibility(View.VISIBLE);
				txtGate.setText(activity.getActivity().getResources().getString(R.string.gate).toUpperCase());
				txtGateValue.setText(flight.getGate().toUpperCase());
			} else {
				txtGate.setVisibility(View.GONE);
				txtGateValue.setVisibility(View.GONE);
			}

			// Both plane icons are masked with the selected airport's colour, read from the
			// application object.
			if (imgIn != null && imgOff != null) {
				imgIn.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(), ((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getColor(),R.drawable.ic_arrivals_selected));
				imgOff.setImageBitmap(Utils.getMaskedBitmap(activity.getActivity(), ((ANAApplication) activity.getActivity().getApplication()).selectedAirport.getColor(),R.drawable.ic_departures_selected));
			}

			// The remark colour code picks the status background: "b", "r" and "g" have their own
			// drawables, and any other code uses the neutral one. Without remarks the whole status
			// block is hidden.
			if (flight != null && flight.getRemarks().length() > 0) {
				txtStatus.setText(flight.getRemarksByLang(Locale.getDefault().getLanguage(), activity.getActivity()).toUpperCase());
				if(flight.getRemarkColorCode().equals("b")){
					llStatus.setBackgroundResource(R.drawable.btn_status_b);
				}else if(flight.getRemarkColorCode().equals("r")){
					llStatus.setBackgroundResource(R.drawable.btn_status_r);
				}else if(flight.getRemarkColorCode().equals("g")){
					llStatus.setBackgroundResource(R.drawable.btn_status_g);
				}else{
					llStatus.setBackgroundResource(R.drawable.btn_status_n);
				}
			} else {
				llStatus.setVisibility(View.GONE);
			}
		}
	}

}
