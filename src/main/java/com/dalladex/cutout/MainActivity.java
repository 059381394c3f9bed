/*
 * Runs the app's launcher screen: a fullscreen front image, pulsing shortcut buttons, a fading
 * view flipper, storage permission requests, and Facebook Audience Network and AdMob ads that take
 * each other's place when one fails. When a network is connected, two XML app lists are downloaded
 * into a private app directory and then parsed. One list fills up to fifteen promo slots through
 * updateAd and GetImageClass; the other feeds the GridView on the exit screen through
 * ImageAdapter. Each parse runs only after its download task's onPostExecute, so the file exists
 * before it is read. Shared fields (appIds, appNames, appImageUrls, demoAppIds and the
 * imagesLoaded, gridLoaded and isActive flags) carry results between these tasks and the click
 * handlers.
 */
package com.dalladex.cutout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.dalladex.cutout.Utilities.FacebookNativeAd;
import com.dalladex.cutout.Utilities.MyApplicationClass;
import com.dalladex.cutout.Utilities.PopulateUnifiedNativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import pl.droidsonroids.gif.GifImageView;

/**
 * Every parsing and download task is an inner class, so it writes straight into this activity's
 * fields instead of returning its data.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Loaded from an asset font in onCreate and applied to each promo slot's name label in
     * updateAd.
     */
    Typeface typeface;
    private final String TAG = MainActivity.class.getSimpleName();
    GridView gridView;

    RelativeLayout exitLayout;

    RelativeLayout gifLayout;
    /**
     * Buttons of the two exit panels: no, yes and exit belong to exitLayout; cancel and exitApp
     * belong to moreAppsExitLayout.
     */
    Button noButton, yesButton, exitButton, cancelButton, exitAppButton;
    ImageView logo;
    /**
     * Kept so onBackPressed can dismiss the indefinite permission snackbar before showing the exit
     * panel.
     */
    Snackbar snackbar;
    ImageButton blendMeButton, echoMirrorMagicButton, manHairStyleProButton, manFormalPhotoButton,
            policePhotoSuitButton, hairColorButton, boysPhotoEditorButton;
    TextView moreAppsText, appNameText;
    RelativeLayout moreAppsExitLayout;
    /**
     * Holds the package most recently chosen in openApps; its only use is as the argument to
     * AppPathAtPlayStore.
     */
    String selectedPackage;

    /**
     * Request codes for requestPermissions; onRequestPermissionsResult acts only on the write
     * code.
     */
    private final static int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    /**
     * Loading animation inside gifLayout; GetImageClass hides it by collapsing gifLayout to height
     * 0 when a promo image finishes.
     */
    private GifImageView load_gif;

    /**
     * Two Facebook rectangle banners, created only when onCreate finds a connection and destroyed
     * in onDestroy.
     */
    AdView bannerAdView1, bannerAdView2;
    /**
     * adView, nativeAd and nativeAdLayout serve the native ad on the front screen; the fields
     * ending in 2 serve the exit panel.
     */
    private LinearLayout adView, adView2;
    private NativeAd nativeAd, nativeAd2;
    private NativeAdLayout nativeAdLayout, nativeAdLayout2;

    /**
     * Started in onCreate, onResume and onRestart, and stopped in onPause and onStop, so it
     * animates only while the screen is visible.
     */
    private ViewFlipper mViewFlipper;
    private static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String ADMOB_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * The AdMob native ad currently on show; a newer ad destroys the previous one before taking
     * its place, and onDestroy destroys the last.
     */
    UnifiedNativeAd unifiedNativeAd;
    /**
     * firstScreenUrl is stored as Demo_apps.xml for the promo slots. appNames runs parallel to
     * appIds and appImageUrls, all three sized by ReadUrlTask.
     */
    String firstScreenUrl = "http://203.0.113.10/maneditor/firstscreen_Smarty.xml", appNames[] = null;
    /**
     * Stored as exitadd.xml and parsed into the grid on the exit panel.
     */
    String exitAdUrl = "http://203.0.113.10/appwalletad/exitad_new.xml";
    /**
     * Index i of appIds, appNames and appImageUrls describes one grid cell; ImageAdapter reads all
     * three by position.
     */
    String[] appIds = null;
    String[] appImageUrls = null;
    /**
     * Stays null until Demo_apps.xml has been parsed; openStore uses that null to pick the
     * publisher search instead of one app.
     */
    String[] demoAppIds = null;
    /**
     * The front image scaled to fit the display. It is shown while no native ad covers the screen,
     * cleared when one loads, and recycled in onDestroy.
     */
    Bitmap frontScreenBitmap;
    ImageView frontScreenView;
    /**
     * Read once from display metrics in onCreate and used as the bounding box when scaling images.
     */
    int displayWidth, displayHeight;
    ImageButton startButton;
    Context context = this;

    /**
     * Returns true at once below API 23, where permissions are granted at install time. Otherwise,
     * if the permission is missing, it fires an asynchronous request and returns false, so callers
     * must not go on; the user's answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermissionReadExtStorage(int permissionRequest) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequest);
                return false;
            } else {
                return true;
            }
        } else
            return true;
    }

    /**
     * Works the same way as checkPermissionReadExtStorage, for write access, with its result
     * arriving under the request code passed in.
     */
    private boolean checkPermissionWriteExtStorage(int permissionRequest) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequest);
                return false;
            } else {
                return true;
            }
        } else
            return true;
    }

    /**
     * Clears the app's cache directory recursively and swallows any exception, so a failed delete
     * never interrupts onDestroy.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still holds entries. It
     * stops and returns false at the first child that can't be removed, leaving the rest in place.
     * For cache/a/b.txt it deletes b.txt, then a, then cache; a null or missing path returns
     * false.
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

    /**
     * Puts the loaded Facebook native ad into native_ad_container, filling the title, body, social
     * context, call-to-action and sponsored label from the ad's metadata. Any exception is
     * swallowed, so a layout mismatch leaves the container as it was.
     */
    private void inflateAd(NativeAd nativeAd) {

        try {
            // Drops any earlier view registration, so the ad can be registered again on the view
            // inflated below.
            nativeAd.unregisterView();

            // Add the Ad view into the ad container.
            nativeAdLayout = findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(R.layout.native_ad_facebook, nativeAdLayout, false);
            // Inflated with attachToRoot false so the cast to LinearLayout applies to the inflated
            // root, then attached by hand.
            nativeAdLayout.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeAd, nativeAdLayout);
            // Clearing first keeps a single AdOptionsView if this method runs again.
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE, not GONE, so the button keeps its space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
        } catch (Exception ignored) {
        }
        // Runs even when the try block threw, so the front image is cleared once any Facebook
        // native ad has loaded.
        frontScreenView.setImageBitmap(null);
    }

    /**
     * Creates a fresh NativeAd in the nativeAd field and starts loading it. On success inflateAd
     * shows it; on error the AdMob native ad is requested as a fallback for the same screen.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(MainActivity.this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        AdSettings.addTestDevice("TEST_DEVICE_HASH_1");
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                // Facebook failed, so AdMob fills fl_adplaceholder instead; if AdMob fails too,
                // its listener puts the front image back.
                AdmobNativeAddLoad();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                inflateAd(nativeAd);
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        };
        nativeAd.setAdListener(nativeAdListener);
        nativeAd.loadAd();
    }

    /**
     * Cleared when the activity finishes or hands off to ChooseOption; the AdMob callback checks
     * it so an ad arriving late is stored but not inflated.
     */
    boolean isActive = true;

    /**
     * Initialises Firebase for this context and subscribes the device to the "news" topic;
     * onCreate calls it last, on every creation.
     */
    private void subscribeToPushService() {
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("news");

        FirebaseInstanceId.getInstance().getToken();
    }

    // Admob Add Load Native
    public void AdmobNativeAddLoad() {
        // Initialises AdMob and builds a native ad loader for the front screen. When an ad
        // arrives, the callback destroys the one it replaces, stores the new one, and shows it in
        // fl_adplaceholder only while isActive holds.
        MobileAds.initialize(this, ADMOB_APP_ID);

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice("TEST_DEVICE_HASH_3");
        AdLoader.Builder builder = new AdLoader.Builder(this, ADMOB_AD_UNIT_ID);

        builder.forUnifiedNativeAd(
                unifiedNativeAd -> {
                    if (MainActivity.this.unifiedNativeAd != null) {
                        MainActivity.this.unifiedNativeAd.destroy();
                    }
                    // Stored before the isActive check, so onDestroy still destroys an ad that
                    // arrives after the screen was left.
                    MainActivity.this.unifiedNativeAd = unifiedNativeAd;

                    if (!isActive)
                        return;

                    // Inflated without a parent; the container is emptied first, so at most one
                    // native ad view sits in it.
                    FrameLayout adContainer = findViewById(R.id.fl_adplaceholder);
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                    if (MainActivity.this.unifiedNativeAd != null) {
                        new PopulateUnifiedNativeAdView(unifiedNativeAd, adView);
                        adContainer.removeAllViews();

                        adContainer.addView(adView);
                    }
                });

        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // With no AdMob ad either, the scaled front image is restored as the screen's
                // background.
                frontScreenView.setImageBitmap(frontScreenBitmap);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A loaded ad takes the place of the front image.
                frontScreenView.setImageBitmap(null);
            }
        }).build().loadAd(adRequestBuilder.build());
    }

    /**
     * Fills the exit panel's AdMob slot from the ad already held in MyApplicationClass's static
     * fields, which requires both builder2 and unifiedNativeAd to be set. Otherwise it passes this
     * activity to FacebookNativeAd's SplashNativeAd and AdmobNativeAddLoad; any exception while
     * inflating is swallowed.
     */
    public void AdmobNativeAddLoad2() {

        System.out.println("!!!!!!!!!!! ------------------------ ");

        if (MyApplicationClass.builder2 != null && MyApplicationClass.unifiedNativeAd != null) {
            try {
                // fl_adplaceholder2 sits on the exit panel, apart from the front screen's
                // fl_adplaceholder.
                FrameLayout adContainer = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_layout, null);
                if (MyApplicationClass.unifiedNativeAd != null) {
                    new PopulateUnifiedNativeAdView(MyApplicationClass.unifiedNativeAd, adView);
                    adContainer.removeAllViews();

                    adContainer.addView(adView);
                }
            } catch (Exception e) {

            }
        } else {
            new FacebookNativeAd(this).SplashNativeAd(this);
            new FacebookNativeAd(this).AdmobNativeAddLoad(this);
        }
    }

    /**
     * Opens the store page for a package, but only while this app is in the foreground. The market
     * scheme goes first; when no app handles it, the ActivityNotFoundException is caught and the
     * web details page is opened instead. For example, "com.example.blendme" becomes the market
     * details URI with that package as its id.
     */
    public void AppPathAtPlayStore(String appUrl) {
        if (!isApplicationSentToBackground(getApplicationContext())) {

            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id="
                                + appUrl)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                + appUrl)));
            }
        }
    }

    /**
     * Asks for finalization and garbage collection; both are hints to the runtime, not guarantees.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Looks at the top activity of the most recent running task and reports true only when it
     * belongs to another package. An empty list, or any exception, falls through to false, which
     * the callers read as being in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * True as soon as any network reports CONNECTED; false when there is no ConnectivityManager or
     * no network info at all.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() ==
                            NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Never calls the superclass, so the back key alone never closes the screen while a network is
     * connected.
     */
    @Override
    public void onBackPressed() {

        // When online, the key opens the exit panel with its native ad, and the grid feed is
        // fetched if no cell has been drawn yet.
        if (isConnectingToInternet()) {

            if (snackbar != null) {
                snackbar.dismiss();
            }

            exitLayout.setVisibility(View.VISIBLE);
            showNativeAd_exit();

            if (!gridLoaded) {
                parseUrl();
            }
        } else {
            // Offline, there is no exit panel to fill, so the activity finishes at once and late
            // ad callbacks are muted through isActive.
            isActive = false;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; called afterwards, the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        startButton = findViewById(R.id.start);

        MobileAds.initialize(MainActivity.this, ADMOB_APP_ID);

        // One animation instance is shared by the start button and all seven shortcut buttons, so
        // they pulse in step.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        startButton.startAnimation(myAnim);
        blendMeButton = findViewById(R.id.blend_me);
        echoMirrorMagicButton = findViewById(R.id.echo_mirror_magic);
        manHairStyleProButton = findViewById(R.id.man_hair_style_pro);
        manFormalPhotoButton = findViewById(R.id.man_formal_photo);

        policePhotoSuitButton = findViewById(R.id.police_photo_suit);
        hairColorButton = findViewById(R.id.hair_color);
        boysPhotoEditorButton = findViewById(R.id.boys_photo_editor);

        blendMeButton.startAnimation(myAnim);
        echoMirrorMagicButton.startAnimation(myAnim);
        manHairStyleProButton.startAnimation(myAnim);
        manFormalPhotoButton.startAnimation(myAnim);

        policePhotoSuitButton.startAnimation(myAnim);
        hairColorButton.startAnimation(myAnim);
        boysPhotoEditorButton.startAnimation(myAnim);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        displayWidth = displayMetrics.widthPixels;
        displayHeight = displayMetrics.heightPixels;

        logo = findViewById(R.id.logo);
        moreAppsText = findViewById(R.id.text_moreapps);

        load_gif = findViewById(R.id.gifimage);
        load_gif.setImageResource(R.drawable.loading);

        gifLayout = findViewById(R.id.gif);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/proxima.OTF");
        appNameText = findViewById(R.id.appname);
        appNameText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/MAIAN.TTF"));

        // Both requests fire at launch without waiting for an answer; the start button checks both
        // again before it moves on.
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);

        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        mViewFlipper = findViewById(R.id.view_flipper);
        mViewFlipper.setInAnimation(this, R.anim.fade_in);
        mViewFlipper.setOutAnimation(this, R.anim.fade_out);
        mViewFlipper.setAutoStart(true);
        // Flips to the next child every 2000 ms, fading in and out.
        mViewFlipper.setFlipInterval(2000);
        mViewFlipper.startFlipping();

        frontScreenView = findViewById(R.id.front_screen);
        frontScreenBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.front_screen);
        // Scaled to fit inside the display while keeping its aspect ratio; see
        // resizeImageToNewSize for a worked example.
        frontScreenBitmap = resizeImageToNewSize(frontScreenBitmap, displayWidth, displayHeight);
        frontScreenView.setImageBitmap(frontScreenBitmap);

        moreAppsExitLayout = findViewById(R.id.exit_layout_more_apps);
        // Hidden until yesButton shows it after the exit prompt.
        moreAppsExitLayout.setVisibility(View.INVISIBLE);
        cancelButton = findViewById(R.id.app_cancel);
        exitAppButton = findViewById(R.id.app_exit);

        // Cancel hides the more-apps panel and constructs a FacebookNativeAd with this activity,
        // leaving the screen open.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreAppsExitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(MainActivity.this);

            }
        });

        // Exit from the more-apps panel clears isActive before finishing, so late ad callbacks
        // don't inflate views.
        exitAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreAppsExitLayout.setVisibility(View.INVISIBLE);
                isActive = false;
                finish();
            }
        });

        noButton = findViewById(R.id.no);
        yesButton = findViewById(R.id.yes);
        exitButton = findViewById(R.id.exit);
        exitLayout = findViewById(R.id.exit_layout);
        // Hidden until onBackPressed shows it.
        exitLayout.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                new FacebookNativeAd(MainActivity.this);
            }
        });
        // Yes refreshes the exit feed and swaps the exit prompt for the more-apps panel, whose
        // grid the refresh fills.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parseUrl();
                exitLayout.setVisibility(View.INVISIBLE);
                moreAppsExitLayout.setVisibility(View.VISIBLE);
            }
        });
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitLayout.setVisibility(View.INVISIBLE);
                isActive = false;
                finish();
            }
        });
        // Without a connection none of the ads or feeds load, and moreAppsText stays visible.
        if (isConnectingToInternet()) {
            loadNativeAd();
            // Starts the chain for the promo slots: download Demo_apps.xml, then parse it and fill
            // the slots.
            new LoadAdAndImagesFromInternet().execute();
            parseUrl();
            moreAppsText.setVisibility(View.INVISIBLE);
        }

        gridView = findViewById(R.id.gridView1);


        // position indexes appIds as ReadUrlTask filled it; the store is opened only while this
        // app is in the foreground, with the web page as a fallback.
        gridView.setOnItemClickListener((adapterView, view, position, id) -> {
            if (!isApplicationSentToBackground(getApplicationContext())) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + appIds[position])));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appIds[position])));
                }
            }
        });

        // Opens the publisher's developer page only when online and in the foreground; the catch
        // retries the same URI.
        findViewById(R.id.more_apps).setOnClickListener(view -> {
            if (isConnectingToInternet()) {
                if (!isApplicationSentToBackground(getApplicationContext())) {
                    String url1 = "https://play.google.com/store/apps/developer?id=Example+Studio&hl=en";
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url1)));

                    }
                }
            }
        });
        // If no app can view the privacy policy link, the ActivityNotFoundException is swallowed
        // and nothing happens.
        findViewById(R.id.privacy_policy).setOnClickListener(view -> {
            if (!isApplicationSentToBackground(getApplicationContext())) {

                String url = "http://203.0.113.10/" +
                        "privacypolicynew.php";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });

        // Two Facebook rectangle banners 250 dp high go into banner_container1 and
        // banner_container2; their errors are only printed.
        if (isConnectingToInternet()) {

            bannerAdView1 = new AdView(MainActivity.this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_1", AdSize.RECTANGLE_HEIGHT_250);
            AdSettings.addTestDevice("TEST_DEVICE_HASH_2");
            LinearLayout adContainer1 = findViewById(R.id.banner_container1);
            adContainer1.addView(bannerAdView1);
            bannerAdView1.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("Not Show Adds" + adError);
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
            AdSettings.addTestDevice("TEST_DEVICE_HASH_1");
            bannerAdView1.loadAd();

            //Banner Ad 2

            bannerAdView2 = new AdView(MainActivity.this, "YOUR_FACEBOOK_BANNER_PLACEMENT_ID_2", AdSize.RECTANGLE_HEIGHT_250);
            AdSettings.addTestDevice("TEST_DEVICE_HASH_2");
            LinearLayout adContainer2 = findViewById(R.id.banner_container2);
            adContainer2.addView(bannerAdView2);
            bannerAdView2.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    System.out.println("Not Show Adds" + adError);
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
            AdSettings.addTestDevice("TEST_DEVICE_HASH_1");
            bannerAdView2.loadAd();
        }
        subscribeToPushService();
    }

    /**
     * Releases the AdMob native ad and both banners, recycles the front image, then clears the
     * cache directory. Feeds stored through getDir live outside the cache directory, so they
     * survive for the next launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
        }
        if (bannerAdView1 != null) {
            bannerAdView1.destroy();
        }
        if (bannerAdView2 != null) {
            bannerAdView2.destroy();
        }

        if (frontScreenBitmap != null) {
            frontScreenBitmap.recycle();
            // Nulling the field after recycle keeps the null check above from recycling the same
            // bitmap twice.
            frontScreenBitmap = null;
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(MainActivity.this);
        freeMemory();
    }

    @Override
    protected void onPause() {
        // Stopping here and restarting in onResume keeps the flipper from animating while the
        // screen is hidden.
        mViewFlipper.stopFlipping();
        super.onPause();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the write-storage request is handled; the read request's result is ignored.
        switch (requestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {
                // An empty grantResults array (a cancelled request) counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File dir = Environment.getExternalStorageDirectory();
                    dir.canWrite();
                } else {

                    // The indefinite snackbar is kept in a field so onBackPressed can dismiss it;
                    // its ENABLE action opens this app's system settings page.
                    snackbar = Snackbar
                            .make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE)
                            .setAction("ENABLE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // The settings screen opens as a new task, keeps no history
                                    // and stays out of recents.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            });
                    // Changing action button text color
                    snackbar.setActionTextColor(Color.RED);
                    View sbView = snackbar.getView();
                    // snackbar_text is the Material library's id for the message view, looked up
                    // to make the text white.
                    TextView textView = sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                }
            }
        }
    }

    @Override
    protected void onRestart() {
        // imagesLoaded stays false until a promo slot has received an image, so coming back to the
        // screen retries both feeds.
        if (!imagesLoaded) {
            new LoadAdAndImagesFromInternet().execute();
            parseUrl();
        }
        if (!mViewFlipper.isFlipping()) {
            mViewFlipper.startFlipping();

        }
        super.onRestart();
    }

    @Override
    protected void onResume() {
        if (!mViewFlipper.isFlipping()) {
            mViewFlipper.startFlipping();
        }

        super.onResume();
    }

    @Override
    protected void onStop() {
        mViewFlipper.stopFlipping();
        super.onStop();
    }

    /**
     * Dispatches on the id of the clicked view. Start moves on to ChooseOption only when both
     * storage permissions are already granted; otherwise the requests fire and the user must tap
     * again. Each other id maps to a fixed package opened through AppPathAtPlayStore.
     */
    public void openApps(View v) {
        switch (v.getId()) {
            case R.id.start:
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE)) {
                    if (checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                        Intent intent = new Intent(MainActivity.this, ChooseOption.class);
                        // REORDER_TO_FRONT brings an existing ChooseOption instance forward
                        // instead of stacking a new one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        isActive = false;
                    }
                }
                break;
            case R.id.echo_mirror_magic:
                selectedPackage = "com.example.echomirrormagic";
                AppPathAtPlayStore(selectedPackage);
                break;
            case R.id.man_hair_style_pro:
                selectedPackage = "com.example.manhairstylepro";
                AppPathAtPlayStore(selectedPackage);
                break;
            case R.id.man_formal_photo:
                selectedPackage = "com.example.manformalphotosuit";
                AppPathAtPlayStore(selectedPackage);
                break;
            case R.id.blend_me:
                selectedPackage = "com.example.blendme";
                AppPathAtPlayStore(selectedPackage);
                break;
            case R.id.police_photo_suit:
                selectedPackage = "com.example.policephotosuit";
                AppPathAtPlayStore(selectedPackage);
                break;

            case R.id.hair_color:
                selectedPackage = "com.example.haircolor";
                AppPathAtPlayStore(selectedPackage);
                break;

            case R.id.boys_photo_editor:
                selectedPackage = "com.example.boysphotoeditor";
                AppPathAtPlayStore(selectedPackage);
                break;
        }
    }

    /**
     * Before Demo_apps.xml has been parsed, demoAppIds is null and the publisher search opens
     * instead of a single app. Afterwards, slot ids map to array indexes, so app_id3 reads
     * demoAppIds[2]. A slot with no feed entry holds null and the method returns without opening
     * anything.
     */
    public void openStore(View v) {
        if (demoAppIds == null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Studio")));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example Studio")));
            }

        } else {
            String apkId;
            switch (v.getId()) {
                // An id outside the fifteen slots falls to this fixed package.
                default:
                    apkId = "com.example.echonatureeditor";
                    break;
                case R.id.app_id1:
                    apkId = demoAppIds[0];
                    break;
                case R.id.app_id2:
                    apkId = demoAppIds[1];
                    break;
                case R.id.app_id3:
                    apkId = demoAppIds[2];
                    break;
                case R.id.app_id4:
                    apkId = demoAppIds[3];
                    break;
                case R.id.app_id5:
                    apkId = demoAppIds[4];
                    break;
                case R.id.app_id6:
                    apkId = demoAppIds[5];
                    break;
                case R.id.app_id7:
                    apkId = demoAppIds[6];
                    break;
                case R.id.app_id8:
                    apkId = demoAppIds[7];
                    break;
                case R.id.app_id9:
                    apkId = demoAppIds[8];
                    break;

                case R.id.app_id10:
                    apkId = demoAppIds[9];
                    break;

                case R.id.app_id11:
                    apkId = demoAppIds[10];
                    break;

                case R.id.app_id12:
                    apkId = demoAppIds[11];
                    break;

                case R.id.app_id13:
                    apkId = demoAppIds[12];
                    break;

                case R.id.app_id14:
                    apkId = demoAppIds[13];
                    break;

                case R.id.app_id15:
                    apkId = demoAppIds[14];
                    break;
            }
            if (apkId == null) {
                return;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apkId)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apkId)));
            }
        }

    }

    /**
     * Both tasks go on AsyncTask's default serial executor. The first ReadUrlTask parses whatever
     * copy of exitadd.xml is already stored and finishes before DownloadurlTask starts; the
     * download's onPostExecute then parses the new copy. The grid can therefore show the old list
     * first and then refresh.
     */
    public void parseUrl() {
        System.out.println("^^^^^^^^^^^^^ parse url ");
        new ReadUrlTask().execute();
        new DownloadurlTask().execute();
    }

    /**
     * Downloads a feed into the app's feed folder as fileName, in place of the copy kept there.
     */
    private void downloadToCache(String feedUrl, String fileName) {
        HttpURLConnection c = null;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(feedUrl);
            c = (HttpURLConnection) url.openConnection();
            c.connect();
            // an error response throws here, before the cached list is deleted
            is = c.getInputStream();
            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // getDir opens, creating it if needed, a private directory under the app's data
            // folder; all three tasks use the same name to find the feeds.
            File directory = cw.getDir("2131689511", Context.MODE_PRIVATE);

            File file = new File(directory, fileName);

            if (file.exists()) {
                boolean deleted = file.delete();

                if (deleted) {
                    System.out.println("******* file Deleted :");
                } else {
                    System.out.println("******* file not Deleted :");
                }
            }

            // The new file starts empty, so the bytes written below become the whole stored feed.
            file.createNewFile();

            fos = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int len1 = 0;

            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((len1 = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len1);
            }
            fos.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * Set once a promo slot has received its image; onRestart retries the feeds while it is false.
     */
    boolean imagesLoaded;

    /**
     * The background step downloads the exit feed into exitadd.xml and always returns null.
     * onPostExecute, on the UI thread, then starts a ReadUrlTask to parse the new file.
     */
    public class DownloadurlTask extends AsyncTask<String, Void, URLConnection> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected URLConnection doInBackground(String... args) {
            System.out.println("^^^^^^^^^^^^^ dobackground ");

            downloadToCache(exitAdUrl, "exitadd.xml");
            return null;
        }

        @Override
        protected void onPostExecute(URLConnection urlResponse) {
            System.out.println("^^^^^^^^^^^^^ onPost ");
            new ReadUrlTask().execute();

        }
    }

    /**
     * The background step parses exitadd.xml and sizes the three grid arrays to the number of
     * application elements. onPostExecute, on the UI thread, fills the arrays and sets a new
     * ImageAdapter on the grid. A missing or unparsable file returns null; onPostExecute then
     * throws on the null list and the exception is swallowed, leaving the grid as it was.
     */
    public class ReadUrlTask extends AsyncTask<String, Void, NodeList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NodeList doInBackground(String... args) {
            System.out.println("^^^^^^^^^^^^^ dobackground nodelist ");
            FileInputStream fis = null;
            try {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("2131689511", Context.MODE_PRIVATE);

                File file = new File(directory, "exitadd.xml");

                fis = new FileInputStream(file.getPath());

                InputSource in = new InputSource(fis);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(in);
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("application");

                System.out.println("Node" + nodes.getLength());
                // Sized here, off the UI thread, and filled in onPostExecute; a feed with 4
                // application elements gives three arrays of length 4 and a grid of 4 cells.
                appIds = new String[nodes.getLength()];
                appNames = new String[nodes.getLength()];
                appImageUrls = new String[nodes.getLength()];

                return nodes;

            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                return null;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        @SuppressLint("MissingSuperCall")
        @Override
        protected void onPostExecute(NodeList nodes) {
            System.out.println("^^^^^^^^^^^^^ onPost node ");
            try {
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);

                    NodeList tags = element.getElementsByTagName("apkid");
                    Element line = (Element) tags.item(0);
                    // Takes the text of the first child of the first apkid element. An entry with
                    // no such element or text throws, the catch ends the loop, and setAdapter is
                    // never reached for that pass.
                    String apkId = line.getChildNodes().item(0).getNodeValue();
                    appIds[i] = apkId;
                    System.out.println("+++++value1" + appIds.length);

                    tags = element.getElementsByTagName("appname");
                    line = (Element) tags.item(0);
                    NodeList appNameNodes = line.getChildNodes();
                    appNames[i] = appNameNodes.item(0).getNodeValue();
                    System.out.println("++++++value2" + appNames.length);

                    tags = element.getElementsByTagName("imageurl");
                    line = (Element) tags.item(0);
                    NodeList imageUrlNodes = line.getChildNodes();
                    appImageUrls[i] = imageUrlNodes.item(0).getNodeValue();
                    System.out.println("+++++++++++value3" + appImageUrls.length);
                }
                if (appIds != null && appImageUrls != null && appNames != null) {
                    gridView.setAdapter(new ImageAdapter(MainActivity.this));
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Set by ImageAdapter once a cell has been drawn; onBackPressed then skips fetching the feed
     * again.
     */
    boolean gridLoaded = false;

    /**
     * The cell count is appIds.length, and every cell reads the outer arrays directly, so a later
     * ReadUrlTask that replaces those arrays changes what cells show.
     */
    public class ImageAdapter extends BaseAdapter {
        public ImageAdapter(Context context) {
            System.out.println("^^^^^^^^^^^^^ grid view ");
            imageContext = context;
        }

        LayoutInflater layoutInflater = null;

        public int getCount() {
            return appIds.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell view is reused; only a new cell is inflated, with no parent.
            if (convertView == null) {
                layoutInflater = (LayoutInflater) imageContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.gridimagelist1, null);
            }

            // Drawing any cell hides the logo and the more-apps text, giving the grid their space.
            logo.setVisibility(View.INVISIBLE);
            moreAppsText.setVisibility(View.INVISIBLE);

            // A new Holder is made on each call, with the child views looked up again; it is not
            // stored on the view.
            Holder holder = new Holder();

            holder.imageView = convertView.findViewById(R.id.imageView1);
            holder.textView = convertView.findViewById(R.id.textView1);
            holder.textView.setText(appNames[position]);
            Typeface face = Typeface.createFromAsset(getAssets(),
                    "fonts/MyriadPro-Cond.otf");
            holder.textView.setTypeface(face);

            gridLoaded = true;

            // Picasso shows the ad_logo placeholder until the download finishes, then fits the
            // image inside the cell keeping its aspect ratio.
            Picasso.with(imageContext)
                    .load(appImageUrls[position])
                    .placeholder(R.drawable.ad_logo)
                    .fit()
                    .centerInside()
                    .into(holder.imageView);

            return convertView;
        }

        public class Holder {
            ImageView imageView;
            TextView textView;
        }

        private Context imageContext;
    }

    /**
     * The background step's only work is to execute AsyncTask_ServerMainScreenApps; it returns
     * null.
     */
    public class LoadAdAndImagesFromInternet extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... urls) {

            new AsyncTask_ServerMainScreenApps().execute();

            return null;
        }
    }

    /**
     * Downloads the first-screen feed into Demo_apps.xml, then, on the UI thread, starts
     * AsyncTaskRunnerNewImages to parse it.
     */
    public class AsyncTask_ServerMainScreenApps extends AsyncTask<String, Void, URLConnection> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected URLConnection doInBackground(String... args) {

            downloadToCache(firstScreenUrl, "Demo_apps.xml");
            return null;
        }

        @SuppressLint("MissingSuperCall")
        @Override
        protected void onPostExecute(URLConnection urlResponse) {

            new AsyncTaskRunnerNewImages().execute();

        }
    }

    /**
     * Parses Demo_apps.xml in the background and fills the promo slots on the UI thread, one
     * updateAd call per application entry. A missing or unparsable file gives null, and the
     * exception that follows in onPostExecute is swallowed, leaving the slots unchanged.
     */
    public class AsyncTaskRunnerNewImages extends AsyncTask<String, Void, NodeList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NodeList doInBackground(String... args) {
            FileInputStream fis = null;
            try {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory = cw.getDir("2131689511", Context.MODE_PRIVATE);

                File file = new File(directory, "Demo_apps.xml");

                fis = new FileInputStream(file.getPath());

                InputSource in = new InputSource(fis);


                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();

                Document doc = db.parse(in);
                doc.getDocumentElement().normalize();
                NodeList nodes = doc.getElementsByTagName("application");
                System.out.println("Node" + nodes.getLength());
                // one entry per promo slot: a slot the list doesn't fill holds null
                demoAppIds = new String[Math.max(nodes.getLength(), 15)];
                return nodes;

            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                return null;
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }

        @SuppressLint("MissingSuperCall")
        @Override
        protected void onPostExecute(NodeList nodes) {

            try {
                int i;
                for (i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);

                    NodeList tags = element.getElementsByTagName("apkid");
                    Element line = (Element) tags.item(0);
                    String apkId = line.getChildNodes().item(0).getNodeValue();
                    System.out.println("value" + apkId);
                    // With a feed of 3 entries demoAppIds has length 15: indexes 0 to 2 get apk
                    // ids and 3 to 14 stay null, so openStore ignores taps on those slots.
                    demoAppIds[i] = apkId;

                    tags = element.getElementsByTagName("appname");
                    line = (Element) tags.item(0);
                    String appName = line.getChildNodes().item(0).getNodeValue();
                    System.out.println("value" + appName);

                    tags = element.getElementsByTagName("imageurl");
                    line = (Element) tags.item(0);
                    String imageUrl = line.getChildNodes().item(0).getNodeValue();
                    System.out.println("value" + imageUrl);

                    // updateAd maps only indexes 0 to 14 to slots; any higher index leaves both
                    // ids at 0.
                    updateAd(i, apkId, imageUrl, appName);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps a zero-based slot index to that slot's image button and name label. It sets the name in
     * the shared typeface, gives the button's parent RelativeLayout the filled-slot background,
     * and starts a GetImageClass download for the icon.
     */
    public void updateAd(int i, String apkId, String imageUrl, String appName) {
        int buttonId = 0, nameId = 0;
        switch (i) {

            case 0:
                buttonId = R.id.app_id1;
                nameId = R.id.app_name1;
                break;

            case 1:
                buttonId = R.id.app_id2;
                nameId = R.id.app_name2;
                break;

            case 2:
                buttonId = R.id.app_id3;
                nameId = R.id.app_name3;
                break;

            case 3:
                buttonId = R.id.app_id4;
                nameId = R.id.app_name4;
                break;

            case 4:
                buttonId = R.id.app_id5;
                nameId = R.id.app_name5;
                break;

            case 5:
                buttonId = R.id.app_id6;
                nameId = R.id.app_name6;
                break;

            case 6:
                buttonId = R.id.app_id7;
                nameId = R.id.app_name7;
                break;

            case 7:
                buttonId = R.id.app_id8;
                nameId = R.id.app_name8;
                break;

            case 8:
                buttonId = R.id.app_id9;
                nameId = R.id.app_name9;
                break;

            case 9:
                buttonId = R.id.app_id10;
                nameId = R.id.app_name10;
                break;

            case 10:
                buttonId = R.id.app_id11;
                nameId = R.id.app_name11;
                break;

            case 11:
                buttonId = R.id.app_id12;
                nameId = R.id.app_name12;
                break;

            case 12:
                buttonId = R.id.app_id13;
                nameId = R.id.app_name13;
                break;

            case 13:
                buttonId = R.id.app_id14;
                nameId = R.id.app_name14;
                break;

            case 14:
                buttonId = R.id.app_id15;
                nameId = R.id.app_name15;
                break;
        }
        // The switch leaves both ids at 0 for an index outside 0 to 14.
        ImageButton imageButton = findViewById(buttonId);
        TextView textView = findViewById(nameId);
        textView.setText(appName);
        textView.setTypeface(typeface);
        // The cast assumes each slot button sits directly inside a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout layout = (RelativeLayout) imageButton.getParent();
        layout.setBackgroundResource(R.drawable.apps_bg_shape);

        new GetImageClass(imageUrl, imageButton).execute();
    }

    /**
     * Downloads one promo icon off the UI thread and puts it on its slot button. Any network or
     * decode failure yields a null bitmap instead of an exception.
     */
    public class GetImageClass extends AsyncTask<String, Void, Bitmap> {

        private String imageUrl;
        private ImageButton imageButton;

        private GetImageClass(String imageUrl, ImageButton imageButton) {
            this.imageUrl = imageUrl;
            this.imageButton = imageButton;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bitmap = null;
            InputStream input = null;
            try {
                URL url = new URL(imageUrl);
                URLConnection connection = url.openConnection();
                input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Only the layout params change here, so the loading layout collapses at the next
            // layout pass.
            gifLayout.getLayoutParams().height = 0;
            try {
                // Scaled to fit a third of the display in each direction; a null bitmap passes
                // through resizeImageToNewSize unchanged, because its exception is caught there.
                bitmap = resizeImageToNewSize(bitmap, displayWidth / 3, displayHeight / 3);

                imageButton.setImageBitmap(bitmap);
                imagesLoaded = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scales the image by the smaller of the width and height ratios, so it fits inside the box
     * with its aspect ratio kept; it can enlarge as well as shrink. For a 1000x500 image in a
     * 1080x1920 box, ratioW is 1.08 and ratioH 3.84, so the ratio is 1.08 and the result 1080x540.
     * Any exception, such as a null input, returns the input unchanged.
     */
    public Bitmap resizeImageToNewSize(Bitmap selectedImage, int requiredWidth,
                                       int requiredHeight) {
        int width;
        int height;
        int newHeight;
        int newWidth;

        float ratio;

        // Get the original image's dimensions
        try {
            width = selectedImage.getWidth();
            height = selectedImage.getHeight();
            newWidth = requiredWidth;
            newHeight = requiredHeight;

            // When the image already has exactly the required size, the ratio step is skipped, but
            // createScaledBitmap below still runs.
            if (height != requiredHeight || width != requiredWidth) {

                float ratioW = newWidth / (float) width;
                float ratioH = newHeight / (float) height;

                if ((ratioW < ratioH)) {
                    ratio = ratioW;
                } else {
                    ratio = ratioH;
                }

                // The int casts truncate, so a product like 539.9 gives 539.
                newHeight = (int) (height * ratio);
                newWidth = (int) (width * ratio);

            }
            // resize the bit map
            selectedImage = Bitmap.createScaledBitmap(selectedImage, newWidth,
                    newHeight, true);

        } catch (Exception e) {
        }
        return selectedImage;
    }

    /**
     * Shows the Facebook native ad already held in MyApplicationClass.nativeAd2 on the exit panel,
     * filling the same fields as inflateAd. Without that ad it falls back to AdmobNativeAddLoad2;
     * any exception while inflating is swallowed.
     */
    public void showNativeAd_exit() {
        if (MyApplicationClass.nativeAd2 != null) {
            try {
                nativeAd2 = MyApplicationClass.nativeAd2;
                // Unregistering first lets the same held ad be registered on the newly inflated
                // view each time the exit panel opens.
                nativeAd2.unregisterView();

                // Add the Ad view into the ad container.
                nativeAdLayout2 = findViewById(R.id.native_ad_container2);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflate the Ad view.
                adView2 = (LinearLayout) inflater.inflate(R.layout.native_ad_facebook, nativeAdLayout2, false);
                nativeAdLayout2.addView(adView2);

                // Add the AdOptionsView
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdOptionsView adOptionsView = new AdOptionsView(MainActivity.this, nativeAd2, nativeAdLayout2);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);

                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView2.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView2.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView2.findViewById(R.id.native_ad_media);
                ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
                int height = getResources().getDisplayMetrics().heightPixels;
                // The media view gets a fixed height of screen height / 3.5; on a 1920-pixel
                // screen that is 548.57, truncated to 548.
                layoutParams.height = (int) (height / 3.5);
                TextView nativeAdSocialContext = adView2.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView2.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView2.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView2.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd2.getAdvertiserName());
                nativeAdBody.setText(nativeAd2.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd2.getAdSocialContext());
                nativeAdCallToAction.setVisibility(nativeAd2.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd2.getAdCallToAction());
                sponsoredLabel.setText(nativeAd2.getSponsoredTranslation());

                // Create a list of clickable views
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Register the Title and CTA button to listen for clicks.
                nativeAd2.registerViewForInteraction(adView2, nativeAdMedia, nativeAdIcon, clickableViews);
            } catch (Exception ignored) {
            }
        } else {
            System.out.println("!!!!!!!!!!! facebook Ad NOT  loded in imageselection ");
            AdmobNativeAddLoad2();
        }
    }
}
