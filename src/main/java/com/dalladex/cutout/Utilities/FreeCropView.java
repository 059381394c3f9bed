/*
 * Lets the user trace a freehand outline over a bitmap by touch and shows a square preview of the
 * area under the finger. onTouch appends points to the static points list until the outline
 * closes. It closes when a touch returns within 3 px of the first point, or on lift-off with more
 * than 12 points. onDraw redraws the image, scaled by mScaleFactor, with a dashed curve through
 * those points. While open, each touch after a completed draw snapshots the crop_it view into
 * shared static buffers and copies a square from it into the preview ImageView. Points, source
 * image and snapshot buffers are static, so all instances share them.
 */
package com.dalladex.cutout.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalladex.cutout.R;

import java.util.ArrayList;
import java.util.List;

public class FreeCropView extends View implements View.OnTouchListener{
    private Paint paint;
    float touchX;
    float touchY;
    ImageView previewView;
    RelativeLayout cropLayout;
    Bitmap  croppedBitmap;

    /**
     * Shared by every instance; each constructor replaces it with an empty list, and onDraw reads
     * it on every frame.
     */
    public static List<Point> points;
    Point firstPoint = null;
    /**
     * True while touches may add points; once the outline closes nothing in this class sets it
     * back to true.
     */
    boolean isOpen=true;
    boolean hasFirstPoint = false;
    Point lastPoint = null;
    int imageWidth = 0;
    int imageHeight = 0;
    Matrix matrix = new Matrix();
    /**
     * Defaults only; the bitmap constructor picks both values from the screen width.
     */
    int cropSize = 300, halfCropSize = 150;
    /**
     * Set by onDraw and cleared by onTouch, so the preview is rebuilt at most once per drawn
     * frame.
     */
    boolean pathDrawn = false;
    Canvas canvas = new Canvas();
    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = 1.0f;

    int screenWidth, screenHeight;
    static Bitmap sourceBitmap;
    static Bitmap snapshotBitmap;
    static Canvas snapshotCanvas;

    public FreeCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(2f);

        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasFirstPoint = false;
    }

    public FreeCropView(Context context, Bitmap sourceImage, ImageView imgView, RelativeLayout cropLayout) {
        super(context);
        // The field is static, so this replaces the image for every instance, not just this one.
        this.sourceBitmap = sourceImage;
        this.previewView = imgView;
        this.cropLayout = cropLayout;
        imgView.setImageBitmap(sourceImage);
        // The preview stays hidden until the first touch makes it visible.
        imgView.setVisibility(INVISIBLE);

        canvas = new Canvas();
        imageWidth = sourceBitmap.getWidth();
        imageHeight = sourceBitmap.getHeight();
        System.out.println("img_width" + imageWidth + "img_height" + imageHeight);

        DisplayMetrics displaymetrics = this.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels ;
        screenHeight = displaymetrics.heightPixels ;

        // Tiers by screen width in pixels, e.g. a 720 px wide screen falls in the second tier and
        // gets a 200 px square with half size 100.
        if(screenWidth < 500){
            cropSize = 100;
            halfCropSize = 50;
        }else if(screenWidth >= 500 && screenWidth < 800){
            cropSize = 200;
            halfCropSize = 100;
        }else if(screenWidth >= 800 && screenWidth < 1100){
            cropSize = 300;
            halfCropSize = 150;
        }else{
            cropSize = 400;
            halfCropSize = 200;
        }


        setFocusable(true);
        setFocusableInTouchMode(true);

        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.STROKE);
        // Dashes 5 px long with 10 px gaps, starting 3 px into the pattern.
        PathEffect pathEffect1 = new DashPathEffect(new float[]{5, 10}, 3);


        this.paint.setPathEffect(pathEffect1);
        this.paint.setStrokeWidth(5f);
        this.paint.setColor(Color.WHITE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // turn off hardware acceleration
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }

        // half-transparent black shadow
        paint.setShadowLayer(5.5f, 6.0f, 6.0f, 0x80000000);

        this.setOnTouchListener(this);
        points = new ArrayList<>();
        hasFirstPoint = false;

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        // Sized to the source image rather than the view, and RGB_565 keeps no alpha; every later
        // snapshot draws into this one buffer.
        snapshotBitmap = Bitmap.createBitmap(sourceImage.getWidth(), sourceImage.getHeight(), Bitmap.Config.RGB_565);
        snapshotCanvas = new Canvas(snapshotBitmap);
    }

    public static boolean GetValue()
    {
        return true;
    }


    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Factors multiply across gesture steps and are clamped to 0.1–5.0, e.g. 4.0 × 1.5 =
            // 6.0 is cut to 5.0.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 5.0f));
            invalidate();
            return true;

        }
    }

    /**
     * True only when the two points differ by less than 3 px on both axes and at least 10 points
     * exist, e.g. first (100,100) and last (102,98) match, but (103,100) does not.
     */
    private boolean comparepoint(Point firstpnt, Point lastpnt) {
        if (lastpnt.x - 3 < firstpnt.x && firstpnt.x < lastpnt.x + 3 && firstpnt.y > lastpnt.y - 3 && firstpnt.y < lastpnt.y + 3) {
            if (points.size()>=10)
            {
                return true;
            }

        }
        return false;
    }
/**
 * Returns the same shared bitmap on every call, so each snapshot overwrites the previous one.
 */
