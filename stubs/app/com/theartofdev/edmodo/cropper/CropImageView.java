/*
 * Stand-in for com.theartofdev.edmodo.cropper.CropImageView (Android Image Cropper), which the registries here
 * don't serve: a small working replacement with only what ChooseOption and its layout use. It shows the picture
 * fitted into the view with a crop window over it; a drag inside the window moves it, a drag on an edge or corner
 * resizes it (keeping the aspect ratio while it is fixed), and the window never leaves the picture.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private Bitmap original, bitmap;
    private int degrees;
    private int aspectWidth = 1, aspectHeight = 1;
    private boolean fixed;
    /** Crop window in the turned picture's pixels. */
    private final RectF window = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float scale = 1, offsetX, offsetY, lastX, lastY;
    private boolean left, top, right, bottom, moving;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bm) {
        original = bm;
        degrees = 0;
        turn();
    }

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        if (fixed) fitRatio();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        fixed = fixedAspectRatio;
        if (fixed) fitRatio();
        invalidate();
    }

    /** Turns the picture clockwise by this many degrees more; the crop window starts again on the turned picture. */
    public void rotateImage(int degrees) {
        this.degrees = (this.degrees + degrees) % 360;
        turn();
    }

    /** The part of the turned picture inside the crop window, in the picture's own pixels. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) return null;
        int x = Math.round(window.left), y = Math.round(window.top);
        int w = Math.min(Math.round(window.width()), bitmap.getWidth() - x);
        int h = Math.min(Math.round(window.height()), bitmap.getHeight() - y);
        return Bitmap.createBitmap(bitmap, x, y, Math.max(w, 1), Math.max(h, 1));
    }

    private void turn() {
        if (original == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        bitmap = degrees == 0 ? original
                : Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);
        // The window starts at the picture with a 10% margin on each side.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        window.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        if (fixed) fitRatio();
        requestLayout();
        invalidate();
    }

    /** The largest window of the ratio inside the present one, about its centre. */
    private void fitRatio() {
        if (bitmap == null) return;
        float w = window.width(), h = window.height();
        if (w * aspectHeight > h * aspectWidth) w = h * aspectWidth / aspectHeight;
        else h = w * aspectHeight / aspectWidth;
        float cx = window.centerX(), cy = window.centerY();
        window.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Dim the picture outside the window, then outline the window.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        canvas.drawRect(0, 0, w, window.top, paint);
        canvas.drawRect(0, window.bottom, w, h, paint);
        canvas.drawRect(0, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, w, window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 / scale);
        paint.setColor(Color.WHITE);
        canvas.drawRect(window, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale <= 0) return false;
        float x = (event.getX() - offsetX) / scale, y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density / scale;
                boolean inY = y > window.top - slop && y < window.bottom + slop;
                boolean inX = x > window.left - slop && x < window.right + slop;
                left = inY && Math.abs(x - window.left) < slop;
                right = inY && !left && Math.abs(x - window.right) < slop;
                top = inX && Math.abs(y - window.top) < slop;
                bottom = inX && !top && Math.abs(y - window.bottom) < slop;
                moving = !(left || right || top || bottom) && window.contains(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (moving) move(x - lastX, y - lastY);
                else if (left || right || top || bottom) resize(x, y);
                invalidate();
                break;
            default:
                left = right = top = bottom = moving = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void move(float dx, float dy) {
        dx = Math.max(-window.left, Math.min(dx, bitmap.getWidth() - window.right));
        dy = Math.max(-window.top, Math.min(dy, bitmap.getHeight() - window.bottom));
        window.offset(dx, dy);
    }

    /** Moves the dragged edges to (x, y) within the picture; the opposite edges stay where they are. */
    private void resize(float x, float y) {
        float min = 20, bw = bitmap.getWidth(), bh = bitmap.getHeight();
        float ax = left ? window.right : window.left, ay = top ? window.bottom : window.top;
        float maxW = left ? ax : bw - ax, maxH = top ? ay : bh - ay;
        float w = left || right ? Math.abs(x - ax) : window.width();
        float h = top || bottom ? Math.abs(y - ay) : window.height();
        if ((left || right) && x < ax == right) w = min;
        if ((top || bottom) && y < ay == bottom) h = min;
        w = Math.max(min, Math.min(w, maxW));
        h = Math.max(min, Math.min(h, maxH));
        if (fixed) {
            float r = aspectWidth / (float) aspectHeight;
            if (!(top || bottom)) h = w / r;
            else if (!(left || right)) w = h * r;
            else w = Math.max(w, h * r);
            w = Math.min(w, Math.min(maxW, maxH * r));
            h = w / r;
        }
        float l = left ? ax - w : ax, t = top ? ay - h : ay;
        window.set(l, t, l + w, t + h);
    }
}
