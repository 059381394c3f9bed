package com.dalladex.cutout.Utilities;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalladex.cutout.R;

/**
 * Text sticker: a StickerView that holds one TextView. It keeps what the text tools set (shadow,
 * typeface before and after the style, bold, underline, alignment code) so that ImageEdit can show
 * the sticker's state on its buttons again.
 */
public class StickerTextView extends StickerView {

    private final TextView tv_main;
    private int shadowColor, shadowWidth;
    /**
     * setShadowColor reuses the last offset, so a shadow set before any Shadow call falls 2 px up
     * and to the left.
     */
    private float shadowDx = -2, shadowDy = -2;
    private Typeface typefaceFonts = Typeface.DEFAULT, fontType = Typeface.DEFAULT;
    private boolean isBold = false;
    private boolean isUnderlined = false;
    /** Alignment code as ImageEdit stores it: 1 end, 2 centre, 3 start. The text starts centred. */
    private int allignmentIntValue = 2;

    public StickerTextView(Context context) {
        super(context);
        tv_main = new TextView(context);
        // Centred text matches the starting alignment code 2.
        tv_main.setGravity(Gravity.CENTER);
        // The main view is added here rather than in StickerView's constructor, because tv_main is
        // still null while the super constructor runs.
        addMainView();
    }

    @Override
    public View getMainView() {
        return tv_main;
    }

    public void setText(CharSequence text) {
        tv_main.setText(text);
    }

    public CharSequence getText() {
        return tv_main.getText();
    }

    public void setTextColor(int color) {
        tv_main.setTextColor(color);
    }

    public void setTextSize(float size) {
        tv_main.setTextSize(size);
    }

    /** Shadow of the given colour, blurred over width pixels, at the last offset used. */
    public void setShadowColor(int color, int width) {
        Shadow(width, shadowDx, shadowDy, color);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowWidth() {
        return shadowWidth;
    }

    /** A radius of 0 removes the shadow. */
    public void Shadow(float radius, float dx, float dy, int color) {
        // The radius is truncated for getShadowWidth: 2.7 is kept as 2, while the layer itself
        // keeps 2.7.
        shadowWidth = (int) radius;
        shadowDx = dx;
        shadowDy = dy;
        shadowColor = color;
        tv_main.setShadowLayer(radius, dx, dy, color);
    }

    /** Applies typeface in the given style (Typeface.NORMAL or Typeface.BOLD). */
    public void setFontFace(Typeface typeface, int style) {
        typefaceFonts = typeface;
        tv_main.setTypeface(typeface, style);
        // Read back after setTypeface, so fontType holds the styled typeface the view applied
        // rather than the one passed in.
        fontType = tv_main.getTypeface();
        // Only Typeface.BOLD counts as bold, so BOLD_ITALIC reads as not bold.
        isBold = style == Typeface.BOLD;
    }

    /** The typeface now applied, style included. */
    public Typeface getFontType() {
        return fontType;
    }

    /** The typeface last passed to setFontFace, before its style. */
    public Typeface getTypefaceFonts() {
        return typefaceFonts;
    }

    /** Whether the text is bold. */
    public boolean getFonttype() {
        return isBold;
    }

    /** Toggles the underline and shows the new state on button. */
    public void setUnderline(ImageButton button) {
        // The flag flips first, so the button always shows the state just set, and two calls
        // restore the first state.
        isUnderlined = !isUnderlined;
        if (isUnderlined) {
            // OR and AND-NOT change only the underline bit and keep the other paint flags.
            tv_main.setPaintFlags(tv_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            button.setColorFilter(getResources().getColor(R.color.selected_color));
        } else {
            tv_main.setPaintFlags(tv_main.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            button.setColorFilter(getResources().getColor(R.color.unselected));
        }
    }

    /** 0 while the text is underlined, 1 otherwise. */
    public int getUnderlineFind() {
        return isUnderlined ? 0 : 1;
    }

    /**
     * This changes only the gravity. Callers also set allignmentIntValue to keep the two in step.
     */
    public void setText_Allignment(int gravity) {
        tv_main.setGravity(gravity);
    }

    public void setAllignmentIntValue(int allignmentIntValue) {
        this.allignmentIntValue = allignmentIntValue;
    }

    public int getAllignmentIntValue() {
        return allignmentIntValue;
    }
}
