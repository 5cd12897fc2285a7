/*
 * Clips the image to a circle at draw time: onDraw rebuilds a circular path for the current size,
 * clips the canvas to it and lets ImageView draw inside.
 */
package com.mimeno.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image clipped to the largest circle centred in the view (the
 * avatar).
 */
public class CircleImageView extends ImageView {

	/**
	 * Reused on every draw instead of allocating a path per frame.
	 */
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		mClipPath.reset();
		// The radius is half the shorter side: a 200x100 view gives centre (100, 50) and radius
		// 50.
		mClipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting drawing after onDraw returns.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
