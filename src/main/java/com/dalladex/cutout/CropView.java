/*
 * Loads a PNG from the directory named in the "image_Uri" extra, scales it to fit the screen minus
 * margins, and lets the user trace an outline on a FreeCropView sized to match. On Done,
 * CropAction checks how many points sit in FreeCropView's static list; after two 500 ms delays,
 * FinalImage masks the scaled bitmap with the traced path and shows the trimmed cut-out, and
 * saveImage captures rootRelative, writes it as temp_img.png and starts ImageEdit with that
 * directory. Interstitial and native ads are shared through static fields of MyApplicationClass,
 * and Back opens a confirmation panel instead of leaving at once.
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
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalladex.cutout.Utilities.FacebookNativeAd;
import com.dalladex.cutout.Utilities.FreeCropView;
import com.dalladex.cutout.Utilities.MyApplicationClass;
import com.dalladex.cutout.Utilities.PopulateUnifiedNativeAdView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CropView  extends AppCompatActivity {
    /**
     * Holds the image after onCreate scales it; its width and height also set the crop layout's
     * size, and FinalImage draws it at (0,0).
     */
    Bitmap sourceBitmap;
    Bitmap resultBitmap;

    /**
     * Display size in pixels; FinalImage uses it as the size of the result canvas.
     */
    int screenWidth, screenHeight;
    RelativeLayout cropLayout,magnifierLayout;
    ImageView  imageView,magnifierImageView;
    ImageButton resetButton, closeButton, doneButton;
    FreeCropView cropView;
    RelativeLayout closeViewLayout;
    Handler handler = new Handler();
    TextView resetText, doneText;
    ImageButton drawOnImageButton;
    ProgressDialog progressDialog;
    RelativeLayout rootLayout;
    Button yesButton;
    Button noButton;
    RelativeLayout exitLayout;

    InterstitialAd interstitialAd;


    // Native Ad 2
    private NativeAdLayout nativeAdLayout2;
    private LinearLayout adView2;
    private NativeAd nativeAd2;

    boolean exitPending;

    /**
     * Crops the bitmap to the bounding box of its non-transparent pixels, where any pixel value
     * other than Color.TRANSPARENT counts as content. A fully transparent bitmap leaves all four edges at 0 and
     * gives its top-left pixel.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth  = bmp.getWidth();


        // Each edge stays 0 when no matching pixel is found.
        int smallX=0, largeX=0, smallY=0, largeY=0;

        //FIND LEFT AND RIGHT---------------------
        //left
        left:
        for(int i=0; i<imgWidth; i++)
        {
            // Scans column by column from the left; the labelled break ends both loops at the
            // first column holding any non-transparent pixel.
            for(int j=0; j<imgHeight; j++)
            {
                int color = bmp.getPixel(i, j);
                if(color!=Color.TRANSPARENT) {
                    smallX = i;
                    break left;
                }
            }
        }

        //right
        for(int i=imgWidth-1; i>=0 && largeX==0; i--)
        {
            // The plain break leaves only this inner loop; the outer condition largeX==0 then
            // stops the scan once a column is found.
            for(int j=0; j<imgHeight; j++)
            {
                int color = bmp.getPixel(i, j);
                if(color!=Color.TRANSPARENT) {
                    largeX = i;
                    break;
                }
            }
        }


        //find top and bottom
        top:
        for(int i=0; i<imgHeight; i++)
        {
            for(int j=0; j<imgWidth; j++)
            {
                // getPixel takes (x, y), so the row index i is passed second here. For example,
                // content in rows 5..40 gives smallY 5 from this scan and largeY 40 from the next.
                int color = bmp.getPixel(j, i);
                if(color!=Color.TRANSPARENT) {
                    smallY = i;
                    break top;
                }
            }
        }

        // Mirrors the right-edge scan: rows run from the bottom up and stop at the first row
        // holding content.
        for(int i=imgHeight-1; i>=0 && largeY==0; i--)
        {
            for(int j=0; j<imgWidth; j++)
            {
                int color = bmp.getPixel(j, i);
                if(color!=Color.TRANSPARENT) {
                    largeY = i;
                    break;
                }
            }
        }


        // The edges are inclusive: content in columns 10..20 gives a result 11 pixels wide.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX-smallX+1, largeY - smallY+1);
    }

    /**
     * Deletes the app's cache directory tree; any exception during deletion is swallowed.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }

    /**
     * Deletes depth-first, so a directory is only removed after its children. The method returns
     * false at the first child that fails, and later children are not tried. It also returns false
     * for null or for a path that is neither a file nor a directory.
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
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Always writes to the same name, temp_img.png, so each save overwrites the last one. It
     * returns the directory rather than the file, and readers such as onCreate append
     * "temp_img.png" themselves. A failed write is only printed, and the path is returned anyway.
     */
    private String saveToInternalStorage(Bitmap bitmapImage){

        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("Cut Out Images", Context.MODE_PRIVATE);
        File mypath=new File(directory,"temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directory.getAbsolutePath();

    }

    /**
     * Uses the AdMob native ad cached in MyApplicationClass only when both builder2 and
     * unifiedNativeAd are set. Otherwise it hands off to FacebookNativeAd.
     */
    public void  AdmobNativeAddLoad2() {
        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd != null){
            try {
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                UnifiedNativeAd unifiedNativeAd = MyApplicationClass.unifiedNativeAd;

                if (unifiedNativeAd == null){
                    return;
                }

                new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                // Clearing the placeholder first means repeated Back presses replace the ad view
                // instead of stacking copies.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

            }
            catch (Exception e) {
            }
        }
        else{
            System.out.println("!!!!!!!!!!! Admob Ad NOT  loded in imageselection ");
            new  FacebookNativeAd(CropView.this).SplashNativeAd(CropView.this);
            new  FacebookNativeAd(CropView.this).AdmobNativeAddLoad(CropView.this);
        }
    }

    /**
     * Makes rootLayout visible first, since that layout is what getScreenShot later captures. With
     * 0 points it only shows a message; with 1 to 10 points (for example 8) it also rebuilds the
     * crop view through Reset; with 11 or more it processes the crop.
     */
    public void CropAction() {
        rootLayout.setVisibility(View.VISIBLE);
        int size = FreeCropView.points.size();

        if (size == 0) {
            Toast.makeText(this, "Please crop it", Toast.LENGTH_SHORT).show();
            doneButton.setColorFilter(getResources().getColor(R.color.unselected));
            doneText.setTextColor(getResources().getColor(R.color.unselected));
        } else if (size <= 10) {
            Toast.makeText(this, "Please crop it properly", Toast.LENGTH_SHORT).show();
            Reset();
            doneButton.setColorFilter(getResources().getColor(R.color.unselected));
            doneText.setTextColor(getResources().getColor(R.color.unselected));
        } else {
            progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
            // The dialog is shown before the work is posted, and the work then runs 500 ms later
            // on the handler's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean keepInside = cropView.GetValue();
                    System.out.println("boolean_value" + keepInside);
                    // FinalImage has to put the result into imageView before saveImage schedules
                    // the screenshot.
                    FinalImage(keepInside);
                    saveImage();
                }
            }, 500);
        }
    }

    /**
     * The mask is drawn at screen size, but sourceBitmap is drawn at (0,0) in its own smaller
     * size, so the points are assumed to be in sourceBitmap coordinates. The path starts at the
     * first point, and drawPath closes the fill back to it. The 25 px
     * blur feathers the cut edge. SRC_IN keeps the inside of the path and SRC_OUT keeps the
     * outside, depending on cropView.GetValue().
     */
    public void FinalImage(boolean keepInside) {
        System.out.println("ImageCrop=-=-=-=-=-");
        // The canvas is screen-sized, which is larger than sourceBitmap; TrimBitmap later cuts
        // away the transparent area beyond the drawn content.
        resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        float radius = 25;
        BlurMaskFilter filter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
        paint.setMaskFilter(filter);
        paint.setAntiAlias(true);

        Path path = new Path();
        for (int i = 0; i < FreeCropView.points.size(); i++) {
            if (i == 0) path.moveTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
            else path.lineTo(FreeCropView.points.get(i).x, FreeCropView.points.get(i).y);
        }
        System.out.println("points" + FreeCropView.points.size());
        // Drawing the path with the default opaque paint leaves a blurred alpha mask, which the
        // transfer mode then combines with the bitmap.
        canvas.drawPath(path, paint);
        if (keepInside) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(sourceBitmap, 0f, 0f, paint);
        // Only the trimmed copy is shown, while resultBitmap keeps the full screen-sized canvas
        // until onDestroy.
        imageView.setImageBitmap(TrimBitmap(resultBitmap));
    }

    /**
     * Clears the shown result, sizes the crop layout to sourceBitmap again, and puts a newly built
     * FreeCropView in place of the old one.
     */
    public void Reset() {
        cropLayout.removeAllViews();
        imageView.setImageBitmap(null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropView = new FreeCropView(this, sourceBitmap,magnifierImageView,magnifierLayout);
        cropLayout.addView(cropView);
    }

    /**
     * Captures rootRelative as the user sees it.
     */
    public Bitmap getScreenShot() {
        View v = findViewById(R.id.rootRelative);
        v.setDrawingCacheEnabled(true);
        Bitmap bmp = v.getDrawingCache();
        // The cache bitmap is copied because turning the drawing cache off releases it. The copy
        // is used here only for its width and height.
        bmp = Bitmap.createBitmap(bmp);
        v.setDrawingCacheEnabled(false);
        Bitmap screenBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenBmp);
        // Drawing the view into a fresh ARGB_8888 bitmap gives the capture an alpha channel.
        v.draw(canvas);
        return screenBmp;
    }

    /**
     * Returns true only when the top running task belongs to another package. An empty task list
     * or any exception gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
            if (!tasksInfo.isEmpty()) {
                ComponentName topActivity = tasksInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }
    /**
     * Creates the shared interstitial and starts loading it.
     */
    public void loadAdmobFullScreenAd(){
        interstitialAd = new InterstitialAd(this);
        AdSettings.addTestDevice("TEST_DEVICE_ID");
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // When the ad loads, it is stored again and two local broadcasts
                // ("AdLoadedNotification" and "AdLoadedNotification_share") announce it to any
                // registered receivers.
                MyApplicationClass.interstitialAd_admob=interstitialAd;
                System.out.println("Admob Ad loaded ___________________________________");
                Intent intent = new Intent("AdLoadedNotification");
                intent.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(CropView.this).sendBroadcast(intent);

                Intent intent2 = new Intent("AdLoadedNotification_share");
                intent2.putExtra("adLoaded", true);
                LocalBroadcastManager.getInstance(CropView.this).sendBroadcast(intent2);
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Starts a new load as soon as the ad is closed, so a fresh ad is pending for the
                // next show.
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID").build();
                interstitialAd.loadAd(adRequest);
            }
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // The ad is stored before it finishes loading, so later calls to showFullscreenAd_Share
        // see a non-null ad and do not start a second load; its isLoaded check keeps an unloaded
        // ad from being shown.
        MyApplicationClass.interstitialAd_admob= interstitialAd;
    }


    /**
     * Does not leave the screen; it shows the exit panel and a native ad instead. Leaving happens
     * only through the yes button.
     */
    @Override
    public void onBackPressed() {
        exitLayout.setVisibility(View.VISIBLE);
        AdmobNativeAddLoad2();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop_view);


        // The interstitial is offered only while this app is in the foreground.
        if (!isApplicationSentToBackground(getApplicationContext())){
            showFullscreenAd_Share();
        }

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitLayout = findViewById(R.id.exit_layout);
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(CropView.this);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(CropView.this);
                exitPending=false;
                // Calls the superclass's onBackPressed directly, skipping this class's override so
                // the activity actually closes.
                CropView.super.onBackPressed();
            }
        });


        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeViewLayout = findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        imageView = findViewById(R.id.show);
        // Replaces the previous assignment, so imageView refers to R.id.our_image.
        imageView = findViewById(R.id.our_image);
        resetText = findViewById(R.id.reset_text);
        doneText = findViewById(R.id.done_text);
        rootLayout = findViewById(R.id.rootRelative);
        // Stays hidden until CropAction runs.
        rootLayout.setVisibility(View.INVISIBLE);
        /*magnifier*/
        magnifierImageView=findViewById(R.id.imageview_magnifire);
        magnifierLayout=findViewById(R.id.magnifire_layout);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        System.out.println("************" + density);
        // Leaves a 40 dp horizontal margin and a 100 dp vertical one. For example, 1080x1920 px at
        // density 3 gives a 960x1620 px box.
        int cropWidth = screenWidth - (int) (40 * density);
        int cropHeight = screenHeight - (int) (100 * density);
        // The extra holds a directory, and the file name inside it is fixed.
        String imageDir=getIntent().getStringExtra("image_Uri");
        try {
            File f=new File(imageDir, "temp_img.png");
            FileInputStream fis = new FileInputStream(f);
            sourceBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing or undecodable file closes the activity before any view setup that needs the
        // bitmap.
        if(sourceBitmap == null){
            finish();
            return;
        }


        sourceBitmap = resizeImageToNewSize(sourceBitmap,cropWidth,cropHeight);
        // The crop layout takes the exact pixel size of the scaled bitmap, so the crop view's area
        // matches the bitmap.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        params.height = sourceBitmap.getHeight();
        params.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(params);
        cropView = new FreeCropView(this, sourceBitmap,magnifierImageView,magnifierLayout);
        cropLayout.addView(cropView);



        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButton.setColorFilter(getResources().getColor(R.color.selected_color));
                resetText.setTextColor(getResources().getColor(R.color.selected_color));
                Reset();
                // Reset's highlight is removed again 300 ms later.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetButton.setColorFilter(getResources().getColor(R.color.unselected));
                        resetText.setTextColor(getResources().getColor(R.color.unselected));
                    }
                }, 300);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeViewLayout.setVisibility(View.INVISIBLE);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                doneButton.setColorFilter(getResources().getColor(R.color.selected_color));
                doneText.setTextColor(getResources().getColor(R.color.selected_color));
                CropAction();
            }
        });

        drawOnImageButton=findViewById(R.id.draw_on_image);

        drawOnImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(CropView.this,"Draw on Image ",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Recycles both working bitmaps and clears the root layout. It then deletes the app cache and
     * asks the runtime to finalize objects and collect garbage.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if(resultBitmap!= null){
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if(sourceBitmap!= null){
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        RelativeLayout layout = findViewById(R.id.activity_crop_view);
        layout.removeAllViews();

        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }
    /**
     * Fits the bitmap inside the width and height box while keeping its aspect ratio, scaling up
     * or down. For example, 2000x1000 into 960x1620 gives ratios 0.48 and 1.62; the smaller one
     * wins, so the result is 960x480. On any exception the original bitmap is returned unscaled.
     */
    public Bitmap resizeImageToNewSize(Bitmap originalBitmap, int width, int newHeight) {
        try {
            int dstWidth = width;
            int dstHeight = newHeight;
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();

            if( originalHeight != newHeight || originalWidth != width ) {
                float widthRatio = (float)dstWidth / originalWidth;
                float heightRatio = (float)dstHeight / originalHeight;
                if( widthRatio < heightRatio ) {
                    heightRatio = widthRatio;
                }
                else {
                    widthRatio = heightRatio;
                }

                dstHeight = (int)(originalHeight * heightRatio);
                dstWidth = (int)(originalWidth * widthRatio);
            }

            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, dstWidth, dstHeight, true);
        }
        catch (Exception e) {
        }
        return originalBitmap;
    }
    /**
     * The further 500 ms delay gives the new result in imageView time to draw before rootRelative
     * is captured. ImageEdit is started only when the app is in the foreground. In every case, the
     * Done highlight is reset, the shown result is cleared and the dialog is dismissed.
     */
    public void saveImage() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String path= saveToInternalStorage(getScreenShot());

                if (!isApplicationSentToBackground(getApplicationContext())){
                    Intent intent = new Intent(CropView.this, ImageEdit.class);
                    intent.putExtra("image_Uri", path);
                    startActivity(intent);
                }

                doneButton.setColorFilter(getResources().getColor(R.color.unselected));
                doneText.setTextColor(getResources().getColor(R.color.unselected));

                imageView.setImageBitmap(null);
                progressDialog.dismiss();
            }
        }, 500);
    }
    //********************************************fullscreen ads******************************************
    public  void  showFullscreenAd_Share(){
        // The shared AdMob interstitial. The first call starts a load and shows nothing; later
        // calls show the ad only once it is loaded.
        InterstitialAd admobInterstitialAd=MyApplicationClass.interstitialAd_admob;
        // Starts a load the first time, while the local variable stays null for this call.
        if (admobInterstitialAd == null){
            loadAdmobFullScreenAd();
        }
        if(admobInterstitialAd!=null && admobInterstitialAd.isLoaded()){
            admobInterstitialAd.show();
        }
        else{
            System.out.println("######################################");
        }
    }


}
