/*
 * A RelativeLayout that reports drags to an OnMoveListener and taps to a separate click listener.
 * onInterceptTouchEvent records the down point and starts taking over the gesture once the pointer
 * moves more than moveSlop from it, but only while a move listener is set. onTouchEvent then
 * streams raw screen coordinates to the listener and, on release, fires the click only if the
 * pointer lifted exactly where it went down.
 */
package com.mimeno.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.mimeno.utils.Utils;

public class MoveRelativeLayout extends RelativeLayout {

	/**事件参数*/
	private int moveSlop;
	/**
	 * This is a separate field from View's own click listener and is set through
	 * setOnClickListenerEx.
	 */
	private OnClickListener onClickListener;
	private OnMoveListener moveListener;


	//touch参数
	private int downX, downY, oldX, oldY;
	private boolean isIntercept;

	public MoveRelativeLayout(Context context) {
		this(context,null);
	}

	public MoveRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MoveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		moveSlop = Utils.dipToPx(context, 5);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		int newX = (int) event.getRawX();
		int newY = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
			oldX = newX;
			oldY = newY;

			downX = newX;
			downY = newY;
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			isIntercept = false;
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			// oldX/oldY are not updated in this method, so before interception the distance is
			// measured from the down point. For example, with moveSlop of 10 px, moving from
			// (100,100) to (111,100) starts interception, but (108,100) does not.
			int moveX = newX - oldX;
			int moveY = newY - oldY;
			if ((Math.abs(moveX) > moveSlop || Math.abs(moveY) > moveSlop)
					&& moveListener != null) {
				// Interception stays on until ACTION_UP or ACTION_CANCEL.
				isIntercept = true;
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			isIntercept = false;
			break;
		}
		return isIntercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int newX = (int) event.getRawX();
		int newY = (int) event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
		{
			if (moveListener != null) {
                // The previous and current points are passed, then stored as the new previous
                // point, so each call covers a single step.
                moveListener.onMoveIng(oldX, oldY, newX, newY);
            }

			oldX = newX;
			oldY = newY;
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			if (moveListener != null) {
                moveListener.onMoveUp(oldX, oldY, newX, newY);
            }

			/** 判断是否有点击事件(或者是否是拖动) */
            if (onClickListener != null) {
                // Positions are compared exactly, so even a one-pixel drift between down and up
                // suppresses the click.
                if (downX == newX && downY == newY) {
                    onClickListener.onClick(this);
                }
            }

			isIntercept = false;
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			isIntercept = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setOnMoveListener(OnMoveListener moveListener){
		this.moveListener = moveListener;
	}

	public void setOnClickListenerEx(OnClickListener clickListener) {
		this.onClickListener = clickListener;
	}

	/** 拦截移动事件监听 */
	public interface OnMoveListener {

		public void onMoveUp(int oldX, int oldY, int newX, int newY);

		public void onMoveIng(int oldX, int oldY, int newX, int newY);
	}

}
