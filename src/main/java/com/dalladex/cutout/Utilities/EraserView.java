package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.dalladex.cutout.Eraser;

import java.util.ArrayList;

/**
 * The eraser view. It shows the picture, centred and fitted into the view, and edits it with the
 * tool Eraser selects: mode 0 erases along the finger's path, mode 1 repairs (paints the original
 * picture back) and mode 2 auto-erases the region of similar colour around the touched pixel. While
 * Eraser.ZoomEnabled is set, a pinch scales and a drag moves the picture instead; the tools' touches
 * map through that transform. The tools work at OffsetDistance pixels above the finger.
 * <p>
 * OriginalImage is the picture as given, mEditImage the edited picture and mBitmap what the screen
 * shows: mEditImage with the stroke in progress. A finished stroke or fill becomes the new mEditImage
 * and the old one goes to UndoArray; undo and redo move pictures between UndoArray and RedoArray.
 */
public class EraserView extends View {
    public ArrayList<Bitmap> UndoArray = new ArrayList<>();
    public ArrayList<Bitmap> RedoArray = new ArrayList<>();
    public Bitmap OriginalImage, mBitmap, mEditImage;

    // Defaults match the start values of Eraser's sliders (brush 30+8, offset 100, threshold 20, smoothness 15+2).
    int mode = 0, strokeWidth = 38, offset = 100, threshold = 20, smoothness = 17;
    boolean showBrush = false, showTarget = false;

