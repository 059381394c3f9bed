/*
 * Exercises ImageEdit, opened on a 200x200 test cut-out, by clicking its buttons and feeding touch
 * events to the cut-out's ImageView. Results are read either from the view's image matrix or from
 * the pixels the root layout renders. expected() rebuilds the matrix the editor should hold from a
 * scale, an angle and a focus point, and assertMatrix compares all nine values within 0.01. The
 * tests cover background picking, drag, pinch and turn gestures, flip and fade, a return from the
 * eraser, saving a PNG through the "media" content provider and sharing it, a missing cut-out, and
 * the exit prompt.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dalladex.cutout.host.MediaProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

/** ImageEdit: backgrounds, gestures on the cut-out, fade, flip, save to ShareImage, exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditTest {
    /**
     * Both fields are set again before each test, so no gesture or flip carries over between
     * tests.
     */
    private ImageEdit edit;
    private ImageView cutOut;

    /** Opens ImageEdit as CropView does: "image_Uri" is the folder of temp_img.png, a 200x200 picture,
     *  transparent around a 100x100 square in its middle, left half red and right half blue. */
    @Before
    public void open() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // A new ARGB_8888 bitmap starts fully transparent; the first clip fills the central square
        // blue, and the narrower second clip repaints its left half red.
        c.clipRect(50, 50, 150, 150);
        c.drawColor(Color.BLUE);
        c.clipRect(50, 50, 100, 150);
        c.drawColor(Color.RED);
        edit = Screens.start(ImageEdit.class, b);
        cutOut = edit.findViewById(R.id.erased_imageView);
    }

    private Bitmap rootPixels() {
        return Screens.shown(edit.findViewById(R.id.root_Layout));
    }

    private static int png(String name) {
        Context app = RuntimeEnvironment.getApplication();
        // Looks the drawable up by name at run time; its top-left pixel serves as the colour that
        // identifies that background.
        int id = app.getResources().getIdentifier(name, "drawable", app.getPackageName());
        return ((BitmapDrawable) app.getResources().getDrawable(id)).getBitmap().getPixel(0, 0);
    }

    /** The matrix ImageEdit should hold: scale, then turn about the scaled centre, then the centre to the focus. */
    private static Matrix expected(float scale, float degrees, float focusX, float focusY) {
        // For scale 0.8, half = 320 * 0.8 / 2 = 128, so focus 160 shifts the cut-out by 160 - 128
        // = 32 on each axis.
        float half = 320 * scale / 2; // the 200x200 cut-out fitted into the 320 px wide screen
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(degrees, half, half);
        m.postTranslate(focusX - half, focusY - half);
        return m;
    }

    private void assertMatrix(Matrix want) {
        float[] w = new float[9], g = new float[9];
        want.getValues(w);
        cutOut.getImageMatrix().getValues(g);
        // Matrix values come from float arithmetic, so they are compared within 0.01 rather than
        // exactly.
        for (int i = 0; i < 9; i++) assertEquals("matrix value " + i, w[i], g[i], 0.01f);
    }

    private static int pointer(int action, int index) {
        // Puts the finger index into the action's pointer-index bits; index 1 gives the action
        // plus 0x100.
        return action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void startsWithCutOutCentredOverFirstBackground_andBackgroundPickChangesPixelsBehindIt() {
        View root = edit.findViewById(R.id.root_Layout);
        assertEquals(320, root.getWidth());
        assertEquals(root.getWidth(), root.getHeight());
        // At scale 0.8 the 320 px fitted cut-out is 256 px wide and spans x 32 to 288 around 160,
        // so the red half covers 32 to 160 and the blue half 160 to 288.
        assertMatrix(expected(0.8f, 0, 160, 160));
        Bitmap before = rootPixels();
        assertEquals(png("img_1"), before.getPixel(5, 5));
        assertEquals(Color.RED, before.getPixel(120, 160)); // cut-out's red half, fitted (x1.6) and scaled (x0.8)
        assertEquals(Color.BLUE, before.getPixel(200, 160));

        View picker = edit.findViewById(R.id.bg_scroll_images);
        assertEquals(View.INVISIBLE, picker.getVisibility());
        // The bg button toggles the picker. Picking img3 changes the pixels behind the cut-out,
        // highlights img3 and clears img1's highlight.
        edit.findViewById(R.id.bg).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        edit.findViewById(R.id.img3).performClick();

        Bitmap after = rootPixels();
        assertEquals(png("img_3"), after.getPixel(5, 5));
        assertEquals(png("img_3"), after.getPixel(315, 315));
        assertTrue(png("img_3") != png("img_1"));
        assertEquals(Color.RED, after.getPixel(120, 160));
        assertNull(edit.findViewById(R.id.img1).getBackground());
        assertTrue(edit.findViewById(R.id.img3).getBackground() != null);
        edit.findViewById(R.id.bg).performClick();
        assertEquals(View.INVISIBLE, picker.getVisibility());
    }

    @Test
    public void dragMovesTheCutOut() {
        Screens.touch(cutOut, MotionEvent.ACTION_DOWN, 100, 100);
        // The finger moves from (100,100) to (130,120), +30 and +20, so the focus goes from
        // (160,160) to (190,180).
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 110, 105);
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 130, 120);
        Screens.touch(cutOut, MotionEvent.ACTION_UP, 130, 120);
        assertMatrix(expected(0.8f, 0, 190, 180));
        // a new drag starts from where the finger lands again: no jump
        Screens.touch(cutOut, MotionEvent.ACTION_DOWN, 10, 10);
        // From (10,10) to (0,20) is -10 and +10, so the focus goes to (180,190). The red half then
        // spans x 52 to 180, which contains (150,190).
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 0, 20);
        assertMatrix(expected(0.8f, 0, 180, 190));
        assertEquals(Color.RED, rootPixels().getPixel(150, 190));
        // the focus point stops at the left edge, and then at the top edge too
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, -300, 20);
        assertMatrix(expected(0.8f, 0, 0, 190));
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, -300, -400);
        assertMatrix(expected(0.8f, 0, 0, 0));
    }

    @Test
    public void pinchZoomsAndTwoFingerTurnRotatesTheCutOut() {
        // pinch: the fingers spread along a line through the centre, 200 -> 240 -> 280 px apart
        Screens.touch(cutOut, MotionEvent.ACTION_DOWN, 60, 160);
        Screens.touch(cutOut, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 60, 160, 260, 160);
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 40, 160, 280, 160);  // the scale detector starts here
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 20, 160, 300, 160);  // and reports 280 / 240
        Screens.touch(cutOut, pointer(MotionEvent.ACTION_POINTER_UP, 1), 20, 160, 300, 160);
        Screens.touch(cutOut, MotionEvent.ACTION_UP, 20, 160);
        // 0.8 * 280 / 240 ≈ 0.933. The focus stays at (160,160) because both fingers sit
        // symmetrically about it.
        float scale = 0.8f * 280 / 240;
        assertMatrix(expected(scale, 0, 160, 160));

        // turn: the fingers keep their distance and focus and turn 30 degrees clockwise on screen
        double r = Math.toRadians(30);
        // dx = 100 * cos 30° ≈ 86.6 and dy = 100 * sin 30° = 50, so the fingers stay 200 px apart
        // and the scale does not change.
        float dx = (float) (100 * Math.cos(r)), dy = (float) (100 * Math.sin(r));
        Screens.touch(cutOut, MotionEvent.ACTION_DOWN, 60, 160);
        Screens.touch(cutOut, pointer(MotionEvent.ACTION_POINTER_DOWN, 1), 60, 160, 260, 160);
        // Screen y grows downward, so raising the left finger and lowering the right one is a
        // clockwise turn of 30 degrees.
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 160 - dx, 160 - dy, 160 + dx, 160 + dy);
        assertMatrix(expected(scale, 30, 160, 160));
        // two fingers moving down together: the cut-out follows their focus point
        Screens.touch(cutOut, MotionEvent.ACTION_MOVE, 160 - dx, 180 - dy, 160 + dx, 180 + dy);
        assertMatrix(expected(scale, 30, 160, 180));
    }

    @Test
    public void flipMirrorsThenRestoresAndFadeSeekBarFades() {
        View adjust = edit.findViewById(R.id.adjust_layout);
        // The adjust panel starts hidden and its button shows it.
        assertEquals(View.INVISIBLE, adjust.getVisibility());
        edit.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, adjust.getVisibility());
        Bitmap original = ((BitmapDrawable) cutOut.getDrawable()).getBitmap();
        edit.findViewById(R.id.flip).performClick();
        Bitmap flipped = ((BitmapDrawable) cutOut.getDrawable()).getBitmap();
        // After one flip the halves swap, both in the drawable's bitmap and on screen.
        assertEquals(Color.BLUE, flipped.getPixel(120, 160));
        assertEquals(Color.RED, flipped.getPixel(200, 160));
        assertEquals(Color.BLUE, rootPixels().getPixel(120, 160));
        edit.findViewById(R.id.flip).performClick();
        // The second flip restores the same Bitmap instance, not a copy; Bitmap does not override
        // equals, so this is an identity check.
        assertEquals(original, ((BitmapDrawable) cutOut.getDrawable()).getBitmap());
        assertEquals(Color.RED, rootPixels().getPixel(120, 160));

        SeekBar fade = edit.findViewById(R.id.fade_seek);
        // The fade slider's two ends give image alphas 125 and 252.
        fade.setProgress(0);
        assertEquals(125, cutOut.getImageAlpha());
        fade.setProgress(255);
        assertEquals(252, cutOut.getImageAlpha());

        // a flipped cut-out comes back from the eraser flipped, and one press restores it
        edit.findViewById(R.id.flip).performClick();
        edit.findViewById(R.id.erase).performClick();
        // The second of idle lets the editor start the eraser before its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent sent = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The result points back at the folder that was sent, so the returned picture is the
        // stored one; the editor must still show it flipped.
        shadowOf(edit).receiveResult(sent, 2, new Intent().putExtra("erase_image", sent.getStringExtra("image_Uri")));
        assertEquals(Color.BLUE, ((BitmapDrawable) cutOut.getDrawable()).getBitmap().getPixel(120, 160));
        edit.findViewById(R.id.flip).performClick();
        assertEquals(Color.RED, ((BitmapDrawable) cutOut.getDrawable()).getBitmap().getPixel(120, 160));
    }

    @Test
    public void saveWritesPngThroughMediaStoreAndShareImageShowsAndSharesIt() throws Exception {
        // Registers MediaProviderStandIn for the "media" authority, so the save goes through a
        // content provider that writes real files under its ROOT.
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        edit.findViewById(R.id.sticker).performClick();
        ((ViewGroup) ((ViewGroup) edit.findViewById(R.id.stickers_scroll)).getChildAt(0)).getChildAt(0).performClick();
        Bitmap withHandles = rootPixels();
        edit.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), started.getComponent().getClassName());
        Uri uri = Uri.parse(started.getStringExtra("Image_ToShare"));
        assertEquals("media", uri.getAuthority());
        // The newest file in the folder is taken as the saved one; its name must be cut_out,
        // digits, then .png.
        File dir = new File(MediaProviderStandIn.ROOT, "Pictures/Cut Out Images");
        File saved = null;
        for (File f : dir.listFiles())
            if (saved == null || f.lastModified() >= saved.lastModified()) saved = f;
        assertTrue(saved.getName().matches("cut_out\\d+\\.png"));
        Bitmap png;
        try (InputStream in = new FileInputStream(saved)) {
            png = BitmapFactory.decodeStream(in);
        }
        // The PNG matches the 320x320 root layout, its background included.
        assertEquals(320, png.getWidth());
        assertEquals(320, png.getHeight());
        assertEquals(png("img_1"), png.getPixel(5, 5));
        assertTrue(png.sameAs(rootPixels())); // cut-out and sticker, without the sticker's handles
        assertFalse(png.sameAs(withHandles));

        // ShareImage is opened with the same intent the editor started, so it reads the same Uri.
        ShareImage share = Robolectric.buildActivity(ShareImage.class, started).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.share_imageView)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(png));
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent with type image/png and the saved Uri as its
        // stream.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** With no temp_img.png in the "image_Uri" folder the editor closes at once, without a crash. */
    @Test
    public void missingCutOutClosesTheEditor() {
        File dir = Screens.cutOutFolder();
        // Removing temp_img.png leaves an "image_Uri" folder with no cut-out in it.
        assertTrue(new File(dir, "temp_img.png").delete());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageEdit.class)
                .putExtra("image_Uri", dir.getAbsolutePath());
        // The activity must already be finishing once setup() returns.
        assertTrue(Robolectric.buildActivity(ImageEdit.class, open).setup().get().isFinishing());
    }

    @Test
    public void backShowsExitPromptNoStaysYesLeaves() {
        Screens.backPromptNoStaysYesLeaves(edit);
    }
}
