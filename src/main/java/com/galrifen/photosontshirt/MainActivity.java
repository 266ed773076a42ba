/*
 * One click handler serves both buttons and starts Open_Flower, passing the photo's source in the
 * "From" extra; the screen keeps no state of its own.
 */
package com.galrifen.photosontshirt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// the start screen: opens Open_Flower on a gallery photo or a camera shot
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.camera).setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent = new Intent(this, Open_Flower.class);
		// Any clicked view other than the camera button yields "gallery".
		intent.putExtra("From", v.getId() == R.id.camera ? "camera" : "gallery");
		startActivity(intent);
	}
}
