/*
 * Drives the Eraser screen under Robolectric with a synthetic 320x200 picture and checks the
 * bitmap its EraserView holds after simulated clicks, slider changes and touches. Helpers build
 * the picture, open the screen and advance the main looper. They also turn picture coordinates
 * into view coordinates, which works because the unzoomed picture sits centred in the view. Most
 * tests compare the result pixel by pixel with a freshly drawn picture(). They cover the manual
 * eraser and its finger offset, the colour-based auto eraser, repair, undo/redo, zoom, the
 * background toggle, the round trip from ImageEdit and back, and both trim helpers.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalladex.cutout.Utilities.EraserView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /**
     * NEAR differs from BG by 0x10 in each of red, green and blue, so a small auto-eraser
     * threshold keeps the strip while a larger one removes it too. FIG is far from both.
     */
    static final int W = 320, H = 200, BG = 0xFF2040C0, NEAR = 0xFF3050D0, FIG = 0xFF30C040;
    /**
     * Both fields are set by open() and replaced on each call, so a test that opens the screen
     * twice works on the second one.
     */
    Eraser eraser;
    EraserView view;

    /** A blue picture with a green figure at (110,70)-(210,130) and a slightly lighter blue strip on rows 0..19. */
    static Bitmap picture() {
        // A new bitmap on every call gives tests an untouched reference to compare the edited copy
        // against.
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        b.eraseColor(BG);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(NEAR);
        c.drawRect(0, 0, W, 20, p);
        p.setColor(FIG);
        c.drawRect(110, 70, 210, 130, p);
        return b;
    }

    static void idle(long ms) {
        // Advances the clock in 100 ms steps, ms / 100 of them, so idle(400) runs four steps and
        // any remainder under 100 ms is dropped. The final idle() then runs whatever is already
        // due.
        for (int i = 0; i < ms / 100; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void open(Intent intent) {
        // setup() takes the activity through create, start and resume before the looper is
        // drained.
        eraser = Robolectric.buildActivity(Eraser.class, intent).setup().get();
        idle(0);
        // The EraserView is reached as the first child of rootLayout; the cast fails if the layout
        // places something else there.
        view = (EraserView) ((ViewGroup) eraser.findViewById(R.id.rootLayout)).getChildAt(0);
    }

    void open() throws Exception {
        open(Screens.withCutOut(Eraser.class, picture()));
    }

    void click(int id) {
        eraser.findViewById(id).performClick();
        // The 400 ms idle lets delayed work started by the click finish before the test reads the
        // view.
        idle(400);
    }

    void seek(int id, int progress) {
        ((SeekBar) eraser.findViewById(id)).setProgress(progress);
    }

    /**
     * The picture's left edge in the view when it is centred and unzoomed; for example, a 400 px
     * wide view gives (400 - 320) / 2 = 40.
     */
    float left() { return (view.getWidth() - W) / 2f; }

    float top() { return (view.getHeight() - H) / 2f; }

    /** A drag through the given picture points (unzoomed picture, offset 0). */
    void drag(float... pts) {
        // pts holds x,y pairs: DOWN at the first pair, MOVE at each later pair, and UP repeating
        // the last pair, so a single pair makes a tap.
        Screens.touch(view, MotionEvent.ACTION_DOWN, pts[0] + left(), pts[1] + top());
        for (int i = 2; i < pts.length; i += 2)
            Screens.touch(view, MotionEvent.ACTION_MOVE, pts[i] + left(), pts[i + 1] + top());
        Screens.touch(view, MotionEvent.ACTION_UP, pts[pts.length - 2] + left(), pts[pts.length - 1] + top());
    }

    static int selected(View button) {
        // The selected state is read as the ColorDrawable background of the button's parent; the
        // cast fails if that background is any other drawable.
        return ((ColorDrawable) ((View) button.getParent()).getBackground()).getColor();
    }

    @Test
    public void eraserStrokeClearsAlongItsPathOnly() throws Exception {
        open();
        click(R.id.eraser);
        int sel = eraser.getResources().getColor(R.color.selected_color);
        assertEquals(sel, selected(eraser.findViewById(R.id.eraser)));
        assertFalse(sel == selected(eraser.findViewById(R.id.zoom)));
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.smoothness_layout).getVisibility());
        assertEquals(View.INVISIBLE, eraser.findViewById(R.id.threshold_layout).getVisibility());
        // Offset 0 makes the brush work exactly under the finger, so the stroke row is the drag
        // row.
        seek(R.id.seek_offset, 0);
        drag(40, 100, 160, 100, 280, 100);

        Bitmap out = view.getBitmap(), in = picture();
        assertEquals(W, out.getWidth());
        assertEquals(H, out.getHeight());
        // Every sampled pixel on the path is fully clear, and 5 px above and below are nearly
        // clear, so the brush reaches at least 5 px from its centre.
        for (int x = 40; x <= 280; x += 5) {
            assertEquals(0, Color.alpha(out.getPixel(x, 100)));
            assertTrue(Color.alpha(out.getPixel(x, 95)) < 10 && Color.alpha(out.getPixel(x, 105)) < 10);
        }
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                // d is the distance from the stroke segment (40,100)-(280,100): the horizontal gap
                // past an end, combined with the vertical gap. For (300,150), d = hypot(20, 50) ≈
                // 53.9 > 40, so that pixel must be unchanged.
                double d = Math.hypot(x < 40 ? 40 - x : x > 280 ? x - 280 : 0, y - 100);
                if (d > 40) assertEquals(x + "," + y, in.getPixel(x, y), out.getPixel(x, y));
            }
    }

    /** The offset slider moves the tool that far above the finger. */
    @Test
    public void brushWorksAtTheOffsetAboveTheFinger() throws Exception {
        open();
        click(R.id.eraser);
        // With offset 60 a drag along row 160 clears row 100, and the row under the finger keeps
        // full alpha.
        seek(R.id.seek_offset, 60);
        drag(40, 160, 280, 160);
        Bitmap out = view.getBitmap();
        assertEquals(0, Color.alpha(out.getPixel(160, 100)));
        assertEquals(255, Color.alpha(out.getPixel(160, 160)));
    }

    @Test
    public void autoEraserClearsTheTouchedColourWithinTheThreshold() throws Exception {
        open();
        click(R.id.auto_eraser);
        assertEquals(View.VISIBLE, eraser.findViewById(R.id.threshold_layout).getVisibility());
        assertEquals(View.INVISIBLE, eraser.findViewById(R.id.smoothness_layout).getVisibility());
        seek(R.id.seek_offset, 0);
        // Threshold 5 is below the 0x10 gap between BG and NEAR, so only exact background pixels
        // go and the strip stays.
        seek(R.id.seek_threshold, 5);
        drag(5, 150);
        Bitmap out = view.getBitmap();
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                int want = picture().getPixel(x, y);
                // Every BG pixel in the whole picture becomes fully transparent, while the strip
                // and the figure keep their exact colours.
                assertEquals(x + "," + y, want == BG ? Color.TRANSPARENT : want, out.getPixel(x, y));
            }

        // Undo restores the picture before the second try; threshold 20 then also reaches NEAR, so
        // only the figure rectangle survives.
        click(R.id.undo);
        seek(R.id.seek_threshold, 20);
        drag(5, 150);
        out = view.getBitmap();
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                boolean figure = x >= 110 && x < 210 && y >= 70 && y < 130;
                assertEquals(x + "," + y, figure ? FIG : Color.TRANSPARENT, out.getPixel(x, y));
            }
    }

    @Test
    public void repairPaintsTheOriginalBack() throws Exception {
        open();
        click(R.id.eraser);
        seek(R.id.seek_offset, 0);
        drag(40, 100, 280, 100);
        assertEquals(0, Color.alpha(view.getBitmap().getPixel(160, 100)));
        click(R.id.repair);
        // Brush size 100 is used so the repair stroke covers the whole erased band, soft edges
        // included; the result must equal the original exactly.
        seek(R.id.seek_brush, 100);
        drag(40, 100, 280, 100);
        assertTrue(view.getBitmap().sameAs(picture()));
    }

    @Test
    public void undoAndRedoStepThroughStrokes() throws Exception {
        open();
        click(R.id.eraser);
        seek(R.id.seek_offset, 0);
        // Two strokes far apart give distinct snapshots a and b, so every undo or redo step can be
        // identified.
        drag(20, 40, 300, 40);
        Bitmap a = view.getBitmap();
        drag(20, 160, 300, 160);
        Bitmap b = view.getBitmap();
        assertFalse(a.sameAs(b));

        click(R.id.undo);
        assertTrue(view.getBitmap().sameAs(a));
        click(R.id.undo);
        assertTrue(view.getBitmap().sameAs(picture()));
        // A third undo has nothing left to undo and leaves the picture as it is.
        click(R.id.undo);
        assertTrue(view.getBitmap().sameAs(picture()));
        click(R.id.redo);
        assertTrue(view.getBitmap().sameAs(a));
        click(R.id.redo);
        assertTrue(view.getBitmap().sameAs(b));

        click(R.id.undo);
        // A new stroke after an undo discards the redo entry for b, so the following redo changes
        // nothing.
        drag(160, 0, 160, 199);
        Bitmap c = view.getBitmap();
        click(R.id.redo);
        assertTrue("a new stroke empties redo", view.getBitmap().sameAs(c));
    }

    /** A pinch scales and a drag moves the picture; the eraser's touch then lands on the zoomed pixel. */
    @Test
    public void zoomTransformsWhereTheToolsWork() throws Exception {
        open();
        click(R.id.zoom);
        float cx = left() + W / 2f, cy = top() + H / 2f;
        // Pointer index 1 shifted into the action bits, so the pointer events refer to the second
        // finger.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        Screens.touch(view, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // The two fingers spread from 40 px to 80 px apart around the centre, and the remaining
        // finger then moves 20 px right.
        Screens.touch(view, MotionEvent.ACTION_POINTER_DOWN | pointer1, cx - 20, cy, cx + 20, cy);
        Screens.touch(view, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
        Screens.touch(view, MotionEvent.ACTION_POINTER_UP | pointer1, cx - 40, cy, cx + 40, cy);
        Screens.touch(view, MotionEvent.ACTION_MOVE, cx - 20, cy);
        Screens.touch(view, MotionEvent.ACTION_UP, cx - 20, cy);
        assertTrue("zoom leaves the picture as it is", view.getBitmap().sameAs(picture()));

        click(R.id.eraser);
        seek(R.id.seek_offset, 0);
        // Smoothness 0 with a tap gives a small spot; pixels 20 picture px away on each side must
        // keep the figure colour.
        seek(R.id.seek_smoothness, 0);
        // Going by the checks below, at double scale with a 20 px shift a tap at cx + 60 lands on
        // picture x = 160 + (60 - 20) / 2 = 180.
        Screens.touch(view, MotionEvent.ACTION_DOWN, cx + 60, cy);
        Screens.touch(view, MotionEvent.ACTION_UP, cx + 60, cy);
        Bitmap out = view.getBitmap();
        assertEquals(0, Color.alpha(out.getPixel(180, 100)));
        assertEquals(FIG, out.getPixel(200, 100));
        assertEquals(FIG, out.getPixel(160, 100));
    }

    @Test
    public void backgroundToggleAndExitPrompt() throws Exception {
        open();
        View main = eraser.findViewById(R.id.main_layout);
        ImageButton bg = eraser.findViewById(R.id.bg_color);
        // Each click swaps the checkerboard background between transparent_2 and transparent_1 and
        // swaps the button icon to match.
        click(R.id.bg_color);
        assertTrue(same(main.getBackground(), R.drawable.transparent_2));
        assertTrue(same(bg.getDrawable(), R.drawable.trans_icon1));
        click(R.id.bg_color);
        assertTrue(same(main.getBackground(), R.drawable.transparent_1));
        assertTrue(same(bg.getDrawable(), R.drawable.trans_icon2));

        Screens.backPromptNoStaysYesLeaves(eraser);
    }

    boolean same(Drawable d, int res) {
        // Drawables are compared by what they draw, because a drawable loaded again from resources
        // is a different object.
        return pixels(d).sameAs(pixels(eraser.getResources().getDrawable(res)));
    }

    static Bitmap pixels(Drawable d) {
        // 16x16 pixels are enough to tell the drawables apart while keeping the comparison cheap.
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 16, 16);
        d.draw(new Canvas(b));
        return b;
    }

    /** ImageEdit's erase button opens the eraser; done brings the trimmed picture back into ImageEdit. */
    @Test
    public void doneBringsTheTrimmedPictureBackIntoImageEdit() throws Exception {
        // The 700 ms idle lets ImageEdit start the Eraser after its click; the intent it sent is
        // then used to open the Eraser.
        ImageEdit edit = Screens.start(ImageEdit.class, picture());
        edit.findViewById(R.id.erase).performClick();
        idle(700);
        ShadowActivity.IntentForResult sent = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Eraser.class.getName(), sent.intent.getComponent().getClassName());

        open(sent.intent);
        click(R.id.auto_eraser);
        seek(R.id.seek_offset, 0);
        // With the default threshold a tap on the background clears both blue tones, leaving only
        // the figure.
        drag(5, 150);
        click(R.id.done_eraser);
        idle(700);
        assertTrue(eraser.isFinishing());
        // Result code 2 with the result intent is handed to ImageEdit as if the Eraser had
        // returned.
        assertEquals(2, shadowOf(eraser).getResultCode());
        Intent result = shadowOf(eraser).getResultIntent();

        shadowOf(edit).receiveResult(sent.intent, 2, result);
        idle(0);
        Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.erased_imageView)).getDrawable()).getBitmap();
        // The trimmed picture is exactly the 100x60 figure rectangle, (110,70)-(210,130), and
        // every pixel in it is FIG.
        assertEquals(100, shown.getWidth());
        assertEquals(60, shown.getHeight());
        for (int y = 0; y < shown.getHeight(); y++)
            for (int x = 0; x < shown.getWidth(); x++) assertEquals(FIG, shown.getPixel(x, y));
    }

    /** Both screens' trims keep content that touches an edge of the picture, its first and last lines included. */
    @Test
    public void trimKeepsContentAtThePictureEdges() {
        // The first box touches the top-left corner, the second reaches x = 50 and y = 40, so it
        // includes the bitmap's last column and row.
        int[][] boxes = {{0, 0, 30, 20}, {20, 10, 50, 40}};
        for (int[] box : boxes) {
            Bitmap b = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            new Canvas(b).drawRect(box[0], box[1], box[2], box[3], paint);
            // Both trims must return the box's own size with red at their origin.
            for (Bitmap trimmed : new Bitmap[]{Eraser.TrimBitmap(b), CropView.TrimBitmap(b)}) {
                assertEquals(box[2] - box[0], trimmed.getWidth());
                assertEquals(box[3] - box[1], trimmed.getHeight());
                assertEquals(Color.RED, trimmed.getPixel(0, 0));
            }
        }
    }
}
