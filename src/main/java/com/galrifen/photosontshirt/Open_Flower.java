/*
 * Lets the user bring in a photo, either picked from the gallery or taken with the camera, and
 * places it as a draggable SandboxView layer inside a frame layout. It then opens Select_Frame so
 * the user can choose a frame image from Select_Frame.frame_Images. The "From" extra decides which
 * picker onCreate launches, and onActivityResult chains the results by request code (1 gallery,
 * 100 camera, 5 and 10 frame choice). Done, share and wallpaper each call bm_forSave first, so
 * for_save always holds a fresh rendering of framelayoutmain before it is used.
 */
package com.galrifen.photosontshirt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.emobi.gestures.SandboxView;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Open_Flower extends Activity implements View.OnClickListener {

	FrameLayout framelayoutmain, framelayoutselectimage;
	LinearLayout linearlayoutsecond, linearlayoutdone;
	ImageView imageflower;
	Bitmap rotatedBitmap;
	String selectedImagePath;
	File filename = null;
	/**
	 * Request code for the gallery pick, matched in onActivityResult alongside the literal codes
	 * 100 for the camera and 5 and 10 for the frame picker.
	 */
	int SELECT_PICTURE = 1;
	int width, height;
	Bitmap for_save, bitmap;
	Display display;
	Button Frames, done, wall, rate, share, save, wallpaperbtn;
	ImageView imageselect;
	SandboxView sandb;
	View view;
	Bitmap from_uri;
	Bitmap thumbnail;
	/**
	 * Ad object shared by several button handlers, each of which shows an ad and then loads the
	 * next one.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only "gallery" and "camera" start a picker; with any other value the layout is shown
		// with no photo layer.
		String s = getIntent().getStringExtra("From");
		
		if (s.equalsIgnoreCase("gallery")) {
			Intent photopickerintent = new Intent(Intent.ACTION_PICK);
			photopickerintent.setType("image/*");
			startActivityForResult(photopickerintent, SELECT_PICTURE);
		}
		if (s.equalsIgnoreCase("camera")) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent,100);
		}
		// The picker's result is delivered after onCreate returns, so these views are already
		// bound when onActivityResult uses them.
		setContentView(R.layout.activity_open__flower);
		imageflower = (ImageView) findViewById(R.id.imageflower);
		Frames = (Button) findViewById(R.id.frame);
		done = (Button) findViewById(R.id.done);
		wall = (Button) findViewById(R.id.wall);
		rate = (Button) findViewById(R.id.rate);
		share = (Button) findViewById(R.id.share);
		framelayoutmain = (FrameLayout) findViewById(R.id.framelayoutmain);
		framelayoutselectimage = (FrameLayout) findViewById(R.id.framelayoutselectimage);
		linearlayoutdone = (LinearLayout) findViewById(R.id.linearlayoutdone);
		linearlayoutsecond = (LinearLayout) findViewById(R.id.linearlayoutsecond);
		done.setOnClickListener(this);
		wall.setOnClickListener(this);
		rate.setOnClickListener(this);
		share.setOnClickListener(this);
		Frames.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Log.d("Hello", "pos11");

			if (requestCode == SELECT_PICTURE) {
				Log.d("Hello", "pos11111");
				Uri selected_pic = data.getData();
				selectedImagePath = getPath(selected_pic);

				// The display size is stored in width and height but is not used on the gallery
				// path, which scales by sampling in decodeUri instead.
				display = getWindowManager().getDefaultDisplay();
				height = display.getHeight();
				width = display.getWidth();

				Intent grid = new Intent(this, Select_Frame.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// A decode failure is reported, and the frame picker still opens without a photo
				// layer.
				try {
					Dragview(decodeUri(selected_pic));
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),
							"Sorry! An error occurred.",
							Toast.LENGTH_SHORT).show();
				}

				startActivityForResult(grid, 5);
			}

		}
		// This branch does not check resultCode, so the returned Intent must carry the
		// "isDataComing" extra; "id" indexes Select_Frame.frame_Images, defaulting to 0, and the
		// frame becomes the background behind the photo layer.
		if (requestCode == 5) {
			if (data.getStringExtra("isDataComing").equalsIgnoreCase("true")) {
				int i = data.getIntExtra("id", 0);
				imageflower.setBackgroundResource(Select_Frame.frame_Images[i]);
				Log.d("Hello", "pos" + i);
			}
		}
		if (requestCode == 100) {
			if(resultCode == RESULT_OK){  
		        display = getWindowManager().getDefaultDisplay();
				height = display.getHeight();
				width = display.getWidth();
				// The camera returns only a small bitmap in the "data" extra, which is stretched
				// here to a size taken from the display before it becomes the draggable layer.
				Bitmap came = (Bitmap) data.getExtras().get("data");  
		          thumbnail= Bitmap.createScaledBitmap(came, height,width, true);  
		          Dragview(thumbnail);  
		          
		       Intent grid = new Intent(this, Select_Frame.class);
		       startActivityForResult(grid, 10);
		      }  
		}
		// The camera path's frame result is set as the ImageView's foreground image, unlike
		// request 5, which sets the background.
		if (requestCode == 10) {
			int i = data.getIntExtra("id", 0);
			imageflower.setImageResource(Select_Frame.frame_Images[i]);
		}
	}

	/**
	 * Decodes in two passes so a large photo is never fully loaded: the first pass reads only the
	 * bounds, the second decodes with a power-of-two sample size.
	 */
	private Bitmap decodeUri(Uri selectedImage) throws IOException {

		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// The stream is opened again for the second pass because the first decode has consumed
		// this one.
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			BitmapFactory.decodeStream(in, null, o);
		}

		final int REQUIRED_SIZE = 200;

		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves while both halved sides stay at least 200; for example, 1600x1200 goes to 800x600
		// (scale 2), then 400x300 (scale 4), then stops because 300/2 is 150, so the photo decodes
		// at about 400x300.
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
			return BitmapFactory.decodeStream(in, null, o2);
		}
	}

	// adds a draggable view of the picked image
	private void Dragview(Bitmap from_uri) {
		// Each call adds one more SandboxView, so repeated picks stack layers in the same frame.
		framelayoutselectimage = (FrameLayout) findViewById(R.id.framelayoutselectimage);
		view = sandb = new SandboxView(this, from_uri);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		framelayoutselectimage.addView(view);
	}

	/**
	 * Resolves the content Uri to a file path by reading the DATA column of the first row
	 * returned.
	 */
	private String getPath(Uri selectedImage) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(selectedImage, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// now on click methods
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			// The done bar is hidden before rendering so it does not appear in the captured
			// picture.
			linearlayoutdone.setVisibility(LinearLayout.GONE);
			bm_forSave(framelayoutmain);
			Matrix matrix = new Matrix();
			// A -360 degree turn is a full rotation, so the new bitmap keeps the rendered
			// picture's orientation.
			matrix.postRotate(-360);
			rotatedBitmap = Bitmap.createBitmap(for_save, 0, 0,
					for_save.getWidth(), for_save.getHeight(), matrix, true);
			Drawable drawable = new BitmapDrawable(rotatedBitmap);
			// The flattened picture replaces the background, and the photo layer is hidden next,
			// so the user now sees a single fixed image.
			framelayoutmain.setBackgroundDrawable(drawable);
			framelayoutselectimage.setVisibility(FrameLayout.GONE);
			linearlayoutsecond.setVisibility(LinearLayout.VISIBLE);
			startAppAd.showAd();
	        startAppAd.loadAd();
			break;
		case R.id.frame:
			Intent grid = new Intent(this,Select_Frame.class);
			startActivityForResult(grid,5);
			break;
		case R.id.wall:
			set_wallpaper();
			break;
		case R.id.rate:
			Intent rate_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoframes"));
			startActivity(rate_intent);
			startAppAd.showAd();
	        startAppAd.loadAd();
			break;
		case R.id.share:
			startAppAd.showAd();
	        startAppAd.loadAd();
			share_image();
			break;
		}
	}

	private void share_image() {
		// Renders the current composition so the shared image matches what is on screen.
		bm_forSave(framelayoutmain);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpg");
		share.putExtra(
				Intent.EXTRA_EMAIL,
				new String[] { "" });
		share.putExtra(Intent.EXTRA_SUBJECT, "See This Cool Android App");
		share.putExtra(
				Intent.EXTRA_TEXT,
				"Hi,\n I found this really cool app on android market Photo Frames. Download this app for free at: https://play.google.com/store/apps/details?id=com.example.photoframes");
		// the rendered picture goes along through the media store
		String shared = MediaStore.Images.Media.insertImage(getContentResolver(),
				for_save, "Photo_Flower", null);
		// insertImage returns null when the image cannot be stored; the share still goes out with
		// text only.
		if (shared != null) {
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse(shared));
		}
		startActivity(Intent.createChooser(share, "Share Via"));
		startAppAd.showAd();
        startAppAd.loadAd();
	}

	private void set_wallpaper() {
		// Dialog id 0 is the wallpaper confirmation built in onCreateDialog.
		showDialog(0);
	}

	// save the composed image to external storage
	private void savePhoto() {
		try {
			bm_forSave(framelayoutmain);
			String wallpaper_path = Environment
					.getExternalStorageDirectory().toString();
			// Files go into a Photo_Flower folder on external storage, named by the current time
			// in milliseconds, so each save gets a new name.
			new File(wallpaper_path+"/Photo_Flower").mkdirs();
			Date currentDate = new Date();
			filename = new File(wallpaper_path + "/Photo_Flower/" + currentDate.getTime()
					+ ".jpg");
			FileOutputStream out = new FileOutputStream(filename);
			// JPEG quality 100 keeps the highest quality the compressor offers.
			for_save.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			Toast.makeText(getApplicationContext(), "saved successfully",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Sorry! An error occurred.",
					Toast.LENGTH_LONG).show();
		}
		// The activity is finished whether the save succeeded or failed.
		finish();
	}

	// draws the given view into for_save
	private void bm_forSave(View v) {
		// The bitmap takes the view's current laid-out size, so the view must already have been
		// measured with a nonzero width and height or createBitmap fails.
		for_save = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(for_save);
		v.draw(can);
	}

	// Method for show dialog
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog; any other id returns null.
		AlertDialog dialog = null;
		// ========================Start of Dialog set_wallpaper============

		switch (id) {
		case 0:
			wallpaperbtn = new Button(this);
			wallpaperbtn.setOnClickListener(this);
			wallpaperbtn.setText("Set as Wallpaper");
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.iconflower).setTitle("Are you sure ?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The layout is rendered again when YES is pressed, so the wallpaper
							// reflects the composition at that moment rather than an earlier
							// capture.
							bm_forSave(framelayoutmain);

							try {
								Matrix matrix = new Matrix();
								matrix.postRotate(-360);
								rotatedBitmap = Bitmap.createBitmap(for_save,
										0, 0, for_save.getWidth(),
										for_save.getHeight(), matrix, true);
								WallpaperManager.getInstance(Open_Flower.this)
										.setBitmap(rotatedBitmap);
								Toast.makeText(getApplicationContext(),
										"Wallpaper set successfully",
										Toast.LENGTH_SHORT).show();
							} catch (IOException e) {
								Toast.makeText(getApplicationContext(),
										"Sorry! An error occurred.",
										Toast.LENGTH_SHORT).show();
							}
						}
					}).setView(wallpaperbtn)
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							startAppAd.showAd();
					        startAppAd.loadAd();
						}
					}).create();
			break;

		default:
			break;
		}

		// ============End of Dialog set_wallpaper=================
		return dialog;
	}

	// draws bmp2 over bmp1
	public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		// The result takes bmp1's size and config, so any part of bmp2 larger than bmp1 is
		// clipped; bmp2 is drawn from the top-left corner.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),
				bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, 0, 0, null);
		return bmOverlay;
	}
	 @Override
	    public void onBackPressed() {
	        // The ad object sees the back press before the activity handles it.
	        startAppAd.onBackPressed();
	        super.onBackPressed();
	    }
}
