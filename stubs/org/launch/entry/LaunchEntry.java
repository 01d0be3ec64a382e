package org.launch.entry;

import android.app.Activity;

/**
 * Stand-in for a third-party launch hook whose work the app does not show: it does nothing, so
 * that the activity starts.
 */
public class LaunchEntry {
	public static void launch(Activity activity) {
	}
}
