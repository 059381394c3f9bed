package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point of the fingers (their average position) moved since the last
 * event, for one finger or more.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected boolean handleMove(MotionEvent prev, MotionEvent curr) {
        // The base class hands over only events with the same fingers, so the delta is pure
        // movement. For example, fingers at (0,0) and (100,0) have their focus at (50,0); both
        // moving 10 right gives (10,0).
        PointF p = focus(prev), c = focus(curr);
        mFocusDelta.set(c.x - p.x, c.y - p.y);
        return mListener.onMove(this);
    }

    private static PointF focus(MotionEvent e) {
        float x = 0, y = 0;
        int n = e.getPointerCount();
        for (int i = 0; i < n; i++) {
            x += e.getX(i);
            y += e.getY(i);
        }
        // A MOVE has at least one pointer, so n is never 0 here.
        return new PointF(x / n, y / n);
    }

    /** How far the focus point moved since the last event, in pixels. */
    public PointF getFocusDelta() {
        // The same PointF is returned every time and overwritten on the next move. Copy it to keep
        // it.
        return mFocusDelta;
    }
}
