/*
 * Shows frame_Images as a grid of fixed-size thumbnails, returns the tapped cell's position to the
 * caller through setResult and finishes at once. A pick and a back press both answer with an
 * intent whose "isDataComing" string says whether an "id" follows, so that index only means
 * something against this class's public array.
 */
package com.galrifen.photosontshirt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

// lets the user pick a frame; the result holds its index into frame_Images
public class Select_Frame extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * A result's "id" is a position in this array, so reordering or removing entries changes which
	 * frame an index means; the grid's cell count is this length.
	 */
	public static int[] frame_Images = { R.drawable.f1, R.drawable.f2,
			R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6,
			R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10,
			R.drawable.f11, R.drawable.f12, R.drawable.f13, R.drawable.f14,
			R.drawable.f15, R.drawable.f16, R.drawable.f17, R.drawable.f18,
			R.drawable.f19, R.drawable.f20, R.drawable.f21, R.drawable.f22,
			R.drawable.f23, R.drawable.f24, R.drawable.f25, R.drawable.f26,
			R.drawable.f27, R.drawable.f28, R.drawable.f29, R.drawable.f30 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select__frame);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new BaseAdapter() {
			public int getCount() {
				return frame_Images.length;
			}

			public Object getItem(int position) {
				return frame_Images[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused when the grid offers one; the cast holds because this
				// adapter only ever creates ImageViews.
				ImageView imageView = convertView == null ? new ImageView(Select_Frame.this)
						: (ImageView) convertView;
				// The 150 is in raw pixels, not dp, so thumbnails shrink on denser screens.
				imageView.setLayoutParams(new GridView.LayoutParams(150, 150));
				imageView.setImageResource(frame_Images[position]);
				return imageView;
			}
		});
		gridview.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position is the frame_Images index because getItem and getItemId map positions one
		// to one; "isDataComing" is the string "true", not a boolean.
		setResult(RESULT_OK, new Intent().putExtra("id", position).putExtra("isDataComing", "true"));
		finish();
	}

	// Open_Flower reads the picker's intent whatever the result code, so backing out sends one too
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent().putExtra("isDataComing", "false"));
		super.onBackPressed();
	}
}