public static Bitmap getBitmapFromView(View view){
        view.draw(snapshotCanvas);
        return snapshotBitmap;
}

    @Override
    public void onDraw(Canvas canvas) {
        // Scaling comes before all drawing, so both image and outline grow from the top-left
        // corner while points stay in unscaled touch coordinates.
        canvas.scale(mScaleFactor, mScaleFactor);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        Path pathfinal = new Path();
        boolean first = true;
        // Steps two points at a time: with five points it moves to p0, curves through control p2
        // to p3, then draws a line to p4, so p1 shapes nothing.
        for (int i = 0; i < points.size(); i+=2) {
            Point point = points.get(i);
            if (first) {
                first = false;
                pathfinal.moveTo(point.x, point.y);

            } else if (i < points.size() - 1) {
                Point next = points.get(i + 1);
                pathfinal.quadTo(point.x, point.y, next.x, next.y);
            }
            else
            {
                // lastPoint changes here only when the final point lands on an even index and ends
                // the path with a line.
                lastPoint = points.get(i);
                pathfinal.lineTo(point.x, point.y);
            }
        }

        canvas.drawPath(pathfinal, this.paint);

        pathDrawn = true;

    }


    @SuppressLint("LongLogTag")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
///////////////popup window for crop preview//////////////////
        Point point = new Point();
        point.x = (int) event.getX();
        point.y = (int) event.getY();
        previewView.setVisibility(VISIBLE);

        touchX = event.getX();
        touchY = event.getY();
        // Off-image touches are pulled onto the image, e.g. x = -20 becomes 1 and x = 1500 on a
        // 1000 px image becomes 1000.
        if (touchX < 0)
            touchX = 1;
        if (touchY < 0)
            touchY = 1;
        if (touchX >= imageWidth)
            touchX = imageWidth;
        if (touchY >= imageHeight)
            touchY = imageHeight;

        if(isOpen) {
            if (!hasFirstPoint)


            {
                // The first point is rejected only when it lies past the right or bottom edge.
                if ((point.x > imageWidth) ||
                        (point.y > imageHeight)) {

                } else {
                    points.add(point);
                }


            } else {
                // Reached only once firstPoint is set, so it is never null here; on a match the
                // first point is appended to close the loop and the touch itself is dropped.
                if (comparepoint(this.firstPoint, point)) {
                    points.add(firstPoint);
                    isOpen = false;
                } else {

                    if (point.x < 0 ||
                            point.y < 0 ||
                            point.x > imageWidth ||
                            point.y > imageHeight) {

                    } else {
                        points.add(point);
                    }
                }
            }


            // Runs after the add step so the very first touch takes the branch above instead of
            // being compared with a missing first point.
            if (!hasFirstPoint) {
                firstPoint = point;
                hasFirstPoint = true;
            }

            Log.e("Hi  ==>", "Size: " + point.x + " " + point.y);

            if (pathDrawn) {
                if ((touchX > 0) && (touchY >= 0) && (touchX <= imageWidth) && (touchY <= imageHeight)) {
                    // Centres the square on the finger, then keeps it inside the image, e.g. a
                    // touch at (50,400) with a 300 px square gives origin (0,250).
                    touchX -= halfCropSize;
                    touchY -= halfCropSize;
                    if (touchX <= 0)
                        touchX = 0;
                    if (touchY <= 0)
                        touchY = 0;

                    // On a picture narrower or lower than the square, the preview keeps to its
                    // width or height.
                    int cropWidth = Math.min(cropSize, imageWidth), cropHeight = Math.min(cropSize, imageHeight);
                    if (touchX + cropWidth >= imageWidth)
                        touchX = imageWidth - cropWidth;
                    if (touchY + cropHeight >= imageHeight)
                        touchY = imageHeight - cropHeight;

                    // The snapshot covers the crop_it view, outline included, and the identity
                    // matrix makes createBitmap a plain copy of the square.
                    View v = this.getRootView().findViewById(R.id.crop_it);
                    Bitmap bm = getBitmapFromView(v);
                    this.croppedBitmap = Bitmap.createBitmap(bm, (int) touchX, (int) touchY, cropWidth, cropHeight, matrix, true);

                    RelativeLayout.LayoutParams params;
                    previewView.setImageBitmap(croppedBitmap);

                    // With the square's origin past cropSize on either axis the panel goes to the
                    // top-left corner; otherwise it drops near the bottom, e.g. 1920 − 130 − 150 ×
                    // 3.0 density = 1340.
                    if (touchX > cropSize || touchY > cropSize || touchX < 0) {
                        params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                        params.leftMargin = 1;
                        params.topMargin = 1;

                    } else {
                        params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                        params.leftMargin = 1;
                        float scale = getResources().getDisplayMetrics().density;
                        params.topMargin = (int) (screenHeight - 130 - (halfCropSize) * scale);
                    }
                    cropLayout.setLayoutParams(params);

                } else {
                    previewView.setVisibility(INVISIBLE);
                }
            }

            pathDrawn = false;

        }
        else
        {
            previewView.setVisibility(INVISIBLE);
        }
        // Triggers onDraw, which sets pathDrawn again so the next touch can rebuild the preview.
        invalidate();

        ///////////////////crop preview end//////////////


        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            Log.d("Action up*******~~~~~~~>>>>", "called");
            lastPoint = point;
            if(isOpen ) {
                // On lift-off with more than 12 points, the loop is closed by appending the first
                // point when the lift-off point is not within matching range of it.
                if(points.size() > 12) {
                    if (!comparepoint(firstPoint, lastPoint)) {
                        isOpen = false;
                        points.add(firstPoint);
                    }
                }
            }

        previewView.setVisibility(INVISIBLE);
    }
    else if (event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            View v = this.getRootView().findViewById(R.id.crop_it);
            Bitmap bm = getBitmapFromView(v);
            // A cancelled gesture replaces the source image with a copy of the current render,
            // outline included, so later snapshots don't draw it onto itself.
            sourceBitmap = bm.copy(bm.getConfig(), false);

        }

        // Consuming every event keeps move and up events coming to this view.
        return true;
    }



}
