/*
 * Handles its own touches as one gesture. Down records where it began, move repositions the view,
 * and up decides between tap and drag. The fields written on down are what the later move and up
 * events of the same gesture read.
 */
package com.bridefen.utils;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A FloatingActionButton that can be dragged within its parent. A touch that hardly moves is a
 * click.
 */
public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    /**
     * In raw pixels. A touch whose up point is within this of the down point on both axes is a
     * tap.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;
    /**
     * Down point in screen coordinates, and the offset from it to the view's position, so a move
     * keeps the same grip point under the finger.
     */
    private float downRawX, downRawY, dX, dY;

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Example: with the view at x 100 and the finger down at raw 130, dX is -30. A
                // move to raw 200 places the view at 170.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;
                return true;
            case MotionEvent.ACTION_MOVE:
                View parent = (View) view.getParent();
                // Clamped to 0 through parent width minus view width, so the button stays wholly
                // inside the parent. A raw 10 with dX -30 gives -20 and lands at 0.
                float x = Math.max(0, Math.min(parent.getWidth() - view.getWidth(), event.getRawX() + dX));
                float y = Math.max(0, Math.min(parent.getHeight() - view.getHeight(), event.getRawY() + dY));
                // Zero duration makes the view jump to the new spot with no visible animation.
                view.animate().x(x).y(y).setDuration(0).start();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getRawX() - downRawX) < CLICK_DRAG_TOLERANCE
                        && Math.abs(event.getRawY() - downRawY) < CLICK_DRAG_TOLERANCE) {
                    // Needed because this listener consumes every down event, so the normal click
                    // path never runs and clicks happen only here.
                    return performClick();
                }
                return true;
            default:
                // Other actions, such as cancel, are left unconsumed.
                return false;
        }
    }
}
