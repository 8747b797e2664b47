// Stand-in for Firebase Cloud Messaging's service (Firebase is not served here): a message arrives as an
// Intent with the action com.google.firebase.MESSAGING_EVENT, whose extras are the message's data.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        val data = extras?.keySet()?.associateWith { extras.getString(it) ?: "" } ?: emptyMap()
        onMessageReceived(RemoteMessage(data))
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(remoteMessage: RemoteMessage) {
    }
}
