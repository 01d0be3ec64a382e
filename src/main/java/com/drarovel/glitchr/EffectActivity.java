/*
 * Hosts the photo editor. It gets an image from a share intent, the picker or the camera, shows it
 * in a zoomable view, and runs effects, rotation, saving and sharing on it. Loading and effects
 * run in LoadImageTask and ApplyEffectTask, which both call back into decodeScaledBitmap and read
 * shared fields such as sharedImageUri, reloadFromView and firstLoad. The screen switches between
 * a welcome state and an editor state through setEditorVisible and onBackPressed, and the effect
 * buttons are disabled while an effect runs. The content root is recorded in setContentView so
 * that onDestroy can strip drawables from its views.
 */
package com.drarovel.glitchr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovel.glitchrzwb.R;
import com.app.startup.ActivityStartup;
import com.gif.drawable.GifAnimationDrawable;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.polites.android.GestureImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.launch.entry.LaunchEntry;

public class EffectActivity extends Activity {

	/**
	 * Default shared preferences, assigned in onCreate and read by showPopup, ApplyEffectTask and
	 * ShareClickListener.
	 */
	SharedPreferences preferences;
	String lastEffect = "";
	/**
	 * imageHeight through widthRatio are scratch values that computeSampleSize overwrites on each
	 * decode.
	 */
	int imageHeight;
	int imageWidth;
	int sampleSize;
	int heightRatio;
	int widthRatio;
	/**
	 * Degrees applied to every fresh decode; decodeScaledBitmap wraps 360 to 0, and the back
	 * button resets it.
	 */
	int rotation = 0;
	/**
	 * Set when the activity is launched by an image share; onResume then opens the editor
	 * directly, and back exits.
	 */
	boolean fromShare = false;
	Cursor cursor;
	/**
	 * Saved to and restored from the instance state bundle, so it survives the activity being
	 * recreated.
	 */
	protected Uri cameraImageUri;
	GestureImageView mainImageView;
	String imagePath = null;
	/**
	 * Holds the file path of the newest media row after a camera result.
	 */
	String imageName = "";
	EasyTracker analyticsTracker;
	/**
	 * The latest progress popup, dismissed by ApplyEffectTask when an effect ends and by
	 * onDestroy; it stays null while the popup preference is off.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Static, so it outlives this instance; it is the source of every fresh decode, and onResume
	 * decodes it again whenever it is non-null.
	 */
	public static Uri sharedImageUri = null;
	/**
	 * When true, ApplyEffectTask works on the bitmap now displayed instead of decoding
	 * sharedImageUri.
	 */
	boolean reloadFromView = false;
	/**
	 * Either flag makes decodeScaledBitmap turn the displayed bitmap by 90 degrees instead of
	 * decoding the source again.
	 */
	boolean rotateLeft = false, rotateRight = false;
	private ViewGroup contentView = null;
	/**
	 * Reused for every decode and reset before each use.
	 */
	Matrix rotationMatrix = new Matrix();
	Bitmap currentBitmap = null;
	/**
	 * True until LoadImageTask shows a bitmap; while it is true, the view takes its default zoom
	 * instead of keeping the previous one.
	 */
	public boolean firstLoad = true;

