/*
 * Runs the editing screen for a cut-out picture: onCreate reads temp_img.png from the folder
 * passed as the "image_Uri" extra, scales it, and shows it in erasedImageView over a chosen
 * background bitmap inside a D_width by D_width square. Touches on the cut-out go to four gesture
 * detectors whose listeners only update the shared fields mScaleFactor, mRotationDegrees, mFocusX
 * and mFocusY, and onTouch then rebuilds mMatrix from those fields. Text stickers and image
 * stickers are added to sticker_layout, and the fields textView and mCurrentView track which one
 * is selected; toolbar handlers close the other panels and move the button highlight through
 * ResetColor. The eraser round trip writes the cut-out to a private file and reloads the returned
 * file in onActivityResult, and saving draws root_Layout into a bitmap, stores it as a PNG and
 * opens ShareImage. Banner, interstitial and native ads are loaded alongside.
 */
package com.dalladex.cutout;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import at.markushi.ui.CircleButton;

import com.dalladex.cutout.Utilities.DialogView_Window;
import com.dalladex.cutout.Utilities.FacebookNativeAd;
import com.dalladex.cutout.Utilities.MoveGestureDetector;
import com.dalladex.cutout.Utilities.MyApplicationClass;
import com.dalladex.cutout.Utilities.PopulateUnifiedNativeAdView;
import com.dalladex.cutout.Utilities.RotateGestureDetector;
import com.dalladex.cutout.Utilities.ShoveGestureDetector;
import com.dalladex.cutout.Utilities.StickerImageViewNew;
import com.dalladex.cutout.Utilities.StickerTextView;
import com.dalladex.cutout.Utilities.StickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the touch listener only for erasedImageView, registered in RotatePanZoom, so onTouch
 * receives events from that image view and casts its view argument to ImageView. Many fields are
 * declared near the end of the class but are used throughout, and several are static, so their
 * values belong to the class rather than to one activity instance.
 */
public class ImageEdit extends AppCompatActivity implements OnTouchListener {
    /**
     * Image sticker currently in edit mode. setCurrentEdit and the sticker's onEdit callback swap
     * it, switching edit mode off on the old sticker before switching it on for the new one, and
     * the save, text and touch handlers switch it off. Being static, the value is not tied to one
     * activity instance, and onCreate does not clear it.
     */
    public static StickerImageViewNew mCurrentView;
    public static ArrayList<View> mViews_stickers;
    /**
     * Square composition area; onCreate sets both its width and height to D_width, and
     * getScreenShot draws this layout, looked up again by id, into the saved image.
     */
    public static RelativeLayout root_Layout;
    /**
     * Horizontal strip holding the sticker buttons that EchoStickerButtons builds; the sticker
     * toolbar button toggles it and most other handlers hide it.
     */
    public static HorizontalScrollView stickers_scroll;
    /**
     * Request code for the Eraser activity; onActivityResult reacts only to this code together
     * with result code 2.
     */
    private final static int ERASE_RESULT=81;
    /**
     * Common parent for every added text sticker and image sticker; removing a view from it is how
     * a deleted image sticker disappears.
     */
    public static RelativeLayout sticker_layout;
    /**
     * Panel toggled by the adjust button; every other toolbar action sets it invisible.
     */
    public static RelativeLayout adjust_layout;
    /**
     * Screen size in pixels from DisplayMetrics. D_width serves as both sides of the square
     * editing area, as the horizontal limit for the cut-out's centre and as the basis for sticker
     * button size; D_height only limits bitmap scaling.
     */
    public int D_width, D_height;
    /**
     * Display density; onCreate multiplies it by 120 to keep that many density-independent pixels
     * of height free when scaling the cut-out.
     */
    float density;
    HorizontalScrollView bgScrollView;
    public HorizontalScrollView textfontscrollview,
            shadow_colors_scrollview;
    /**
     * bgImageView shows bg_bitmap behind the cut-out; erasedImageView shows the cut-out, receives
     * mMatrix through setImageMatrix and is the only view wired to onTouch.
     */
    ImageView bgImageView, erasedImageView;
    /**
     * Fade control with range 0 to 255; its listener maps progress to an alpha between 125 and 252
     * for the cut-out.
     */
    SeekBar fadeSeekBar;
    /**
     * Main toolbar buttons and their labels. ResetColor expects each button's label to be child 1
     * of the button's parent RelativeLayout, so the layout must keep that order.
     */
    public ImageButton bg, text, eraser, sticker, adjust, flip, save;
    public TextView bg_text, text_text, eraser_text, sticker_text, adjust_text,
            flip_text, save_text;
    TextView appTitle;
    /**
     * OriginalImages is the cut-out in its unmirrored form: onCreate scales it once,
     * onActivityResult replaces it with the erased result, the flip handler derives mirrored
     * copies from it, and the eraser always receives this unmirrored version. bg_bitmap is the
     * current background, scaled to fit the screen. Both are recycled in onDestroy.
     */
    public Bitmap OriginalImages, bg_bitmap, bim;
    /**
     * True while erasedImageView shows OriginalImages as loaded, false while it shows the
     * horizontally mirrored copy; it starts true.
     */
    Boolean flipped = true;
    Button noButton, yesButton;
    /**
     * Exit confirmation overlay; onBackPressed shows it, and its yes and no buttons hide it again.
     */
    RelativeLayout exitLayout;
    boolean isExiting;
    /**
     * Sized 51 so indexes match the drawable numbers 1 to 50; index 0 stays null.
     */
    ImageButton[] stickerButtons;
    /**
     * Transform for erasedImageView. RotatePanZoom posts scale and translation onto it without
     * resetting, which starts from identity only on the first call; onTouch resets it and rebuilds
     * it from the gesture fields on every event.
     */
    private Matrix mMatrix = new Matrix();
    /**
     * Starting scale for the cut-out. RotatePanZoom applies it once, and onTouch applies it on
     * every rebuild. The pinch listener keeps it within 0.1 to 10.
     */
    private float mScaleFactor = .8f;
    /**
     * Accumulated rotation in degrees, changed only by RotateListener and applied around the
     * scaled image centre in onTouch.
     */
    private float mRotationDegrees = 0.f;
    /**
     * Point in view coordinates where the centre of the scaled cut-out is placed. RotatePanZoom
     * sets it to the image centre and MoveListener shifts it by each drag step.
     */
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    /**
     * Alpha given to erasedImageView on each touch; it starts fully opaque and the fade listener
     * replaces it with a value from 125 to 252.
     */
    private int mAlpha = 255;
    /**
     * Size of the cut-out bitmap as passed to RotatePanZoom, used to find the scaled centre in
     * onTouch.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * The four detectors are created together in RotatePanZoom, in the same main-thread call that
     * registers the touch listener, so they exist before onTouch can run; onTouch feeds every
     * event to all four.
     */
    private ScaleGestureDetector mScaleDetector;

    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * The activity itself, used wherever a Context is needed for resources, identifiers and
     * dialogs.
     */
    public Context context = this;

    private LinearLayout adView2;
    private NativeAd nativeAd2;
    private NativeAdLayout nativeAdLayout2;
    /**
     * ********* Facebook Banner Ads*********************
     */
    AdView bannerAdView;
    /**
     * Empties the app's cache folder by deleting it recursively through deleteDir; any exception
     * is caught and ignored, so a failed delete only leaves the remaining files in place.
     */
    public static void deleteCache(Context context) {
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: every child is deleted through a recursive call before the folder
     * itself, and the first child that fails stops the walk and returns false, leaving later
     * children in place. A plain file is deleted directly; null or a path that is neither file nor
     * folder returns false. Example: a folder with files a and b deletes a, then b, then the
     * folder, returning the folder's own delete result.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            // Reached only after every child was deleted, since File.delete removes a folder only
            // when it is empty.
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns a mirrored copy of src: type 1 negates the y scale for a top-to-bottom mirror and
     * type 2 negates the x scale for a left-to-right mirror; any other type returns null.
     * Filtering is on. The flip handler and onActivityResult only pass 2.
     */
    public static Bitmap flip(Bitmap src, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return null;
        }
        // createBitmap shifts the negated axis back into positive coordinates, so a 200 by 100
        // source yields a 200 by 100 mirrored bitmap rather than an empty one.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                matrix, true);
    }

