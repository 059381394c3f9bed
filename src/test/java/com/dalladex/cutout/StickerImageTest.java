package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dalladex.cutout.Utilities.StickerImageViewNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Image stickers in ImageEdit: add, the five-sticker limit, delete, drag, touches passing through. */
@RunWith(RobolectricTestRunner.class)
public class StickerImageTest {
    private ImageEdit edit;
    private ViewGroup layout;

    /** Starts ImageEdit the way CropView does: the folder that holds temp_img.png as "image_Uri". */
    @Before
    public void start() throws Exception {
        edit = Screens.start(ImageEdit.class, Screens.solid(200, 300, Color.GREEN));
        layout = edit.findViewById(R.id.sticker_layout);
    }

    /** Taps picker button n (the sticker row is built by ImageEdit itself). */
    private StickerImageViewNew tapSticker(int n) {
        // stickers_scroll is static; child 0 is the row of picker buttons, counted from 1 here.
        ViewGroup row = (ViewGroup) ImageEdit.stickers_scroll.getChildAt(0);
        row.getChildAt(n - 1).performClick();
        Screens.idle();
        // When a tap is refused, mCurrentView stays the sticker that was current before.
        return ImageEdit.mCurrentView;
    }

    private int stickers() {
        int count = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof StickerImageViewNew) count++;
        }
        return count;
    }

    /** Sends one touch to sticker_layout, in its own coordinates; the result says whether a view took it. */
    private boolean touch(int action, float x, float y) {
        boolean taken = Screens.touch(layout, action, x, y);
        // Runs what the touch posted before the next touch is sent.
        Screens.idle();
        return taken;
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        // A midpoint move comes first, so the drag arrives in two steps rather than one jump.
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private int pixel(View v, float x, float y) {
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // Coordinates are cut to whole pixels, so cx - 72.5 reads column cx - 73.
        return shot.getPixel((int) x, (int) y);
    }

    @Test
    public void addsFiveStickersRefusesTheSixthAndDeleteFreesAPlace() {
        edit.findViewById(R.id.sticker).performClick();
        assertEquals(View.VISIBLE, ImageEdit.stickers_scroll.getVisibility());
        assertEquals(50, ((ViewGroup) ImageEdit.stickers_scroll.getChildAt(0)).getChildCount());

        StickerImageViewNew first = tapSticker(4);
        // The sticker view fills sticker_layout; only its 128 px picture in the middle is drawn.
        assertEquals(layout.getWidth(), first.getWidth());
        assertEquals(layout.getHeight(), first.getHeight());
        float cx = layout.getWidth() / 2f, cy = layout.getHeight() / 2f;
        // sticker_4 (the placed art, 128 px) in the middle; its border and handles shown while current.
        assertEquals(Color.parseColor("#43A047"), pixel(first, cx, cy));
        // The art spans cx ± 64, so this point is 8 px left of its left edge, at the height of its
        // top edge.
        assertEquals(Color.RED, pixel(first, cx - 72, cy - 64));

        for (int n = 1; n <= 4; n++) tapSticker(n);
        assertEquals(5, stickers());
        StickerImageViewNew top = ImageEdit.mCurrentView;
        // The earlier current sticker left edit mode: no handle drawn at its corner.
        assertEquals(0, Color.alpha(pixel(first, cx - 72, cy - 64)));

        // All five stickers lie over the middle, so a sixth would be the first refused.
        tapSticker(6);
        assertEquals("Please delete old stickers to add new stickers", ShadowToast.getTextOfLatestToast());
        assertEquals(5, stickers());
        assertSame(top, ImageEdit.mCurrentView);

        // The delete handle at the top sticker's top-left corner.
        touch(MotionEvent.ACTION_DOWN, cx - 64, cy - 64);
        touch(MotionEvent.ACTION_UP, cx - 64, cy - 64);
        assertEquals(4, stickers());
        assertTrue(top.getisDeleted());
        // Removed from the layout, not just hidden.
        assertEquals(-1, layout.indexOfChild(top));

        StickerImageViewNew again = tapSticker(6);
        assertEquals(5, stickers());
        assertEquals(layout, again.getParent());
    }

    @Test
    public void dragMovesThePictureAndTouchesOutsideReachTheStickerBelow() {
        StickerImageViewNew below = tapSticker(1);
        float cx = layout.getWidth() / 2f, cy = layout.getHeight() / 2f;
        int colour = pixel(below, cx, cy);
        // The centre moves to (cx - 80, cy + 90), so the art now spans cx - 144 to cx - 16, and cx
        // + 40 lies outside it.
        drag(cx, cy, cx - 80, cy + 90);
        assertEquals(colour, pixel(below, cx - 80, cy + 90));
        assertEquals(0, Color.alpha(pixel(below, cx + 40, cy)));

        StickerImageViewNew top = tapSticker(2);
        assertSame(top, ImageEdit.mCurrentView);
        // Outside the top sticker's picture: the touch is not its own, the sticker below takes it.
        assertTrue(touch(MotionEvent.ACTION_DOWN, cx - 80, cy + 90));
        touch(MotionEvent.ACTION_UP, cx - 80, cy + 90);
        assertSame(below, ImageEdit.mCurrentView);
        // Outside every sticker's picture: nothing in sticker_layout takes it.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 5, 5));
    }

    @Test
    public void cornerHandleScalesAndTurnsThePicture() {
        StickerImageViewNew sticker = tapSticker(11);
        float cx = layout.getWidth() / 2f, cy = layout.getHeight() / 2f;
        int colour = pixel(sticker, cx, cy);
        // From the bottom-right corner (64, 64 from the centre) to straight below at 1.5 times the distance:
        // the 128 px square is scaled x1.5 and turned 45 degrees into a diamond reaching 136 px from the centre.
        drag(cx + 64, cy + 64, cx, cy + 136);
        // The scaled half-size is 96, and the diamond reaches 96·√2 ≈ 136 along the axes, so cy +
        // 110 is inside it.
        assertEquals(colour, pixel(sticker, cx, cy + 110));
        // The diamond holds only |dx| + |dy| ≤ 136; 90 + 90 = 180 is outside, though an unturned
        // square of half-size 96 would cover it.
        assertEquals(0, Color.alpha(pixel(sticker, cx + 90, cy + 90)));
    }
}
