/*
 * Tests the welcome screen's featured picture and user link, served by a local FeaturedImageServer
 * from a temporary folder, and the analytics events logged under the EasyTracker tag. The featured
 * image arrives asynchronously, so featuredColour polls the centre pixel of the view until it
 * differs from the placeholder colour.
 */
package com.drarovel.glitchr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarovel.glitchrzwb.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import server.FeaturedImageServer;

public class WelcomeTest extends AppTest {
	/**
	 * The centre colour of the placeholder image; polling stops once the view shows any other
	 * colour.
	 */
	static final int PLACEHOLDER = 0xFFFF5722;

	/** Waits for the featured image, which Picasso loads on its own threads over its placeholder. */
	static int featuredColour(EffectActivity activity) throws InterruptedException {
		ImageView featured = activity.findViewById(R.id.instaView);
		int colour = PLACEHOLDER;
		// Runs up to 250 rounds of a 20 ms real sleep plus 100 ms of looper time. Real sleeping is
		// needed because the loader works on its own threads. If nothing loads, the placeholder
		// colour is returned and the caller's assertion fails.
		for (int round = 0; round < 250 && colour == PLACEHOLDER; round++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			if (featured.getDrawable() instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) featured.getDrawable()).getBitmap();
				colour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			}
		}
		return colour;
	}

	static String featuredUser(EffectActivity activity) {
		return ((TextView) activity.findViewById(R.id.instaName)).getText().toString().trim();
	}

	@Test
	public void theWelcomeScreenShowsTheServedPictureAndLinksItsUser() throws Exception {
		File site = folder.newFolder();
		Bitmap red = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(site, "feature.jpg"))) {
			red.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The first line of the text file gives the image address and the second the user name to
		// show.
		Files.writeString(new File(site, "best_1.txt").toPath(), "http://images.example/feature.jpg\nretro_fan\n");
		HttpServer server = FeaturedImageServer.start(site, 80);
		try {
			EffectActivity activity = launch();
			EditorTest.assertEditorShown(activity, false);
			int colour = featuredColour(activity);
			// JPEG compression shifts the pure red, so the check accepts a range rather than an
			// exact colour.
			assertTrue(Color.red(colour) > 200 && Color.blue(colour) < 60);
			assertEquals("retro_fan", featuredUser(activity));

			TextView name = activity.findViewById(R.id.instaName);
			Spanned link = (Spanned) name.getText();
			TextPaint paint = new TextPaint();
			// Applying every span's draw state to a fresh paint shows whether any span leaves
			// underlining switched on.
			for (CharacterStyle style : link.getSpans(0, link.length(), CharacterStyle.class)) {
				style.updateDrawState(paint);
			}
			assertFalse(paint.isUnderlineText());
			for (ClickableSpan span : link.getSpans(0, link.length(), ClickableSpan.class)) {
				// URLSpans are skipped, so only the app's own click handler runs. It must start a
				// view intent for the user's profile page.
				if (!(span instanceof URLSpan)) {
					span.onClick(name);
				}
			}
			Intent view = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://instagram.com/retro_fan", view.getDataString());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void withoutTheServerOrWithAnEmptyFileTheDefaultShows() throws Exception {
		// Both with no server and with an empty best_1.txt, the default picture colour and the
		// default user name are shown.
		int defaultColour = 0xFF3F51B5;
		assertEquals(defaultColour, featuredColour(launch()));
		assertEquals("sampleuser", featuredUser(controller.get()));

		File site = folder.newFolder();
		Files.writeString(new File(site, "best_1.txt").toPath(), "");
		HttpServer server = FeaturedImageServer.start(site, 80);
		try {
			EffectActivity activity = launch();
			assertEquals(defaultColour, featuredColour(activity));
			assertEquals("sampleuser", featuredUser(activity));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void startsPressesAndStopsGoToTheAnalytics() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.findViewById(R.id.vhsButton).performClick();
		settle();
		controller.pause().stop();
		List<String> events = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker")) {
			events.add(item.msg);
		}
		assertTrue(events.contains("activityStart EffectActivity"));
		assertTrue(events.contains("send {category=ui_action, action=button_press, label=VHS}"));
		// The activity is paused and then stopped, and the stop must be logged exactly once.
		assertEquals(1, Collections.frequency(events, "activityStop EffectActivity"));
	}
}
