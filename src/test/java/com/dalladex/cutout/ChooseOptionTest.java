/*
 * Robolectric tests for ChooseOption, which takes a picture from the gallery or the camera, shows
 * it in a crop panel, and on done writes the cut to temp_img.png before opening CropView. The
 * helpers draw a two-colour picture, store it as a PNG in the app's files folder, and answer the
 * gallery chooser with it. Every gallery test therefore enters through the same activity-result
 * path. The tests cover square and free crop, rotation, back while cropping, camera capture across
 * recreation, rejected pictures, an output that cannot be written, and the ad grid fed by the
 * local feed server.
 */
package com.dalladex.cutout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.dalladex.cutout.host.FeedServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    /** A w x h picture, left half red and right half blue. */
    static Bitmap halves(int w, int h) {
        // The whole bitmap is filled blue first.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        // The clip limits the second fill to the left half. For w 200, columns 0 to 99 end up red
        // and 100 to 199 stay blue.
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(Color.RED);
        return b;
    }

    static Uri write(Context context, String name, Bitmap picture) throws Exception {
        File f = new File(context.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect and the exact colours survive
            // the round trip.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /** Taps the gallery button and answers the chooser with the picked picture, as the gallery app would. */
    static void pick(Activity a, Uri picture) {
        a.findViewById(R.id.gallery).performClick();
        // This takes the next recorded start-for-result and checks that the gallery button asked
        // for a chooser.
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The result is matched to the chooser's request code and carries the picture as its data
        // uri, as a gallery app would return it.
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Any decoding or layout work posted by the result handler runs before the caller makes
        // its checks.
        Screens.idle();
    }

    static int background(Activity a, int id) {
        // This fails with a ClassCastException if the button's background is not a plain colour
        // drawable.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void galleryPickSquareRotateDoneOpensCropViewWithCroppedPicture() throws Exception {
        ChooseOption a = Robolectric.buildActivity(ChooseOption.class).setup().get();
        View crop = a.findViewById(R.id.Crop_Activity);
        // The crop panel stays hidden until a picture has been accepted.
        assertEquals(View.INVISIBLE, crop.getVisibility());
        pick(a, write(a, "pick.png", halves(200, 250)));
        assertEquals(View.VISIBLE, crop.getVisibility());

        int focused = a.getResources().getColor(R.color.button_focused);
        int plain = a.getResources().getColor(R.color.button_default);
        a.findViewById(R.id.square).performClick();
        // Square and free size act as a pair: selecting one gives it the focused colour and the
        // other the default.
        assertEquals(focused, background(a, R.id.square));
        assertEquals(plain, background(a, R.id.free_size));
        a.findViewById(R.id.rotate).performClick();
        a.findViewById(R.id.done).performClick();

        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CropView.class.getName(), started.getComponent().getClassName());
        // The extra carries the folder path, not the file; the file name is fixed as temp_img.png.
        assertEquals(Screens.cutOutFolder().getAbsolutePath(), started.getStringExtra("image_Uri"));
        Bitmap saved = Screens.savedCutOut();
        // fitted to 320x400, turned to 400x320; the 8:10 window inside it, left half (red) now on top
        assertEquals(0.8f, saved.getWidth() / (float) saved.getHeight(), 0.02f);
        assertTrue(saved.getHeight() > 200 && saved.getHeight() <= 320);
        // The turn moves the left, red half to the top, so the centre column is red 5 px from the
        // top and blue 5 px from the bottom.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, 5));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 5));
        // Done hides the crop panel again after starting CropView.
        assertEquals(View.INVISIBLE, crop.getVisibility());
    }

    @Test
    public void freeSizeAndBackWhileCropping() throws Exception {
        ChooseOption a = Robolectric.buildActivity(ChooseOption.class).setup().get();
        pick(a, write(a, "pick.png", halves(200, 250)));
        a.findViewById(R.id.square).performClick();
        // Going back to free size clears the square window.
        a.findViewById(R.id.free_size).performClick();
        assertEquals(a.getResources().getColor(R.color.button_focused), background(a, R.id.free_size));
        a.findViewById(R.id.done).performClick();
        // free again: the window keeps the picture's own shape (320x400 with a 10% margin)
        Bitmap saved = Screens.savedCutOut();
        // Free mode keeps the picture's own shape less a 10% margin: 320 × 0.8 = 256 wide and 400
        // × 0.8 = 320 high.
        assertEquals(256, saved.getWidth());
        assertEquals(320, saved.getHeight());

        pick(a, write(a, "pick.png", halves(200, 250)));
        // A second pick reopens the panel. Back then closes only the panel and leaves the activity
        // running.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void cameraPhotoThroughFileProviderSurvivesRecreation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // A camera activity with an IMAGE_CAPTURE filter and the default category is registered so
        // the capture intent resolves to a handler.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);

        ActivityController<ChooseOption> controller = Robolectric.buildActivity(ChooseOption.class).setup();
        controller.get().findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's FileProvider authority rather than being a plain
        // file uri.
        assertEquals("com.dalladex.cutout.fileprovider", output.getAuthority());

        // Recreation replaces the activity instance. The result is then delivered to the new
        // instance, which must still know where the photo was going.
        controller.recreate();
        ChooseOption a = controller.get();
        // the camera app writes the photo to the file behind the uri
        File photo = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // The file behind the uri must already exist before the camera writes to it, so it is
        // created before the capture starts.
        assertTrue(photo.exists());
        try (OutputStream out = new FileOutputStream(photo)) {
            halves(300, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null, as with a camera that writes to EXTRA_OUTPUT, so the picture
        // can come only from the stored file.
        shadowOf(a).callOnActivityResult(ChooseOption.REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
        assertNotNull(a.selectedBitmap);
        // The 300x300 photo is fitted to the 320 px wide area.
        assertEquals(320, a.selectedBitmap.getWidth());
    }

    @Test
    public void undecodableOrTinyPictureIsIncompatible() throws Exception {
        ChooseOption a = Robolectric.buildActivity(ChooseOption.class).setup().get();
        File text = new File(a.getFilesDir(), "notes.png");
        try (OutputStream out = new FileOutputStream(text)) {
            // Text bytes under a .png name make decoding fail.
            out.write("not a picture".getBytes());
        }
        pick(a, Uri.fromFile(text));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incompatible image"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());

        // Clearing the toasts makes sure the next assertion sees a toast raised by the thin
        // picture, not the earlier one.
        ShadowToast.reset();
        // fitted to the screen it is 4 px wide
        pick(a, write(a, "thin.png", halves(2, 200)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Incompatible image"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
    }

    @Test
    public void doneWhenTheCutOutCannotBeWritten() throws Exception {
        ChooseOption a = Robolectric.buildActivity(ChooseOption.class).setup().get();
        pick(a, write(a, "pick.png", halves(200, 250)));
        // a folder in temp_img.png's place: the output file can't be opened
        assertTrue(new File(Screens.cutOutFolder(), "temp_img.png/x").mkdirs());
        a.findViewById(R.id.done).performClick();
        // no crash: CropView opens and, finding no picture, closes itself
        assertEquals(CropView.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAdFeedFillsGridAndTapOpensStore() throws Exception {
        FeedServer.start();
        // the first visit, with no copy of the feed yet, downloads it and then shows it;
        // the clock stands still meanwhile: only what the feed's tasks post runs
        File copy = new File(RuntimeEnvironment.getApplication()
                .getDir("2131689511", Context.MODE_PRIVATE), "choose_ads.xml");
        assertFalse(copy.exists());
        ChooseOption a = Robolectric.buildActivity(ChooseOption.class).setup().get();
        GridView grid = a.findViewById(R.id.gridView1);
        // A zero duration advances no clock time; only posted tasks run, until the grid's adapter
        // has been set.
        Screens.idleUntil(Duration.ZERO, () -> grid.getAdapter() != null);
        // The feed served locally lists four apps.
        assertEquals(4, grid.getAdapter().getCount());
        // This passes no view, position 1 and id 1. The store intent's uri must carry the package
        // of the entry at that position.
        grid.performItemClick(null, 1, 1);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.squarefit", store.getDataString());
    }
}
