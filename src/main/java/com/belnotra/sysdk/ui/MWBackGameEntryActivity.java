/*
 * Finishes itself in onCreate, so launching it shows no screen and closes straight away.
 */
package com.belnotra.sysdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class MWBackGameEntryActivity extends Activity {
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        finish();
	    }
}
