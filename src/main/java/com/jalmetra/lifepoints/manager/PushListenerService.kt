/*
 * Handles each incoming push message. Messages without a campaign message id are dropped. For the
 * rest, the ids go into the companion's shared fields and a notification is posted on one campaign
 * channel.
 */
package com.jalmetra.lifepoints.manager

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalmetra.lifepoints.R
import com.jalmetra.lifepoints.ui.activity.MainActivity

/**
 * The app's messaging service: receives the campaign's push messages, keeps the message and delivery ids of the
 * last one, which the main screen tracks when the push is opened, and shows its notification, whose tap opens the
 * main screen. The push token comes from the token service (stubs/push).
 */
class PushListenerService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Only the campaign's messages carry a message id; others are not tracked or shown.
        val id = message.data["_mId"] ?: return
        messageID = id
        // A missing delivery id is stored as an empty string, replacing the previous message's
        // value.
        deliveryID = message.data["_dId"].orEmpty()
        val open = Intent(this, MainActivity::class.java).putExtra("source", "push_notification")
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are refreshed each time.
        val tap = PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val manager = NotificationManagerCompat.from(this)
        // Creating a channel whose id already exists does not add a second one, so this can run on
        // every message.
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder(CHANNEL, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName(getString(R.string.app_name)).build()
        )
        // Title and body come from the notification payload, falling back to the data payload's
        // title and body keys.
        val notification = NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.bottom_nav_ic_surveys)
            .setContentTitle(message.notification?.title ?: message.data["title"])
            .setContentText(message.notification?.body ?: message.data["body"])
            .setContentIntent(tap)
            .setAutoCancel(true)
            .build()
        // The message id's hash is the notification id, so a repeat of the same message id
        // replaces its notification rather than adding another.
        manager.notify(id.hashCode(), notification)
    }

    companion object {
        private const val CHANNEL = "campaign"
        /**
         * These are static and shared by every instance; each tracked message overwrites both.
         */
        var messageID: String = ""
        var deliveryID: String = ""
    }
}
