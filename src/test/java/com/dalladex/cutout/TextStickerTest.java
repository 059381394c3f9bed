/*
 * Robolectric tests of the text stickers in ImageEdit, each started on a 200 x 200 red picture
 * through Screens.start. Touches go through the window's decor view at points given as fractions
 * of a sticker's size, so the layout's own hit testing decides which sticker or handle gets them.
 * The shared time field makes every event later than the last by 60 ms, which the double tap and
 * the drags rely on. The tests cover adding and editing a sticker, each text tool, the toast shown
 * with no sticker, switching the current sticker, the corner handle and deleting.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalladex.cutout.Utilities.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * xxhdpi fixes the density at 3, which is why the handle offset below is written as 12 * 3f
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class TextStickerTest {

    private ImageEdit activity;
    /**
     * Raised by 60 before each event, so the first event is at 1060 and two taps land 60 ms apart.
     */
    private long time = 1000;

    @Before
    public void startImageEdit() throws Exception {
        // CropView sends the folder that holds temp_img.png in the image_Uri extra.
        activity = Screens.start(ImageEdit.class, Screens.solid(200, 200, Color.RED));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    /** Sends one touch event through the window at the point (fx, fy) of v's size on screen. */
    private void touch(View v, float fx, float fy, int action) {
        // The view's screen position turns the fractions into window coordinates; for example fx =
        // 0.5 on a 300 px wide view at x = 100 gives x = 250.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        MotionEvent e = Screens.event(0, time += 60, action,
                at[0] + fx * v.getWidth(), at[1] + fy * v.getHeight());
        // Dispatching from the decor view rather than the sticker lets a touch reach whichever
        // sticker lies on top at that point.
        activity.getWindow().getDecorView().dispatchTouchEvent(e);
        Screens.idle();
    }

    private void tap(View v, float fx, float fy) {
        touch(v, fx, fy, MotionEvent.ACTION_DOWN);
        touch(v, fx, fy, MotionEvent.ACTION_UP);
    }

    private StickerTextView addText() {
        click(R.id.text);
        return activity.textView;
    }

    private TextView text(StickerTextView sticker) {
        return (TextView) sticker.getMainView();
    }

    /**
     * True when the button's colour filter equals a SRC_ATOP filter of selected_color, the tint
     * the format buttons use to mark their state.
     */
    private boolean selected(int id) {
        return new PorterDuffColorFilter(activity.getResources().getColor(R.color.selected_color),
                PorterDuff.Mode.SRC_ATOP).equals(((ImageButton) activity.findViewById(id)).getColorFilter());
    }

    @Test
    public void textStickerIsAddedEditedAndStyledByTheTextTools() {
        StickerTextView sticker = addText();
        TextView tv = text(sticker);
        // The new sticker is the last child of sticker_layout, so it is drawn over earlier ones.
        assertSame(sticker, ImageEdit.sticker_layout.getChildAt(ImageEdit.sticker_layout.getChildCount() - 1));
        assertEquals("Double Tap to edit", tv.getText().toString());
        assertEquals(Color.BLACK, tv.getCurrentTextColor());
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,
                activity.getResources().getDisplayMetrics());
        // 24 sp is 72 px at this density.
        assertEquals(24 * sp, tv.getTextSize(), 0.01);
        assertEquals(View.VISIBLE, activity.textscrollview.getVisibility());

        // Double tap: the edit dialog opens with the sticker's text; OK puts the typed text on it.
        tap(sticker, 0.5f, 0.5f);
        tap(sticker, 0.5f, 0.5f);
        // The second tap of the pair opens the edit dialog, fetched here as the latest dialog
        // shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText field = (EditText) dialog.findViewById(R.id.dialog_edit_field);
        assertEquals("Double Tap to edit", field.getText().toString());
        field.setText("Hello");
        dialog.findViewById(R.id.dialog_ok).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Hello", tv.getText().toString());

        click(R.id.text_color);
        assertEquals(View.VISIBLE, activity.textcolorscrollview.getVisibility());
        click(R.id.red);
        assertEquals(Color.RED, tv.getCurrentTextColor());

        click(R.id.text_font);
        click(R.id.font0);
        Typeface font0 = tv.getTypeface();
        assertNotSame(Typeface.DEFAULT, font0);
        assertFalse(font0.isBold());

        click(R.id.text_format);
        click(R.id.right_align);
        assertEquals(Gravity.END, tv.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        click(R.id.bold);
        assertTrue(tv.getTypeface().isBold());
        assertTrue(selected(R.id.bold));
        click(R.id.underline);
        assertTrue((tv.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(selected(R.id.underline));

        // Another font keeps bold.
        click(R.id.text_font);
        click(R.id.font1);
        assertNotSame(font0, tv.getTypeface());
        assertTrue(tv.getTypeface().isBold());
        click(R.id.bold);
        assertFalse(tv.getTypeface().isBold());

        click(R.id.text_size);
        ((SeekBar) activity.findViewById(R.id.textsizeseekbar)).setProgress(40);
        // Progress maps straight to sp here: 40 gives 40 sp, 120 px.
        assertEquals(40 * sp, tv.getTextSize(), 0.01);

        click(R.id.text_shadow);
        click(R.id.shadow_color2);
        ((SeekBar) activity.findViewById(R.id.textshadowseekbar)).setProgress(6);
        assertEquals(6f, tv.getShadowRadius(), 0.01);
        assertEquals(Color.parseColor("#2196F3"), tv.getShadowColor());
    }

    @Test
    public void everyTextToolAsksForTextWithoutASticker() {
        // Both the buttons that open panels and the items inside them must refuse without a
        // sticker.
        int[] tools = {R.id.text_color, R.id.text_font, R.id.text_size, R.id.text_format,
                R.id.text_shadow, R.id.red, R.id.font3, R.id.bold, R.id.shadow_color4};
        for (int id : tools) {
            ShadowToast.reset();
            click(id);
            assertEquals("Please add text", ShadowToast.getTextOfLatestToast());
        }
        // With every click refused, no panel was made visible.
        assertEquals(View.INVISIBLE, activity.textcolorscrollview.getVisibility());
        assertEquals(View.INVISIBLE, activity.textsizeseekbar.getVisibility());
    }

    @Test
    public void touchMakesAStickerCurrentAndFormatButtonsFollowIt() {
        StickerTextView first = addText();
        click(R.id.text_format);
        click(R.id.left_Align);
        click(R.id.underline);
        click(R.id.bold);
        StickerTextView second = addText();
        assertTrue(selected(R.id.center_align));
        assertFalse(selected(R.id.underline));
        assertFalse(selected(R.id.bold));
        // A font picked for the second keeps it as it is: not bold like the first.
        click(R.id.text_font);
        click(R.id.font3);
        assertFalse(text(second).getTypeface().isBold());

        // The second lies on the first: move it away with a drag, then touch the first.
        touch(second, 0.5f, 0.5f, MotionEvent.ACTION_DOWN);
        // The move point is 300 px below the down point: 300 divided by the height, added to the
        // fraction.
        touch(second, 0.5f, 0.5f + 300f / second.getHeight(), MotionEvent.ACTION_MOVE);
        // Up is sent at the centre of the sticker's new place; the move alone set the 300 px
        // offset checked next.
        touch(second, 0.5f, 0.5f, MotionEvent.ACTION_UP);
        assertEquals(300f, second.getY() - first.getY(), 0.5);
        tap(first, 0.5f, 0.5f);
        assertSame(first, activity.textView);
        assertTrue(selected(R.id.left_Align));
        assertTrue(selected(R.id.underline));
        assertTrue(selected(R.id.bold));
        click(R.id.text_color);
        click(R.id.blue);
        assertEquals(Color.BLUE, text(first).getCurrentTextColor());
        assertEquals(Color.BLACK, text(second).getCurrentTextColor());
    }

    @Test
    public void cornerHandleScalesAndTurnsTheSticker() {
        StickerTextView sticker = addText();
        // Drag the bottom right handle from the corner to the right by the sticker's half width:
        // the distance to the centre grows and its direction turns.
        float handle = 1 - 12 * 3f / sticker.getWidth();
        touch(sticker, handle, handle, MotionEvent.ACTION_DOWN);
        touch(sticker, handle + 0.5f, handle, MotionEvent.ACTION_MOVE);
        touch(sticker, handle + 0.5f, handle, MotionEvent.ACTION_UP);
        // The handle's offset from the centre in fractions; the drag takes it from (r, r) to (r +
        // 0.5, r).
        double r = handle - 0.5;
        // Scale is the ratio of the two distances from the centre: with r = 0.44, hypot(0.94,
        // 0.44) / hypot(0.44, 0.44) = 1.038 / 0.622, about 1.67.
        assertEquals(Math.hypot(r + 0.5, r) / Math.hypot(r, r), sticker.getScaleX(), 0.01);
        // Rotation is the new angle less the 45 degrees of the start: atan2(0.44, 0.94) is about
        // 25.1 degrees, giving about -19.9.
        assertEquals(Math.toDegrees(Math.atan2(r, r + 0.5)) - 45, sticker.getRotation(), 0.5);
    }

    @Test
    public void deletingTheLastStickerClosesTheTextPanels() {
        StickerTextView first = addText();
        StickerTextView second = addText();
        // Opens the size panel so the test can see it closed once no sticker is left.
        click(R.id.text_size);
        assertEquals(View.VISIBLE, activity.textsizeseekbar.getVisibility());

        // The delete handle is the top left corner.
        tap(second, 0.02f, 0.02f);
        assertEquals(-1, ImageEdit.sticker_layout.indexOfChild(second));
        // One sticker is still there, so the text panel stays open.
        assertEquals(View.VISIBLE, activity.textscrollview.getVisibility());

        tap(first, 0.5f, 0.5f); // its handles were hidden when the second came
        tap(first, 0.02f, 0.02f);
        assertEquals(-1, ImageEdit.sticker_layout.indexOfChild(first));
        // Deleting the last sticker hides the text panel and the size bar together.
        assertEquals(View.INVISIBLE, activity.textscrollview.getVisibility());
        assertEquals(View.INVISIBLE, activity.textsizeseekbar.getVisibility());
        // The text button also loses its selected tint.
        assertFalse(selected(R.id.text));
    }
}
