package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Sticker frame around one main view (see getMainView). It draws a border, a delete handle (top
 * left) and a scale/rotate handle (bottom right) around the main view. A drag on the frame moves
 * it, a drag on the corner handle scales and turns it about its centre, a press on the delete
 * handle takes it out of its parent. The owner hears about it through OperationListener: every
 * touch reports onEdit and onTop, a double tap onClick, the delete handle onDelete.
 */
public abstract class StickerView extends FrameLayout {

    private final View border;
    private final TextView deleteHandle, scaleHandle;
    private final int handleSize;
    private OperationListener operationListener;
    private final GestureDetector gestureDetector;

    private float lastX, lastY;
    private float startDistance, startAngle, startScale, startRotation;

    /**
     * Tells the owner about the delete handle, a touch on the sticker (onEdit, then onTop) and a
     * double tap (onClick).
     */
    public interface OperationListener {
        void onDelete();

        void onEdit(View.OnTouchListener onTouchListener);

        void onTop(View.OnTouchListener onTouchListener);

        void onClick(MotionEvent motionEvent);
    }

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The handle size is 24 dp in pixels; at density 2.0 it is 48 px.
        handleSize = (int) (24 * density);

        border = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke((int) (2 * density), Color.WHITE);
        border.setBackground(frame);
        // The border is added first. addMainView later inserts the main view at index 0, so the
        // main view draws beneath the border and both handles.
        addView(border, mainViewParams());

        deleteHandle = handle(context, "\u2715", Color.RED, Gravity.TOP | Gravity.LEFT);
        scaleHandle = handle(context, "\u21BB", Color.BLUE, Gravity.BOTTOM | Gravity.RIGHT);

        deleteHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is null if the sticker is already detached. Removal comes before
                // onDelete, so the listener finds the sticker already gone.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null)
                    parent.removeView(StickerView.this);
                if (operationListener != null)
                    operationListener.onDelete();
            }
        });
        // The handle consumes its own touches (it returns true), so a drag on it scales and turns
        // without also moving the frame.
        scaleHandle.setOnTouchListener(scaleTouchListener);

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (operationListener != null)
                            operationListener.onClick(e);
                        return true;
                    }
                });
        setOnTouchListener(moveTouchListener);
    }

    /** The view the frame holds, e.g. the text of a text sticker. */
    public abstract View getMainView();

    /** Puts getMainView() under the border and handles. Subclasses call it once it exists. */
    protected void addMainView() {
        addView(getMainView(), 0, mainViewParams());
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Hides (true) or shows (false) the border and both handles. */
    public void setControlItemsHidden(boolean isHidden) {
        int visibility = isHidden ? View.INVISIBLE : View.VISIBLE;
        border.setVisibility(visibility);
        deleteHandle.setVisibility(visibility);
        scaleHandle.setVisibility(visibility);
    }

    private LayoutParams mainViewParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // A half-handle inset on every side puts each corner handle's centre on the border's
        // corner: with 48 px handles the inset is 24 px.
        params.setMargins(handleSize / 2, handleSize / 2, handleSize / 2, handleSize / 2);
        return params;
    }

    private TextView handle(Context context, String mark, int color, int gravity) {
        TextView handle = new TextView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        handle.setBackground(circle);
        handle.setText(mark);
        handle.setTextColor(Color.WHITE);
        handle.setGravity(Gravity.CENTER);
        addView(handle, new LayoutParams(handleSize, handleSize, gravity));
        return handle;
    }

    /** Centre of the frame in screen coordinates; scaling and turning keep it in place. */
    private float[] centreOnScreen() {
        int[] location = new int[2];
        ((View) getParent()).getLocationOnScreen(location);
        // getX/getY are relative to the parent, so the parent's screen position is added. Scale
        // and rotation use the default centre pivot, so they do not move this point.
        return new float[]{location[0] + getX() + getWidth() / 2f,
                location[1] + getY() + getHeight() / 2f};
    }

    private final OnTouchListener moveTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view moves under the finger;
                    // view-local coordinates would shift with every setX.
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    if (operationListener != null) {
                        // Both listener calls happen once per gesture, on the down event only.
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger moving 10 px right moves the frame 10 px right.
                    setX(getX() + event.getRawX() - lastX);
                    setY(getY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                    break;
            }
            // Every event, including those handled above, goes to the detector so it sees whole
            // tap sequences and can spot a double tap.
            gestureDetector.onTouchEvent(event);
            // Returning true keeps the MOVE events coming after DOWN.
            return true;
        }
    };

    private final OnTouchListener scaleTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float[] centre = centreOnScreen();
            float dx = event.getRawX() - centre[0];
            float dy = event.getRawY() - centre[1];
            float distance = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startDistance = distance;
                    startAngle = angle;
                    startScale = getScaleX();
                    // Start values are captured once, so each MOVE applies the total change since
                    // DOWN instead of adding increments that would drift.
                    startRotation = getRotation();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A DOWN exactly on the centre gives a distance of 0; scaling is skipped then
                    // to avoid dividing by zero, while rotation still applies.
                    if (startDistance > 0) {
                        // With DOWN 100 px from the centre at scale 1, a finger 150 px away gives
                        // scale 1.5.
                        setScaleX(startScale * distance / startDistance);
                        setScaleY(startScale * distance / startDistance);
                    }
                    // atan2 wraps at ±180°: going from 170° to -170° subtracts 340°, which looks
                    // the same as turning +20°.
                    setRotation(startRotation + angle - startAngle);
                    break;
            }
            return true;
        }
    };
}
