package com.app.startup;

import android.app.Activity;

/**
 * Stand-in for a third-party start-up hook whose work the app does not show: it does nothing,
 * so that the activity starts.
 */
public class ActivityStartup {
	public static void init(Activity activity) {
	}
}
