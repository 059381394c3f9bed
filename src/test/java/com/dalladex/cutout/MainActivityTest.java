/*
 * Tests MainActivity's home screen: the start button and storage permission, promo slots filled
 * from a feed that FeedServer serves, store links with a web fallback, and the exit prompt with
 * its grid of apps. The app's AsyncTasks are handled in one of two ways. watchTasks routes them to
 * one background thread, so a test can wait with Screens.idleUntil until they and the main looper
 * are done. Other tests install an executor that does nothing, so no feed ever arrives. Permission
 * dialogs are answered by handing results back to the activity.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dalladex.cutout.host.FeedServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The clock's step while waiting for the app's threads: Picasso's results come through a delayed message. */
    private static final Duration STEP = Duration.ofMillis(100);

    private final ExecutorService taskThread = Executors.newSingleThreadExecutor();
    /**
     * The counter is raised before a task is queued, so tasksDone never sees zero between queueing
     * and running.
     */
    private final AtomicInteger tasksPending = new AtomicInteger();

    /** Runs the app's AsyncTasks one after another on a thread, counting those not yet finished. */
    private void watchTasks() {
        // Every AsyncTask the app starts from now on runs through this executor.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasksPending.incrementAndGet();
            taskThread.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasksPending.decrementAndGet();
                }
            });
        });
    }

    private boolean tasksDone() {
        // Both checks are needed, because results posted back by the tasks still have to run on
        // the main looper.
        return tasksPending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    @After
    public void stopTasks() {
        // shutdownNow interrupts a running task and drops queued ones, so nothing outlives the
        // test.
        taskThread.shutdownNow();
    }

    private static MainActivity open() {
        // Storage is granted before creation; the permission tests build the activity without this
        // and expect the dialog.
        grantStorage();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The user's answer in the system's permission dialog that the activity opened. */
    private static void answerPermissionDialog(MainActivity home, int result) {
        // The activity's next start for a result is the permission dialog. The reply carries the
        // permission names and results arrays in the extras the system uses.
        Intent dialog = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static String nextUrl(MainActivity home) {
        // getNextStartedActivity consumes the intent, so each call sees the next one started.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("no intent fired", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static int centrePixel(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel identifies which test picture was loaded into a slot.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeOpensWithPulsingStartFlippingViewAndFrontScreen() {
        MainActivity home = open();

        View start = home.findViewById(R.id.start);
        assertTrue(start.isShown());
        assertNotNull(start.getAnimation());
        assertTrue(((ViewFlipper) home.findViewById(R.id.view_flipper)).isFlipping());
        assertNotNull(((ImageView) home.findViewById(R.id.front_screen)).getDrawable());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.exit_layout).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.exit_layout_more_apps).getVisibility());
    }

    @Test
    public void promoSlotsFillFromFirstScreenFeedAndOpenTheirStorePages() throws Exception {
        FeedServer.start();
        watchTasks();
        MainActivity home = open();
        // Waits until the feed download and the image loads are finished and their results have
        // reached the views.
        Screens.idleUntil(STEP, this::tasksDone);

        String[] names = {"Photo Frames", "Sticker Maker", "Collage Grid", "Beauty Cam", "Text on Photo",
                "Blur Background", "Photo Filters", "Background Changer", "Sketch Art", "Mustache Booth",
                "Photo Cropper", "Selfie Camera", "Photo Slideshow", "Sky Changer", "Tattoo Studio"};
        for (int i = 0; i < names.length; i++) {
            // The slot views app_name1 to app_name15 are found by name, in order.
            int slotName = home.getResources().getIdentifier("app_name" + (i + 1), "id", home.getPackageName());
            assertEquals(names[i], ((TextView) home.findViewById(slotName)).getText().toString());
        }
        // Each slot shows its own app's picture (frames: red circle, stickers: blue triangle, tattoo: dark pillar).
        assertEquals(0xFFE53935, centrePixel(((ImageButton) home.findViewById(R.id.app_id1)).getDrawable()));
        assertEquals(0xFF1E88E5, centrePixel(((ImageButton) home.findViewById(R.id.app_id2)).getDrawable()));
        assertEquals(0xFF212121, centrePixel(((ImageButton) home.findViewById(R.id.app_id15)).getDrawable()));
        // The gif view's height is checked to be 0 once the feed has filled the slots.
        assertEquals(0, home.findViewById(R.id.gif).getLayoutParams().height);

        home.findViewById(R.id.app_id3).performClick();
        assertEquals("market://details?id=com.example.collagegrid", nextUrl(home));
        home.findViewById(R.id.app_id15).performClick();
        assertEquals("market://details?id=com.example.tattoostudio", nextUrl(home));
    }

    @Test
    public void startOpensChooseOptionOnlyWithStoragePermissions() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After a denial the snackbar shows, and start asks for the permission again instead of
        // opening ChooseOption.
        answerPermissionDialog(home, PackageManager.PERMISSION_DENIED);
        assertTrue(home.snackbar.isShownOrQueued());
        home.findViewById(R.id.start).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        // Only after a grant does start open ChooseOption.
        grantStorage();
        answerPermissionDialog(home, PackageManager.PERMISSION_GRANTED);
        home.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseOption.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void cancelledStorageDialogAsksToEnableIt() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A dialog cancelled or interrupted returns no result at all: empty arrays.
        Intent dialog = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled dialog returns null data, which must still lead to the snackbar rather than
        // a crash.
        shadowOf(home).receiveResult(dialog, Activity.RESULT_CANCELED, null);
        assertTrue(home.snackbar.isShownOrQueued());
    }

    @Test
    public void promoSlotPastAShorterFeedOpensNothing() throws Exception {
        FeedServer.start();
        // An executor that does nothing keeps the first feed from ever loading.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });  // the first download never arrives
        grantStorage();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // The URL is switched to a five-app feed before the refetch, so slots past the fifth have
        // no entry.
        home.firstScreenUrl = "http://203.0.113.10/appwalletad/exitad_new.xml";  // a feed of five apps
        watchTasks();
        // Going through pause, stop, restart and resume brings the activity back to the home
        // screen, which fetches the feed again, this time through watchTasks.
        controller.pause().stop().restart().resume();  // back on the home screen: the feed is fetched again
        Screens.idleUntil(STEP, this::tasksDone);

        assertEquals("Drip Paint", ((TextView) home.findViewById(R.id.app_name5)).getText().toString());
        home.findViewById(R.id.app_id5).performClick();
        assertEquals("market://details?id=com.example.drippaint", nextUrl(home));
        // Slot 6 lies past the five-entry feed and must open nothing.
        home.findViewById(R.id.app_id6).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void promoButtonsOpenStoreOrBrowserBeforeTheFeedHasCome() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });  // the feeds never arrive
        MainActivity home = open();

        int[] buttons = {R.id.blend_me, R.id.echo_mirror_magic, R.id.man_hair_style_pro, R.id.man_formal_photo,
                R.id.police_photo_suit, R.id.hair_color, R.id.boys_photo_editor};
        String[] apps = {"blendme", "echomirrormagic", "manhairstylepro", "manformalphotosuit",
                "policephotosuit", "haircolor", "boysphotoeditor"};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals("market://details?id=com.example." + apps[i], nextUrl(home));
        }
        // Before any feed has arrived, the first promo slot opens a store search instead of one
        // app's page.
        home.findViewById(R.id.app_id1).performClick();
        assertEquals("market://search?q=pub:Example Studio", nextUrl(home));
        home.findViewById(R.id.more_apps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio&hl=en", nextUrl(home));
        home.findViewById(R.id.privacy_policy).performClick();
        assertEquals("http://203.0.113.10/privacypolicynew.php", nextUrl(home));
    }

    @Test
    public void storeFallsBackToWebPageAndNothingOpensFromBackground() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity home = open();
        // checkActivities(true) makes startActivity fail when nothing resolves the intent. Only
        // the https page is registered, so the store link has to fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=com.example.haircolor";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);

        home.findViewById(R.id.hair_color).performClick();
        assertEquals(web, nextUrl(home));

        // A running task with another app on top makes the activity count as not in front, so the
        // second click must open nothing.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("com.example.browser", "Browser");
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(other));
        home.findViewById(R.id.hair_color).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void exitPromptYesShowsExitFeedGridAndTapOpensStore() throws Exception {
        FeedServer.start();
        watchTasks();
        MainActivity home = open();
        View prompt = home.findViewById(R.id.exit_layout);
        View moreApps = home.findViewById(R.id.exit_layout_more_apps);

        // Back shows the prompt; "no" hides it and leaves the activity running.
        home.onBackPressed();
        assertEquals(View.VISIBLE, prompt.getVisibility());
        home.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // "yes" swaps the prompt for the more-apps layout and its grid.
        home.findViewById(R.id.yes).performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertEquals(View.VISIBLE, moreApps.getVisibility());
        GridView grid = home.findViewById(R.id.gridView1);
        // Picasso's picture for the second app (neon: pink circle) replaces the placeholder.
        Screens.idleUntil(STEP, () -> tasksDone() && grid.getChildCount() > 1
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.imageView1)).getDrawable() != null
                && centrePixel(((ImageView) grid.getChildAt(1).findViewById(R.id.imageView1)).getDrawable())
                == 0xFFD81B60);
        // The exit feed has five apps, listed in feed order.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("Mirror Photo",
                ((TextView) grid.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        assertEquals("Cartoon Me",
                ((TextView) grid.getChildAt(2).findViewById(R.id.textView1)).getText().toString());

        // Tapping the grid's third item opens that app's store page.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("market://details?id=com.example.cartoonme", nextUrl(home));

        // Cancel only hides the layout; app_exit is what finishes the activity.
        home.findViewById(R.id.app_cancel).performClick();
        assertEquals(View.INVISIBLE, moreApps.getVisibility());
        assertFalse(home.isFinishing());
        home.findViewById(R.id.app_exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineFinishesAndPromptExitLeaves() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity offline = open();
        ConnectivityManager cm = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active default network, back finishes the activity at once and the prompt stays
        // hidden.
        shadowOf(cm).setDefaultNetworkActive(false);
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.exit_layout).getVisibility());

        // With the network active again a second activity shows the prompt on back, and its exit
        // button finishes it.
        shadowOf(cm).setDefaultNetworkActive(true);
        MainActivity online = open();
        online.onBackPressed();
        assertFalse(online.isFinishing());
        online.findViewById(R.id.exit).performClick();
        assertTrue(online.isFinishing());
    }
}
