/*
 * Robolectric tests for CropView, the free-hand cutting screen. Each test opens it with a solid
 * picture, traces an outline by sending touches to the first child of crop_it, then checks
 * FreeCropView's static point list, the magnifier preview and the PNG saved before ImageEdit
 * starts. The asserted counts show the rules: 8 points are refused, 12 are cut but left open, and
 * 40 are closed on lift into 41. Because the point list is static, each test reads it right after
 * its own tracing.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalladex.cutout.Utilities.FreeCropView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropViewTest {

    /** Opens CropView as ChooseOption's done does: temp_img.png (all green) in the "Cut Out Images" folder. */
    static CropView open() throws Exception {
        return Screens.start(CropView.class, Screens.solid(200, 200, Color.GREEN));
    }

    static View tracer(CropView a) {
        return ((ViewGroup) a.findViewById(R.id.crop_it)).getChildAt(0);
    }

    /** Traces n points around a diamond of radius r about (c, c), lifting at the last. */
    static void diamond(CropView a, int n, float c, float r) {
        View v = tracer(a);
        for (int i = 0; i < n; i++) {
            // Steps of 2π/(n+2) leave the last point two steps short of the first. For n 40 that
            // gap is about 17°, so the outline is open until the lift closes it.
            double t = 2 * Math.PI * i / (n + 2);
            float x = c + (float) (r * Math.cos(t)), y = c + (float) (r * Math.sin(t));
            float s = Math.abs(x - c) + Math.abs(y - c);
            // Scaling by r/s moves each circle point onto the diamond |x−c|+|y−c| = r. At 45° the
            // point (0.707r, 0.707r) off centre has s = 1.414r and becomes (0.5r, 0.5r); at 0° (r,
            // 0) is unchanged.
            x = c + (x - c) * r / s;
            y = c + (y - c) * r / s;
            // The first point presses, the last lifts, and everything in between moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            Screens.touch(v, action, x, y);
            // The magnifier must already be showing once the first move has arrived.
            if (i == 1) assertEquals(View.VISIBLE, a.findViewById(R.id.imageview_magnifire).getVisibility());
        }
    }

    @Test
    public void tracedOutlineIsCutOutAndOpensImageEdit() throws Exception {
        CropView a = open();
        // 200x200 fitted into the 280x370 crop area
        assertEquals(280, tracer(a).getWidth());
        // Centre 140 and radius 100 keep the diamond within 40 to 240, inside the 280 px view.
        diamond(a, 40, 140, 100);
        // lifting after more than 12 points closes the outline with its first point
        assertEquals(41, FreeCropView.points.size());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageview_magnifire).getVisibility());

        a.findViewById(R.id.done).performClick();
        // Advancing the clock 1.2 s lets delayed work after done run: saving the cut and starting
        // ImageEdit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageEdit.class.getName(), started.getComponent().getClassName());
        assertEquals(Screens.cutOutFolder().getAbsolutePath(), started.getStringExtra("image_Uri"));
        Bitmap saved = Screens.savedCutOut();
        int w = saved.getWidth(), h = saved.getHeight();
        // The diamond is 200 px across, and the feathered border keeps the saved size between that
        // and the 280 px view.
        assertTrue(w > 200 && w < 280 && h > 200 && h < 280);
        assertEquals(Color.GREEN, saved.getPixel(w / 2, h / 2));
        // feathered edge: fading out toward the outline, nothing left outside it
        assertEquals(0, Color.alpha(saved.getPixel(3, 3)));
        assertEquals(0, Color.alpha(saved.getPixel(w - 3, h - 3)));
        int edge = Color.alpha(saved.getPixel(w / 2, 2));
        // The top middle lies on the outline itself, so feathering has already cut its alpha below
        // opaque.
        assertTrue(edge < 255);
    }

    @Test
    public void doneWithoutOrWithTooShortOutline() throws Exception {
        CropView a = open();
        a.findViewById(R.id.done).performClick();
        // Done with no points only toasts.
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());

        View first = tracer(a);
        diamond(a, 8, 140, 100);
        assertEquals(8, FreeCropView.points.size());
        a.findViewById(R.id.done).performClick();
        assertEquals("Please crop it properly", ShadowToast.getTextOfLatestToast());
        // A refused outline replaces the tracing view with a new instance and empties the point
        // list.
        assertNotSame(first, tracer(a));
        assertEquals(0, FreeCropView.points.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // Even after the delay, nothing is started once the outline has been refused.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shortOpenOutlineIsCutAsTraced() throws Exception {
        CropView a = open();
        // A radius of 60 gives a diamond 120 px across.
        diamond(a, 12, 140, 60);
        // twelve points are enough to cut, but too few for the lift to close the outline
        assertEquals(12, FreeCropView.points.size());
        a.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        Bitmap saved = Screens.savedCutOut();
        // the diamond is 120 px across, its feathered edge about 25 px more on each side
        assertTrue(saved.getWidth() < 200 && saved.getHeight() < 200);
    }

    @Test
    public void tracingAStripLowerThanThePreviewSquare() throws Exception {
        CropView a = Screens.start(CropView.class, Screens.solid(400, 40, Color.GREEN));
        View v = tracer(a);
        // fitted to 280x28; the preview square is 100 px
        assertEquals(28, v.getHeight());
        for (int i = 0; i < 5; i++) {
            Screens.shown(v);
            // Touches run along mid-height 14 at x 20, 60, 100, 140 and 180. A snapshot of the
            // view is taken before each one.
            Screens.touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 20 + 40 * i, 14);
        }
        ImageView preview = a.findViewById(R.id.imageview_magnifire);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // The preview is clipped to the view, so its bitmap is only 28 px high.
        assertEquals(28, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void cancelledGestureLeavesThePictureAsShown() throws Exception {
        CropView a = open();
        View v = tracer(a);
        Screens.touch(v, MotionEvent.ACTION_DOWN, 100, 100);
        Screens.shown(v);
        Screens.touch(v, MotionEvent.ACTION_MOVE, 150, 120);
        Screens.shown(v);
        // The cancel arrives at a new y, but the picture must look the same afterwards.
        Screens.touch(v, MotionEvent.ACTION_CANCEL, 150, 140);
        Bitmap before = Screens.shown(v);
        // later touches just past the right edge add no point but take previews
        for (int i = 0; i < 3; i++) {
            // x 290 lies past the 280 px width, so these moves add no point. They still redraw and
            // take previews, which must leave the shown picture unchanged.
            Screens.touch(v, MotionEvent.ACTION_MOVE, 290, 140);
            Screens.shown(v);
        }
        assertTrue(before.sameAs(Screens.shown(v)));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        // The shared helper checks that back asks first: answering no keeps the screen and
        // answering yes leaves it.
        Screens.backPromptNoStaysYesLeaves(open());
    }
}
