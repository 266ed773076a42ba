/*
 * Robolectric tests that drive each start-screen button end to end. press launches whatever
 * activity the manifest marks as launcher, clicks one button, and checks the Open_Flower intent
 * and its "From" extra. It then starts Open_Flower and returns the action of the first intent that
 * activity starts for a result, which each test compares with the picker or camera action.
 */
package com.galrifen.photosontshirt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// starts what the manifest's launcher intent names, presses the button and follows its intent
	private String press(int button, String from) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Going through the launch intent instead of naming MainActivity also checks that the
		// manifest's launcher is the screen holding these buttons.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity start = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();

		start.findViewById(button).performClick();

		Intent opened = shadowOf(start).getNextStartedActivity();
		assertEquals(Open_Flower.class.getName(), opened.getComponent().getClassName());
		assertEquals(from, opened.getStringExtra("From"));
		Open_Flower photo = Robolectric.buildActivity(Open_Flower.class, opened).setup().get();
		return shadowOf(photo).getNextStartedActivityForResult().intent.getAction();
	}

	@Test
	public void galleryButtonOpensThePhotoScreenOnThePicker() throws Exception {
		assertEquals(Intent.ACTION_PICK, press(R.id.photo, "gallery"));
	}

	@Test
	public void cameraButtonOpensThePhotoScreenOnTheCamera() throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, press(R.id.camera, "camera"));
	}
}
