package com.mimeno.login.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear mark on its right while it has focus and holds text; a tap on
 * the mark empties the field. The mark is the right drawable given in the layout, or else the
 * system's clear icon.
 */
public class CleanableEditText extends EditText {

	private Drawable mClearDrawable;

	public CleanableEditText(Context context) {
		this(context, null);
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Index 2 is the right drawable.
		Drawable clear = getCompoundDrawables()[2];
		if (clear == null) {
			// The system icon comes without bounds, and setCompoundDrawables needs bounds, so they
			// are set here.
			clear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// About one line high.
			int size = (int) (getTextSize() * 1.2f);
			// A 16 px text size gives a 19 px square (16 × 1.2 = 19.2, truncated).
			clear.setBounds(0, 0, size, size);
		}
		mClearDrawable = clear;
		// The mark starts hidden unless the field already has focus and text.
		updateClearMark();
	}

	private void updateClearMark() {
		boolean show = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// The drawables are left alone when the mark is already as wanted, which avoids a relayout
		// on every keystroke.
		if ((drawables[2] != null) == show) {
			return;
		}
		// The left, top and bottom drawables are kept.
		setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The constructor may not have set the mark yet.
		if (mClearDrawable != null) {
			updateClearMark();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called while the super constructor runs, before the mark exists.
		if (mClearDrawable != null) {
			updateClearMark();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lift inside the right padding (the mark and its padding) clears the field. Down
		// and move events still go to super.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable
				&& mClearDrawable != null && event.getX() >= getWidth() - getTotalPaddingRight()) {
			setText("");
			// Consumed, so super does not also handle this lift.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
