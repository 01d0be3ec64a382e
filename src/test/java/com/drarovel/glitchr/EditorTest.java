/*
 * Drives the editor through opening photos from the gallery, the camera and a share, and through
 * rotating, resetting, saving, sharing and leaving with back. Each test launches through AppTest,
 * then feeds in clicks or activity results and calls settle() so the load or effect task finishes.
 * Assertions then check which screen is visible and the size or pixels of the shown bitmap.
 */
package com.drarovel.glitchr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.drarovel.glitchrzwb.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

public class EditorTest extends AppTest {

	/**
	 * The editor content and the effects scroller are visible exactly when the welcome box and the
	 * information window are hidden.
	 */
	static void assertEditorShown(EffectActivity activity, boolean shown) {
		assertEquals(shown, activity.findViewById(R.id.photo_box_content).isShown());
		assertEquals(shown, activity.findViewById(R.id.effectsScroller).isShown());
		assertEquals(!shown, activity.findViewById(R.id.welcomeBox).isShown());
		assertEquals(!shown, activity.findViewById(R.id.informationWindow).isShown());
	}

	static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}

	@Test
	public void aGalleryPickOpensInTheEditorAtHalfSize() throws Exception {
		EffectActivity activity = launch();
		activity.findViewById(R.id.getImage).performClick();
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		assertEquals(1, pick.requestCode);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(photo(2000, 1500)));
		settle();
		assertEditorShown(activity, true);
		// A 2000 by 1500 pick is shown at 1000 by 750, each side halved.
		assertSize(1000, 750, shown(activity));
	}

	@Test
	public void wideAndSmallPhotosOpenWhole() throws Exception {
		EffectActivity activity = launch();
		// Calling onActivityResult directly with code 1 skips the picker. Both a 4000 by 1000
		// photo and a 600 by 400 one are shown at their full size.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo(4000, 1000)));
		settle();
		assertSize(4000, 1000, shown(activity));
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo(600, 400)));
		settle();
		assertSize(600, 400, shown(activity));
	}

	@Test
	public void theCameraButtonTakesAPhotoThatSurvivesTheRoundTrip() throws Exception {
		Button camera = launch().findViewById(R.id.cameraButton);
		// Until the shadow package manager reports a camera, the button starts disabled with grey
		// text.
		assertFalse(camera.isEnabled());
		assertEquals(Color.GRAY, camera.getCurrentTextColor());

		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		// This second launch comes after the camera feature is set, so its button can be clicked.
		EffectActivity activity = launch();
		activity.findViewById(R.id.cameraButton).performClick();
		IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertEquals(2, capture.requestCode);
		// A cancelled capture leaves the welcome screen up.
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		settle();
		assertEditorShown(activity, false);

		activity.findViewById(R.id.cameraButton).performClick();
		capture = shadowOf(activity).getNextStartedActivityForResult();
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Copies a 640 by 480 photo into the file named in EXTRA_OUTPUT, which is where the camera
		// app writes its result.
		Files.copy(new File(photo(640, 480).getPath()).toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The activity is recreated before the result arrives, and the result carries no data. The
		// photo therefore loads only if the URI kept in the activity survives recreation.
		controller.recreate();
		activity = controller.get();
		activity.onActivityResult(2, Activity.RESULT_OK, null);
		settle();
		assertEditorShown(activity, true);
		assertSize(640, 480, shown(activity));
	}

	@Test
	public void aSharedPhotoOpensInTheEditorAndBackFinishes() throws Exception {
		EffectActivity activity = share(photo(800, 600));
		assertEditorShown(activity, true);
		assertSize(800, 600, shown(activity));
		// Unlike the launcher case at the end of this class, back from a shared photo finishes the
		// activity at once.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotatingTurnsTheShownEffectAndKeepsZoomAndPosition() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.findViewById(R.id.gbcButton).performClick();
		settle();
		Bitmap effect = shown(activity);
		// Zoom and pan are set before rotating, so the checks below show that rot90 leaves them
		// unchanged.
		activity.mainImageView.setStartingScale(2f);
		activity.mainImageView.setPosition(10f, 20f);
		activity.findViewById(R.id.rot90Button).performClick();
		Bitmap right = shown(activity);
		assertSize(300, 400, right);
		// A right turn of 400 by 300 gives 300 by 400. The top-left pixel (0,0) moves to the
		// top-right (299,0), and the bottom-right pixel (399,299) moves to the bottom-left
		// (0,299).
		assertEquals(effect.getPixel(0, 0), right.getPixel(299, 0));
		assertEquals(effect.getPixel(399, 299), right.getPixel(0, 299));
		assertEquals(2f, activity.mainImageView.getScale(), 0f);
		assertEquals(10f, activity.mainImageView.getImageX(), 0f);
		assertEquals(20f, activity.mainImageView.getImageY(), 0f);
		activity.findViewById(R.id.rotN90Button).performClick();
		// A left turn after the right turn gives back exactly the effect bitmap.
		assertTrue(shown(activity).sameAs(effect));
	}

	@Test
	public void resetDecodesTheSourceAgainWithoutTheRotation() throws Exception {
		Uri photo = photo(400, 300);
		EffectActivity activity = share(photo);
		activity.findViewById(R.id.rotN90Button).performClick();
		activity.findViewById(R.id.ogGBButton).performClick();
		settle();
		// The rotation made before the effect carries into it, so the result is 300 by 400.
		assertSize(300, 400, shown(activity));
		activity.findViewById(R.id.trashButton).performClick();
		settle();
		// Trash sets rotation back to 0 and decodes the source file again, so the shown bitmap
		// equals a fresh decode of the photo.
		assertEquals(0, activity.rotation);
		assertTrue(shown(activity).sameAs(decode(photo)));
	}

	static List<File> pictures() {
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// listFiles gives null when the directory is missing, which is treated as an empty list.
		return files == null ? Arrays.asList() : Arrays.asList(files);
	}

	@Test
	public void saveWritesTheShownImageToPictures() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		List<File> before = pictures();
		activity.findViewById(R.id.saveButton).performClick();
		List<File> saved = pictures();
		// Removing the files that existed before leaves only the file the save created.
		saved.removeAll(before);
		assertEquals(1, saved.size());
		File jpeg = saved.get(0);
		// The saved file is named glitchr_ followed by digits and .jpg. It keeps the 400 by 300
		// size, is handed to the media scanner, and a saved toast confirms it.
		assertTrue(jpeg.getName().matches("glitchr_\\d+\\.jpg"));
		assertSize(400, 300, BitmapFactory.decodeStream(Files.newInputStream(jpeg.toPath())));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpeg.getPath()));
		assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whenPicturesCantBeWrittenSaveAndShareStop() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		for (File file : pictures()) {
			file.delete();
		}
		// Storage that takes no new files, as an unmounted card does.
		assertTrue(pictures.delete());
		// Replacing Pictures with a link to /proc makes creating new files fail. Save must then
		// show no success toast, and share must start nothing.
		Files.createSymbolicLink(pictures.toPath(), new File("/proc").toPath());
		activity.findViewById(R.id.saveButton).performClick();
		assertFalse(activity.getString(R.string.saved).equals(ShadowToast.getTextOfLatestToast()));
		activity.findViewById(R.id.shareButton).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void shareOffersTheSavedJpegWithTheHashtag() throws Exception {
		EffectActivity activity = share(photo(400, 300));
		activity.findViewById(R.id.shareButton).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent travels inside the chooser's EXTRA_INTENT. Its stream names a file that
		// now exists in Pictures.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("#glitchr", send.getStringExtra(Intent.EXTRA_TEXT));
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(pictures().contains(new File(stream.getPath())));
	}

	@Test
	public void backLeavesTheEditorForTheWelcomeScreenThenTheApp() throws Exception {
		EffectActivity activity = launch();
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(photo(400, 300)));
		settle();
		activity.findViewById(R.id.rot90Button).performClick();
		// From an editor opened by the launcher, the first back returns to the welcome screen,
		// resets rotation to 0 and sets firstLoad. Only the second back finishes the activity.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEditorShown(activity, false);
		assertEquals(0, activity.rotation);
		assertTrue(activity.firstLoad);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
