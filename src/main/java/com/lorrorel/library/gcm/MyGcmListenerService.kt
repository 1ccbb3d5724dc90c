/*
 * Receives GCM push messages, turns their "message" and "uri" fields into a UNotification for
 * ResponseChecker, and, only while Session reports a login, posts a system notification that opens
 * MainActivity with the uri attached. On Oreo and later, a notification channel is registered
 * before each post so the builder's CHANNEL_ID resolves. Any exception while handling a message is
 * caught and printed, so it never escapes the service.
 */
package com.lorrorel.library.gcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.google.android.gms.gcm.GcmListenerService
import com.lorrorel.library.AppKeys
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.Logger
import com.lorrorel.library.ResponseChecker
import com.lorrorel.library.Session
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.activity.MainActivity
import com.lorrorel.myumobile.model.UNotification

class MyGcmListenerService : GcmListenerService() {

    override fun onMessageReceived(from: String?, data: Bundle?) {
        try {
            // A null bundle, sender, message or uri throws at one of the !! checks through the
            // logging lines, so the catch below skips both ResponseChecker and the notification.
            val message = data!!.getString("message")
            val uri = data.getString("uri")

            Logger.log("GCM", "From: ${from!!}")
            Logger.log("GCM", "Message: ${message!!}")
            Logger.log("GCM", "Uri: ${uri!!}")

            val notification = UNotification()
            notification.message = message
            notification.uri = uri
            ResponseChecker.handleNotification(notification)

            // ResponseChecker gets every complete message, but the visible notification depends on
            // the login state.
            if (Session.isLoggedIn())
                showNotification(message, uri)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     * @param uri GCM URI link received.
     */
    private fun showNotification(message: String, uri: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(AppKeys.getUriKey(), uri)

        // With request code 0 and FLAG_UPDATE_CURRENT, each new post rewrites the uri extra of the
        // same pending intent, and FLAG_ONE_SHOT lets it fire only once.
        val pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (CommonUtils.isOreo()) {
            // Creating a channel whose ID already exists keeps the user's changed settings, so
            // repeating this for each message does not reset them.
            val notificationChannel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name) + " Notifications", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = getString(R.string.app_name) + " notifications."
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(this, R.color.orange))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {
        private val TAG = "MyGcmListenerService"
        private val CHANNEL_ID = "umobile_channel"
    }
}
