/*
 * On each incoming message, reads the "message", "image" and "AnotherActivity" values from the
 * data payload and downloads the image from that URL. It then posts a big-picture notification
 * that opens MainActivity, passing the "AnotherActivity" value through as an extra.
 */
package com.dalladex.cutout;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessageService";
    /**
     * Holds the bitmap downloaded for the latest message; each new message overwrites it.
     */
    Bitmap notificationBitmap;

    /**
     * The notification ID is always 0, so each new notification replaces the previous one.
     */
    private void sendNotification(String messageBody, Bitmap image, String activity) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", activity);
        // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // Create the style object with BigPictureStyle subclass.
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();

        // Add the big picture to the style.
        notiStyle.bigPicture(image);

        // The launcher icon serves as both the large and small icon, while the downloaded image
        // goes into the expanded big-picture view.
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(bm)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(messageBody)
                .setStyle(notiStyle)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Opens a connection to the URL and decodes the response body straight into a bitmap. Any
     * exception, such as a missing or malformed URL or a network error, is printed and gives null.
     * The stream is closed and the connection disconnected whether or not decoding succeeds.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Each key may be absent from the payload, in which case get returns null.
        String message= remoteMessage.getData().get("message");
        String image = remoteMessage.getData().get("image");
        String activity = remoteMessage.getData().get("AnotherActivity");



        // The download runs on the thread calling onMessageReceived and blocks it until the image
        // arrives or the request fails; a null result still posts the notification.
        notificationBitmap= getBitmapfromUrl(image);

        sendNotification(message, notificationBitmap, activity);
    }
}
