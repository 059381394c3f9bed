/*
 * Runs the cut-out editing screen. It reads a PNG named temp_img.png from a directory passed in
 * the launching intent, scales it to fit the screen, and hands it to an EraserView. There the user
 * picks one of four tools (zoom, auto-erase, erase and repair) and tunes brush size, offset,
 * threshold and smoothness with seek bars. Tool buttons set shared static flags and the view's
 * mode, while two highlight trackers keep one tool button and one undo, redo or background button
 * coloured. On Done the view's bitmap is trimmed, saved back as temp_img.png in a private app
 * directory, and that directory path is returned with result code 2. Native ads fill two
 * placeholders and an exit prompt, and onDestroy recycles the bitmaps, clears undo history and
 * empties the cache directory.
 */
package com.dalladex.cutout;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.cutout.Utilities.EraserView;
import com.dalladex.cutout.Utilities.FacebookNativeAd;
import com.dalladex.cutout.Utilities.MyApplicationClass;
import com.dalladex.cutout.Utilities.PopulateUnifiedNativeAdView;
import com.dalladex.cutout.Utilities.PopulateUnifiedNativeAdViewIcon;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Eraser extends AppCompatActivity {

    /**
     * Holds the decoded, screen-fitted image that is handed to the view, and later the trimmed
     * result that is saved on Done.
     */
    Bitmap editBitmap;
    /**
     * The parent layouts currently highlighted: one for the tool row and one for the undo, redo
     * and background buttons, so the previous one can be reset when another is picked.
     */
    RelativeLayout selectedToolLayout, selectedUndoLayout;
    EraserView cutoutView;

    ImageButton autoEraserButton, eraserButton, zoomButton, undoButton, redoButton, doneButton, bgColorButton, repairButton;
    /**
     * Tracks which of the two checkerboard backgrounds is shown; the background button flips it on
     * each click.
     */
    boolean transparentBg = false;
    ProgressDialog progressDialog = null;
    /**
     * Created when the activity is constructed, so every delayed runnable posted here runs on that
     * same thread, the UI thread.
     */
    Handler handler = new Handler();


    //----------Admob-----------------------------------------
    public static boolean EraserEnabled = true;

    /**
     * These static flags, together with EraserEnabled above, are set so that exactly one is true
     * after any tool button click; onCreate starts with ZoomEnabled. Being static, they are shared
     * by every instance of this activity.
     */
    public static boolean RepairEnabled = false;

    public static boolean AutoEraser = false;
    public static boolean ZoomEnabled = false;

    RelativeLayout exitLayout;
    Button yesButton, noButton;
    ImageButton adButton, closeAdButton;
    /**
     * The most recent ad from AdmobNativeAddLoad; it is destroyed when a newer one arrives and
     * again in onDestroy.
     */
    UnifiedNativeAd loadedAd;
    private final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";//for admob
    private final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";//for admob
    /**
     * Set by the ad listener when a load succeeds or fails, and read by the ad button to decide
     * between showing the panel and requesting a new ad. The adEnabled flag below is cleared on
     * Done and in onDestroy so late ad callbacks no longer touch the layout.
     */
    boolean adLoaded;
    private NativeAdLayout nativeAdLayout2;
    private LinearLayout adView2;
    public RelativeLayout rootLayout;
    private NativeAd nativeAd2;
    public RelativeLayout admobNativeShow, mainLayout;
    public LinearLayout brush_offset_layout;
    public RelativeLayout threshold_layout, smoothness_layout;
    public SeekBar seek_brush, seek_offset, seek_threshold, seek_smooth;
    //---------------------------------------------------------
    boolean adEnabled = true;


    //Trim Bitmap
    public static Bitmap TrimBitmap(Bitmap bmp) {
        // Crops the bitmap to the smallest rectangle holding every pixel that is not exactly
        // Color.TRANSPARENT, by scanning inward from each of the four edges. If every pixel is
        // transparent, all four bounds stay 0 and a 1x1 crop of the top-left pixel is returned.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //TRIM WIDTH - LEFT
        int startWidth = 0;
        // Only columns up to the first non-transparent one are visited.
        left:
        for (int x = 0; x < imgWidth; x++) {
            for (int y = 0; y < imgHeight; y++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    startWidth = x;
                    break left;
                }
            }
        }

        //TRIM WIDTH - RIGHT
        int endWidth = 0;
        // Scans columns from the right; endWidth doubles as the found flag, so the loop stops on
        // the column after the first hit. If the only content is in column 0, nothing is found
        // before x reaches 0 and the result is still 0.
        for (int x = imgWidth - 1; x >= 0; x--) {
            if (endWidth == 0) {
                for (int y = 0; y < imgHeight; y++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endWidth = x;
                        break;
                    }
                }
            } else break;
        }

        //TRIM HEIGHT - TOP
        int startHeight = 0;
        // Same scan as the left edge but row by row from the top, leaving the labelled loop on the
        // first non-transparent pixel.
        top:
        for (int y = 0; y < imgHeight; y++) {
            for (int x = 0; x < imgWidth; x++) {
                if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                    startHeight = y;
                    break top;
                }
            }
        }

        //TRIM HEIGHT - BOTTOM
        int endHeight = 0;
        // Mirrors the right-edge scan for rows from the bottom, again using a zero endHeight to
        // mean not found yet.
        for (int y = imgHeight - 1; y >= 0; y--) {
            if (endHeight == 0) {
                for (int x = 0; x < imgWidth; x++) {
                    if (bmp.getPixel(x, y) != Color.TRANSPARENT) {
                        endHeight = y;
                        break;
                    }
                }
            } else break;
        }
        // The edges are inclusive: content in columns 10..59 gives startWidth 10, endWidth 59 and a
        // width of 50.
        return Bitmap.createBitmap(bmp, startWidth, startHeight, endWidth - startWidth + 1, endHeight - startHeight + 1);
    }


    /**
     * Back does not leave the screen directly; it shows the exit prompt and fills its ad slot, and
     * only the prompt's yes button calls the base back behaviour.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();
    }

    /**
     * Deletes the app's cache directory tree. Any exception from the lookup or the deletion is
     * swallowed, so cleanup never interrupts the caller.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Recursive depth-first delete: children go first because a directory must be empty before
     * File.delete can remove it. The first child that fails stops the walk and returns false,
     * leaving later siblings in place. A null path, or one that is neither file nor directory,
     * returns false.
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
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }


    @Override
    protected void onDestroy() {
        // Teardown order: release the ad, stop further ad display, recycle the activity's bitmap,
        // detach views, then free the view's undo and redo history and its three bitmaps before
        // deleting cached files.
        Runtime.getRuntime().gc();
        if (loadedAd != null) {
            loadedAd.destroy();
        }
        adEnabled = false;

        if (editBitmap != null) {
            editBitmap.recycle();
            editBitmap = null;
        }
        rootLayout = findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        // The undo and redo lists are cleared before the view's bitmaps are recycled and set to
        // null, so nothing is left holding the freed images.
        cutoutView.UndoArray.clear();
        cutoutView.RedoArray.clear();

        if (cutoutView.OriginalImage != null) {
            cutoutView.OriginalImage.recycle();
            cutoutView.OriginalImage = null;
        }
        if (cutoutView.mBitmap != null) {
            cutoutView.mBitmap.recycle();
            cutoutView.mBitmap = null;
        }
        if (cutoutView.mEditImage != null) {
            cutoutView.mEditImage.recycle();
            cutoutView.mEditImage = null;
        }

        // Deletes the whole cache directory, including the directory itself, since deleteDir
        // removes the root after its children.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }


    /**
     * Requests one unified native ad with video muted at start. The loaded callback shows it in
     * fl_adplaceholder through PopulateUnifiedNativeAdViewIcon, which also receives the ad button,
     * while the listener records success in adLoaded. Each call starts a new request, so repeated
     * calls replace the shown ad when the next one arrives.
     */
    public void AdmobNativeAddLoad() {
        MobileAds.initialize(this,ADMOB_APP_ID);
        new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID");
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);
        // Destroying the old ad before storing the new one keeps only one loaded ad alive at a
        // time.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Replace any previously loaded ad and show the new one in the placeholder
                if (loadedAd != null) {
                    loadedAd.destroy();
                }
                loadedAd = unifiedNativeAd;
                // After Done or onDestroy clears adEnabled, a late ad is still stored in loadedAd
                // but no view is inflated for it.
                if (adEnabled) {
                    FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                            .inflate(R.layout.ad_unified_layout, null);
                    if (loadedAd != null) {
                        new PopulateUnifiedNativeAdViewIcon(unifiedNativeAd, adView, adButton);
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);

                    }
                }
            }
        });
        // Muted-start video options are attached to the loader before build, because they only
        // apply to requests made by that loader.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adLoaded = true;
            }
        }).build();
        // The request is sent with a fresh, default AdRequest.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the exit prompt's slot, fl_adplaceholder2, from the builder and ad held in static
     * fields of MyApplicationClass when both are present. Otherwise it falls back to two
     * FacebookNativeAd calls. Any exception while inflating or filling the slot is swallowed, so
     * the exit prompt still appears.
     */
    public void AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");

        // Both static fields must be non-null; if either is missing, the fallback branch runs
        // instead.
        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd != null) {
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_layout, null);
                if (MyApplicationClass.unifiedNativeAd != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.unifiedNativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } catch (Exception e) {

            }
        } else {
            // Fallback path: no ad is ready in the application class, so the FacebookNativeAd
            // helper is asked to load one for this activity.
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new FacebookNativeAd(Eraser.this).SplashNativeAd(Eraser.this);
            new FacebookNativeAd(Eraser.this).AdmobNativeAddLoad(Eraser.this);
        }
    }


    /**
     * Moves the tool highlight to the clicked button's parent layout, or with flag false only
     * clears the current one. The parent must be a RelativeLayout, or the cast throws. Clearing
     * keeps the reference, so the next highlight resets the same layout again.
     */
    public void ResetColour(View v, boolean flag) {
        if (flag) {
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundResource(R.color.button_default);
            selectedToolLayout = (RelativeLayout) v.getParent();
            selectedToolLayout.setBackgroundResource(R.color.selected_color);
        } else {
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Same highlight logic as ResetColour but for the second group, the undo, redo and background
     * buttons, kept in its own field so both groups can be highlighted at once.
     */
    public void ResetColourUndoRedoBgColor(View v, boolean flag) {
        if (flag) {
            if (selectedUndoLayout != null)
                selectedUndoLayout.setBackgroundResource(R.color.button_default);
            selectedUndoLayout = (RelativeLayout) v.getParent();
            selectedUndoLayout.setBackgroundResource(R.color.selected_color);
        } else {
            if (selectedUndoLayout != null)
                selectedUndoLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Writes the bitmap as a full-quality PNG to temp_img.png inside the private app directory and
     * returns that directory's path, not the file's. Each save overwrites the previous file.
     */
    private String saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Cut Out Images", MODE_PRIVATE);
        // Using the same fixed file name that onCreate reads lets the caller pass only a directory
        // path in both directions.
        File mypath = new File(directory, "temp_img.png");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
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
        // Compression errors are printed and the path is still returned, so the caller gets the
        // directory even if the write failed.
        return directory.getAbsolutePath();
    }

    /**
     * Returns true only when the top task's top activity belongs to another package; an empty list
     * or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        // Checks whether the top running task belongs to another package

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one task, the one at the top.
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
     * Returns true if any network reported by the connectivity service is in the CONNECTED state;
     * it returns false with no networks or no service.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Sets up the full-screen editor: loads and fits the image, creates the EraserView with zoom
     * as the starting tool, and wires every button and seek bar. It then sets up the exit prompt
     * and ad panel, and starts an ad load when a network is up.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes before the layout
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_eraser);

        mainLayout = findViewById(R.id.main_layout);
        rootLayout = findViewById(R.id.rootLayout);
        autoEraserButton = findViewById(R.id.auto_eraser);
        eraserButton = findViewById(R.id.eraser);
        repairButton = findViewById(R.id.repair);
        zoomButton = findViewById(R.id.zoom);
        bgColorButton = findViewById(R.id.bg_color);
        adButton = findViewById(R.id.ad);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        doneButton = findViewById(R.id.done_eraser);

        TextView autoEraserText = findViewById(R.id.auto_erase_text);
        TextView eraserText = findViewById(R.id.eraser_text);
        TextView zoomText = findViewById(R.id.zoom_text);
        TextView repairText = findViewById(R.id.repair_text);
        TextView bgText = findViewById(R.id.bg_color_text);
        TextView undoText = findViewById(R.id.undo_text);
        TextView redoText = findViewById(R.id.redo_text);
        TextView adText = findViewById(R.id.ad_text);
        TextView doneText = findViewById(R.id.done_eraser_text);

        brush_offset_layout = findViewById(R.id.brush_offset_layout);
        threshold_layout = findViewById(R.id.threshold_layout);
        smoothness_layout = findViewById(R.id.smoothness_layout);
        seek_brush = findViewById(R.id.seek_brush);
        seek_offset = findViewById(R.id.seek_offset);
        seek_threshold = findViewById(R.id.seek_threshold);
        seek_smooth = findViewById(R.id.seek_smoothness);

        // Zoom starts highlighted to match ZoomEnabled being set true below, and the undo group
        // starts unhighlighted.
        selectedToolLayout = (RelativeLayout) findViewById(R.id.zoom).getParent();
        selectedToolLayout.setBackgroundResource(R.color.selected_color);
        selectedUndoLayout = (RelativeLayout) findViewById(R.id.undo).getParent();
        selectedUndoLayout.setBackgroundResource(R.color.button_default);

        // The image_Uri extra holds a directory; the file name inside it is always temp_img.png,
        // the same one saveToInternalStorage writes.
        Intent intent = getIntent();
        String filePath = intent.getStringExtra("image_Uri");
        FileInputStream in = null;
        try {
            // A missing file is only printed, leaving editBitmap unset; decodeStream returns null
            // when the bytes cannot be decoded.
            File f = new File(filePath, "temp_img.png");
            in = new FileInputStream(f);
            editBitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        int scrWidth = getResources().getDisplayMetrics().widthPixels;
        // Leaves 120 dp of height for the toolbars; on a 1920 px screen at density 2.0 that is
        // 1920 - 240 = 1680 px for the image.
        final int scrHeight = (int) (getResources().getDisplayMetrics().heightPixels - 120 * getResources().getDisplayMetrics().density);
        editBitmap = resizeImageToNewSize(editBitmap, scrWidth, scrHeight);
        cutoutView = new EraserView(this, editBitmap);
        rootLayout.addView(cutoutView);
        // The view starts with brush options off, which matches the zoom tool chosen by default.
        cutoutView.UpdateCategoryBrush(false,false);

        EraserEnabled = false;
        RepairEnabled = false;
        AutoEraser = false;
        ZoomEnabled = true;

        // Undo and redo flash their button's highlight for 300 ms and then clear it, since they
        // are one-shot actions rather than modes.
        final View.OnClickListener undoListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ResetColourUndoRedoBgColor(v, true);
                cutoutView.undo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(v, false);
                    }
                }, 300);

            }
        };
        undoButton.setOnClickListener(undoListener);

        final View.OnClickListener redoListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                ResetColourUndoRedoBgColor(v, true);
                cutoutView.redo();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(v, false);
                    }
                }, 300);

            }
        };
        redoButton.setOnClickListener(redoListener);


        final View.OnClickListener doneListener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The progress dialog is shown first and the real work is posted 500 ms later, so
                // this click handler returns before the heavy trim and save run on the UI thread.
                progressDialog = ProgressDialog.show(Eraser.this, "Please Wait", "Image is processing");
                ResetColour(v, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editBitmap = cutoutView.getBitmap();
                        editBitmap = TrimBitmap(editBitmap);
                        String saveImage = saveToInternalStorage(editBitmap);
                        // The result is returned and the screen closed only if this app is still
                        // in the foreground; otherwise the dialog closes, the Done highlight
                        // clears, and the user stays on this screen.
                        boolean value = isApplicationSentToBackground(getApplicationContext());
                        if(!value) {
                            Intent intent = new Intent();
                            intent.putExtra("erase_image", saveImage.toString());
                            // Result code 2 with erase_image carrying the directory path; the
                            // caller rebuilds the file path with temp_img.png.
                            setResult(2, intent);
                            progressDialog.dismiss();
                            ResetColour(v, true);
                            adEnabled = false;
                            // Calls the base back behaviour directly, which finishes the activity
                            // without going through the overridden exit prompt.
                            Eraser.super.onBackPressed();
                        }
                        else {
                            progressDialog.dismiss();
                            ResetColour(v, false);
                        }
                    }
                }, 500);

            }
        };
        doneButton.setOnClickListener(doneListener);

        // Each tool button sets its static flag, the view's mode and brush category, and shows
        // only the seek bars that tool uses. Auto-erase uses mode 2 with threshold and offset;
        // eraser uses mode 0 with offset and smoothness; repair uses mode 1 with offset only.
        autoEraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResetColour(v, true);
                AutoEraser = true;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = false;
                cutoutView.setMode(2);
                cutoutView.UpdateCategoryBrush(false,true);
                threshold_layout.setVisibility(View.VISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);

            }
        });
        eraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResetColour(v, true);
                AutoEraser = false;
                EraserEnabled = true;
                RepairEnabled = false;
                ZoomEnabled = false;
                cutoutView.setMode(0);
                cutoutView.UpdateCategoryBrush(true,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.VISIBLE);
            }
        });
        repairButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResetColour(v, true);
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = true;
                ZoomEnabled = false;
                cutoutView.setMode(1);
                cutoutView.UpdateCategoryBrush(true,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.VISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });
        // Zoom does not call setMode; it only turns both brush flags off and hides all three seek
        // bar groups.
        zoomButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResetColour(v, true);
                AutoEraser = false;
                EraserEnabled = false;
                RepairEnabled = false;
                ZoomEnabled = true;
                cutoutView.UpdateCategoryBrush(false,false);
                threshold_layout.setVisibility(View.INVISIBLE);
                brush_offset_layout.setVisibility(View.INVISIBLE);
                smoothness_layout.setVisibility(View.INVISIBLE);
            }
        });

        // Flips between the two checkerboard backgrounds and their matching button icons, with the
        // same 300 ms highlight flash as undo and redo.
        final View.OnClickListener bgColorListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ResetColourUndoRedoBgColor(v, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ResetColourUndoRedoBgColor(v, false);
                    }
                }, 300);
                if (!transparentBg) {
                    transparentBg = true;
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);
                } else {
                    transparentBg = false;
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent_1);
                }
            }
        };
        bgColorButton.setOnClickListener(bgColorListener);

         // All three seek bar groups start hidden because zoom is the starting tool.
         threshold_layout.setVisibility(View.INVISIBLE);
         brush_offset_layout.setVisibility(View.INVISIBLE);
         smoothness_layout.setVisibility(View.INVISIBLE);
        seek_brush.setMax(100);
        // The initial progress is set before the listener is attached, so these starting values do
        // not reach the view through the listeners.
        seek_brush.setProgress(30);
        seek_brush.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_brush.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_brush.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress 0..100 to a stroke width of 8..108, so the minimum brush is never
                // zero; the default 30 would give 38.
                cutoutView.setPaintStrokeWidth(progress + 8);
            }
        });
        seek_offset.setMax(200);
        seek_offset.setProgress(100);
        seek_offset.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_offset.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 0..200 is passed straight to the view, with 100 as the midpoint
                // default.
                cutoutView.OffsetDistance(progress);
            }
        });
        // Threshold range is 0..50 with default 20, passed unchanged to the view.
        seek_threshold.setMax(50);
        seek_threshold.setProgress(20);
        seek_threshold.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_threshold.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_threshold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                cutoutView.sethresoldSize(progress);
            }
        });
        seek_smooth.setMax(40);
        seek_smooth.setProgress(15);
        seek_smooth.getProgressDrawable().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_smooth.getThumb().setColorFilter(getResources().getColor(R.color.unselected), PorterDuff.Mode.SRC_IN);
        seek_smooth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress 0..40 to 2..42 so smoothness never drops below 2; the default 15
                // would give 17.
                cutoutView.setSmoothness(progress + 2);
            }
        });

        //---------------------------------------------------Ad Dialogs start
        noButton = findViewById(R.id.no);
        // The exit prompt is a layout inside this screen, hidden until back is pressed.
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        // No only hides the prompt and creates a FacebookNativeAd for this activity; the screen
        // stays open.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(Eraser.this);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitLayout.setVisibility(View.INVISIBLE);

                new FacebookNativeAd(Eraser.this);
                // Yes uses the base back behaviour, since the overridden onBackPressed would only
                // reopen this prompt.
                Eraser.super.onBackPressed();
            }
        });

        adButton = findViewById(R.id.ad);
        admobNativeShow = findViewById(R.id.ad_layout);
        admobNativeShow.setVisibility(View.INVISIBLE);
        closeAdButton = findViewById(R.id.close_ad);
        // With no network it only shows a toast. With a network, a loaded ad and a hidden panel,
        // the panel is shown; in every other case the panel is hidden and a new ad is requested.
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    // Pressing while the panel is visible hides it and fetches a fresh ad, so the
                    // button toggles the panel.
                    if (adLoaded && admobNativeShow.getVisibility() == View.INVISIBLE)
                        admobNativeShow.setVisibility(View.VISIBLE);
                    else {
                        admobNativeShow.setVisibility(View.INVISIBLE);
                        AdmobNativeAddLoad();
                    }
                } else {
                    Toast.makeText(Eraser.this, "Please connect to internet", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Closing the panel also requests a new ad, so the next press of the ad button can show
        // fresh content.
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                admobNativeShow.setVisibility(View.INVISIBLE);
                AdmobNativeAddLoad();
            }
        });
        // The shake animation is started once on the ad button when the screen opens.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        adButton.startAnimation(shake);


        // The first ad load only happens when a network is up; otherwise it waits for the ad
        // button.
        if (isConnectingToInternet()) {
            AdmobNativeAddLoad();
        }

    }


    /**
     * Scales the bitmap to fit inside newWidth by newHeight, keeping its aspect ratio, by applying
     * the smaller of the two scale factors to both sides. It enlarges small images as well as
     * shrinking large ones.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float newScaleX = newWidth;
        float newScaleY = newHeight;
        // Example: a 1000x500 image into 1080x1680 gives scales 1.08 and 3.36; the smaller, 1.08,
        // is used for both, so the result is 1080x540.
        if (height != newHeight || width != newWidth) {
            newScaleX = newWidth / (float) width;
            newScaleY = newHeight / (float) height;
            if (newScaleX < newScaleY) {
                newScaleY = newScaleX;
            } else {
                newScaleX = newScaleY;
            }
            // The casts truncate, so a side may come out one pixel short of the exact product.
            newHeight = (int) (height * newScaleY);
            newWidth = (int) (width * newScaleX);
        }
        // When the size already matches, the same width and height are passed and the bitmap is
        // copied at its current size.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

}
