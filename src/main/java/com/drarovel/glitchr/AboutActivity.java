/*
 * Shows the about screen: runs ActivityStartup.init before the superclass setup, then inflates the
 * about layout.
 */
package com.drarovel.glitchr;

import android.app.Activity;
import android.os.Bundle;

import com.drarovel.glitchrzwb.R;
import com.app.startup.ActivityStartup;

public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityStartup.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

	}
}
