/*
 * Keeps one Matrix that maps the bitmap's pixels to view pixels. Drawing, hit testing and both
 * handles read it, and the gestures post translations, scales and rotations onto it. placeIfNeeded
 * sets it up lazily, from onDraw or onTouchEvent, once the view has a width. The mode chosen on
 * ACTION_DOWN decides what later moves do and whether the touch's events are taken.
 */
package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Image sticker. The view fills its parent and draws one picture at its own position, scale and
 * angle. In edit mode a border, a delete handle (top left) and a scale/rotate handle (bottom
 * right) are drawn around the picture. A drag on the picture moves it; a touch outside the
 * picture and its handles is not taken, so it reaches the views below.
 */
public class StickerImageViewNew extends View {

    /**
     * The gesture begun by the last ACTION_DOWN. MODE_NONE also means the touch was not taken or
     * has ended.
     */
    private static final int MODE_NONE = 0, MODE_DRAG = 1, MODE_SCALE_ROTATE = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * False until placeIfNeeded has centred the current picture. setImageResource clears it, so a
     * new picture is centred again.
     */
    private boolean placed = false;
    private boolean isInEdit = false;
    /**
     * Only stored and read back through setisDeleted and getisDeleted; nothing in this class acts
     * on it.
     */
    private boolean isDeleted = false;
    private OperationListener operationListener;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drawn radius of each handle, 12 dp. A touch within 1.5 times this counts as on a handle, and
     * the scale/rotate step skips moves closer to the centre than this.
     */
    private final float handleRadius;

    private int mode = MODE_NONE;
    /**
     * Previous finger position during a drag.
     */
    private float lastX, lastY;
    /**
     * The finger's distance from, and angle about, the picture's centre at the previous
     * scale/rotate step.
     */
    private float lastDistance, lastAngle;

    /**
     * Tells the owner about a press on the delete handle, a touch on the picture and a request to
     * come to the top.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerImageViewNew stickerImageViewNew);

        void onTop(StickerImageViewNew stickerImageViewNew);
    }

    public StickerImageViewNew(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setImageResource(int resId) {
        mBitmap = BitmapFactory.decodeResource(getResources(), resId);
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setisDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean getisDeleted() {
        return isDeleted;
    }

    /** A new picture starts at its own size in the middle of the view. */
    private void placeIfNeeded() {
        // Before layout getWidth() is 0 and the centre would be wrong, so placing waits. Once
        // placed, later size changes leave the matrix alone. For example, a 200 by 100 picture in
        // a 1080 by 1920 view starts at 440, 910.
        if (placed || mBitmap == null || getWidth() == 0) {
            return;
        }
        matrix.reset();
        matrix.postTranslate((getWidth() - mBitmap.getWidth()) / 2f,
                (getHeight() - mBitmap.getHeight()) / 2f);
        placed = true;
    }

    /** The picture's corners (left top, right top, right bottom, left bottom) in view pixels. */
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Corners in bitmap pixels as x,y pairs. After mapping, c[0],c[1] is the top left (delete
        // handle) and c[4],c[5] the bottom right (scale/rotate handle), wherever rotation has
        // moved them.
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    private float[] center() {
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        return c;
    }

    private boolean isOnPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Mapping the touch back into bitmap pixels tests the turned picture exactly rather than
        // its bounding box. Without an inverse, no point counts as on the picture.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] < mBitmap.getWidth() && p[1] < mBitmap.getHeight();
    }

    private boolean isOnHandle(float x, float y, float hx, float hy) {
        return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        placeIfNeeded();
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (!isInEdit) {
            return;
        }
        // The border joins the four mapped corners, so it turns and scales with the picture.
        float[] c = corners();
        Path border = new Path();
        border.moveTo(c[0], c[1]);
        border.lineTo(c[2], c[3]);
        border.lineTo(c[4], c[5]);
        border.lineTo(c[6], c[7]);
        border.close();
        canvas.drawPath(border, borderPaint);

        // Delete handle: a red disc with a cross.
        float r = handleRadius, m = handleRadius / 2;
        handlePaint.setColor(Color.RED);
        canvas.drawCircle(c[0], c[1], r, handlePaint);
        canvas.drawLine(c[0] - m, c[1] - m, c[0] + m, c[1] + m, markPaint);
        canvas.drawLine(c[0] - m, c[1] + m, c[0] + m, c[1] - m, markPaint);

        // Scale and rotate handle: a blue disc with a ring.
        handlePaint.setColor(Color.BLUE);
        canvas.drawCircle(c[4], c[5], r, handlePaint);
        canvas.drawCircle(c[4], c[5], m, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        placeIfNeeded();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete handle is checked first, then the scale/rotate handle, then the
                // picture. Handles respond only in edit mode, and where one overlaps the picture
                // the handle wins.
                if (isInEdit && isOnHandle(x, y, c[0], c[1])) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    // The touch is taken but left in MODE_NONE, so its later moves do nothing.
                    return true;
                }
                if (isInEdit && isOnHandle(x, y, c[4], c[5])) {
                    mode = MODE_SCALE_ROTATE;
                    float[] mid = center();
                    // Distance and angle are measured from the picture's centre in view pixels, so
                    // dragging the handle scales and turns the picture about that centre.
                    lastDistance = (float) Math.hypot(x - mid[0], y - mid[1]);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                    return true;
                }
                if (isOnPicture(x, y)) {
                    mode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    return true;
                }
                // Returning false on DOWN lets the touch fall through to the views below, and this
                // view then gets none of that touch's later events.
                mode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // Moves by the step since the last event, so the picture follows the finger.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == MODE_SCALE_ROTATE) {
                    float[] mid = center();
                    float distance = (float) Math.hypot(x - mid[0], y - mid[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - mid[1], x - mid[0]));
                    // Too close to the centre the ratio is meaningless; wait for the next move.
                    if (distance > handleRadius && lastDistance > handleRadius) {
                        // For example, the finger going from 100 to 150 px from the centre gives
                        // scale 1.5. An angle going from 0 to 90 turns the picture 90 degrees
                        // clockwise on screen. A jump across ±180 gives a step near ±360, which
                        // lands on the same angle.
                        float scale = distance / lastDistance;
                        matrix.postScale(scale, scale, mid[0], mid[1]);
                        matrix.postRotate(angle - lastAngle, mid[0], mid[1]);
                        invalidate();
                    }
                    // Updated even when the step was skipped, so the next step measures from here.
                    lastDistance = distance;
                    lastAngle = angle;
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this touch was taken and clears the mode for the next one.
                boolean taken = mode != MODE_NONE;
                mode = MODE_NONE;
                return taken;
        }
        // Other actions, such as a second finger going down, are taken only while a gesture is in
        // progress.
        return mode != MODE_NONE;
    }
}
