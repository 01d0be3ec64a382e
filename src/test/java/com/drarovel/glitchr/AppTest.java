/*
 * Base for the app's Robolectric tests. Each test launches EffectActivity from a real intent and
 * then calls settle(), which takes turns running the AsyncTask work queued on the paused executor
 * and advancing the main looper, so loads and effects finish before any assertion. Helpers write
 * PNG photos into a temporary folder, decode them again, and read the bitmap the main image view
 * shows.
 */
package com.drarovel.glitchr;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the app through its manifest and runs its background tasks to the end. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final PausedExecutorService executor = new PausedExecutorService();
	ActivityController<EffectActivity> controller;

	@Before
	public void runTasksOnDemand() {
		// Installing this executor before any launch keeps AsyncTask work queued until settle()
		// runs it, so each test decides when tasks complete.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// sharedImageUri is static, so clearing it keeps one test's shared photo from carrying
		// into the next.
		EffectActivity.sharedImageUri = null;
	}

	static Intent launcherIntent() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.drarovel.glitchrzwb");
	}

	EffectActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(EffectActivity.class, intent).setup();
		// Settling right after setup lets the launch's own background loading finish before the
		// activity is returned.
		settle();
		return controller.get();
	}

	/** Starts the app as the launcher does. */
	EffectActivity launch() {
		return launch(launcherIntent());
	}

	/** Starts the app as another app's share of the photo does. */
	EffectActivity share(Uri photo) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, photo);
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(send, 0);
		// The intent is sent to whichever activity the manifest registers for an image send. With
		// no such filter, target is null and the test fails here.
		return launch(send.setClassName(target.activityInfo.packageName, target.activityInfo.name));
	}

	void settle() {
		// Five rounds let a task posted from an earlier task's callback still run. Each round runs
		// all queued background work and then advances the main looper by 100 ms.
		for (int round = 0; round < 5; round++) {
			executor.runAll();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** A PNG photo with gradients and stripes, so that every effect changes it. */
	Uri photo(int width, int height) throws IOException {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Red rises with x, green rises with y, and blue switches between 0 and 200 every
				// 20 columns. For example, at x = 25 and width 400, red is 255*25/400 = 15 in
				// integer division, and blue is 25/20 % 2 = 1, giving 200.
				pixels[y * width + x] = Color.rgb(255 * x / width, 255 * y / height, x / 20 % 2 * 200);
			}
		}
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	static Bitmap decode(Uri photo) throws IOException {
		try (FileInputStream in = new FileInputStream(photo.getPath())) {
			return BitmapFactory.decodeStream(in);
		}
	}

	static Bitmap shown(EffectActivity activity) {
		// This assumes the view holds a BitmapDrawable; any other drawable throws
		// ClassCastException.
		return ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap();
	}
}
