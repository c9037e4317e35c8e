/*
 * A drag starts from ACTION_DOWN, where the offset between the view's position and the finger's
 * raw screen position is saved; moves beyond the system touch slop switch on dragging and place
 * the view at finger plus offset, and ACTION_UP counts as a click only when no drag happened.
 * Down, move and up are all consumed.
 */
package com.sc.sc_abookn;

// An ImageView that can be dragged around its parent; a tap without a drag is a click.

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class MovableImage extends ImageView {
	float downRawX, downRawY, dX, dY;
	boolean moved = false;

	public MovableImage(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			// Keeps the grab point under the finger: a view at x 100 touched at raw x 130 gives dX
			// −30, so a finger at 180 puts the view at 150.
			dX = getX() - downRawX;
			dY = getY() - downRawY;
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getRawX() - downRawX) > slop || Math.abs(event.getRawY() - downRawY) > slop)
				moved = true;
			if (moved) {
				// stays inside the parent
				View parent = (View) getParent();
				// Clamped to the range 0 to parent width minus view width, so the view never
				// leaves its parent.
				setX(Math.max(0, Math.min(event.getRawX() + dX, parent.getWidth() - getWidth())));
				setY(Math.max(0, Math.min(event.getRawY() + dY, parent.getHeight() - getHeight())));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved)
				performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
