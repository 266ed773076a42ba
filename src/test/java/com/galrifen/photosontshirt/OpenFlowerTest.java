/*
 * Robolectric tests of Open_Flower, driven only through intents, activity results and views.
 * Helpers start it with a "From" extra and feed it a media-store image or a camera thumbnail as a
 * result. They also run Select_Frame for real and relay its answer back. The tests then inspect
 * the photo layer, the frame views, captured backgrounds, the wallpaper and outgoing intents.
 * Idling the main looper after clicks and results lets queued work finish before assertions, and
 * request code 5 or 10 tells which path reached the frame picker.
 */
package com.galrifen.photosontshirt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenFlowerTest {

	/**
	 * setup() runs create, start and resume, so Open_Flower has already sent its gallery or camera
	 * request by the time this returns.
	 */
	private Open_Flower start(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Open_Flower.class)
				.putExtra("From", from);
		return Robolectric.buildActivity(Open_Flower.class, intent).setup().get();
	}

	// the device's part: a media-store row for the photo, with the image behind it
	private Uri galleryImage(int width, int height) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DISPLAY_NAME, "shirt.png");
		row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		// The insert gives a content URI, and the PNG written through it is what Open_Flower later
		// decodes; the row's DATA column names the backing file, which one test deletes.
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		try (OutputStream out = resolver.openOutputStream(uri)) {
			// PNG is lossless and ignores the quality argument, so every decoded pixel stays
			// Color.RED.
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return uri;
	}

	/**
	 * Answers the gallery request with a 1600x1200 photo, then idles so anything Open_Flower
	 * queued on the main looper runs before the caller looks.
	 */
	private Open_Flower pickFromGallery() throws Exception {
		Open_Flower activity = start("gallery");
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(galleryImage(1600, 1200)));
		shadowOf(activity.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Plays the frame picker: starts Select_Frame with the exact intent Open_Flower sent, then
	 * either taps a cell, whose position becomes "id", or presses back. It relays Select_Frame's
	 * recorded code and intent to Open_Flower and returns the request so callers can check its
	 * code.
	 */
	private IntentForResult answerPicker(Open_Flower activity, boolean tapFrame, int frame) {
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Select_Frame.class.getName(), picker.intent.getComponent().getClassName());
		Select_Frame select = Robolectric.buildActivity(Select_Frame.class, picker.intent).setup().get();
		if (tapFrame) {
			GridView grid = select.findViewById(R.id.gridview);
			// A null view and an id equal to the position suffice, because Select_Frame's listener
			// reads only the position.
			grid.performItemClick(null, frame, frame);
		} else {
			select.onBackPressed();
		}
		assertTrue(select.isFinishing());
		shadowOf(activity).receiveResult(picker.intent, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
		return picker;
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(activity.getMainLooper()).idle();
	}

	/**
	 * The photo layer is taken to be the holder's first child; an empty holder gives null, which
	 * the tests read as no layer.
	 */
	private View photoLayer(Activity activity) {
		FrameLayout holder = activity.findViewById(R.id.framelayoutselectimage);
		return holder.getChildCount() == 0 ? null : holder.getChildAt(0);
	}

	/**
	 * The top-left pixel stands for the whole frame, so two frames count as equal when their
	 * corner colours match; the cast requires bitmap drawables.
	 */
	private int frameColour(Drawable drawable) {
		return ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
	}

	private int frameColour(int frame) {
		return frameColour(RuntimeEnvironment.getApplication().getDrawable(Select_Frame.frame_Images[frame]));
	}

	@Test
	public void galleryPhotoIsDecodedAtAQuarterAndOpensThePicker() throws Exception {
		Open_Flower activity = pickFromGallery();

		// Decoded at a quarter, 1600x1200 becomes 400x300, and drawn unmoved it fills x 0-399 and
		// y 0-299. So (399,299) is red, while (400,150) and (200,300), just past the right and
		// bottom edges, stay transparent.
		Bitmap drawn = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photoLayer(activity).draw(new Canvas(drawn));
		assertEquals(Color.RED, drawn.getPixel(399, 299));
		assertEquals(0, drawn.getPixel(400, 150));
		assertEquals(0, drawn.getPixel(200, 300));
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Select_Frame.class.getName(), picker.intent.getComponent().getClassName());
		// Code 5 marks the picker opened straight after a gallery photo.
		assertEquals(5, picker.requestCode);
	}

	@Test
	public void cameraShotIsScaledIntoTheLayerAndItsFrameBecomesTheImage() {
		Open_Flower activity = start("camera");
		IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Bitmap thumbnail = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		thumbnail.eraseColor(Color.BLUE);

		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", thumbnail));

		// scaled to the display's height across and its width down
		Display display = activity.getWindowManager().getDefaultDisplay();
		// One pixel larger each way than the target size, so both the last pixel inside the scaled
		// thumbnail and the first pixel outside it can be read.
		Bitmap drawn = Bitmap.createBitmap(display.getHeight() + 1, display.getWidth() + 1,
				Bitmap.Config.ARGB_8888);
		photoLayer(activity).draw(new Canvas(drawn));
		assertEquals(Color.BLUE, drawn.getPixel(display.getHeight() - 1, display.getWidth() - 1));
		assertEquals(0, drawn.getPixel(display.getHeight(), display.getWidth()));
		// After a camera shot the picker comes with code 10, and the chosen frame goes into
		// imageflower's image, unlike the gallery path, which sets its background.
		assertEquals(10, answerPicker(activity, true, 3).requestCode);
		ImageView flower = activity.findViewById(R.id.imageflower);
		assertEquals(frameColour(3), frameColour(flower.getDrawable()));
	}

	@Test
	public void pickedFrameBecomesTheBackgroundAndBackingOutKeepsIt() throws Exception {
		Open_Flower activity = pickFromGallery();
		ImageView flower = activity.findViewById(R.id.imageflower);

		// Frame 7, tapped after a gallery photo, becomes imageflower's background.
		answerPicker(activity, true, 7);
		assertEquals(frameColour(7), frameColour(flower.getBackground()));
		Drawable chosen = flower.getBackground();

		// The frame button reopens the picker with code 5, as the gallery path does. Backing out
		// there sends "isDataComing" false, and assertSame shows the earlier drawable object is
		// left in place, not rebuilt.
		click(activity, R.id.frame);
		assertEquals(5, answerPicker(activity, false, 0).requestCode);
		assertSame(chosen, flower.getBackground());
	}

	@Test
	public void unusableGalleryOrCameraAnswersAddNoPhotoLayer() throws Exception {
		Open_Flower cancelled = start("gallery");
		IntentForResult pick = shadowOf(cancelled).getNextStartedActivityForResult();
		shadowOf(cancelled).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// The cancelled result carries a null intent, and no frame picker may follow it; done must
		// still show the second row.
		assertNull(shadowOf(cancelled).getNextStartedActivityForResult());
		click(cancelled, R.id.done);
		assertEquals(View.VISIBLE, cancelled.findViewById(R.id.linearlayoutsecond).getVisibility());

		Open_Flower noShot = start("camera");
		IntentForResult shot = shadowOf(noShot).getNextStartedActivityForResult();
		shadowOf(noShot).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(noShot).getNextStartedActivityForResult());

		// a media-store row whose file is gone: the picker still opens, without a layer
		Open_Flower unreadable = start("gallery");
		pick = shadowOf(unreadable).getNextStartedActivityForResult();
		// Deleting the file named in the row's DATA column leaves a URI that resolves but cannot
		// be decoded.
		Uri photo = galleryImage(20, 20);
		try (Cursor row = unreadable.getContentResolver().query(photo,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			assertTrue(new File(row.getString(0)).delete());
		}
		shadowOf(unreadable).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		assertNull(photoLayer(unreadable));
		assertEquals(5, shadowOf(unreadable).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void doneFixesTheDraggedPhotoIntoTheBackground() throws Exception {
		Open_Flower activity = pickFromGallery();
		View layer = photoLayer(activity);
		// Down at (100,100) and a move to (150,140) shift the layer by 50 across and 40 down. The
		// red 400x300 photo then starts at (50,40), so (60,50) falls inside it and (10,10) stays
		// transparent.
		layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 140, 0));
		layer.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 140, 0));
		FrameLayout main = activity.findViewById(R.id.framelayoutmain);
		int width = main.getWidth(), height = main.getHeight();

		click(activity, R.id.done);

		// Done turns framelayoutmain's drawn content into a bitmap background of the same size,
		// then hides the photo holder and the done row.
		Bitmap captured = ((BitmapDrawable) main.getBackground()).getBitmap();
		assertEquals(width, captured.getWidth());
		assertEquals(height, captured.getHeight());
		assertEquals(0, captured.getPixel(10, 10));
		assertEquals(Color.RED, captured.getPixel(60, 50));
		assertEquals(View.GONE, activity.findViewById(R.id.framelayoutselectimage).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.linearlayoutdone).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linearlayoutsecond).getVisibility());
	}

	@Test
	public void wallpaperIsSetToTheCaptureOnlyOnYes() throws Exception {
		Open_Flower activity = pickFromGallery();
		click(activity, R.id.done);
		WallpaperManager wallpapers = WallpaperManager.getInstance(activity);

		// The wall button asks through an AlertDialog; No leaves the shadow wallpaper unset.
		click(activity, R.id.wall);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

		click(activity, R.id.wall);
		// Yes sets the system wallpaper to a framelayoutmain-sized capture; (10,10) is red because
		// the undragged 400x300 photo covers it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
		FrameLayout main = activity.findViewById(R.id.framelayoutmain);
		assertEquals(main.getWidth(), wallpaper.getWidth());
		assertEquals(main.getHeight(), wallpaper.getHeight());
		assertEquals(Color.RED, wallpaper.getPixel(10, 10));
	}

	@Test
	public void rateOpensTheStoreShareOffersTheAppAndBackFinishes() throws Exception {
		Open_Flower activity = start("gallery");
		// Clears the gallery request that setup left, so the next started activities are the ones
		// the buttons send.
		shadowOf(activity).clearNextStartedActivities();

		click(activity, R.id.rate);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.photoframes",
				rate.getDataString());

		click(activity, R.id.share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("See This Cool Android App", send.getStringExtra(Intent.EXTRA_SUBJECT));
		FrameLayout main = activity.findViewById(R.id.framelayoutmain);
		// With the gallery request never answered, the shared stream still decodes to an image the
		// full size of framelayoutmain.
		try (InputStream in = activity.getContentResolver().openInputStream(
				send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class))) {
			Bitmap shared = BitmapFactory.decodeStream(in);
			assertEquals(main.getWidth(), shared.getWidth());
			assertEquals(main.getHeight(), shared.getHeight());
		}

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void overlayDrawsTheSecondBitmapAtTheFirstOnesTopLeft() {
		Bitmap base = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		base.eraseColor(Color.RED);
		Bitmap top = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		top.eraseColor(Color.BLUE);

		// With a 4x3 red base and a 2x2 blue top, the result keeps the base's size and blue covers
		// only x 0-1, y 0-1. So (1,1) is blue, while (2,1) and (1,2) stay red.
		Bitmap result = Open_Flower.overlay(base, top);

		assertEquals(4, result.getWidth());
		assertEquals(3, result.getHeight());
		assertEquals(Color.BLUE, result.getPixel(1, 1));
		assertEquals(Color.RED, result.getPixel(2, 1));
		assertEquals(Color.RED, result.getPixel(1, 2));
	}
}
