/*
 * Shows the settings screen from the same settings XML whose defaults EffectActivity writes. The
 * custom theme is set before super.onCreate, so the views are created with it.
 */
package com.drarovel.glitchr;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.drarovel.glitchrzwb.R;

public class SettingsActivity extends PreferenceActivity {
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.Custom);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// setBackground exists only from API 16, so API 15 and below use setBackgroundDrawable for
		// the same border.
		if (android.os.Build.VERSION.SDK_INT <= 15) {
			findViewById(android.R.id.list)
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.border));
		} else {
			findViewById(android.R.id.list)
					.setBackground(getResources().getDrawable(
							R.drawable.border));
		}
	}
}
