/*
 * Opens the settings screen from the editor's settings button. It checks that the preference
 * screen declares every key the code reads, with matching defaults, and that its last list entry
 * opens a non-empty about screen. It also checks that turning off the popup and hashtag settings
 * removes both.
 */
package com.drarovel.glitchr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovel.glitchrzwb.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {
	/**
	 * These keys default to on. vhsRandomSize defaults to off and tearAmount to the string "3";
	 * both are checked separately.
	 */
	static final String[] ON = { "usePopUp", "glitchrHashtag", "vhsRenderScript", "vhsUsePixelSort",
			"vhsShowDate", "vhsShowOldDate", "vhsShowRandomData", "threeDUseRS", "bwTVUsesRS",
			"nesResizeImage", "gbResizeImage", "zxResizeImage" };

	SettingsActivity openSettings(EffectActivity activity) {
		activity.findViewById(R.id.settingsButton).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
		// Robolectric only records the started intent, so the settings activity is built from it
		// by hand and the looper is idled so its screen fills in.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		shadowOf(getMainLooper()).idle();
		return settings;
	}

	@Test
	public void settingsHoldEveryKeyWithTheDefaultTheCodeUses() {
		EffectActivity activity = launch();
		SettingsActivity settings = openSettings(activity);
		SharedPreferences preferences = activity.preferences;
		for (String key : ON) {
			assertNotNull(key, settings.findPreference(key));
			// With false as the fallback, true means a true value is actually stored in the shared
			// preferences.
			assertTrue(key, preferences.getBoolean(key, false));
		}
		assertNotNull(settings.findPreference("vhsRandomSize"));
		assertFalse(preferences.getBoolean("vhsRandomSize", true));
		assertNotNull(settings.findPreference("tearAmount"));
		assertEquals("3", preferences.getString("tearAmount", null));
	}

	@Test
	public void theAboutEntryOpensTheAboutScreen() {
		SettingsActivity settings = openSettings(launch());
		ListView list = settings.findViewById(android.R.id.list);
		// Clicking the last item of the list opens the about screen.
		shadowOf(list).performItemClick(list.getAdapter().getCount() - 1);
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		assertTrue(((TextView) content.getChildAt(0)).getText().length() > 0);
	}

	@Test
	public void thePopupAndHashtagSettingsTurnThemOff() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.preferences.edit().putBoolean("usePopUp", false).putBoolean("glitchrHashtag", false).commit();
		activity.findViewById(R.id.vhsButton).performClick();
		// With usePopUp off, no popup is created at all. With glitchrHashtag off, the send intent
		// carries no EXTRA_TEXT.
		assertNull(activity.popupWindow);
		settle();
		activity.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNull(send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
