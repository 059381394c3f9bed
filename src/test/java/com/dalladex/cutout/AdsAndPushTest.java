/*
 * Robolectric tests for the push notification path and for how the home and eraser screens behave
 * when no ad can be shown. The push helper delivers one message to a freshly created messaging
 * service and reads back the notification stored under id 0. The ad tests replace the AsyncTask
 * executor with one that drops every task, so no feed ever loads. They then check that the front
 * artwork, the empty ad containers, a stored exit ad and the eraser's ad button all still behave.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalladex.cutout.Utilities.MyApplicationClass;
import com.dalladex.cutout.host.FeedServer;
import com.facebook.ads.NativeAd;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPushTest {

    /**
     * Each call builds and creates a new service, hands it a topic message made from the data map
     * and the optional notification part, then asks the shadow notification manager for id 0.
     */
    private static Notification push(Map<String, String> data, RemoteMessage.Notification part) {
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/news", data, part));
        NotificationManager manager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The lookup is by notification id, so both assertions depend on the service posting under
        // id 0. A second call returns whatever now sits under that id.
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void pushMessagePostsNotificationWithTitlePictureAndTapIntoHome() throws Exception {
        // The local feed server must be running before the message arrives, since the picture in
        // the data map is downloaded from it.
        FeedServer.start();
        Map<String, String> data = new HashMap<>();
        data.put("message", "New backgrounds are here");
        data.put("image", "http://203.0.113.10/push/offer.png");
        // This key is expected to reach the tap intent unchanged, as the extra check further down
        // confirms.
        data.put("AnotherActivity", "ImageEdit");

        // No notification part is passed, so the title and the picture can come only from the data
        // map.
        Notification notification = push(data, null);
        assertEquals("New backgrounds are here",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The picture fetched from the feed: 64x32, red left half, blue right half.
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(64, picture.getWidth());
        assertEquals(32, picture.getHeight());
        // The samples sit at x 8 and 56, each well inside its 32 px half, and at mid-height 16.
        // Colour blending along the red/blue seam therefore cannot change them.
        assertEquals(0xFFE53935, picture.getPixel(8, 16));
        assertEquals(0xFF1E88E5, picture.getPixel(56, 16));

        // The shadow exposes the Intent wrapped inside the PendingIntent. The next line confirms
        // it was built for an activity rather than a broadcast or a service.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ImageEdit", tap.getStringExtra("AnotherActivity"));
        // The flag is tested by mask, so other launch flags may be set alongside it.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // A message with only a notification part still posts, without title or picture.
        Notification bare = push(new HashMap<>(), new RemoteMessage.Notification("t", "Hello"));
        // The bare message has an empty data map, so no title extra and no picture are expected.
        assertNull(bare.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertNull(bare.extras.getParcelable(Notification.EXTRA_PICTURE));
    }

    @Test
    public void homeFrontScreenStaysAfterFacebookAndAdmobNativeLoadsFail() {
        // The no-op executor swallows every submitted AsyncTask, so feed downloads never start and
        // only the ad callbacks can change the screen.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });  // the feeds never arrive
        // setup() idles the main looper: the Facebook "no ad", then AdMob's, have arrived.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any work still queued after setup, so a late callback could alter the front screen
        // before it is checked.
        Screens.idle();

        ImageView front = home.findViewById(R.id.front_screen);
        assertTrue(front.isShown());
        Bitmap shown = ((BitmapDrawable) front.getDrawable()).getBitmap();
        Bitmap art = BitmapFactory.decodeResource(home.getResources(), R.drawable.front_screen);
        // Only the centre pixel is compared. This still matches when the shown bitmap and the
        // freshly decoded resource differ in size.
        assertEquals(art.getPixel(art.getWidth() / 2, art.getHeight() / 2),
                shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Both placeholders must stay empty, meaning no native ad view was added after the loads
        // failed.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void homeBackShowsTheStoredFacebookExitAd() {
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The exit ad another screen's load left in the application's holder.
        MyApplicationClass.nativeAd2 = new NativeAd(home, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        // The ad holder is a static field shared by every test in the JVM, so finally clears it
        // even when the assertion fails.
        try {
            home.onBackPressed();
            // Exactly one child shows that back inflated the stored ad into the exit container.
            // Whether the activity finishes is not checked.
            assertEquals(1, ((ViewGroup) home.findViewById(R.id.native_ad_container2)).getChildCount());
        } finally {
            MyApplicationClass.nativeAd2 = null;
        }
    }

    @Test
    public void eraserAdButtonWithNoAdHidesPanelAndOfflineAsksForInternet() throws Exception {
        // What ImageEdit sends: the folder holding temp_img.png.
        Eraser eraser = Screens.start(Eraser.class, Screens.solid(120, 80, Color.RED));
        View adLayout = eraser.findViewById(R.id.ad_layout);

        // The first click uses the default shadow network state and has no ad loaded. The panel is
        // hidden and no toast appears.
        eraser.findViewById(R.id.ad).performClick();
        Screens.idle();
        assertEquals(View.INVISIBLE, adLayout.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        ConnectivityManager cm = (ConnectivityManager) eraser.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking the default network inactive makes the screen treat itself as offline. The next
        // click must toast and leave the panel hidden.
        shadowOf(cm).setDefaultNetworkActive(false);
        eraser.findViewById(R.id.ad).performClick();
        assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, adLayout.getVisibility());
    }
}
