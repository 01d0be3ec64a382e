/*
 * Checks the effect buttons and EffectProcessor.applyEffect. While an effect's task runs, its
 * button is disabled and the progress popup shows. A click applies the effect to the source image,
 * and a long press applies it to the image currently shown. Individual effects are probed with
 * small solid or striped bitmaps, and any settings they read are written to the default
 * SharedPreferences before applyEffect is called. The vhsRenderScript, threeDUseRS and bwTVUsesRS
 * keys choose which of two paths an effect takes.
 */
package com.drarovel.glitchr;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.drarovel.glitchrzwb.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EffectsTest extends AppTest {
	/**
	 * Every button here goes through the same cycle of disabled state, popup, result and
	 * re-enabled state.
	 */
	static final int[] EFFECT_BUTTONS = { R.id.vhsButton, R.id.ThreeDButton, R.id.glitchButton,
			R.id.compressionButton, R.id.asciiButton, R.id.NESButton, R.id.zxButton, R.id.gbcButton,
			R.id.ogGBButton, R.id.triButton };

	final Context context = RuntimeEnvironment.getApplication();
	final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

	@Test
	public void eachEffectButtonShowsItsResultOnClickAndLongPress() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		Bitmap source = shown(activity);
		for (int id : EFFECT_BUTTONS) {
			View button = activity.findViewById(id);
			button.performClick();
			// Before settle() the task sits on the paused executor, so the button is still
			// disabled and the popup still showing.
			assertFalse(button.isEnabled());
			PopupWindow popup = activity.popupWindow;
			assertTrue(popup.isShowing());
			settle();
			assertTrue(button.isEnabled());
			assertFalse(popup.isShowing());
			// The resource entry name labels the failing button in the assertion message.
			assertFalse(activity.getResources().getResourceEntryName(id), shown(activity).sameAs(source));
			Bitmap clicked = shown(activity);
			assertTrue(button.performLongClick());
			assertFalse(button.isEnabled());
			settle();
			// assertNotSame only proves that a new bitmap object is shown, not that its pixels
			// differ.
			assertNotSame(clicked, shown(activity));
		}
	}

	@Test
	public void aLongPressChainsOntoTheShownImage() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		Bitmap source = shown(activity);
		activity.findViewById(R.id.zxButton).performClick();
		settle();
		Bitmap zx = shown(activity);
		activity.findViewById(R.id.ogGBButton).performLongClick();
		settle();
		// The long press applies OGGameboy to the ZX result. The plain click that follows applies
		// it to the source again, and each outcome matches a direct applyEffect call on the same
		// input.
		assertTrue(shown(activity).sameAs(EffectProcessor.applyEffect("OGGameboy", context, zx)));
		activity.findViewById(R.id.ogGBButton).performClick();
		settle();
		assertTrue(shown(activity).sameAs(EffectProcessor.applyEffect("OGGameboy", context, source)));
	}

	@Test
	public void thePopupShowsTheClockAndIsDraggedAndDismissed() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.findViewById(R.id.vhsButton).performClick();
		shadowOf(getMainLooper()).idle();
		PopupWindow popup = activity.popupWindow;
		View content = popup.getContentView();
		// The popup's clock is a four-frame animation that is already running when the popup
		// appears.
		AnimationDrawable clock = (AnimationDrawable) ((ImageView) content.findViewById(R.id.gifView1)).getDrawable();
		assertEquals(4, clock.getNumberOfFrames());
		assertTrue(clock.isRunning());
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 140, 0));
		WindowManager.LayoutParams position = (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
		// A press at (100,100) followed by a move to (130,140) shifts the popup window by 30 and
		// 40.
		assertEquals(30, position.x);
		assertEquals(40, position.y);
		content.findViewById(R.id.dismissButtonPopUp).performClick();
		assertFalse(popup.isShowing());
		// Dismissing clears the activity's popupWindow field. The effect task still runs to the
		// end and enables the button again.
		assertNull(activity.popupWindow);
		settle();
		assertTrue(activity.findViewById(R.id.vhsButton).isEnabled());
	}

	@Test
	public void thePopupOutlivesAPauseAndGoesWhenTheEffectEnds() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.findViewById(R.id.vhsButton).performClick();
		shadowOf(getMainLooper()).idle();
		PopupWindow popup = activity.popupWindow;
		// Pausing and resuming while the task is still queued must not leave the popup up once
		// settle() finishes the task.
		controller.pause().resume();
		settle();
		assertFalse(popup.isShowing());
	}

	@Test
	public void aFailedEffectToastsAndTurnsTheVhsGpuPathOff() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.setButtonsEnabled(false);
		// The buttons are disabled first so the test can see that onPostExecute enables them
		// again. A null result is how this test makes the effect fail.
		new ApplyEffectTask(activity, activity.mainImageView).onPostExecute(null);
		assertEquals("Effect failed!  Try changing some settings.", ShadowToast.getTextOfLatestToast());
		// After a failure, vhsRenderScript reads false even with true as the fallback, so a false
		// value has been stored.
		assertFalse(activity.preferences.getBoolean("vhsRenderScript", true));
		assertTrue(activity.findViewById(R.id.vhsButton).isEnabled());
	}

	@Test
	public void applyEffectGivesEachNamedEffectAndNullForAnyOtherName() throws Exception {
		Uri photo = photo(400, 300);
		EffectActivity.sharedImageUri = photo;
		Bitmap source = decode(photo);
		for (String name : new String[] { "Glitch", "VHS", "3D", "GameboyCamera", "OGGameboy", "BWTV",
				"NES", "TRI", "JPEG", "LSD", "ASCII", "ZX" }) {
			Bitmap result = EffectProcessor.applyEffect(name, context, source);
			assertNotNull(name, result);
			assertFalse(name, result.sameAs(source));
		}
		// Names are matched case-sensitively: "vhs" gives null where "VHS" gives a result.
		assertNull(EffectProcessor.applyEffect("vhs", context, source));
	}

	@Test
	public void lsdTurnsDarkAreasOpaqueBlackAndBrightAreasOpaqueWhite() {
		int[] pixels = new int[200 * 100];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i % 200 < 100 ? Color.DKGRAY : Color.LTGRAY;
		Bitmap photo = Bitmap.createBitmap(pixels, 200, 100, Bitmap.Config.ARGB_8888);
		Bitmap lsd = EffectProcessor.applyEffect("LSD", context, photo);
		assertEquals(Color.BLACK, lsd.getPixel(50, 50));
		assertEquals(Color.WHITE, lsd.getPixel(150, 50));
	}

	@Test
	public void theCpuPathsOfVhsAnd3dWork() throws Exception {
		Uri photo = photo(400, 300);
		EffectActivity.sharedImageUri = photo;
		Bitmap source = decode(photo);
		preferences.edit().putBoolean("vhsRenderScript", false).putBoolean("threeDUseRS", false).commit();
		for (String name : new String[] { "VHS", "3D" }) {
			Bitmap result = EffectProcessor.applyEffect(name, context, source);
			assertNotNull(name, result);
			assertFalse(name, result.sameAs(source));
		}
	}

	@Test
	public void glitchPosterizesSomeBands() {
		Bitmap grey = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		grey.eraseColor(Color.rgb(128, 128, 128));
		boolean posterized = false;
		// Only posterizing turns blue 128 into 255; the channel masks can't.
		for (int run = 0; run < 30 && !posterized; run++) {
			Bitmap glitch = EffectProcessor.applyEffect("Glitch", context, grey);
			for (int x = 0; x < 80 && !posterized; x++)
				for (int y = 0; y < 60; y++)
					posterized |= Color.blue(glitch.getPixel(x, y)) == 255;
		}
		assertTrue(posterized);
	}

	@Test
	public void vhsTakesNoTearingAndKeepsARandomSizedTimeOnTheRight() {
		preferences.edit().putString("tearAmount", "0").putBoolean("vhsRandomSize", true)
				.putBoolean("vhsShowOldDate", false).commit();
		// On a black input, any text drawn into the left 40 columns of the top 200 rows would push
		// red to 128 or more.
		Bitmap black = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		black.eraseColor(Color.BLACK);
		Bitmap vhs = EffectProcessor.applyEffect("VHS", context, black);
		// The time goes top right, the status top left after a margin; the date is at the bottom.
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 200; y++)
				assertTrue(x + "," + y, Color.red(vhs.getPixel(x, y)) < 128);
	}

	@Test
	public void bwtvFramesTheWholePhotoOnBothPaths() {
		Bitmap white = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		// Both values of bwTVUsesRS must keep the 400 by 300 size, blacken the corner pixel at
		// (2,2), and leave two points on row 151 bright.
		for (boolean gpu : new boolean[] { true, false }) {
			preferences.edit().putBoolean("bwTVUsesRS", gpu).commit();
			Bitmap tv = EffectProcessor.applyEffect("BWTV", context, white);
			assertEquals(400, tv.getWidth());
			assertEquals(300, tv.getHeight());
			assertEquals(Color.BLACK, tv.getPixel(2, 2));
			assertTrue(Color.red(tv.getPixel(360, 151)) > 128);
			assertTrue(Color.red(tv.getPixel(200, 151)) > 128);
		}
	}
}
