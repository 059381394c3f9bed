package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line through the first two fingers turned since the last event.
 */
public class RotateGestureDetector extends BaseGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private float mRotationDegreesDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected boolean handleMove(MotionEvent prev, MotionEvent curr) {
        // A rotation needs two fingers, so a one-finger move reports nothing.
        if (curr.getPointerCount() < 2) return false;
        // With y pointing down, atan2 grows clockwise on screen. prev minus curr therefore makes
        // counter-clockwise positive.
        float d = angle(prev) - angle(curr);
        // This wraps the delta into (-180, 180]: going from 170 to -170 gives 340, which becomes
        // -20.
        if (d > 180) d -= 360;
        else if (d <= -180) d += 360;
        mRotationDegreesDelta = d;
        return mListener.onRotate(this);
    }

    private static float angle(MotionEvent e) {
        // Only pointers 0 and 1 count, so a third finger is ignored.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    /**
     * The turn since the last event in degrees, positive when the fingers turned counter-clockwise
     * as seen on the screen (whose y axis points down).
     */
    public float getRotationDegreesDelta() {
        return mRotationDegreesDelta;
    }
}