    // Writes the bitmap as temp_img.png into the app's private folder and returns that folder's path
    private String saveToInternalStorage(Bitmap bitmapImage) {
        // getDir returns the app-private folder with this name, creating it when missing.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Cut Out Images", Context.MODE_PRIVATE);
        // The file name is fixed, so each call overwrites the previous temp_img.png; the readers
        // in onCreate and onActivityResult rebuild the same name from a folder path.
        File mypath = new File(directory, "temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG keeps the cut-out's transparent pixels; the quality value 100 has no effect for
            // this lossless format.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the folder, not the file, which the eraser handler passes on as the "image_Uri"
        // extra.
        return directory.getAbsolutePath();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back action with the exit overlay; only the yes button set up in
        // onCreate calls the inherited onBackPressed to leave.
        exitLayout.setVisibility(View.VISIBLE);
        // Fills the overlay's ad slot each time the overlay opens.
        AdmobNativeAddLoad2();

    }

    /**
     * Multiplies the running scale by each pinch step. Example: 0.8 times a step of 1.5 gives 1.2,
     * while 0.12 times 0.5 gives 0.06 and is raised to the 0.1 floor.
     */
    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    /**
     * Subtracts each rotation step from mRotationDegrees; onTouch passes that total to postRotate
     * on the same event.
     */
    private class RotateListener extends
            RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Adds each drag step to the focus point, then holds mFocusX between 0 and D_width so the
     * cut-out's centre cannot leave the square horizontally. Example: focus x 1070 plus a step of
     * 30 on a 1080 pixel wide screen becomes 1080.
     */
    private class MoveListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            if(mFocusX<=0) mFocusX=0;
            else if(mFocusX>D_width) mFocusX=D_width;
            if(mFocusY<=0) mFocusY=0;
            else if(mFocusY>D_width) mFocusY=D_width;

            return true;
        }
    }

    /**
     * Consumes shove gestures without changing any transform field.
     */
    private class ShoveListener extends
            ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            return true;
        }
    }

    /**
     * Uses the native ad held in MyApplicationClass when both builder2 and unifiedNativeAd are
     * set: a new ad_unified_layout view is filled by PopulateUnifiedNativeAdView and placed into
     * fl_adplaceholder2, with any exception dropped. Otherwise it asks FacebookNativeAd to load
     * its ads instead.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");
        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd != null) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView2 = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                UnifiedNativeAd unifiedNativeAd = MyApplicationClass.unifiedNativeAd;
                if (unifiedNativeAd == null) {
                    return;
                }
                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView2);
                // Removing earlier children first keeps a single ad view in the slot even when the
                // overlay is opened repeatedly.
                frameLayout.removeAllViews();
                frameLayout.addView(adView2);
            } catch (Exception e) {
            }

        } else {
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new FacebookNativeAd(this).SplashNativeAd(this);
            new FacebookNativeAd(this).AdmobNativeAddLoad(this);
        }
    }

    /**
     * Greys all three alignment buttons; callers then highlight the chosen one.
     */
    public void AlignButtons() {
        left_align.setColorFilter(getResources().getColor(R.color.unselected));
        right_align
                .setColorFilter(getResources().getColor(R.color.unselected));
        center_align.setColorFilter(getResources()
                .getColor(R.color.unselected));
    }

    /**
     * Mirrors the selected text sticker's state in the format buttons: the stored alignment value
     * 1, 2 or 3 highlights right, centre or left, matching what FormatButtons stores, and any
     * other value leaves all three grey. It then copies the sticker's typeface into
     * currentTypeface and its bold flag into boldState, and highlights underline when
     * getUnderlineFind returns 0 and bold when getFonttype is true. The switch reads textView
     * directly, so textView must be set; every caller in this class assigns it first.
     */
    public void AlignmentsSetOriginal() {
        right_align
                .setColorFilter(getResources().getColor(R.color.unselected));
        center_align.setColorFilter(getResources()
                .getColor(R.color.unselected));
        left_align.setColorFilter(getResources().getColor(R.color.unselected));
        switch (textView.getAllignmentIntValue()) {
            case 1:
                right_align.setColorFilter(getResources().getColor(
                        R.color.selected_color));
                break;
            case 2:
                center_align.setColorFilter(getResources().getColor(
                        R.color.selected_color));

                break;
            case 3:
                left_align.setColorFilter(getResources().getColor(
                        R.color.selected_color));

                break;
            default:
                right_align.setColorFilter(getResources().getColor(
                        R.color.unselected));
                center_align.setColorFilter(getResources().getColor(
                        R.color.unselected));
                left_align.setColorFilter(getResources().getColor(
                        R.color.unselected));
                break;
        }
        if (textView != null) {
            currentTypeface = textView.getTypefaceFonts();
            // settextfont reads boldState to keep bold when the font changes, so it is synced here
            // whenever a text sticker is selected or created.
            boldState = textView.getFonttype() ? 1 : 0;
            if (textView.getUnderlineFind() == 0)
                underline.setColorFilter(getResources().getColor(
                        R.color.selected_color));
            else
                underline.setColorFilter(getResources().getColor(
                        R.color.unselected));
            if (textView.getFonttype())
                bold.setColorFilter(getResources().getColor(
                        R.color.selected_color));
            else
                bold.setColorFilter(getResources().getColor(
                        R.color.unselected));
        }


    }

    /**
     * Greys every text sub-button icon and label and hides the size bar, so the next sub-button
     * handler can highlight itself alone.
     */
    public void ColorChangeSubButtons() {

        if (textsizeseekbar.getVisibility() == View.VISIBLE)
            textsizeseekbar.setVisibility(View.INVISIBLE);

        textsize.setColorFilter(getResources().getColor(R.color.unselected));
        textfont.setColorFilter(getResources().getColor(R.color.unselected));
        textalign.setColorFilter(getResources().getColor(R.color.unselected));
        textcolor.setColorFilter(getResources().getColor(R.color.unselected));
        text_shadow.setColorFilter(getResources()
                .getColor(R.color.unselected));
        textcolor_text.setTextColor(getResources()
                .getColor(R.color.unselected));
        textalign_text.setTextColor(getResources()
                .getColor(R.color.unselected));
        textfont_text.setTextColor(getResources().getColor(R.color.unselected));
        textsize_text.setTextColor(getResources().getColor(R.color.unselected));
        text_shadow_text.setTextColor(getResources().getColor(
                R.color.unselected));

    }

    /**
     * Builds one horizontal row of 50 square buttons for the drawables sticker1 to sticker50 and
     * places it inside stickers_scroll. Each button is D_width / 5.9 pixels wide, about 183 pixels
     * on a 1080 pixel screen, so close to six fit across. Each button keeps its number as tag and
     * id, and the shared stickerClickListener passes clicks to addSelectedImage. onCreate calls it
     * once; a HorizontalScrollView accepts only one direct child, so a second call would throw.
     */
    public void EchoStickerButtons() {
        int resId;
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setBackgroundColor(getResources().getColor(
                R.color.bg_transparent));
        linearLayout.setLayoutParams(layoutparams);

        stickerButtons = new ImageButton[51];
        for (int i = 1; i < 51; i++) {
            // getIdentifier returns 0 when no drawable of that name exists.
            resId = context.getResources().getIdentifier(
                    "sticker" + i, "drawable", context.getPackageName());

            stickerButtons[i] = new ImageButton(getApplicationContext());
            System.out.print("$$$$$$$$$ D_width," + D_width + " height "+ D_height);
            stickerButtons[i].setLayoutParams(new LinearLayout.LayoutParams((int)(D_width/5.9),(int) (D_width/5.9) ));
            stickerButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            stickerButtons[i].setBackgroundColor(getResources().getColor(R.color.white_trans));
            stickerButtons[i].setTag(i);
            stickerButtons[i].setId(i);
            stickerButtons[i].setImageResource(resId);
            System.out.println("********************* id  " + resId);

            stickerButtons[i].setOnClickListener(stickerClickListener);
            linearLayout.addView(stickerButtons[i]);

        }
        stickers_scroll.addView(linearLayout);

    }

    /**
     * Stores the bitmap as a PNG named with a random number from 0 to 9999 and returns its URI.
     * From VERSION_CODES.Q on, it inserts a MediaStore row under Pictures/Cut Out Images, named
     * for example cut_out42.png, writes through the content resolver and returns the content URI.
     * On older versions it writes cut_out_42.png into a Cut Out Images folder at the external
     * storage root, registers that path with MediaStore and returns a file URI. On the older path
     * a repeated random number overwrites the earlier file of that name.
     */
    public Uri FinalSaveBitmap(Bitmap myBitmap) {
        Uri savedImageUri = null;
        Random r = new Random();
        int randomNumber = r.nextInt(10000);

        FileOutputStream fos = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "cut_out" + randomNumber + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Cut Out Images");
            // insert returns the row URI the bitmap is written to; if it returns null,
            // requireNonNull below throws NullPointerException, which the FileNotFoundException
            // handler does not catch.
            savedImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri >Q " + savedImageUri);

            try {
                fos = (FileOutputStream) getContentResolver().openOutputStream(Objects.requireNonNull(savedImageUri));
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                Objects.requireNonNull(fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File fod = new File(Environment.getExternalStorageDirectory()
                    + "/Cut Out Images");
            if (!fod.exists()) {
                fod.mkdirs();
            }

            // Example: random number 42 gives cut_out_42.png inside the folder created above when
            // it was missing.
            File file = new File(fod, String.format("%s_%d.png", "cut_out", randomNumber));
            try {
                fos = new FileOutputStream(file);
                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Registers the written file with MediaStore through the DATA column so it is listed
            // as an image; the URI returned to the caller is still the file URI built just before,
            // not the inserted row.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "cut_out");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = Uri.fromFile(file.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            System.out.println("#### savedImageUri <Q " + uri);
            savedImageUri = uri;

        }
        return savedImageUri;
    }

    /**
     * Applies alignment, underline or bold to the selected text sticker according to the clicked
     * view's id. Alignment stores 3 for left, 1 for right and 2 for centre, the codes
     * AlignmentsSetOriginal reads back. Bold switches to Typeface.BOLD when the sticker's
     * getFontType equals currentTypeface and to NORMAL otherwise, recording 1 or 0 in boldState
     * for settextfont. With no text sticker it closes the text panels and asks for text instead.
     */
    public void FormatButtons(View v) {
        if (textView != null)
            switch (v.getId()) {
                case R.id.left_Align:
                    if(textView==null)
                        return;
                    AlignButtons();
                    left_align.setColorFilter(getResources().getColor(
                            R.color.selected_color));
                    textView.setText_Allignment(Gravity.START);
                    textView.setAllignmentIntValue(3);
                    break;
                case R.id.right_align:
                    if(textView==null)
                        return;
                    AlignButtons();
                    right_align.setColorFilter(getResources().getColor(
                            R.color.selected_color));
                    textView.setText_Allignment(Gravity.END);
                    textView.setAllignmentIntValue(1);
                    break;
                case R.id.center_align:
                    if(textView==null)
                        return;
                    AlignButtons();
                    center_align.setColorFilter(getResources().getColor(
                            R.color.selected_color));
                    textView.setText_Allignment(Gravity.CENTER);
                    textView.setAllignmentIntValue(2);
                    break;
                case R.id.underline:
                    if(textView==null)
                        return;
                    textView.setUnderline(underline);
                    break;
                case R.id.bold:
                    if(textView==null)
                        return;
                    if (textView.getFontType() == currentTypeface) {
                        textView.setFontFace(currentTypeface, Typeface.BOLD);
                        boldState=1;
                        bold.setColorFilter(getResources().getColor(
                                R.color.selected_color));
                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 1");
                    }
                    else {
                        textView.setFontFace(currentTypeface, Typeface.NORMAL);
                        boldState=0;
                        bold.setColorFilter(getResources().getColor(
                                R.color.unselected));
                        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& CASE 2");

                    }
                    break;
            }
        else {
            ScrollViewInvisible();
            ColorChangeSubButtons();
            Toast.makeText(this, "Please add text", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects a background: moves the select_rect highlight from the previous button to the
     * clicked one, loads the drawable named img_ plus the button's tag, scales it to fit the
     * screen and shows it. Example: tag 3 loads img_3. If the lookup or the cast to BitmapDrawable
     * fails, the exception is dropped and the previous background stays, though the highlight has
     * already moved.
     */
    public void OnClickButton(View v) {
        if (CurrentImage != null)
            CurrentImage.setBackgroundResource(0);
        CurrentImage = (ImageButton) v;

        CurrentImage.setBackgroundResource(R.drawable.select_rect);
        try {
            int resId = context.getResources().getIdentifier(
                    "img_" + v.getTag(), "drawable", context.getPackageName());
            Drawable drawing = getResources().getDrawable(resId);
            bg_bitmap = ((BitmapDrawable) drawing).getBitmap();
            bg_bitmap = resizeImageToNewSize(bg_bitmap, D_width, D_height);
            bgImageView.setImageBitmap(bg_bitmap);
        } catch (Exception e) {
        }

    }

    /**
     * Takes the selected text and image stickers out of edit mode, then updates the toolbar
     * highlight. When isPressed is true the previous button and label turn grey and v becomes
     * CurrentBtn, with its label taken as child 1 of v's parent; when false, only the current
     * button and label turn grey and CurrentBtn keeps pointing at that button.
     */
    public void ResetColor(View v, boolean isPressed) {
        if (textView != null) textView.setControlItemsHidden(true);
        if (mCurrentView != null) mCurrentView.setInEdit(false);

        if (isPressed) {
            if (CurrentBtn != null)
                CurrentBtn.setColorFilter(getResources().getColor(
                        R.color.unselected));
            CurrentBtn = (ImageButton) v;
            CurrentBtn.setColorFilter(getResources().getColor(
                    R.color.selected_color));
            if (CurrentText != null)
                CurrentText.setTextColor(getResources().getColor(
                        R.color.unselected));
            // Relies on the layout placing each toolbar button inside a RelativeLayout whose
            // second child is its label.
            CurrentText = (TextView) ((RelativeLayout) v.getParent())
                    .getChildAt(1);
            CurrentText.setTextColor(getResources().getColor(R.color.selected_color));
        } else {
            if (CurrentBtn != null)
                CurrentBtn.setColorFilter(getResources().getColor(R.color.unselected));
            if (CurrentText == null)
                return;
            CurrentText.setTextColor(getResources().getColor(
                    R.color.unselected));
        }
    }

    /**
     * Places the cut-out for the first time and prepares gesture handling. The focus starts at the
     * centre of the unscaled image, and the translation moves the scaled image so its centre lands
     * there. Example: a 1080 by 810 image at scale 0.8 has a scaled centre of (432, 324), the
     * focus is (540, 405), and the translation is (108, 81). width and height are also stored for
     * onTouch, which repeats the same placement with rotation added.
     */
    public void RotatePanZoom(int width, int height) {
        mFocusX = width / 2.0f;
        mFocusY = height / 2.0f;
        // Registering the listener before the detectors exist works because no touch event is
        // delivered until this call, running on the main thread, returns.
        erasedImageView.setOnTouchListener(this);
        mImageHeight = height;
        mImageWidth = width;
        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // postScale and postTranslate add onto whatever mMatrix already holds; on the single call
        // from onCreate the matrix is still identity.
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
                - scaledImageCenterY);
        erasedImageView.setImageMatrix(mMatrix);
        System.out.println("MFocus x:" + mFocusX + "MFocus y:" + mFocusY + "Nex x" + (mFocusX - scaledImageCenterX) + "New Y:" + (mFocusY - scaledImageCenterY));
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(),
                new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(),
                new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(),
                new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(),
                new ShoveListener());

    }

    /**
     * Hides every text sub-panel: the size and shadow bars and the colour, format, font and shadow
     * colour strips. The main text strip textscrollview is left as it is.
     */
    public void ScrollViewInvisible() {
        if (textsizeseekbar.getVisibility() == View.VISIBLE)
            textsizeseekbar.setVisibility(View.INVISIBLE);
        if (textshadowseekbar.getVisibility() == View.VISIBLE) {
            textshadowseekbar.setVisibility(View.INVISIBLE);
        }
        textcolorscrollview.setVisibility(View.INVISIBLE);
        textformatscrollview.setVisibility(View.INVISIBLE);
        textfontscrollview.setVisibility(View.INVISIBLE);
        shadow_colors_scrollview.setVisibility(View.INVISIBLE);
    }

    private ArrayList<View> sticker_views;
    /**
     * Shared by the eraser and save handlers, each of which shows it before posting its work and
     * dismisses it at the end of that work.
     */
    ProgressDialog progressDialog;
    /**
     * Adds the sticker for the clicked button, with at most five image stickers at a time; at five
     * a toast asks to delete old ones. The new StickerImageViewNew fills sticker_layout, becomes
     * the current sticker through setCurrentEdit, and its callbacks keep stickerCount and the
     * panels in step. Example: with four stickers a click adds the fifth and the count becomes 5;
     * the next click only shows the toast until a delete brings the count back to 4.
     */
    public void addSelectedImage(View v) {
        if (stickerCount >= 5) {
            Toast.makeText(getApplicationContext(), "Please delete old stickers to add new stickers",Toast.LENGTH_LONG).show();
        }
        else {
            final ImageButton button = (ImageButton) v;
            int resId = context.getResources().getIdentifier(
                    "sticker_" + button.getTag(), "drawable", context.getPackageName());

            final StickerImageViewNew stickerView =new StickerImageViewNew(getApplicationContext());
            stickerView.setImageResource(resId);
            stickerView.setOperationListener(new StickerImageViewNew.OperationListener() {
                // Deleting closes the sticker strip and text sub-panels, greys the sticker button,
                // marks the view deleted and removes it from sticker_layout before lowering the
                // count.
                @Override
                public void onDeleteClick() {
                    ScrollViewInvisible();
                    ColorChangeSubButtons();
                    ResetColor(findViewById(R.id.sticker), false);
                    stickers_scroll.setVisibility(View.INVISIBLE);
                    // The deleted flag makes a later onEdit from this same view do nothing.
                    stickerView.setisDeleted(true);
                    sticker_layout.removeView(stickerView);
                    stickerCount--;
                    System.out.println("%%%%%%%%%%%%%%%% deleted "+" ConstantValues.stickercount "+stickerCount);
                }

                // Selecting an existing sticker opens the sticker strip, closes the other panels
                // and moves edit mode from the previous current sticker to this one, bringing it
                // to the front so it draws above its siblings.
                @Override
                public void onEdit(StickerImageViewNew stickerImageViewNew) {
                    if (stickerImageViewNew.getisDeleted()) {
                        System.out.println("%%%%%%%%%%%%%%%% onEdit ==null ");
                    }
                    else{
                        System.out.println("%%%%%%%%%%%%%%%% onEdit sticker ");
                        textscrollview.setVisibility(View.INVISIBLE);
                        ScrollViewInvisible();
                        ColorChangeSubButtons();
                        ResetColor(findViewById(R.id.sticker), true);
                        bgScrollView.setVisibility(View.INVISIBLE);
                        stickers_scroll.setVisibility(View.VISIBLE);
                        adjust_layout.setVisibility(View.INVISIBLE);
                        if (textView != null) textView.setControlItemsHidden(true);
                        mCurrentView.setInEdit(false);
                        mCurrentView = stickerImageViewNew;
                        mCurrentView.setInEdit(true);
                        mCurrentView.bringToFront();
                    }
                }


                @Override
                public void onTop(StickerImageViewNew stickerImageViewNew) {
                    final int position = sticker_views.indexOf(stickerImageViewNew);
                    if (position == sticker_views.size() - 1) {
                        return;
                    }
                }
            });

            // MATCH_PARENT on both sides makes the sticker view cover all of sticker_layout.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            sticker_layout.addView(stickerView, rl);
            setCurrentEdit(stickerView);
            stickerCount++;
            // Each add clears the cache folder and requests finalization and garbage collection;
            // the runtime treats both as hints.
            deleteCache(this);
            Runtime.getRuntime().runFinalization();
            Runtime.getRuntime().gc();
        }
    }

    /**
     * The parameter shares the static field's name, so ImageEdit.mCurrentView is written out to
     * reach the field. The old sticker leaves edit mode and the text sticker hides its controls
     * before the new sticker is stored and put into edit mode, so only one item is in edit mode
     * afterwards.
     */
    private void setCurrentEdit( StickerImageViewNew mCurrentView) {
        if (ImageEdit.mCurrentView != null) {
            ImageEdit.mCurrentView.setInEdit(false);
        }
        if (textView != null) { textView.setControlItemsHidden(true); }

        ImageEdit.mCurrentView = mCurrentView;
        mCurrentView.setInEdit(true);
    }

    private CircleButton CurrentShadowColor;
    public int selectedShadowColor;

    /**
     * Picks a text shadow colour by the clicked circle's id. The circle highlight moves even when
     * there is no text sticker, in which case the panels close with a toast. An unknown id returns
     * without changing the shadow; a known one is applied with the current shadowWidth and the
     * fixed values -2 and -2. Example: shadow_color4 with width 5 calls Shadow(5, -2, -2, black).
     */
    public void applyShadowColor(View view) {
        if (CurrentShadowColor != null) {
            CurrentShadowColor.setBackgroundResource(0);
        }
        CurrentShadowColor = (CircleButton) view;
        CurrentShadowColor.setBackgroundResource(R.drawable.circle_selected);
        if (textView == null) {
            ScrollViewInvisible();
            ColorChangeSubButtons();
            Toast.makeText(this, "Please add text", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.shadow_color1:
                    selectedShadowColor=Color.parseColor("#4CAF50");
                    break;
                case R.id.shadow_color15:
                    selectedShadowColor=Color.parseColor("#FF5722");
                    break;
                case R.id.shadow_color2:
                    selectedShadowColor=Color.parseColor("#2196F3");
                    break;
                case R.id.shadow_color3:
                    selectedShadowColor=Color .parseColor("#00BCD4");
                    break;
                case R.id.shadow_color4:
                    selectedShadowColor=Color.parseColor("#000000");
                    break;
                case R.id.shadow_color5:
                    selectedShadowColor=Color.parseColor("#FFEB3B");
                    break;
                case R.id.shadow_color6:
                    selectedShadowColor=Color.parseColor("#BDBDBD");
                    break;
                case R.id.shadow_color7:
                    selectedShadowColor=Color.parseColor("#444444");
                    break;
                case R.id.shadow_color8:
                    selectedShadowColor=Color .parseColor("#E91E63");
                    break;
                case R.id.shadow_color9:
                    selectedShadowColor=Color.parseColor("#009688");
                    break;
                case R.id.shadow_color10:
                    selectedShadowColor=Color.parseColor("#9C27B0");
                    break;
                case R.id.shadow_color11:
                    selectedShadowColor=Color .parseColor("#3F51B5");
                    break;
                case R.id.shadow_color12:
                    selectedShadowColor=Color.parseColor("#f9a825");
                    break;
                case R.id.shadow_color13:
                    selectedShadowColor=Color.parseColor("#795548");
                    break;
                case R.id.shadow_color14:
                    selectedShadowColor=Color.parseColor("#f58996");
                    break;
                default:
                    return;
            }
            textView.Shadow(shadowWidth, -2, -2, selectedShadowColor);

        }
    }

    /**
     * Asks the runtime to run finalizers and collect garbage; these calls are requests and do not
     * guarantee that memory is freed.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Renders root_Layout into a new ARGB_8888 bitmap of the same size by drawing the view on a
     * Canvas; the drawing-cache copy serves only to read that size. With the square layout from
     * onCreate, a 1080 pixel wide screen gives a 1080 by 1080 image.
     */
    public Bitmap getScreenShot() {
        View view = findViewById(R.id.root_Layout);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(bitmap1.getWidth(),
                bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Reports true only when the top activity of the most recent running task belongs to another
     * package. An empty task list or any exception gives false, so failures count as being in the
     * foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true as soon as any network reports State.CONNECTED; a missing ConnectivityManager
     * or network list returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    InterstitialAd interstitialAd;

    /**
     * Creates an interstitial, starts loading it and stores it in
     * MyApplicationClass.interstitialAd_admob at once, so later calls to showFullscreenAd_Share
     * find an instance and rely on isLoaded instead of creating another. When loading finishes it
     * stores the ad again and sends two local broadcasts, AdLoadedNotification and
     * AdLoadedNotification_share, each with adLoaded set to true.
     */
    public void loadAdmobFullScreenAd() {
        // Admob Full Ad Code -------------------------------------------
        interstitialAd = new InterstitialAd(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        final AdRequest adIRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adIRequest);
        interstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                final AdRequest adIRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                // Reloads right after the ad closes, so the shared instance can be shown again.
                interstitialAd.loadAd(adIRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyApplicationClass.interstitialAd_admob = interstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ImageEdit.this).sendBroadcast(intent);
                Intent intent2 = new Intent("AdLoadedNotification_share");
                intent2.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(ImageEdit.this).sendBroadcast(intent2);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }


        });
        MyApplicationClass.interstitialAd_admob = interstitialAd;
    }




    /**
     * Handles the return from the Eraser only for ERASE_RESULT with result code 2. The data's
     * erase_image extra is a folder path; temp_img.png in it replaces OriginalImages, and the view
     * shows it mirrored when flipped is false. If the file is missing, OriginalImages keeps its
     * earlier bitmap, which is shown again. Any other exception, such as null data, is dropped and
     * leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==ERASE_RESULT && resultCode==2){
            try{

                String erase_uri =data.getStringExtra("erase_image");

                FileInputStream in = null;
                try {
                    File f=new File(erase_uri, "temp_img.png");
                    in = new FileInputStream(f);
                    OriginalImages = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (in != null) in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The image view keeps the flipped state: a mirrored picture comes back mirrored.
                erasedImageView.setImageBitmap(flipped ? OriginalImages : flip(OriginalImages, 2));
            }catch (Exception e){

            }

        }


    }

    /**
     * Text colour palette handler: moves the circle highlight to the clicked colour, then sets the
     * selected text sticker's colour by view id. Without a text sticker it closes the text panels
     * with a toast; an id not listed leaves the colour unchanged.
     */
    public void onClick(View v) {
        if (CurrentColor != null) {
            CurrentColor.setBackgroundResource(0);
        }
        CurrentColor = (CircleButton) v;
        CurrentColor.setBackgroundResource(R.drawable.circle_selected);
        if (textView == null) {
            ScrollViewInvisible();
            ColorChangeSubButtons();
            Toast.makeText(this, "Please add text", Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.color1:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#8E388E"));
                    break;
                case R.id.color2:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#7171C6"));
                    break;
                case R.id.color3:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#8E8E38"));
                    break;
                case R.id.color4:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#C67171"));
                    break;
                case R.id.color5:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#FFA500"));
                    break;
                case R.id.color6:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#2e9f83"));
                    break;
                case R.id.color7:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#666633"));
                    break;
                case R.id.color8:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#f9a825"));
                    break;
                case R.id.color9:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#006699"));
                    break;
                case R.id.color10:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#f58996"));
                    break;
                case R.id.color11:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#900c3e"));
                    break;
                case R.id.color12:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#FF8000"));
                    break;
                case R.id.color13:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#F0E68C"));
                    break;
                case R.id.color14:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#97E075"));
                    break;
                case R.id.color15:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#FF83FA"));
                    break;
                case R.id.color16:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#E6CEA8"));
                    break;
                case R.id.color17:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#A56B46"));
                    break;
                case R.id.color18:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#B55239"));
                    break;
                case R.id.color19:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#FFAEB9"));
                    break;
                case R.id.color20:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#8D4A43"));
                    break;
                case R.id.color21:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#75E0A3"));
                    break;
                case R.id.color22:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#91553D"));
                    break;
                case R.id.color23:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#35ABE5"));
                    break;
                case R.id.color24:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#E2BF88"));
                    break;
                case R.id.color25:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#0E7C62"));
                    break;
                case R.id.color26:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#5ADBED"));
                    break;
                case R.id.color27:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#B7B7B7"));
                    break;
                case R.id.color28:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#D435E5"));
                    break;
                case R.id.color29:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#212121"));
                    break;
                case R.id.color30:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#A035E5"));
                    break;
                case R.id.color31:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#E5502E"));
                    break;
                case R.id.color32:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#ef9a9a"));
                    break;
                case R.id.color33:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#4a148c"));
                    break;
                case R.id.color34:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#f8bbd0"));
                    break;
                case R.id.color35:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#00e5ff"));
                    break;
                case R.id.color36:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#b39ddb"));
                    break;
                case R.id.color37:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#ffea00"));
                    break;
                case R.id.color38:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#ff9800"));
                    break;
                case R.id.color39:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#00c853"));
                    break;
                case R.id.color40:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#f50057"));
                    break;
                case R.id.color41:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.parseColor("#80cbc4"));
                    break;
                case R.id.black:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.BLACK);
                    break;
                case R.id.red:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.RED);
                    break;
                case R.id.green:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.GREEN);
                    break;
                case R.id.blue:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.BLUE);
                    break;
                case R.id.white:
                    if(textView==null)
                        return;
                    textView.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Font list entry currently highlighted; it starts at font0 and settextfont moves it.
     */
    public TextView CurrentTextview;

    /**
     * Builds the screen in a fixed order: layout first, then ads, the exit overlay, display
     * metrics and view lookups, then the cut-out image, and the activity finishes if that image
     * cannot be read. Otherwise the image is scaled, the default background loaded, the transform
     * prepared, and the toolbar, fade bar, text tools and sticker strip wired. ScrollViewInvisible
     * and the listeners use views found earlier in this method, so the lookups come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature is called before setContentView, the point after which window
        // features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_image_edit);
        // Facebook banner Ad ---------------------------------------
        if (isConnectingToInternet()) {
            // The banner is created only when a network is connected; otherwise bannerAdView stays
            // null, which onDestroy checks.
            bannerAdView = new AdView(this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.bannerAd);
            adContainer.addView(bannerAdView);
            bannerAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("Not Show Adds" + adError );
                    // Banner ad failed to load
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            AdSettings.addTestDevice("YOUR_BANNER_TEST_DEVICE_ID");
            bannerAdView.loadAd();
        }
        // Banner Ad End -------------------------------------------
        if (!isApplicationSentToBackground(getApplicationContext())) {
            // Shows the shared interstitial when this app's task is on top, starting a load if no
            // instance exists yet.
            showFullscreenAd_Share();
        }
        // Exit Layout
        noButton = findViewById(R.id.no);
        // The no button only hides the overlay; the yes button hides it and calls the inherited
        // onBackPressed, bypassing this class's override, which would show the overlay again.
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);
        noButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(ImageEdit.this);

            }
        });
        yesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(ImageEdit.this);
                isExiting = false;
                ImageEdit.super.onBackPressed();
            }
        });
        // Screen size in pixels, read before any sizing below uses D_width, D_height or density.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width = metrics.widthPixels;
        D_height = metrics.heightPixels;

        density = metrics.density;
        bgScrollView = findViewById(R.id.bg_scroll_images);
        root_Layout = findViewById(R.id.root_Layout);
        sticker_layout = findViewById(R.id.sticker_layout);

        bgImageView = findViewById(R.id.bg_imageView);
        erasedImageView = findViewById(R.id.erased_imageView);

        stickers_scroll = findViewById(R.id.stickers_scroll);
        fadeSeekBar = findViewById(R.id.fade_seek);

        adjust_layout = findViewById(R.id.adjust_layout);
        adjust_layout.setVisibility(View.INVISIBLE);

        bg = findViewById(R.id.bg);
        text = findViewById(R.id.text);
        eraser = findViewById(R.id.erase);
        sticker = findViewById(R.id.sticker);
        adjust = findViewById(R.id.adjust);
        flip = findViewById(R.id.flip);
        save = findViewById(R.id.save);

        bg_text = findViewById(R.id.bg_text);
        text_text = findViewById(R.id.text_text);
        eraser_text = findViewById(R.id.erase_text);
        sticker_text = findViewById(R.id.sticker_text);
        adjust_text = findViewById(R.id.adjust_text);
        flip_text = findViewById(R.id.flip_text);
        save_text = findViewById(R.id.save_text);

        appTitle = findViewById(R.id.app);
        Typeface myfont2 = Typeface.createFromAsset(context.getAssets(),
                "fonts/MAIAN.TTF");
        appTitle.setTypeface(myfont2);
        // The first background button starts highlighted, matching the img_1 background loaded
        // below.
        CurrentImage = findViewById(R.id.img1);
        CurrentImage.setBackgroundResource(R.drawable.select_rect);

        // The extra holds a folder path rather than a URI; the file read inside it is
        // temp_img.png, the same layout saveToInternalStorage writes.
        String imageDir = getIntent().getStringExtra("image_Uri");

        FileInputStream in = null;
        try {
            File f=new File(imageDir, "temp_img.png");
            in = new FileInputStream(f);
            OriginalImages = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // finish() does not stop this method, so it returns here: the calls below need the image.
        if (OriginalImages == null) {
            finish();
            return;
        }
        // Fits the cut-out within the screen width and the screen height minus 120
        // density-independent pixels. Example: on a 1080 by 1920 screen with density 3 the box is
        // 1080 by 1560, and a 2000 by 1500 image takes the smaller ratio 0.54, becoming 1080 by
        // 810.
        OriginalImages = resizeImageToNewSize(OriginalImages, D_width, (int) (D_height- (density * 120)));

        bg_bitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.img_1);
        // The default background is fitted to the full screen size.
        bg_bitmap = resizeImageToNewSize(bg_bitmap, D_width,
                D_height);

        // Uses the scaled size, so the initial placement and the centring in onTouch match the
        // bitmap the view shows.
        RotatePanZoom(OriginalImages.getWidth(), OriginalImages.getHeight());
        // Toggles the background strip; every other panel closes first, and the highlight follows
        // the new visibility.
        bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                textscrollview.setVisibility(View.INVISIBLE);
                stickers_scroll.setVisibility(View.INVISIBLE);
                adjust_layout.setVisibility(View.INVISIBLE);
                if (bgScrollView.getVisibility() == View.INVISIBLE) {
                    bgScrollView.setVisibility(View.VISIBLE);
                    ResetColor(v, true);
                } else {
                    bgScrollView.setVisibility(View.INVISIBLE);
                    ResetColor(v, false);
                }

            }
        });
        // Sends the cut-out to the Eraser. The progress dialog is shown first and the work is
        // posted 500 ms later on the main thread, so the dialog can appear before the PNG write
        // blocks the thread.
        eraser.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                ResetColor(v, true);
                ScrollViewInvisible();
                ColorChangeSubButtons();
                textscrollview.setVisibility(View.INVISIBLE);
                bgScrollView.setVisibility(View.INVISIBLE);
                stickers_scroll.setVisibility(View.INVISIBLE);
                adjust_layout.setVisibility(View.INVISIBLE);

                progressDialog=ProgressDialog.show(ImageEdit.this, "Please Wait",
                        "Image is processing");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Writes OriginalImages, the unmirrored cut-out, so the Eraser always
                        // edits that form; onActivityResult mirrors the result again when flipped
                        // is false.
                        String croppedImageUri=saveToInternalStorage(OriginalImages);


                        // The Eraser is started only while the app is in the foreground; the
                        // dialog is dismissed and the button greyed either way.
                        if (!isApplicationSentToBackground(getApplicationContext())) {
                        Intent intent = new Intent(ImageEdit.this,
                                Eraser.class);
                        intent.putExtra("image_Uri", croppedImageUri);
                        startActivityForResult(intent,ERASE_RESULT);

                    }
                    progressDialog.dismiss();
                        ResetColor(v, false);
                }
        },500);

            }

        });
        // Toggles the adjust panel after closing the other panels, with the highlight following
        // the new visibility.
        adjust.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                textscrollview.setVisibility(View.INVISIBLE);
                bgScrollView.setVisibility(View.INVISIBLE);
                stickers_scroll.setVisibility(View.INVISIBLE);
                if (adjust_layout.getVisibility() == View.INVISIBLE) {
                    adjust_layout.setVisibility(View.VISIBLE);
                    ResetColor(v, true);
                } else {
                    adjust_layout.setVisibility(View.INVISIBLE);
                    ResetColor(v, false);
                }


            }
        });
        // Mirrors the cut-out horizontally while the button flashes the selected colour for 300
        // ms. Each flip to the mirrored side builds a new bitmap from OriginalImages, while
        // flipping back shows OriginalImages itself.
        flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                flip.setColorFilter(getResources().getColor(R.color.selected_color));
                flip_text.setTextColor(getResources().getColor(R.color.selected_color));
                // The reset to grey is posted before the empty-image check, so the flash ends even
                // when no image is shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flip.setColorFilter(getResources().getColor(R.color.unselected));
                        flip_text.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
                if (erasedImageView.getDrawable() == null)
                    return;
                if (flipped) {
                    flipped = false;
                    erasedImageView.setImageBitmap(flip(OriginalImages, 2));
                    flip.setImageResource(R.drawable.flip_2);
                } else {
                    flipped = true;
                    erasedImageView.setImageBitmap(OriginalImages);
                    flip.setImageResource(R.drawable.flip);
                }
            }
        });
        // Toggles the sticker strip after closing the other panels, with the highlight following
        // the new visibility.
        sticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                textscrollview.setVisibility(View.INVISIBLE);
                bgScrollView.setVisibility(View.INVISIBLE);
                adjust_layout.setVisibility(View.INVISIBLE);

                if (stickers_scroll.getVisibility() == View.INVISIBLE) {
                    stickers_scroll.setVisibility(View.VISIBLE);
                    ResetColor(v, true);
                } else {
                    stickers_scroll.setVisibility(View.INVISIBLE);
                    ResetColor(v, false);
                }


            }
        });
        // Saves the composition. Text and sticker controls leave edit mode and all panels close
        // before the capture, so nothing is in edit mode when the area is drawn. After 500 ms on
        // the main thread the square area is captured, stored through FinalSaveBitmap, and opened
        // in ShareImage with the URI string as the Image_ToShare extra.
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                appTitle.bringToFront();
                if (textView != null||mCurrentView!=null){
                    if(textView!=null)
                        textView.setControlItemsHidden(true);
                    if (mCurrentView != null) mCurrentView.setInEdit(false);
                }
                ResetColor(v, true);
                ScrollViewInvisible();
                ColorChangeSubButtons();
                textscrollview.setVisibility(View.INVISIBLE);
                bgScrollView.setVisibility(View.INVISIBLE);
                stickers_scroll.setVisibility(View.INVISIBLE);
                adjust_layout.setVisibility(View.INVISIBLE);

            progressDialog=ProgressDialog.show(ImageEdit.this, "Please Wait",
                    "Image is saving");
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Bitmap b = getScreenShot();
                    final Uri Final_img_Uri = FinalSaveBitmap(b);
                    if (!isApplicationSentToBackground(getApplicationContext())) {
                        Intent intent = new Intent(ImageEdit.this, ShareImage.class);
                        intent.putExtra("Image_ToShare", Final_img_Uri.toString());
                        startActivity(intent);
                    } else {
                        // When the app is in the background instead, the file at the URI's path is
                        // deleted on a worker thread and that path is then passed to the media
                        // scanner.
                        final File tempFile = new File(Final_img_Uri.getPath());

                        new AsyncTask<Void, Void, Void>() {

                            @Override
                            protected Void doInBackground(Void... voids) {
                                final String path=Final_img_Uri.getPath();
                                tempFile.delete();
                                if (tempFile.exists()) {
                                    tempFile.delete();
                                }
                                //MediaScanner will read and scan images from the folder and add it to the Media Provider
                                //Call for the file to get scanned.
                                 MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);

                                return null;
                            }
                        }.execute();
                    }
                    progressDialog.dismiss();
                    ResetColor(v, false);
                }
            },500);

            }
        });
        // The fade bar spans 0 to 255 and starts at full.
        fadeSeekBar.setMax(255);
        fadeSeekBar.setProgress(255);

        fadeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected),
                PorterDuff.Mode.SRC_IN);
        fadeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.unselected),
                PorterDuff.Mode.SRC_IN);

        fadeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // progress / 2 + 125 keeps the cut-out at least about half opaque: progress 0
                // gives 125, 100 gives 175, and 255 gives 252 because of integer division.
                mAlpha = progress;
                mAlpha = (mAlpha / 2) + 125;

                erasedImageView.setAlpha(mAlpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Makes the composition area, background view and cut-out view squares as wide as the
        // screen, for example 1080 by 1080; the saved image takes this size.
        root_Layout.getLayoutParams().width = D_width;
        root_Layout.getLayoutParams().height = D_width;
        bgImageView.getLayoutParams().width = D_width;
        bgImageView.getLayoutParams().height = D_width;
        erasedImageView.getLayoutParams().width = D_width;
        erasedImageView.getLayoutParams().height = D_width;

        bgImageView.setImageBitmap(bg_bitmap);
        erasedImageView.setImageBitmap(OriginalImages);

        // Starting highlights for the font list, the text colour palette and the shadow palette;
        // the handlers move them away from these views.
        CurrentTextview = findViewById(R.id.font0);
        CurrentColor = findViewById(R.id.black);
        CurrentShadowColor = findViewById(R.id.shadow_color1);
        // Publishes this activity through MyApplicationClass.img_effect.
        MyApplicationClass.img_effect = this;
        dialogWindow = new DialogView_Window(this);
        textview_sticker = new ArrayList<View>();
        sticker_views = new ArrayList<View>();
        shadow_colors_scrollview = findViewById(R.id.shadow_colors);
        shadow_colors_scrollview.setVisibility(View.INVISIBLE);
        textshadowseekbar = findViewById(R.id.textshadowseekbar);
        textshadowseekbar.setVisibility(View.INVISIBLE);
        setbuttonfont();

        textscrollview = findViewById(R.id.textscrollview);
        textcolorscrollview = findViewById(R.id.textcolorscrollview);
        textformatscrollview = findViewById(R.id.textformatscrollview);
        textfontscrollview = findViewById(R.id.textfontscrollview);
        textsizeseekbar = findViewById(R.id.textsizeseekbar);

        textcolor = findViewById(R.id.text_color);
        textalign = findViewById(R.id.text_format);
        textfont = findViewById(R.id.text_font);
        textsize = findViewById(R.id.text_size);
        text_shadow = findViewById(R.id.text_shadow);
        bold = findViewById(R.id.bold);
        underline = findViewById(R.id.underline);
        left_align = findViewById(R.id.left_Align);
        right_align = findViewById(R.id.right_align);
        center_align = findViewById(R.id.center_align);
        textcolor_text = findViewById(R.id.text_color_text);
        textalign_text = findViewById(R.id.text_format_text);
        textfont_text = findViewById(R.id.text_font_text);
        textsize_text = findViewById(R.id.text_size_text);
        text_shadow_text = findViewById(R.id.text_shadow_text);

        ScrollViewInvisible();
        textscrollview.setVisibility(View.INVISIBLE);
        // Adds a new text sticker and makes it current. Other panels close and any sticker in edit
        // mode leaves it, then a StickerTextView is created with placeholder text, black colour,
        // size 24 and shadow width 0, sized 400 by 400 pixels and centred in sticker_layout. Its
        // callbacks keep textViewsCount, the text panels and the selection in step with deletes
        // and taps.
        text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View textButton) {

                ScrollViewInvisible();
                ColorChangeSubButtons();
                ResetColor(textButton, true);
                textscrollview.setVisibility(View.VISIBLE);
                bgScrollView.setVisibility(View.INVISIBLE);
                stickers_scroll.setVisibility(View.INVISIBLE);
                adjust_layout.setVisibility(View.INVISIBLE);
                if (textView != null||mCurrentView!=null){
                    if(textView!=null)
                        textView.setControlItemsHidden(true);
                    if (mCurrentView != null) mCurrentView.setInEdit(false);
                }
                if (textsizeseekbar.getVisibility() == View.VISIBLE)
                    textsizeseekbar.setVisibility(View.INVISIBLE);
                final StickerTextView newText = new StickerTextView(
                        getApplicationContext());

                newText.setText("Double Tap to edit");
                newText.setTextColor(Color.BLACK);
                newText.setShadowColor(Color.BLACK, 0);
                newText.setTextSize(24);
                // textView must point at the new sticker before the seek bars are set and
                // AlignmentsSetOriginal runs, because both read textView.
                textView = newText;
                // Changing the bar's progress calls its listener, which applies the size to
                // textView, now the new sticker; when the bar already shows 24, no callback runs.
                textsizeseekbar.setProgress(24);
                selectedShadowColor=newText.getShadowColor();
                shadowWidth=newText.getShadowWidth();
                // Likewise, a change here makes the shadow listener apply selectedShadowColor and
                // this width to the new sticker.
                textshadowseekbar.setProgress(shadowWidth);
                AlignmentsSetOriginal();
                newText.setOperationListener(new StickerView.OperationListener() {

                    @Override
                    public void onDelete() {
                        // textViewsCount counts the text stickers on screen; when the last one
                        // goes, the text panels close and the text button turns grey.
                        textViewsCount--;
                          System.out
                                  .println("@@@@@@@@@@ textviewsCount -- "+ textViewsCount);
                        AlignmentsSetOriginal();
                        if (textViewsCount == 0) {
                            setInVisibilityTextViewRelated();
                            ResetColor(textButton, false);
                        }
                    }
                    // Makes this sticker the selected one: the image sticker leaves edit mode, the
                    // text strip opens, and the edit dialog and format buttons are pointed at this
                    // sticker.
                    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onEdit(View.OnTouchListener onTouchListener) {
                        if (mCurrentView != null) mCurrentView.setInEdit(false);
                        if (textView != null) textView.setControlItemsHidden(true);
                        ResetColor(findViewById(R.id.text), true);
                        adjust_layout.setVisibility(View.INVISIBLE);
                        stickers_scroll.setVisibility(View.INVISIBLE);
                        bgScrollView.setVisibility(View.INVISIBLE);
                        textscrollview.setVisibility(View.VISIBLE);
                      textView = newText;
                        textView.setControlItemsHidden(false);
                        textView.bringToFront();
                        dialogWindow.setUpdateText(newText);
                        AlignmentsSetOriginal();
                    }

                    @Override
                    public void onTop(View.OnTouchListener onTouchListener) {
                        final int position = textview_sticker.indexOf(newText);
                        if (position == textview_sticker.size() - 1) {
                            return;
                        }
                        StickerTextView sticker = (StickerTextView) textview_sticker.remove(position);
                        textview_sticker.add(textview_sticker.size(), sticker);
                        textscrollview.setVisibility(View.INVISIBLE);
                        textcolorscrollview.setVisibility(View.INVISIBLE);
                        textformatscrollview.setVisibility(View.INVISIBLE);
                        textfontscrollview.setVisibility(View.INVISIBLE);
                        shadow_colors_scrollview.setVisibility(View.INVISIBLE);
                        textsizeseekbar.setVisibility(View.INVISIBLE);
                        textshadowseekbar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
                    public void onClick(MotionEvent motionEvent) {
                        // A tap opens the shared edit dialog bound to this sticker.
                        dialogWindow.setUpdateText(newText);
                        dialogWindow.show();
                    }
                });
                // A new sticker starts with the default typeface, so bold and font changes for it
                // begin from Typeface.DEFAULT.
                currentTypeface = Typeface.DEFAULT;
                newText.setFontFace(currentTypeface, Typeface.NORMAL);
                newText.setTextColor(Color.BLACK);
                // Ids come from textIdCounter, starting at 0 and rising by one per text sticker,
                // so each one gets its own id.
                newText.setId(textIdCounter);
                textView.setId(textIdCounter);
                textIdCounter++;

                textViewsCount++;
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(400,400);
                rl.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                sticker_layout.addView(newText, rl);
                bold.setColorFilter(getResources().getColor(
                        R.color.unselected));
                underline.setColorFilter(getResources().getColor(
                        R.color.unselected));
                System.out.println("textviewsCount ++ "+ textViewsCount);
            }
        });
        // Each text sub-button first closes all text sub-panels and greys all sub-buttons, then,
        // when a text sticker exists, highlights itself and shows its panel; without one it only
        // shows a toast.
        textcolor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                if (textView == null) {
                    Toast.makeText(ImageEdit.this, "Please add text",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (textcolorscrollview.getVisibility() == View.INVISIBLE) {
                        textcolor
                                .setColorFilter(getResources().getColor(
                                        R.color.selected_color));
                        textcolor_text.setTextColor(getResources().getColor(
                                R.color.selected_color));
                        textcolorscrollview.setVisibility(View.VISIBLE);
                    } else
                        textcolorscrollview.setVisibility(View.INVISIBLE);
                }
            }

        });
        textalign.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                if (textView == null) {
                    Toast.makeText(ImageEdit.this, "Please add text",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (textformatscrollview.getVisibility() == View.INVISIBLE) {
                        textalign.setColorFilter(getResources().getColor(
                                R.color.selected_color));
                        textalign_text.setTextColor(getResources().getColor(
                                R.color.selected_color));
                    }
                    textformatscrollview.setVisibility(View.VISIBLE);
                }
            }
        });
        textfont.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                if (textView == null) {
                    Toast.makeText(ImageEdit.this, "Please add text",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (textfontscrollview.getVisibility() == View.INVISIBLE) {
                        textfont.setColorFilter(getResources().getColor(
                                R.color.selected_color));
                        textfont_text.setTextColor(getResources().getColor(
                                R.color.selected_color));
                        textfontscrollview.setVisibility(View.VISIBLE);
                    } else
                        textfontscrollview.setVisibility(View.INVISIBLE);
                }
            }
        });
        textsize.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                if (textView == null) {
                    Toast.makeText(ImageEdit.this, "Please add text",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (textsizeseekbar.getVisibility() == View.INVISIBLE) {
                        textsizeseekbar.setVisibility(View.VISIBLE);
                        textsize.setColorFilter(getResources().getColor(
                                R.color.selected_color));
                        textsize_text.setTextColor(getResources().getColor(
                                R.color.selected_color));
                    } else {
                        if (textsizeseekbar.getVisibility() == View.VISIBLE)
                            textsizeseekbar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        // Shows the shadow colour strip and the shadow width bar together.
        text_shadow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScrollViewInvisible();
                ColorChangeSubButtons();
                if (textView == null) {
                    Toast.makeText(ImageEdit.this, "Please add text",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (shadow_colors_scrollview.getVisibility() == View.INVISIBLE) {
                        text_shadow.setColorFilter(getResources().getColor(
                                R.color.selected_color));
                        text_shadow_text.setTextColor(getResources().getColor(
                                R.color.selected_color));
                        shadow_colors_scrollview.setVisibility(View.VISIBLE);
                        textshadowseekbar.setVisibility(View.VISIBLE);
                    } else {
                        shadow_colors_scrollview.setVisibility(View.INVISIBLE);
                        textshadowseekbar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // Tints the size bar's track and thumb with the unselected colour.
        textsizeseekbar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.unselected),
                PorterDuff.Mode.SRC_IN);
        textsizeseekbar.getThumb().setColorFilter(
                getResources().getColor(R.color.unselected),
                PorterDuff.Mode.SRC_IN);
        textsizeseekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // The value is stored in textSize even when no text sticker exists; with
                        // one, it sets that sticker's size directly.
                        textSize = progress;
                        if (textView == null) {
                            ScrollViewInvisible();
                            ColorChangeSubButtons();
                            Toast.makeText(ImageEdit.this, "Please add text",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (textView != null){
                                textView.setTextSize(progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


        textshadowseekbar.getProgressDrawable().setColorFilter(
                getResources().getColor(R.color.unselected),
                PorterDuff.Mode.SRC_IN);
        textshadowseekbar.getThumb().setColorFilter(
                getResources().getColor(R.color.unselected),
                PorterDuff.Mode.SRC_IN);
        textshadowseekbar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // shadowWidth is kept even without a text sticker, so applyShadowColor
                        // later uses it; with a sticker, the width is applied together with
                        // selectedShadowColor.
                        shadowWidth = progress;
                        if (textView == null) {
                            ScrollViewInvisible();
                            ColorChangeSubButtons();
                            Toast.makeText(ImageEdit.this, "Please add text",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (textView != null)
                                textView.setShadowColor(selectedShadowColor, shadowWidth);
                        }
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

        // Greys the alignment buttons, builds the sticker strip and hides it until the sticker
        // button opens it.
        AlignButtons();
        EchoStickerButtons();
        stickers_scroll.setVisibility(View.INVISIBLE);
    }

    /**
     * Closes the text strip and every text sub-panel; used when the last text sticker is deleted.
     */
    public void setInVisibilityTextViewRelated() {
        textscrollview.setVisibility(View.INVISIBLE);
        textcolorscrollview.setVisibility(View.INVISIBLE);
        textformatscrollview.setVisibility(View.INVISIBLE);
        textfontscrollview.setVisibility(View.INVISIBLE);
        shadow_colors_scrollview.setVisibility(View.INVISIBLE);
        textsizeseekbar.setVisibility(View.INVISIBLE);
        textshadowseekbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows each font list entry in its own typeface. The pairing of font0 to font38 with asset
     * files must stay the same as in settextfont, or an entry would preview a different font from
     * the one it applies.
     */
    public void setbuttonfont() {

        TextView button1 = findViewById(R.id.font0);
        Typeface myfont1 = Typeface.createFromAsset(getAssets(),
                "fonts/ALGER.TTF");
        button1.setTypeface(myfont1);
        TextView button2 = findViewById(R.id.font1);
        Typeface myfont2 = Typeface.createFromAsset(getAssets(),
                "fonts/arialbd.ttf");
        button2.setTypeface(myfont2);
        TextView button3 = findViewById(R.id.font2);
        Typeface myfont3 = Typeface.createFromAsset(getAssets(),
                "fonts/remachinescript_personal_use.ttf");
        button3.setTypeface(myfont3);
        TextView button4 = findViewById(R.id.font3);
        Typeface myfont4 = Typeface.createFromAsset(getAssets(),
                "fonts/arizonia_regular_0.ttf");
        button4.setTypeface(myfont4);
        TextView button5 = findViewById(R.id.font4);
        Typeface myfont5 = Typeface.createFromAsset(getAssets(),
                "fonts/bernhc.TTF");
        button5.setTypeface(myfont5);
        TextView button6 = findViewById(R.id.font5);
        Typeface myfont6 = Typeface.createFromAsset(getAssets(),
                "fonts/proxima.OTF");
        button6.setTypeface(myfont6);
        TextView button7 = findViewById(R.id.font6);
        Typeface myfont7 = Typeface.createFromAsset(getAssets(),
                "fonts/brushsci.TTF");
        button7.setTypeface(myfont7);
        TextView button8 = findViewById(R.id.font7);
        Typeface myfont8 = Typeface.createFromAsset(getAssets(),
                "fonts/castelar.TTF");
        button8.setTypeface(myfont8);
        TextView button9 = findViewById(R.id.font8);
        Typeface myfont9 = Typeface.createFromAsset(getAssets(),
                "fonts/dancingScript-Regular.otf");
        button9.setTypeface(myfont9);
        TextView button10 = findViewById(R.id.font9);
        Typeface myfont10 = Typeface.createFromAsset(getAssets(),
                "fonts/forte.TTF");
        button10.setTypeface(myfont10);
        TextView button11 = findViewById(R.id.font10);
        Typeface myfont11 = Typeface.createFromAsset(getAssets(),
                "fonts/harangton.TTF");
        button11.setTypeface(myfont11);
        TextView button12 = findViewById(R.id.font11);
        Typeface myfont12 = Typeface.createFromAsset(getAssets(),
                "fonts/rage.TTF");
        button12.setTypeface(myfont12);
        TextView button13 = findViewById(R.id.font12);
        Typeface myfont13 = Typeface.createFromAsset(getAssets(),
                "fonts/misteral.TTF");
        button13.setTypeface(myfont13);
        TextView button14 = findViewById(R.id.font13);
        Typeface myfont14 = Typeface.createFromAsset(getAssets(),
                "fonts/magnet.TTF");
        button14.setTypeface(myfont14);
        TextView button15 = findViewById(R.id.font14);
        Typeface myfont15 = Typeface.createFromAsset(getAssets(),
                "fonts/showg.TTF");
        button15.setTypeface(myfont15);
        TextView button16 = findViewById(R.id.font15);
        Typeface myfont16 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_B.TTF");
        button16.setTypeface(myfont16);
        TextView button17 = findViewById(R.id.font16);
        Typeface myfont17 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_BI.TTF");
        button17.setTypeface(myfont17);
        TextView button18 = findViewById(R.id.font17);
        Typeface myfont18 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_BLAR.TTF");
        button18.setTypeface(myfont18);
        TextView button19 = findViewById(R.id.font18);
        Typeface myfont19 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_CB.TTF");
        button19.setTypeface(myfont19);
        TextView button20 = findViewById(R.id.font19);
        Typeface myfont20 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_CBI.TTF");
        button20.setTypeface(myfont20);
        TextView button21 = findViewById(R.id.font20);
        Typeface myfont21 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_CI.TTF");
        button21.setTypeface(myfont21);
        TextView button22 = findViewById(R.id.font21);
        Typeface myfont22 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_CR.TTF");
        button22.setTypeface(myfont22);
        TextView button23 = findViewById(R.id.font22);
        Typeface myfont23 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_I.TTF");
        button23.setTypeface(myfont23);
        TextView button24 = findViewById(R.id.font23);
        Typeface myfont24 = Typeface.createFromAsset(getAssets(),
                "fonts/BOD_R.TTF");
        button24.setTypeface(myfont24);
        TextView button25 = findViewById(R.id.font24);
        Typeface myfont25 = Typeface.createFromAsset(getAssets(),
                "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
        button25.setTypeface(myfont25);
        TextView button26 = findViewById(R.id.font25);
        Typeface myfont26 = Typeface.createFromAsset(getAssets(),
                "fonts/CalendaryHands_PERSONAL_USE_ONLY.ttf");
        button26.setTypeface(myfont26);
        TextView button27 = findViewById(R.id.font26);
        Typeface myfont27 = Typeface.createFromAsset(getAssets(),
                "fonts/GIGI.TTF");
        button27.setTypeface(myfont27);
        TextView button28 = findViewById(R.id.font27);
        Typeface myfont28 = Typeface.createFromAsset(getAssets(),
                "fonts/Hugs & Kisses xoxo Demo.ttf");
        button28.setTypeface(myfont28);
        TextView button29 = findViewById(R.id.font28);
        Typeface myfont29 = Typeface.createFromAsset(getAssets(),
                "fonts/Mathlete-Bulky.otf");
        button29.setTypeface(myfont29);
        TextView button30 = findViewById(R.id.font29);
        Typeface myfont30 = Typeface.createFromAsset(getAssets(),
                "fonts/MTCORSVA.TTF");
        button30.setTypeface(myfont30);
        TextView button31 = findViewById(R.id.font30);
        Typeface myfont31 = Typeface.createFromAsset(getAssets(),
                "fonts/mtscriptcapitals.ttf");
        button31.setTypeface(myfont31);
        TextView button32 = findViewById(R.id.font31);
        Typeface myfont32 = Typeface.createFromAsset(getAssets(),
                "fonts/NIAGENG.TTF");
        button32.setTypeface(myfont32);
        TextView button33 = findViewById(R.id.font32);
        Typeface myfont33 = Typeface.createFromAsset(getAssets(),
                "fonts/SCRIPTBL.TTF");
        button33.setTypeface(myfont33);
        TextView button34 = findViewById(R.id.font33);
        Typeface myfont34 = Typeface.createFromAsset(getAssets(),
                "fonts/SNAP____.TTF");
        button34.setTypeface(myfont34);
        TextView button35 = findViewById(R.id.font34);
        Typeface myfont35 = Typeface.createFromAsset(getAssets(),
                "fonts/Sofia-Regular.otf");
        button35.setTypeface(myfont35);
        TextView button36 = findViewById(R.id.font35);
        Typeface myfont36 = Typeface.createFromAsset(getAssets(),
                "fonts/MyriadPro-Cond.otf");
        button36.setTypeface(myfont36);
        TextView button37 = findViewById(R.id.font36);
        Typeface myfont37 = Typeface.createFromAsset(getAssets(),
                "fonts/VINERITC.TTF");
        button37.setTypeface(myfont37);
        TextView button38 = findViewById(R.id.font37);
        Typeface myfont38 = Typeface.createFromAsset(getAssets(),
                "fonts/VIVALDII.TTF");
        button38.setTypeface(myfont38);
        TextView button39 = findViewById(R.id.font38);
        Typeface myfont39 = Typeface.createFromAsset(getAssets(),
                "fonts/VLADIMIR.TTF");
        button39.setTypeface(myfont39);
    }

    /**
     * Applies the font for the clicked list entry to the selected text sticker. The highlight
     * moves first, even without a text sticker, in which case the panels close with a toast. The
     * entry's id picks an asset path, an unknown id returns, and the loaded typeface becomes
     * currentTypeface, which the bold button compares against.
     */
    public void settextfont(View v) {
        if (CurrentTextview != null) {
            CurrentTextview.setBackgroundResource(0);
            CurrentTextview.setTextColor(getResources().getColor(
                    R.color.text_shadow_white));
        }
        CurrentTextview = (TextView) v;
        CurrentTextview.setBackgroundResource(R.drawable.select_rect);
        CurrentTextview.setTextColor(getResources().getColor(
                R.color.selected_color));
        if (textView == null) {
            ScrollViewInvisible();
            ColorChangeSubButtons();
            Toast.makeText(this, "Please add text", Toast.LENGTH_SHORT).show();
            return;
        }
        String fontPath;
        switch (v.getId()) {
            case R.id.font0:
                fontPath = "fonts/ALGER.TTF";
                break;
            case R.id.font1:
                fontPath = "fonts/arialbd.ttf";
                break;
            case R.id.font2:
                fontPath = "fonts/remachinescript_personal_use.ttf";
                break;
            case R.id.font3:
                fontPath = "fonts/arizonia_regular_0.ttf";
                break;
            case R.id.font4:
                fontPath = "fonts/bernhc.TTF";
                break;
            case R.id.font5:
                fontPath = "fonts/proxima.OTF";
                break;
            case R.id.font6:
                fontPath = "fonts/brushsci.TTF";
                break;
            case R.id.font7:
                fontPath = "fonts/castelar.TTF";
                break;
            case R.id.font8:
                fontPath = "fonts/dancingScript-Regular.otf";
                break;
            case R.id.font9:
                fontPath = "fonts/forte.TTF";
                break;
            case R.id.font10:
                fontPath = "fonts/harangton.TTF";
                break;
            case R.id.font11:
                fontPath = "fonts/rage.TTF";
                break;
            case R.id.font12:
                fontPath = "fonts/misteral.TTF";
                break;
            case R.id.font13:
                fontPath = "fonts/magnet.TTF";
                break;
            case R.id.font14:
                fontPath = "fonts/showg.TTF";
                break;
            case R.id.font15:
                fontPath = "fonts/BOD_B.TTF";
                break;
            case R.id.font16:
                fontPath = "fonts/BOD_BI.TTF";
                break;
            case R.id.font17:
                fontPath = "fonts/BOD_BLAR.TTF";
                break;
            case R.id.font18:
                fontPath = "fonts/BOD_CB.TTF";
                break;
            case R.id.font19:
                fontPath = "fonts/BOD_CBI.TTF";
                break;
            case R.id.font20:
                fontPath = "fonts/BOD_CI.TTF";
                break;
            case R.id.font21:
                fontPath = "fonts/BOD_CR.TTF";
                break;
            case R.id.font22:
                fontPath = "fonts/BOD_I.TTF";
                break;
            case R.id.font23:
                fontPath = "fonts/BOD_R.TTF";
                break;
            case R.id.font24:
                fontPath = "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF";
                break;
            case R.id.font25:
                fontPath = "fonts/CalendaryHands_PERSONAL_USE_ONLY.ttf";
                break;
            case R.id.font26:
                fontPath = "fonts/GIGI.TTF";
                break;
            case R.id.font27:
                fontPath = "fonts/Hugs & Kisses xoxo Demo.ttf";
                break;
            case R.id.font28:
                fontPath = "fonts/Mathlete-Bulky.otf";
                break;
            case R.id.font29:
                fontPath = "fonts/MTCORSVA.TTF";
                break;
            case R.id.font30:
                fontPath = "fonts/mtscriptcapitals.ttf";
                break;
            case R.id.font31:
                fontPath = "fonts/NIAGENG.TTF";
                break;
            case R.id.font32:
                fontPath = "fonts/SCRIPTBL.TTF";
                break;
            case R.id.font33:
                fontPath = "fonts/SNAP____.TTF";
                break;
            case R.id.font34:
                fontPath = "fonts/Sofia-Regular.otf";
                break;
            case R.id.font35:
                fontPath = "fonts/MyriadPro-Cond.otf";
                break;
            case R.id.font36:
                fontPath = "fonts/VINERITC.TTF";
                break;
            case R.id.font37:
                fontPath = "fonts/VIVALDII.TTF";
                break;
            case R.id.font38:
                fontPath = "fonts/VLADIMIR.TTF";
                break;
            default:
                return;
        }
        // A new Typeface is created from the asset on every selection.
        currentTypeface = Typeface.createFromAsset(getAssets(), fontPath);
        // Keep the bold state chosen with the bold button
        if (boldState == 1)
            textView.setFontFace(currentTypeface, Typeface.BOLD);
        else
            textView.setFontFace(currentTypeface, Typeface.NORMAL);
    }

    /**
     * Handles every touch on the cut-out. Sticker edit modes and all panels are closed first, then
     * the event goes to all four detectors, whose listeners update the gesture fields, and the
     * matrix is rebuilt from scratch: scale, rotation around the scaled centre, and a translation
     * that places that centre at the focus point. Example: a 1080 by 810 image at scale 1.0 with
     * focus (600, 400) has centre (540, 405) and translation (60, -5). Returning true keeps the
     * rest of the gesture coming to this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        System.out.println("****" + v);
        if (textView != null||mCurrentView!=null){
            if(textView!=null)
                textView.setControlItemsHidden(true);
            if (mCurrentView != null) mCurrentView.setInEdit(false);
        }
        ScrollViewInvisible();
        ColorChangeSubButtons();
        ResetColor(findViewById(R.id.text), false);
        textscrollview.setVisibility(View.INVISIBLE);
        bgScrollView.setVisibility(View.INVISIBLE);
        stickers_scroll.setVisibility(View.INVISIBLE);
        adjust_layout.setVisibility(View.INVISIBLE);
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        mMoveDetector.onTouchEvent(event);
        mShoveDetector.onTouchEvent(event);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // Resetting first means each event applies the totals once instead of stacking them onto
        // the previous transform.
        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        // Rotating around the scaled centre before translating turns the image about its own
        // middle, which the translation then moves to the focus point.
        mMatrix.postRotate(mRotationDegrees, scaledImageCenterX,
                scaledImageCenterY);
        mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY
                - scaledImageCenterY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(mMatrix);
        view.setAlpha(mAlpha);

        return true;
    }

    /**
     * Scales b to fit inside desiredWidth by desiredHeight while keeping its aspect ratio, using
     * the smaller of the two ratios, so it shrinks or enlarges as needed. Example: 500 by 1000
     * into 1080 by 1560 gives ratios 2.16 and 1.56, so the result is 780 by 1560. A bitmap already
     * at the exact size goes through createScaledBitmap at that same size. Any exception, such as
     * a null bitmap, is dropped and b is returned as passed.
     */
    public Bitmap resizeImageToNewSize(Bitmap b, int desiredWidth,
                                       int desiredHeight) {
        try {

            int width = b.getWidth();
            int height = b.getHeight();
            float newWidth = desiredWidth;
            float newHeight = desiredHeight;
            if (height != desiredHeight || width != desiredWidth) {
                float widthRatio = newWidth / width;
                float heightRatio = newHeight / height;
                // Keep the aspect ratio by using the smaller of both ratios
                if (!(widthRatio < heightRatio)) {
                    widthRatio = heightRatio;
                }
                newHeight = height * widthRatio;
                newWidth = width * widthRatio;
            }

            // Fractional sizes are truncated by the int casts, for example 810.5 becomes 810.
            b = Bitmap.createScaledBitmap(b, (int) newWidth, (int) newHeight, true);

        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Opens a new edit dialog bound to the selected text sticker; unlike dialogWindow, it is
     * created on each call.
     */
    public void showDialog() {
        DialogView_Window dialogWindow1 = new DialogView_Window(context);
        dialogWindow1.updatedTextview = textView;
        dialogWindow1.show();
    }

    /**
     * Reads the shared interstitial once. When none exists a load starts, but this call still
     * holds null and shows nothing; the ad is shown only when an instance exists and has finished
     * loading.
     */
    public void showFullscreenAd_Share() {
        InterstitialAd interstitialAd_admob = MyApplicationClass.interstitialAd_admob;
        if (interstitialAd_admob == null) {
            loadAdmobFullScreenAd();
        }

        if (interstitialAd_admob != null && interstitialAd_admob.isLoaded()) {
            interstitialAd_admob.show();
        }  else {
            System.out.println("######################################");
        }
    }

    public void showTextForEdit(){
        showDialog();
    }

    /**
     * Next id for a text sticker.
     */
    int textIdCounter = 0;
    /**
     * Typeface of the selected text sticker, used by the bold toggle and when a font is chosen.
     */
    Typeface currentTypeface = Typeface.DEFAULT;
    /**
     * Shadow width from the shadow bar; a new sticker's own width is copied here when it is
     * created.
     */
    public int shadowWidth = 0;
    int textSize=10;
    /**
     * CurrentBtn is the highlighted toolbar button managed by ResetColor; CurrentImage is the
     * highlighted background button.
     */
    public ImageButton CurrentBtn, CurrentImage;

    public TextView CurrentText;
    private CircleButton CurrentColor;

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so the delayed eraser, save and flip work runs on the main thread.
     */
    Handler handler = new Handler();
    DialogView_Window dialogWindow;

    /**
     * Releases resources before calling the superclass: the banner is destroyed if it exists, both
     * bitmaps are recycled and cleared, the views under imageEdit are removed, collection is
     * requested and the cache folder is emptied.
     */
    @Override
    protected void onDestroy() {
        if(bannerAdView!=null)
            bannerAdView.destroy();
        if (OriginalImages != null) {
            OriginalImages.recycle();
            OriginalImages = null;
        }
        if (bg_bitmap != null) {
            bg_bitmap.recycle();
            bg_bitmap = null;
        }
        RelativeLayout mainImageEdit = findViewById(R.id.imageEdit);
        mainImageEdit.removeAllViews();

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(this);
        freeMemory();
        super.onDestroy();
    }

    /**
     * Number of text stickers on screen, raised when one is added and lowered in its onDelete.
     */
    int textViewsCount = 0;

    public ImageButton bold, underline, left_align, right_align, center_align,
            textcolor, textalign, textfont, textsize, text_shadow;
    public StickerTextView textView;
    public TextView textcolor_text, textalign_text, textfont_text,
            textsize_text, text_shadow_text;
    public SeekBar textsizeseekbar, textshadowseekbar;
    public LinearLayout textscrollview, textformatscrollview;
    public HorizontalScrollView textcolorscrollview;
    private ArrayList<View> textview_sticker;

    /**
     * 1 when the selected text is bold, 0 otherwise; settextfont uses it to keep bold when the
     * font changes.
     */
    int boldState=0;
    /**
     * Number of image stickers on screen, limited to five by addSelectedImage.
     */
    int stickerCount=0;
    /**
     * One listener shared by all 50 sticker buttons; the clicked button's tag tells
     * addSelectedImage which sticker to add.
     */
    View.OnClickListener stickerClickListener=new View.OnClickListener()
    {

        @Override
        public void onClick(View v) {
            addSelectedImage(v);
        }
    };
}
