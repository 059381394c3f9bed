package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Steps the screen tests share: the cut-out the screens hand on to each other, touches, the main looper. */
final class Screens {
    private Screens() {
    }

    /** The folder ChooseOption, CropView, ImageEdit and Eraser save temp_img.png in and send as "image_Uri". */
    static File cutOutFolder() {
        // The folder name must be the one the screens pass to getDir, or they read another folder.
        return RuntimeEnvironment.getApplication().getDir("Cut Out Images", Context.MODE_PRIVATE);
    }

    /** Saves the picture there as temp_img.png, as the screen before does, and returns the folder. */
    static File cutOutFolder(Bitmap picture) throws IOException {
        File dir = cutOutFolder();
        try (OutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            // PNG is lossless, so a solid colour reads back exactly as given; any earlier
            // temp_img.png is written over.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return dir;
    }

    /** The temp_img.png a screen has saved in that folder. */
    static Bitmap savedCutOut() throws IOException {
        try (InputStream in = new FileInputStream(new File(cutOutFolder(), "temp_img.png"))) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The intent that opens the screen on the picture, as the screen before sends it. */
    static Intent withCutOut(Class<? extends Activity> screen, Bitmap picture) throws IOException {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("image_Uri", cutOutFolder(picture).getAbsolutePath());
    }

    /** Opens the screen on the picture and runs what it posted. */
    static <T extends Activity> T start(Class<T> screen, Bitmap picture) throws IOException {
        // setup() runs create, start and resume; idle then runs what those posted before the test
        // looks.
        T activity = Robolectric.buildActivity(screen, withCutOut(screen, picture)).setup().get();
        idle();
        return activity;
    }

    /** A w x h picture all in one colour. */
    static Bitmap solid(int w, int h, int colour) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        return b;
    }

    /** What the view shows now, drawn into a new bitmap; a drawn tracer lets its next touch take a preview. */
    static Bitmap shown(View v) {
        // The view must be laid out first; a width or height of 0 makes createBitmap throw.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Runs what is due on the main looper. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Back shows the screen's exit prompt; "no" hides it and stays, back then "yes" leaves. */
    static void backPromptNoStaysYesLeaves(Activity screen) {
        View prompt = screen.findViewById(R.id.exit_layout);
        // The prompt starts INVISIBLE, not GONE, and "no" must put it back to that.
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        screen.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        screen.findViewById(R.id.no).performClick();
        idle();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        screen.findViewById(R.id.yes).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Lets the main looper move on by step at a time while the app's threads (feeds, AsyncTasks, Picasso) work,
     * until done, for about 5 s at most.
     */
    static void idleUntil(Duration step, BooleanSupplier done) throws InterruptedException {
        // Each turn sleeps 25 ms of real time so the app's own threads can run, then moves the
        // looper clock on by step so delayed posts come due; 200 turns of 25 ms make the 5 s
        // limit.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        // Checks done once more after the loop, so a condition that became true on the last turn
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * A touch event with a pointer for each (x, y) pair in xy, pointer i with id i; one pointer comes out
     * as MotionEvent.obtain(downTime, eventTime, action, x, y, 0) makes it.
     */
    static MotionEvent event(long downTime, long eventTime, int action, float... xy) {
        // An odd count of values drops the last one: five values give two pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Pointers get ids 0 to n-1 in order; meta state, button state, device id, edge flags and
        // flags are 0, and both precisions are 1.
        return MotionEvent.obtain(downTime, eventTime, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_CLASS_POINTER, 0);
    }

    /** Sends the view one touch happening now (see event); says whether a view took it. */
    static boolean touch(View v, int action, float... xy) {
        // Down time equals event time, so every touch sent this way looks as if its gesture
        // started just now.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = event(now, now, action, xy);
        boolean taken = v.dispatchTouchEvent(e);
        // The event goes back to the pool here, so the result is read before and the event is
        // never used after.
        e.recycle();
        return taken;
    }
}