	/**
	 * Asks for translucent status and navigation bars on API 19 and above, where these flags
	 * exist.
	 */
	private void enableTranslucentStatusBar() {
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			final Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	/**
	 * Records uri as the decode source, then decodes it off the UI thread with a requested size of
	 * 1280x960 and a max sample of 2.
	 */
	private void loadImage(Uri uri) {
		sharedImageUri = uri;
		new LoadImageTask(this, mainImageView).execute(new Integer[] { 1280, 960, 2 });
	}

	/**
	 * Walks the view tree depth first. The ViewGroup cast throws for leaf views and the catch
	 * swallows it, so every view, group or leaf, then goes through releaseView.
	 */
	private void unbindViews(View view) {
		if (view != null) {
			try {
				ViewGroup viewGroup = (ViewGroup) view;
				int size = viewGroup.getChildCount();
				for (int i = 0; i < size; i++) {
					unbindViews(viewGroup.getChildAt(i));
				}

			} catch (Exception ex) {

			}
			releaseView(view);
		}
	}

	/**
	 * Starts one effect: ctrl true stacks it on the displayed bitmap, false works from a fresh
	 * decode. The buttons stay disabled until ApplyEffectTask's onPostExecute enables them again.
	 */
	final void applyEffect(String effect, boolean ctrl) {
		analyticsTracker.send(MapBuilder.createEvent("ui_action", "button_press", effect, null)
				.build());
		reloadFromView = ctrl;
		setButtonsEnabled(false);
		System.gc();
		new ApplyEffectTask(this, mainImageView)
				.execute(new String[] { effect });
	}

	/**
	 * Shows a centred progress popup with an animated clock GIF when the usePopUp preference is
	 * on, which is its default. The window is stored in popupWindow so the effect task can dismiss
	 * it. If the GIF fails to load, the error is only logged and the popup is still shown.
	 */
	final void showPopup() {
		if (preferences.getBoolean("usePopUp", true)) {
			LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popupView = layoutInflater.inflate(R.layout.popup, null);
			final PopupWindow popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.popupWindow = popupWindow;
			Button dismissButton = (Button) popupView
					.findViewById(R.id.dismissButtonPopUp);
			try {
				ImageView gifView = (ImageView) popupView
						.findViewById(R.id.gifView1);
				GifAnimationDrawable loader = new GifAnimationDrawable(getResources()
						.openRawResource(R.drawable.clock));
				loader.setOneShot(false);
				loader.start();
				loader.setVisible(true, true);
				gifView.setImageDrawable(loader);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			dismissButton.setOnClickListener(new PopupDismissClickListener(this, popupWindow));
			popupWindow.showAtLocation(mainImageView, Gravity.CENTER, 0, 0);
			popupView.setOnTouchListener(new PopupDragTouchListener(this, popupWindow));
		}
	}

	/**
	 * Clears the background of any view and, for an ImageView, its image too; the cast throws for
	 * other views and is ignored.
	 */
	private void releaseView(View view) {
		try {
			view.setBackgroundDrawable(null);
		} catch (Exception e) {
		}
		try {
			ImageView img = ((ImageView) view);
			img.setImageDrawable(null);
			img.setBackgroundDrawable(null);
		} catch (Exception e) {
		}
	}

	/**
	 * Toggles the effect, rotate, reset and settings buttons; the share, save, camera and getImage
	 * buttons are left as they are.
	 */
	void setButtonsEnabled(boolean enabled) {
		((Button) findViewById(R.id.gbcButton)).setEnabled(enabled);
		((Button) findViewById(R.id.zxButton)).setEnabled(enabled);
		((Button) findViewById(R.id.asciiButton)).setEnabled(enabled);
		((Button) findViewById(R.id.rot90Button)).setEnabled(enabled);
		((Button) findViewById(R.id.rotN90Button)).setEnabled(enabled);
		((Button) findViewById(R.id.ogGBButton)).setEnabled(enabled);
		((Button) findViewById(R.id.vhsButton)).setEnabled(enabled);
		((Button) findViewById(R.id.triButton)).setEnabled(enabled);
		((Button) findViewById(R.id.glitchButton)).setEnabled(enabled);
		((Button) findViewById(R.id.compressionButton)).setEnabled(enabled);
		((Button) findViewById(R.id.trashButton)).setEnabled(enabled);
		((Button) findViewById(R.id.NESButton)).setEnabled(enabled);
		((Button) findViewById(R.id.ThreeDButton)).setEnabled(enabled);
		((Button) findViewById(R.id.settingsButton)).setEnabled(enabled);
	}

	/**
	 * Each effect button gets both a click and a long-click listener; the rotate, reset and
	 * settings buttons get a click listener only.
	 */
	private void setupButtons() {
		((Button) findViewById(R.id.shareButton))
				.setOnClickListener(new ShareClickListener(
						this));
		((Button) findViewById(R.id.saveButton))
				.setOnClickListener(new SaveClickListener(
						this));
		Button gbcButton = (Button) findViewById(R.id.gbcButton);
		Button asciiButton = (Button) findViewById(R.id.asciiButton);
		Button zxButton = (Button) findViewById(R.id.zxButton);
		Button rot90Button = (Button) findViewById(R.id.rot90Button);
		Button rotN90Button = (Button) findViewById(R.id.rotN90Button);
		Button ogGBButton = (Button) findViewById(R.id.ogGBButton);
		Button vhsButton = (Button) findViewById(R.id.vhsButton);
		Button jpegButton = (Button) findViewById(R.id.compressionButton);
		Button threeButton = (Button) findViewById(R.id.ThreeDButton);
		Button glitchButton = (Button) findViewById(R.id.glitchButton);
		Button trashButton = (Button) findViewById(R.id.trashButton);
		Button NESButton = (Button) findViewById(R.id.NESButton);
		Button triButton = (Button) findViewById(R.id.triButton);
		Button settingsButton = (Button) findViewById(R.id.settingsButton);

		vhsButton.setOnClickListener(new VhsClickListener(this));
		triButton.setOnLongClickListener(new TriLongClickListener(this));
		triButton.setOnClickListener(new TriClickListener(this));
		vhsButton.setOnLongClickListener(new VhsLongClickListener(this));
		jpegButton.setOnClickListener(new JpegClickListener(this));
		jpegButton.setOnLongClickListener(new JpegLongClickListener(this));
		asciiButton.setOnClickListener(new AsciiClickListener(this));
		asciiButton.setOnLongClickListener(new AsciiLongClickListener(this));
		NESButton.setOnClickListener(new NesClickListener(this));
		NESButton.setOnLongClickListener(new NesLongClickListener(this));
		zxButton.setOnClickListener(new ZxClickListener(this));
		zxButton.setOnLongClickListener(new ZxLongClickListener(this));
		gbcButton.setOnClickListener(new GameboyCameraClickListener(this));
		gbcButton.setOnLongClickListener(new GameboyCameraLongClickListener(this));
		ogGBButton.setOnClickListener(new OgGameboyClickListener(this));
		ogGBButton.setOnLongClickListener(new OgGameboyLongClickListener(this));
		threeButton.setOnClickListener(new ThreeDClickListener(this));
		threeButton.setOnLongClickListener(new ThreeDLongClickListener(this));
		glitchButton.setOnClickListener(new GlitchClickListener(this));
		glitchButton.setOnLongClickListener(new GlitchLongClickListener(
				this));
		rot90Button.setOnClickListener(new RotateRightClickListener(this));
		rotN90Button.setOnClickListener(new RotateLeftClickListener(this));
		trashButton.setOnClickListener(new ResetClickListener(this));
		settingsButton.setOnClickListener(new SettingsClickListener(this));

	}

	/**
	 * Returns null when the file can't be written.
	 */
	final Uri saveImage() {
		GestureImageView effectImage = (GestureImageView) findViewById(R.id.mainImageView);
		effectImage.setDrawingCacheEnabled(true);
		System.gc();
		analyticsTracker.send(MapBuilder.createEvent(
				"ui_action", "button_press", "save", null).build());
		// Saves the bitmap currently displayed, so the file holds whatever effects are on screen.
		Bitmap bitmap = ((BitmapDrawable)effectImage.getDrawable()).getBitmap();
		File sdCard = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		Time time = new Time();
		time.setToNow();
		// The file goes in the public Pictures folder as glitchr_ followed by the current time in
		// milliseconds and .jpg.
		File file = new File(sdCard, "glitchr_" + time.toMillis(true) + ".jpg");
		FileOutputStream fileStream = null;
		try {
			fileStream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// Closing the buffered stream closes the file stream too.
		try (BufferedOutputStream bufferedStream = new BufferedOutputStream(
				fileStream)) {
			// Encodes the bitmap as JPEG at quality 85 through the buffer.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, bufferedStream);
			bufferedStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Asks the media scanner to index the new file so gallery apps can list it.
		MediaScannerConnection.scanFile(this,
				new String[] { file.getPath() },
				new String[] { "image/*" }, null);
		Uri imageUri = Uri.parse("file://"
				+ file.getAbsolutePath());
		return imageUri;
	}

	/**
	 * Returns max when neither side exceeds the request; otherwise it returns the smaller of the
	 * rounded height and width ratios. Example: 2000x1000 against 1280x960 gives widthRatio
	 * round(1.5625)=2 and heightRatio round(1.04)=1, so 1. A 4000x3000 image gives 3 and 3, so 3.
	 */
	public int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int max) {
		imageHeight = options.outHeight;
		imageWidth = options.outWidth;
		sampleSize = max;
		if (imageHeight > reqHeight || imageWidth > reqWidth) {
			heightRatio = Math.round((float) imageHeight / (float) reqHeight);
			widthRatio = Math.round((float) imageWidth / (float) reqWidth);
			if (heightRatio < widthRatio) {
				sampleSize = heightRatio;
			} else {
				sampleSize = widthRatio;
			}
		}
		return sampleSize;
	}

	/**
	 * Reads the bounds first, then picks a sample size. When a rotate flag is set, it turns the
	 * displayed bitmap by 90 degrees; otherwise it decodes the stream for real and applies the
	 * accumulated rotation. It is called from the worker threads of LoadImageTask and
	 * ApplyEffectTask, and returns null when the URI cannot be opened.
	 */
	public Bitmap decodeScaledBitmap(Uri uri, int reqWidth, int reqHeight, int max) {
		BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		scaledOptions.inJustDecodeBounds = true;
		try (InputStream boundsStream = getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(boundsStream, new Rect(), scaledOptions);
		} catch (FileNotFoundException e) {
			// A missing file sends the screen back to the welcome state and disables the effect
			// buttons.
			Toast.makeText(getApplicationContext(),
					"Sorry, that Google+ photo isn't working.",
					Toast.LENGTH_SHORT).show();
			setEditorVisible(false);
			setButtonsEnabled(false);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An image smaller than the request on both sides is decoded at full size, whatever max
		// was passed.
		if (scaledOptions.outHeight < reqHeight
				&& scaledOptions.outWidth < reqWidth) {
			max = 1;
		}
		scaledOptions.inSampleSize = computeSampleSize(scaledOptions, reqWidth,
				reqHeight, max);
		// Turns the options into a real decode with the chosen inSampleSize.
		scaledOptions.inJustDecodeBounds = false;
		rotationMatrix.reset();
		Bitmap toReturn = null;
		// Stops a full turn from accumulating: 360 becomes 0 before use.
		if (rotation == 360) {
			rotation = 0;
		}
		if (rotateRight || rotateLeft) {
			// Rotate the image currently shown instead of decoding it again
			currentBitmap = ((BitmapDrawable)mainImageView.getDrawable()).getBitmap();
			// rotateRight takes precedence if both flags are set.
			if (rotateRight) {
				rotationMatrix.postRotate(90);
			} else if (rotateLeft) {
				rotationMatrix.postRotate(-90);
			}
			toReturn = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
				currentBitmap.getHeight(), rotationMatrix, false);
		} else {
			try (InputStream imageStream = getContentResolver().openInputStream(uri)) {
			currentBitmap = BitmapFactory.decodeStream(
					imageStream, new Rect(), scaledOptions);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any rotation that is not a multiple of 360 is baked into the freshly decoded bitmap.
			if (rotation % 360 != 0) {
				rotationMatrix.postRotate(rotation);
				currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
					currentBitmap.getHeight(), rotationMatrix, false);
			}
			toReturn = currentBitmap;
		}
		return toReturn;
	}

	/**
	 * Switches between the welcome state (welcome box and information window) and the editor
	 * (photo and effects scroller); INVISIBLE keeps each hidden view's layout space.
	 */
	public void setEditorVisible(boolean visible) {
		View welcomeBox = findViewById(R.id.welcomeBox);
		View photoBoxContent = findViewById(R.id.photo_box_content);
		View effectsScroller = findViewById(R.id.effectsScroller);
		View informationWindow = findViewById(R.id.informationWindow);
		if (visible) {
			welcomeBox.setVisibility(View.INVISIBLE);
			photoBoxContent.setVisibility(View.VISIBLE);
			informationWindow.setVisibility(View.INVISIBLE);
			effectsScroller.setVisibility(View.VISIBLE);
		} else {
			welcomeBox.setVisibility(View.VISIBLE);
			photoBoxContent.setVisibility(View.INVISIBLE);
			informationWindow.setVisibility(View.VISIBLE);
			effectsScroller.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Handles an image pick (request 1), a camera capture (request 0) and request 2. Any result
	 * other than RESULT_OK is ignored; otherwise the editor opens before the image loads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		if (resultCode != RESULT_OK || resultCode == RESULT_CANCELED) {
			return;
		}
		setEditorVisible(true);
		setButtonsEnabled(true);
		if (requestCode == 1) {
			// The picker's data URI becomes the decode source.
			Uri selectedImage = imageReturnedIntent.getData();
			loadImage(selectedImage);
		} else if (requestCode == 0) {
			// Look up the newest thumbnail to find the image just taken
			String[] imageThumbProjection = { 
					MediaStore.Images.Thumbnails._ID, 
					MediaStore.Images.Thumbnails.IMAGE_ID, 
					MediaStore.Images.Thumbnails.KIND,
					MediaStore.Images.Thumbnails.DATA };
			// Only MINI_KIND thumbnails are queried, newest _ID first, so the first row belongs to
			// the latest image that has such a thumbnail.
			cursor = getContentResolver().query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					imageThumbProjection, MediaStore.Images.Thumbnails.KIND
							+ "=" + MediaStore.Images.Thumbnails.MINI_KIND,
					null, MediaStore.Images.Thumbnails._ID + " DESC");
			long origId = -1;
			try {
				cursor.moveToFirst();
				origId = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID));
				cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails._ID));
				cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
			} finally {
				cursor.close();
			}
			String[] imageProjection = { MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA };
			// Reads the file path of the newest media row into imageName.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					imageProjection, null, null, MediaStore.Images.Media._ID
							+ " DESC");
			imageName = "";
			try {
				cursor.moveToFirst();
				imageName = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			} finally {
				cursor.close();
			}
			// Builds the captured image's content URI from the IMAGE_ID read off the thumbnail
			// row.
			cameraImageUri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(origId));
			System.gc();
			loadImage(cameraImageUri);
		} else if (requestCode == 2) {
			if (imageReturnedIntent != null) {
					loadImage(cameraImageUri);
			}
			loadImage(cameraImageUri);
		}
	}

	/**
	 * Exits when launched from a share or when the editor is not showing. Otherwise it returns to
	 * the welcome state and resets firstLoad to true and rotation to 0, so the next image starts
	 * fresh.
	 */
	@Override
	public void onBackPressed() {
		View welcomeBox = findViewById(R.id.welcomeBox);
		View photoBoxContent = findViewById(R.id.photo_box_content);
		View effectsScroller = findViewById(R.id.effectsScroller);
		View informationWindow = findViewById(R.id.informationWindow);
		if (fromShare || !photoBoxContent.isShown()) {
			finish();
		} else {
			firstLoad = true;
			rotation = 0;
			rotationMatrix.reset();
			photoBoxContent.setVisibility(View.INVISIBLE);
			welcomeBox.setVisibility(View.VISIBLE);
			informationWindow.setVisibility(View.VISIBLE);
			effectsScroller.setVisibility(View.INVISIBLE);
			setButtonsEnabled(false);
		}
	}

	/**
	 * Reads a share intent before anything loads: an ACTION_SEND with an image/ MIME type stores
	 * its EXTRA_STREAM in sharedImageUri for onResume to decode.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityStartup.init(this);

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_effect);
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				sharedImageUri = (Uri) intent
						.getParcelableExtra(Intent.EXTRA_STREAM);
				fromShare = true;
			}
		}

		new ImageLoadTask(
							 (GestureImageView) findViewById(R.id.instaView),
							 (TextView) findViewById(R.id.instaName))
				.execute(new Void[0]);

		Button cameraButton = (Button) findViewById(R.id.cameraButton);
		// Without a camera, the button is greyed out and disabled rather than hidden.
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			cameraButton
					.setOnClickListener(new CameraClickListener(this));
		} else {
			cameraButton.setEnabled(false);
			cameraButton.setTextColor(Color.GRAY);
		}
        // post queues ImageButtonSetup to run later on the UI thread instead of during onCreate.
        findViewById(R.id.getImage).post(new ImageButtonSetup(this));
		// With false, the settings XML defaults are written only if they were never set before;
		// this happens before preferences is read.
		PreferenceManager.setDefaultValues(EffectActivity.this,
				R.xml.settings, false);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(EffectActivity.this);
		enableTranslucentStatusBar();
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}


		mainImageView = (GestureImageView) findViewById(R.id.mainImageView);
		setupButtons();
		LaunchEntry.launch(this);

	}

	/**
	 * Dismisses a popup still showing, then clears drawables in the recorded root so bitmaps held
	 * by views can be freed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		unbindViews(contentView);
		contentView = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Guarded because onSaveInstanceState writes this key only when cameraImageUri was set.
		if (savedInstanceState.containsKey("cameraImageUri")) {
			cameraImageUri = Uri.parse(savedInstanceState
					.getString("cameraImageUri"));
		}
	}

	@Override
	protected void onResume() {
		// A shared image opens the editor on every resume. Any non-null sharedImageUri is decoded
		// again, so returning from another screen reloads the source image.
		super.onResume();
		if (fromShare) {
			setEditorVisible(true);
			setButtonsEnabled(true);
		}
		if (sharedImageUri != null) {
			new LoadImageTask(this, mainImageView).execute(new Integer[] { 1280, 960, 2 });
		}
		// Fetched here, so applyEffect and the share listener can use it once the activity has
		// resumed.
		analyticsTracker = EasyTracker.getInstance(this);
		// Ask a status bar tinting module to colour the system bars
		Intent updateStatusBarIntent = new Intent(
				"com.example.colouredstatusbar.ChangeStatusBarColor");
		updateStatusBarIntent.putExtra("status_bar_color", 0xffffffff);
		updateStatusBarIntent.putExtra("status_bar_icons_color", 0xff000000);
		updateStatusBarIntent.putExtra("navigation_bar_color", 0xff000000);
		updateStatusBarIntent.putExtra("navigation_bar_icon_color", 0xffffffff);
		getApplicationContext().sendOrderedBroadcast(updateStatusBarIntent,
				null);
		System.gc();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraImageUri != null) {
			outState.putString("cameraImageUri", cameraImageUri.toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this)
				.activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this)
				.activityStop(this);
	}

	/**
	 * Inflates without a parent, then routes through the View overload so the root is recorded in
	 * contentView.
	 */
	@Override
	public void setContentView(int layoutResID) {
		setContentView((ViewGroup) LayoutInflater.from(this).inflate(
				layoutResID, null));
	}

	/**
	 * Records the root for unbindViews in onDestroy; a root that is not a ViewGroup throws on this
	 * cast.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView = (ViewGroup) view;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentView = (ViewGroup) view;
	}
}
