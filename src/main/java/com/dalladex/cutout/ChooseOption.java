/*
 * Lets the user take a photo or pick one from a gallery app, shrinks it to fit the screen above a
 * 50 dp strip, and shows it in a crop overlay. The Done button writes the crop as a PNG to private
 * app storage and passes that directory's path to CropView. Camera capture takes one of two paths
 * depending on the Android version, and the camera output Uri it relies on is kept across
 * recreation through the saved instance state. When a network is up, it also shows a banner ad and
 * downloads an XML feed to a private file. It then parses the feed into three parallel arrays that
 * back a grid of app links, each opening a store page.
 */
package com.dalladex.cutout;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChooseOption extends AppCompatActivity {

    /**
     * Request codes passed to startActivityForResult; onActivityResult compares against them to
     * tell a camera result from a gallery result.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int IMAGE_GALLERY_REQUEST = 2;
    ImageButton cameraButton, galleryButton;
    GridView gridView;
    ImageView logoImage;
    TextView moreAppsText;
    String manufacturer;
    /**
     * Latest decoded and resized photo, replaced on every successful result, read by the rotate
     * button's log line and recycled in onDestroy.
     */
    Bitmap selectedBitmap;
    CropImageView cropImageView;
    RelativeLayout cropLayout;
    AdView adView;
    /**
     * Read once when the activity is created; the camera button uses it to choose Camera() on
     * KitKat and older or dispatchTakePictureIntent() on newer versions.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    int rotation=0;
    String adsUrl="http://203.0.113.10/adfeed/startad_version1_new.xml";
    /**
     * Parallel arrays filled by ReadUrlTask with one entry per application element in the feed, so
     * index i of each describes grid cell i. They stay null until the feed has been parsed, and
     * ImageAdapter.getCount reads apkIds.length.
     */
    String apkIds[]=null;
    String appNames[]=null;
    String imageUrls[]=null;
    /**
     * Where the camera writes its full-size photo on newer versions. It is set before the camera
     * starts and saved in onSaveInstanceState, so the result can still be located if the activity
     * is recreated while the camera app is in front.
     */
    Uri imageUri=null;

    /**
     * File.createTempFile appends its own generated characters after the "JPEG_" plus
     * second-resolution timestamp prefix, so two calls within the same second still produce
     * distinct files. The file lands in the app-specific external pictures directory and is
     * created empty, ready for the camera app to fill.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    /**
     * Clears the app's cache directory recursively; any exception is swallowed so that onDestroy
     * continues its teardown.
     */
    public static void deleteCache(Context context)
    {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) { }
    }

    /**
     * Deletes depth first, because File.delete refuses a non-empty directory. It returns false at
     * the first child that cannot be removed, leaving that child's later siblings and the
     * directory in place. A null argument, or a path that is neither a file nor a directory (for
     * example one already gone), yields false.
     */
    public static boolean deleteDir(File dir)
    {
        if (dir!= null && dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                boolean success = deleteDir(new File(dir, children[i]));
                if(!success)
                {
                    return false;
                }
            }
            return dir.delete();
        }
        else if(dir!= null && dir.isFile())
        {
            return dir.delete();
        }
        else
        {
            return false;
        }
    }

    /**
     * The capture starts only if some activity can handle the intent and the target file was
     * created; otherwise the tap silently does nothing. The full-size photo is then read back from
     * imageUri in onActivityResult.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {
                photoFile = createImageFile();
                System.out.println("#### photoFile "+photoFile);
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // FileProvider turns the file into a content Uri that the camera app can write to;
                // the authority string must match a provider declared for this package or
                // getUriForFile throws.
                imageUri = FileProvider.getUriForFile(this,
                        "com.dalladex.cutout.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    /**
     * Writes the bitmap as temp_img.png in the app's private "Cut Out Images" directory, which
     * getDir creates on first use.
     */
    private String saveToInternalStorage(Bitmap bitmapImage){
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory =cw.getDir("Cut Out Images", Context.MODE_PRIVATE);
        System.out.println("#### dir "+directory);
        // Clear out any earlier images
        if(directory.isDirectory())
        {
            String[] children = directory.list();
            System.out.println("#### children "+children);
            // Removes every earlier file first, so the directory only ever holds the newest image.
            for (int i = 0; i < children.length; i++)
            {
                new File(directory, children[i]).delete();
            }

        }
        File mypath=new File(directory,"temp_img.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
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
        // Returns the directory path, not the file path; callers append temp_img.png themselves.
        // The path is returned even if compression failed.
        return directory.getAbsolutePath();
    }

    /**
     * Older-device camera path: no EXTRA_OUTPUT is given, so the camera app returns either a Uri
     * or a small thumbnail in the result intent, which the pre-KitKat branch of onActivityResult
     * handles.
     */
    public void Camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);

    }

    /**
     * Returns true only when the topmost running task's top activity belongs to another package.
     * An empty task list, a matching package, or any exception (such as a missing permission) all
     * give false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName topActivity = taskInfo.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        }catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * True as soon as any network reported by the system is in the CONNECTED state; no
     * connectivity service or no networks gives false.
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
     * Both branches end the same way: decode the picked image, shrink it to fit the screen minus
     * 50 dp, and show it in the crop overlay if it is wider and taller than 10 px. Cancelled
     * results and unknown request codes fall through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri selectedImageUri = null;
        Toast message;
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            // Above KitKat the camera was started by dispatchTakePictureIntent with EXTRA_OUTPUT,
            // so the full-size photo is read back from imageUri rather than from the result
            // intent.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    selectedImageUri = imageUri;
                    System.out.println("#### selectedImageUri "+imageUri);
                    if (selectedImageUri != null) {
                        try {
                        InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(selectedImageUri);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // If the Uri could not be opened, inputStream stays null and no bitmap
                            // is produced; the null then flows through resizeImageToNewSize to the
                            // size check below, which shows the "Incompatible image Bitmap" toast.
                            selectedBitmap = BitmapFactory.decodeStream(inputStream);
                            if (inputStream != null) inputStream.close();
                            DisplayMetrics metrics = getResources().getDisplayMetrics();
                            int metricsWidth = metrics.widthPixels;
                            int metricsHeight = metrics.heightPixels;
                            float density = getResources().getDisplayMetrics().density;
                            // Reserves 50 dp at the bottom, the same height as the banner size
                            // requested in onCreate. At density 3.0 this is 150 px, so on a 1080 x
                            // 1920 screen the image is fitted into 1080 x 1770.
                            int height = (int) (50 * density);
                            selectedBitmap = resizeImageToNewSize(selectedBitmap, metricsWidth, metricsHeight - height);
                            // Images 10 px or smaller on either side are rejected; otherwise the
                            // crop view is sized to the bitmap exactly, so no scaling happens
                            // inside it.
                            if (selectedBitmap != null && selectedBitmap.getHeight() > 10 && selectedBitmap.getWidth() > 10) {
                                cropLayout.setVisibility(View.VISIBLE);
                                cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                                cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                                System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                                cropImageView.setImageBitmap(selectedBitmap);
                                // With fixed aspect off, the 8:10 ratio only takes effect once the
                                // square button turns fixing on.
                                int aspectWidth = 8, aspectHeight = 10;
                                cropImageView.setAspectRatio(aspectWidth, aspectHeight);
                                cropImageView.setFixedAspectRatio(false);
                            } else {
                                cropLayout.setVisibility(View.INVISIBLE);
                                Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            cropLayout.setVisibility(View.INVISIBLE);
                            message = Toast.makeText(this, "Incompatible image try and catch", Toast.LENGTH_SHORT);
                            message.show();
                        }
                    } else {
                        message = Toast.makeText(this, "No camera uri", Toast.LENGTH_SHORT);
                        message.show();
                    }
                }
            } else {
                // KitKat and older use Camera(), which gives no output file, so the image arrives
                // either as a data Uri or as a thumbnail bitmap under the "data" extra.
                Uri uri = data.getData();
                System.out.println("#### uri "+uri);
                try {
                    if (uri == null) {


                        selectedBitmap = (Bitmap) data.getExtras().get("data");
                        System.out.println("#### OriginalImage "+selectedBitmap);
                    } else {

                        InputStream inputStream = null;
                        try {
                            inputStream = getContentResolver().openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        selectedBitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) inputStream.close();
                    }
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    int metricsWidth = metrics.widthPixels;
                    int metricsHeight = metrics.heightPixels;
                    float density = getResources().getDisplayMetrics().density;
                    int height = (int) (50 * density);
                    selectedBitmap = resizeImageToNewSize(selectedBitmap, metricsWidth, metricsHeight - height);
                    if (selectedBitmap != null && selectedBitmap.getHeight() > 10 && selectedBitmap.getWidth() > 10) {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                        cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                        System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                        cropImageView.setImageBitmap(selectedBitmap);
                        int aspectWidth = 8, aspectHeight = 10;
                        cropImageView.setAspectRatio(aspectWidth, aspectHeight);
                        cropImageView.setFixedAspectRatio(false);
                    } else {
                        cropLayout.setVisibility(View.INVISIBLE);
                        Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    message = Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT);
                    message.show();
                }

            }
        } else if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // This local variable shadows the field of the same name, so a gallery pick leaves the
            // saved camera Uri untouched.
            Uri imageUri = data.getData();
            System.out.println("@@@@ uri "+imageUri);
            // A gallery app that returns no Uri ends handling without a toast.
            if (imageUri == null)
                return;
            try {

                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(imageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                selectedBitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) inputStream.close();
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int metricsWidth = metrics.widthPixels;
                int metricsHeight = metrics.heightPixels;
                float density = getResources().getDisplayMetrics().density;
                int height = (int) (50 * density);
                selectedBitmap = resizeImageToNewSize(selectedBitmap, metricsWidth, metricsHeight - height);
                if (selectedBitmap != null && selectedBitmap.getHeight() > 10 && selectedBitmap.getWidth() > 10) {
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.getLayoutParams().width = selectedBitmap.getWidth();
                    cropImageView.getLayoutParams().height = selectedBitmap.getHeight();
                    System.out.println("###################" + selectedBitmap.getWidth() + " ### " + selectedBitmap.getHeight());
                    cropImageView.setImageBitmap(selectedBitmap);
                    int aspectWidth = 8, aspectHeight = 10;
                    cropImageView.setAspectRatio(aspectWidth, aspectHeight);
                    cropImageView.setFixedAspectRatio(false);
                } else {
                    cropLayout.setVisibility(View.INVISIBLE);
                    Toast.makeText(this, "Incompatible image Bitmap", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                cropLayout.setVisibility(View.INVISIBLE);
                message = Toast.makeText(this, "Incompatible image", Toast.LENGTH_SHORT);
                message.show();
            }

        }

    }


    /**
     * Back first closes the crop overlay if it is showing; only a second press reaches the default
     * handling that finishes the activity.
     */
    @Override
    public void onBackPressed() {



        if(cropLayout.getVisibility()== View.VISIBLE){
            cropLayout.setVisibility(View.INVISIBLE);
        }else{
            super.onBackPressed();
        }

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, so this precedes inflating
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_choose_option);
        // Installs a VM policy built with no detections enabled, replacing whatever VM policy was
        // active before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The feed tasks are started before the views are looked up. This works because
        // onPostExecute runs on the main thread only after onCreate has returned, by which time
        // gridView is assigned.
        parseUrl();



        logoImage=findViewById(R.id.logo);
        moreAppsText=findViewById(R.id.text_moreapps);
        gridView = findViewById(R.id.gridView1);
        cameraButton = findViewById(R.id.camera);
        galleryButton = findViewById(R.id.gallery);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        manufacturer = Build.MANUFACTURER;
        System.out.println("manufacturer" + manufacturer);

        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sdkVersion<=Build.VERSION_CODES.KITKAT){
                    Camera();
                }else {
                    dispatchTakePictureIntent();
                }

            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openGallery(v);
            }
        });

       // The banner is created only when a network is up, so adView can remain null; onDestroy
       // checks for that.
       if(isConnectingToInternet()) {
            adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
           LinearLayout adContainer = findViewById(R.id.bannerAd);
           // Add the ad view to your activity layout
           adContainer.addView(adView);

           adView.setAdListener(new AdListener(){
               @Override
               public void onError(Ad ad, AdError adError) {
                   // Ad error callback
                   System.out.println("Not Show Adds"+adError);
               }

               @Override
               public void onAdLoaded(Ad ad) {
                   // Ad loaded callback
               }

               @Override
               public void onAdClicked(Ad ad) {
                   // Ad clicked callback
               }

               @Override
               public void onLoggingImpression(Ad ad) {
                   // Ad impression logged callback
               }
           });
           AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
           adView.loadAd();
        }


        // The crop overlay starts hidden and is shown only after an image passes the size check in
        // onActivityResult.
        cropLayout=findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);

        // Free size is highlighted by default, matching setFixedAspectRatio(false), which every
        // image load also sets.
        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_focused));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                cropImageView.setFixedAspectRatio(false);

                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_focused));
            }

        });

        // Locks the crop frame to the aspect ratio set at image load (8:10) and swaps the
        // highlight between the two buttons.
        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                cropImageView.setFixedAspectRatio(true);

                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_focused));
                findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_default));
            }

        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                int newRotation=rotation+90;
                if(rotation==360){
                    rotation=0;
                }

                cropImageView.rotateImage(newRotation);
                System.out.println("###################" +selectedBitmap.getWidth() + " ### &&&&&&&&& " + selectedBitmap.getHeight());
            }

        });

        // Saves the current crop and, while this app is in the foreground, opens CropView with the
        // saved directory path under the "image_Uri" extra.
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {

                final String savedPath = saveToInternalStorage(cropImageView.getCroppedImage());
                final File file = new File(savedPath, "temp_img.png");
                // If another app is on top, the crop is not shown. Instead the saved file is
                // removed on a background thread and the directory path is passed to the media
                // scanner.
                if(!isApplicationSentToBackground(getApplicationContext())){
                    Intent cropIntent = new Intent(ChooseOption.this,CropView.class);
                    cropIntent.putExtra("image_Uri",savedPath);
                    startActivity(cropIntent);
                    cropLayout.setVisibility(View.INVISIBLE);
                }else {
                    new AsyncTask<Void, Void, Void>() {

                        protected Void doInBackground(Void... voids) {

                            file.delete();
                            if(file.exists()){
                                file.delete();
                            }
                            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{savedPath}, null, null);

                            return null;
                        }
                    }.execute();
                }

            }

        });

        // Grid position indexes straight into apkIds, so the adapter must only be set after
        // ReadUrlTask has filled the array. The store page opens only while this app is in the
        // foreground.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {

                if(!isApplicationSentToBackground(getApplicationContext()))
                {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apkIds[position])));
                } catch (ActivityNotFoundException anfe) {
                    // Reached when no installed app handles the market scheme; the same package id
                    // is then opened as a web page in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apkIds[position])));
                }
                }
            }
        });

    }

    /**
     * Adapter for the app-link grid. Its cell count and content come from the shared arrays, so it
     * is attached only after ReadUrlTask has filled them.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        LayoutInflater inflater = null;

        public ImageAdapter(Context c) {
            context = c;
        }
        @Override
        public int getCount() {
            // Reads the outer apkIds array; it relies on ReadUrlTask having sized it, otherwise
            // this would fail on null.
            return apkIds.length;
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @SuppressWarnings("deprecation")

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View rowView;

            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.gridimagelist1, null);
            }else{
                rowView = convertView;
            }
            // Drawing any grid cell hides the logo and the "more apps" label, so they are visible
            // only while the grid is empty.
            logoImage.setVisibility(View.INVISIBLE);
            moreAppsText.setVisibility(View.INVISIBLE);
            final Holder holder = new Holder();
            holder.imageView = rowView.findViewById(R.id.imageView1);
            holder.titleText = rowView.findViewById(R.id.textView1);

            holder.titleText.setText(appNames[position]);
            holder.titleText.setTextColor(Color.WHITE);

            // The font is loaded from assets for each cell and applied to the title.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.otf");
            holder.titleText.setTypeface(tf);

            // Picasso shows ad_logo while downloading, then scales the image to fit the cell
            // without cropping.
            Picasso.with(context)
                    .load(imageUrls[position])
                    .placeholder(R.drawable.ad_logo).fit().centerInside()
                    .into(holder.imageView);

            return rowView;
        }

        public class  Holder{
            TextView titleText;
            ImageView imageView;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);

        // Keep the camera output uri across recreation
        outState.putParcelable("picUri", imageUri);


    }

    /**
     * Without this restore, a recreated activity would have a null imageUri, and the camera branch
     * of onActivityResult would show "No camera uri".
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedState);

        // Restore state members from saved instance
        imageUri = savedState.getParcelable("picUri");


    }


    /**
     * Requests any image through a chooser; the result comes back under IMAGE_GALLERY_REQUEST and
     * is read from the returned Uri.
     */
    public void openGallery(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // restricts the selection to images
        Uri uri=Uri.parse((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)).getPath());
        intent.setDataAndType(uri, "image/*");
        //allows to select data and return it
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), IMAGE_GALLERY_REQUEST);


    }

    /**
     * Only runs when a network is connected, so without one the grid stays empty and the logo
     * stays visible.
     */
    public void parseUrl(){
         if(isConnectingToInternet()) {
             System.out.println("++++++++Entered");

             // Both tasks use AsyncTask's default serial executor, so ReadUrlTask starts only
             // after DownloadurlTask has finished writing choose_ads.xml.
             new DownloadurlTask().execute();
             new ReadUrlTask().execute();

         }
    }

    /**
     * Frees the ad view and the bitmap, clears the cache directory and requests finalization and
     * garbage collection before the normal teardown.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if(selectedBitmap!=null){
            selectedBitmap.recycle();
            selectedBitmap=null;
        }
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Scales the image by one factor so that it fits inside width x height while keeping its
     * proportions; small images are enlarged as well. For example, 4000 x 3000 into 1080 x 1770
     * gives ratioW 0.27 and ratioH 0.59, so the smaller 0.27 is used and the result is 1080 x 810.
     */
    public Bitmap resizeImageToNewSize(Bitmap image, int width, int height) {
        try {
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            // If the sizes already match, the ratio step is skipped and createScaledBitmap is
            // called with the unchanged dimensions.
            if (imageHeight != height || imageWidth != width) {
                float ratio;
                float ratioW = (float) width / imageWidth;
                float ratioH = (float) height / imageHeight;
                if (ratioW < ratioH) {
                    ratio = ratioW;
                } else {
                    ratio = ratioH;
                }
                // The compound assignment casts the float product back to int, truncating it, so
                // 3000 * 0.27 becomes 810.
                imageHeight *= ratio;
                imageWidth *= ratio;
            }

            image = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, true);
        } catch (Exception e) {

        }
        // On any exception, including a null image, the input is returned unchanged, so a null
        // input gives a null result.
        return image;
    }

    /**
     * Parses the feed file that DownloadurlTask saved and fills apkIds, appNames and imageUrls,
     * then attaches the grid adapter.
     */
    public class ReadUrlTask extends AsyncTask<String, Void, NodeList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NodeList doInBackground(String... args) {
            NodeList nodes=null;
            InputStream is=null;
            try {
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                // Uses the same private directory name and file name as DownloadurlTask, so this
                // reads what that task wrote.
                File directory =cw.getDir("2131689511", Context.MODE_PRIVATE);
                File newCopy = new File(directory, "choose_ads.xml");
                is=new FileInputStream(newCopy.getPath());

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Entity references in the feed are left unexpanded.
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc = db.parse(new InputSource(is));
                doc.getDocumentElement().normalize();
                nodes = doc.getElementsByTagName("application");
                System.out.println("Node"+nodes.getLength());

                // All three arrays are sized to the number of application elements; their entries
                // stay null until onPostExecute fills them.
                apkIds= new String[nodes.getLength()];
                appNames= new String[nodes.getLength()];
                imageUrls= new String[nodes.getLength()];

            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
                // Any read or parse failure returns null. The loop in onPostExecute then throws on
                // nodes.getLength(), the catch there absorbs it, and the grid gets no adapter.
                nodes = null;
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return nodes;
        }


        /**
         * For each application element, this takes the text of the first apkid, appname and
         * imageurl child. If any of them is missing, an exception ends the loop, the adapter is
         * never set, and entries after that point stay null.
         */
        @Override
        protected void onPostExecute(NodeList nodes) {
            try{
                for (int i = 0; i < nodes.getLength(); i++) {
                    Element element = (Element) nodes.item(i);

                    NodeList name1 = element.getElementsByTagName("apkid");
                    Element nameElement1 = (Element) name1.item(0);
                    name1 = nameElement1.getChildNodes();
                    String apid = name1.item(0).getNodeValue();
                    apkIds[i]=apid;
                    System.out.println("+++++value1"+apkIds.length);

                    NodeList name2 = element.getElementsByTagName("appname");
                    Element nameElement2 = (Element) name2.item(0);
                    name2 = nameElement2.getChildNodes();
                    appNames[i] = name2.item(0).getNodeValue();
                    System.out.println("++++++value2" +appNames.length);

                    NodeList name3 = element.getElementsByTagName("imageurl");
                    Element nameElement3 = (Element) name3.item(0);
                    name3 = nameElement3.getChildNodes();
                    imageUrls[i] = name3.item(0).getNodeValue();

                    System.out.println("+++++++++++value3" + imageUrls.length);



                }
                // The adapter is attached only after every element has been read successfully.
                if (apkIds != null && imageUrls !=null&& appNames !=null ) {
                    gridView.setAdapter(new ImageAdapter(ChooseOption.this));
                }
            }catch (Exception n){

            }

        }
    }

    /**
     * Downloads the ad feed from adsUrl into choose_ads.xml in a private app directory, replacing
     * any earlier copy.
     */
    public class DownloadurlTask extends AsyncTask<String, Void, URLConnection> {

        protected void onPreExecute() {

        }

        protected URLConnection doInBackground(String... url) {

            HttpURLConnection urlConnection = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            try{

                URL url1 = new URL(adsUrl);
                urlConnection = (HttpURLConnection) url1.openConnection();
                // The connection is made before the old file is deleted, so if the server cannot
                // be reached the previous copy stays on disk for ReadUrlTask to parse.
                urlConnection.connect();

                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                File directory =cw.getDir("2131689511", Context.MODE_PRIVATE);
                File newCopy = new File(directory, "choose_ads.xml");
                if(newCopy.exists())
                {
                    if(newCopy.delete())
                    {
                        System.out.println("******* file Deleted :" );
                    }
                    else
                    {
                        System.out.println("******* file not Deleted :" );
                    }
                }
                // If getInputStream below fails, for example on an HTTP error status, this newly
                // created empty file is left behind and the parse in ReadUrlTask fails.
                newCopy.createNewFile();

                fileOutput = new FileOutputStream(newCopy);
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the bytes actually read into the 1024-byte buffer.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }

                fileOutput.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutput != null) fileOutput.close();
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) urlConnection.disconnect();
            }


            // No result is needed: ReadUrlTask reads the file from disk itself, so this value and
            // the empty onPostExecute go unused.
            return null;
        }

        @Override
        protected void onPostExecute(URLConnection url) {


        }
    }


}
