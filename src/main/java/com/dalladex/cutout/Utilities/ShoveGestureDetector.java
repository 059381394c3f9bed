/*
 * Accepts a move only when exactly two fingers are down and both moved vertically the same way
 * since the previous event, and then calls the listener. It stores no delta of its own, so a
 * listener gets no distance from it.
 */
package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Recognises a shove: two fingers moving up or down together.
 */
public class ShoveGestureDetector extends BaseGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener mListener;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected boolean handleMove(MotionEvent prev, MotionEvent curr) {
        if (curr.getPointerCount() != 2) return false;
        float dy0 = curr.getY(0) - prev.getY(0), dy1 = curr.getY(1) - prev.getY(1);
        // A zero vertical step on either finger, or steps of opposite sign, is not a shove, and
        // sideways motion is ignored. For example, dy0 = 4 and dy1 = 6 pass, while dy0 = 4 and dy1
        // = -2 fail.
        if (dy0 == 0 || dy1 == 0 || (dy0 > 0) != (dy1 > 0)) return false;
        return mListener.onShove(this);
    }
}
