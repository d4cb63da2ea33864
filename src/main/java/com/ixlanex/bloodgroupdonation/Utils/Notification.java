package com.ixlanex.bloodgroupdonation.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.ixlanex.bloodgroupdonation.R;

/**
 * notificationHello always replaces any builder passed to the constructor.
 */
public class Notification {
    Context context;
    /**
     * Builder from NotificationCompat
     */
    NotificationCompat.Builder builder;

    /**
     *Public constructor to pass the context
     * @param context - context of the application
     */
    public Notification(Context context) {
        this.context = context;
    }
    /**
     *Public constructor to pass a builder
     * @param builder - instance of the class NotificationCompat.Builder
     */
    public Notification(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    /**
     *A method to build a notification from anywhere
     *Simple Notification
     * @return the notification builder
     */
    public  NotificationCompat.Builder notificationHello(String title , String text ,Context context){
        // The large icon bitmap is decoded again on every call.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.bloodrp_icon_notifi);

        builder = new NotificationCompat.Builder(context)
                .setLargeIcon(icon)
                .setSmallIcon(R.mipmap.bloodrp_icon)
                .setContentTitle(title)
                .setContentText(text);
        // The sound is addressed as an android.resource URI made of the package name and the
        // resource id of raw/notification_sound.
        builder.setSound(Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.notification_sound));

         // Entries alternate off and on durations in milliseconds, starting with the delay before
         // the first vibration.
         long[] pattern = { 0,  0,  0,  0,
                0   };
         builder.setVibrate(pattern);

        // The caller still has to post the result through NotificationManager.
        return builder;
    }
}
