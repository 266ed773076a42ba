/*
 * Replacement for the gestures library's SandboxView, which no registry serves: a view that
 * draws a bitmap and moves it as one finger drags it.
 */
package com.emobi.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class SandboxView extends View {

	private final Bitmap bitmap;
	private float left, top, lastX, lastY;

	public SandboxView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, left, top, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			left += event.getX() - lastX;
			top += event.getY() - lastY;
			invalidate();
			// fall through: the move's point is where the next one is measured from
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
