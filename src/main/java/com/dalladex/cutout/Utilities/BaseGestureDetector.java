package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Shared event bookkeeping for the move, rotate and shove detectors. It keeps a copy of the last
 * event and hands each MOVE to the subclass together with that previous event, as long as the
 * same fingers are down in both. A finger going down or up starts a new step, so the deltas never
 * jump when the number of fingers changes.
 */
public abstract class BaseGestureDetector {
    protected MotionEvent mPrevEvent;

    public BaseGestureDetector(Context context) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A MOVE is compared only with a kept event that has the same pointer ids in the
                // same order. Otherwise it just becomes the new baseline, so no delta crosses a
                // change of fingers.
                if (mPrevEvent != null && samePointers(mPrevEvent, event))
                    handled = handleMove(mPrevEvent, event);
                keep(event);
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                keep(event);
                break;
            default:
                // ACTION_POINTER_UP, ACTION_UP, ACTION_CANCEL: the next MOVE starts afresh.
                keep(null);
                break;
        }
        return handled;
    }

    /** Works out the deltas from prev to curr and reports them; both hold the same fingers. */
    protected abstract boolean handleMove(MotionEvent prev, MotionEvent curr);

    private void keep(MotionEvent event) {
        // obtain makes a copy this detector owns and must recycle. The event passed in is only
        // valid during the call.
        if (mPrevEvent != null) mPrevEvent.recycle();
        mPrevEvent = event == null ? null : MotionEvent.obtain(event);
    }

    private static boolean samePointers(MotionEvent a, MotionEvent b) {
        // Ids are compared index by index, so the same fingers in another order count as
        // different.
        if (a.getPointerCount() != b.getPointerCount()) return false;
        for (int i = 0; i < a.getPointerCount(); i++)
            if (a.getPointerId(i) != b.getPointerId(i)) return false;
        return true;
    }
}
