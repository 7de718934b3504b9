/*
 * Contract for a shareable item that fills an Open Graph action and saves, restores and handles
 * results for its own state.
 */
package com.obravia.ana.facebook;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.OpenGraphAction;

abstract public class Element {
	
	abstract protected void populateOGAction(OpenGraphAction action);
	
	abstract protected void onSaveInstanceState(Bundle bundle);
	
	abstract protected boolean restoreState(Bundle savedState);
	
	abstract protected void onActivityResult(Intent data);
	
}
