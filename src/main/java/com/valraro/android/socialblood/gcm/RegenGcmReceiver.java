/*
 * Turns each incoming GCM push into a system notification that opens the news feed, and notifies
 * in-app listeners through a local "NEW_FEED" broadcast. onMessageReceived ignores pushes while
 * the user repository holds no user. Otherwise it reads the payload's "message" entry and builds a
 * NewsFeedActivity intent carrying the user ID. It hands that intent to showNotification and then
 * broadcasts the same message.
 */
package com.valraro.android.socialblood.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.NewsFeedActivity;
import com.valraro.android.socialblood.app.RegenApplication;

import java.util.Date;

public class RegenGcmReceiver extends GcmListenerService {

    /***
     * Called when a message is received.
     *
     * @param data Data bundle containing message data as key/value pairs.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A push that arrives while the repository holds no user produces neither a notification
        // nor a broadcast.
        if (RegenApplication.getInstance().getUserRepository().getUser() == null) {
            return;
        }

        String title = getString(R.string.push_notification_title);
        String message = data.getString("message");

        Intent intent = new Intent(getApplicationContext(), NewsFeedActivity.class);
        // CLEAR_TOP brings an existing NewsFeedActivity in the task to the front and removes the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_USER_ID", RegenApplication.getInstance().getUser().UserID);
        intent.putExtra("message", message);
        showNotification(title, message, intent);

        // The broadcast is sent in addition to the notification, so a feed screen that is already
        // open can react to the same message.
        Intent newFeed = new Intent("NEW_FEED");
        newFeed.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(newFeed);
    }

    public void showNotification(String title, String message, Intent intent) {
        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        // FLAG_UPDATE_CURRENT puts this push's extras into one that is still pending.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setWhen(new Date().getTime())
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is fixed at 0, so each new push replaces the previous notification
        // instead of adding another.
        notificationManager.notify(0, notificationBuilder.build() /* ID of notification */);
    }
}
