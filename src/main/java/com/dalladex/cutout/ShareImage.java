/*
 * Shows the image whose Uri string arrives in the "Image_ToShare" extra and shares it on the
 * button press. The Uri is parsed once in onCreate and kept in imageUri, and both the preview and
 * the share intent read that one value.
 */
package com.dalladex.cutout;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileNotFoundException;

/**
 * Shows the picture ImageEdit saved (its Uri comes as the "Image_ToShare" extra) and shares it
 * as a PNG through the system chooser.
 */
public class ShareImage extends AppCompatActivity {
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        imageUri = Uri.parse(getIntent().getStringExtra("Image_ToShare"));
        ImageView imageView = findViewById(R.id.share_imageView);
        try {
            // Decodes the whole content straight from the resolver. If the Uri cannot be opened,
            // the exception is only logged and the preview stays empty, while the button still
            // sends the same Uri.
            imageView.setImageBitmap(BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Button share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Gives the app picked in the chooser temporary read access to imageUri, so it can
                // open a content Uri it could not open on its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share image"));
            }
        });
    }
}