    Matrix matrix = new Matrix(), inverse = new Matrix();
    boolean matrixSet = false;
    Path path = new Path();
    boolean drawing = false;
    float pointerX, pointerY;
    boolean pointerShown = false;
    // Zoom gesture state: the last touch midpoint and, for a pinch, the last distance between the fingers.
    float lastX, lastY, lastDistance;

    Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint copyPaint = new Paint();
    Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context, Bitmap bitmap) {
        super(context);
        // OriginalImage stays unchanged as the source for repair. mBitmap is separate so a stroke
        // in progress can be dropped without touching mEditImage.
        OriginalImage = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        mEditImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mBitmap = mEditImage.copy(Bitmap.Config.ARGB_8888, true);
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3);
        pointerPaint.setColor(Color.RED);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** brush: show the brush circle (eraser, repair); target: show the auto eraser's target; neither for zoom. */
    public void UpdateCategoryBrush(boolean brush, boolean target) {
        showBrush = brush;
        showTarget = target;
        invalidate();
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void OffsetDistance(int distance) {
        offset = distance;
        invalidate();
    }

    public void sethresoldSize(int size) {
        threshold = size;
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    /** The edited picture at the input's size, erased parts transparent. */
    public Bitmap getBitmap() {
        return mEditImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void undo() {
        if (UndoArray.isEmpty()) return;
        // The current picture goes to redo, so redo can bring it back.
        RedoArray.add(mEditImage);
        mEditImage = UndoArray.remove(UndoArray.size() - 1);
        showEditImage();
    }

    public void redo() {
        if (RedoArray.isEmpty()) return;
        UndoArray.add(mEditImage);
        mEditImage = RedoArray.remove(RedoArray.size() - 1);
        showEditImage();
    }

    /** Makes the new picture one undo step; a new step empties redo. */
    void commit(Bitmap edited) {
        UndoArray.add(mEditImage);
        mEditImage = edited;
        // Pictures dropped from redo are recycled here. Each undo step holds one full-size bitmap.
        for (Bitmap b : RedoArray) b.recycle();
        RedoArray.clear();
        showEditImage();
    }

    void showEditImage() {
        // SRC copies alpha too. Drawn over with the default mode, the old stroke would still show
        // through the erased, transparent parts.
        new Canvas(mBitmap).drawBitmap(mEditImage, 0, 0, copyPaint);
        invalidate();
    }

    /** The paint that applies the current stroke: clears (soft edged) for the eraser, paints the original back for repair. */
    Paint strokePaint() {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        // strokeWidth is in screen pixels. Dividing by the zoom keeps the brush the same size on
        // screen: 38 at scale 2 gives 19 picture pixels.
        p.setStrokeWidth(strokeWidth / scale());
        if (mode == 1) {
            // Repair paints the original's pixel at the same spot. SRC replaces the pixel, alpha
            // included, so erased parts come back.
            p.setShader(new BitmapShader(OriginalImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        } else {
            // The blur radius is half the smoothness: 17 gives 8.5 pixels of soft edge. DST_OUT
            // removes the picture where the stroke is opaque.
            p.setMaskFilter(new BlurMaskFilter(smoothness / 2f, BlurMaskFilter.Blur.NORMAL));
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return p;
    }

    /** Draws mEditImage with the stroke so far into mBitmap. */
    void drawStroke() {
        Canvas c = new Canvas(mBitmap);
        c.drawBitmap(mEditImage, 0, 0, copyPaint);
        // The whole path is redrawn over a fresh copy of mEditImage each time. Overlapping
        // segments therefore never build up, and a soft edge stays the same.
        c.drawPath(path, strokePaint());
        invalidate();
    }

    /**
     * Clears the pixels connected to (x, y) whose colour lies within the threshold (in percent of the
     * full channel range, on each of red, green and blue) of the touched pixel's colour.
     */
    void autoErase(int x, int y) {
        int w = mEditImage.getWidth(), h = mEditImage.getHeight();
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        int[] px = new int[w * h];
        mEditImage.getPixels(px, 0, w, 0, 0, w, h);
        int target = px[y * w + x];
        // Touching a transparent pixel changes nothing and makes no undo step.
        if (Color.alpha(target) == 0) return;
        // The percent becomes a channel distance: threshold 20 gives 20 * 255 / 100 = 51.
        int limit = threshold * 255 / 100;
        // An explicit stack avoids deep recursion. seen is set on push, so each pixel enters at
        // most once and w * h slots are enough.
        int[] stack = new int[w * h];
        boolean[] seen = new boolean[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int i = stack[--top], c = px[i];
            px[i] = Color.TRANSPARENT;
            int cx = i % w, cy = i / w;
            // Left, right, up and down neighbours. Edge pixels get -1 so a row never wraps onto
            // the next.
            int[] next = {cx > 0 ? i - 1 : -1, cx < w - 1 ? i + 1 : -1, cy > 0 ? i - w : -1, cy < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n < 0 || seen[n]) continue;
                int o = px[n];
                // Neighbours are compared with the touched colour, not with the pixel they were
                // reached from. Transparent pixels stop the fill.
                if (Color.alpha(o) != 0 && Math.abs(Color.red(o) - Color.red(target)) <= limit
                        && Math.abs(Color.green(o) - Color.green(target)) <= limit
                        && Math.abs(Color.blue(o) - Color.blue(target)) <= limit) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        Bitmap edited = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        edited.setPixels(px, 0, w, 0, 0, w, h);
        commit(edited);
    }

    float scale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Reading the scale as a hypotenuse keeps it correct even if the matrix holds a rotation.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** Maps a point on the view to the picture's pixels. */
    float[] toImage(float x, float y) {
        // The inverse is rebuilt on every call because zooming changes the matrix.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first layout centres the picture. Later size changes keep the user's pan and
        // zoom.
        if (!matrixSet) {
            // A view 1080 wide and a picture 800 wide give a left offset of 140.
            matrix.setTranslate((w - mBitmap.getWidth()) / 2f, (h - mBitmap.getHeight()) / 2f);
            matrixSet = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (pointerShown && (showBrush || showTarget)) {
            // The brush circle shows the stroke width on screen. The target has a fixed 20-pixel
            // radius.
            float r = showBrush ? strokeWidth / 2f : 20;
            canvas.drawCircle(pointerX, pointerY, r, pointerPaint);
            if (showTarget) {
                canvas.drawLine(pointerX - r, pointerY, pointerX + r, pointerY, pointerPaint);
                canvas.drawLine(pointerX, pointerY - r, pointerX, pointerY + r, pointerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (Eraser.ZoomEnabled) return zoom(event);
        pointerX = event.getX();
        // The tools work offset pixels above the finger so the finger does not hide the spot. The
        // circle is drawn there too.
        pointerY = event.getY() - offset;
        float[] p = toImage(pointerX, pointerY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pointerShown = true;
                if (mode != 2) {
                    path.reset();
                    path.moveTo(p[0], p[1]);
                    // A path with only moveTo draws nothing. The zero-length line makes a single
                    // tap leave a dot.
                    path.lineTo(p[0], p[1]);
                    drawing = true;
                    drawStroke();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    path.lineTo(p[0], p[1]);
                    drawStroke();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerShown = false;
                if (drawing) {
                    drawing = false;
                    // A finished stroke is one undo step; a cancelled one is dropped.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) commit(mBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    else showEditImage();
                } else if (mode == 2 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Auto erase runs on lift, at the target's last position.
                    autoErase((int) p[0], (int) p[1]);
                }
                break;
        }
        invalidate();
        return true;
    }

    /** A drag moves the picture; with two fingers, the change in their distance scales it about their midpoint. */
    boolean zoom(MotionEvent event) {
        int action = event.getActionMasked();
        // On POINTER_UP the lifting finger is still in the event, so that event counts as one
        // finger.
        boolean two = event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP;
        float x = two ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
        float y = two ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
        float distance = two ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // The remaining finger becomes the reference point, so the next MOVE does not jump by
            // half the finger spacing.
            int rest = event.getActionIndex() == 0 ? 1 : 0;
            x = event.getX(rest);
            y = event.getY(rest);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // DOWN and POINTER_DOWN only set the baseline, so a new touch never moves the picture.
            matrix.postTranslate(x - lastX, y - lastY);
            // lastDistance is 0 after a one-finger step. The first two-finger move therefore only
            // sets the distance baseline.
            if (two && lastDistance > 0 && distance > 0) {
                // For example, fingers going from 200 to 240 pixels apart scale by 1.2 about their
                // midpoint.
                matrix.postScale(distance / lastDistance, distance / lastDistance, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        lastDistance = distance;
        return true;
    }
}
