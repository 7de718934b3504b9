/*
 * Inflates the Facebook login splash, caps its window width on wide screens, and lets a tap
 * anywhere on the login row trigger the LoginButton.
 */
package com.obravia.ana.facebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.facebook.widget.LoginButton;
import com.obravia.ana.R;
import com.obravia.ana.utils.Utils;

public class SplashFragment extends Fragment {
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.facebook_splash, container, false);
        
        float width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // The display width is in pixels; only when it exceeds Utils.getDips(500, ...) is the
        // window's layout width set to that value, so narrower screens keep the layout's own
        // width.
        if (width > Utils.getDips(500, getActivity())) {
        	ViewGroup.LayoutParams lp = view.findViewById(R.id.facebook_window).getLayoutParams();
        	lp.width = Utils.getDips(500, getActivity());
        }
        
        View rl_loginButton = view.findViewById(R.id.rlLogin_button);
        
        if(rl_loginButton!=null) {
	        rl_loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap on the row is passed on to the LoginButton through performClick.
					LoginButton loginButton = (LoginButton) view.findViewById(R.id.login_button);
					loginButton.performClick();
				}
			});
        }
        
        return view;
    }
	
}
