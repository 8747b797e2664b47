/*
 * Receives Firebase push messages. For each one, it offers a dialog on the screen stored in
 * Constants.context, which can open MessageActivity for the id sent under the "message" key. The
 * dialog appears only when that screen is set and not destroyed; otherwise nothing is shown.
 */
package com.garsara.LiveSchoolApp.Classes

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import com.garsara.LiveSchoolApp.Activities.MessageActivity
import com.garsara.LiveSchoolApp.R

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        if (!remoteMessage.data.isEmpty()) {
        }

        // Null when the data has no "message" key; it is passed on as it is.
        val id=remoteMessage.data["message"]

        // The dialog is built on the main thread, after the (empty) background step, on a screen that still lives
        doAsync(null, {
            Constants.context?.takeUnless { (it as Activity).isDestroyed }?.let {
                val builder = AlertDialog.Builder(it)
                builder.setTitle(it.getString(R.string.notification))
                builder.setPositiveButton(it.getString(R.string.view)) { _, _ ->
                    val intent = Intent(it, MessageActivity::class.java)
                    intent.putExtra("ID", id)
                    intent.putExtra("Back", true)
                    it.startActivity(intent)
                }
                // A null listener means OK only closes the dialog.
                builder.setNegativeButton(it.getString(R.string.ok), null)

                val alertDialog = builder.create()
                alertDialog.show()
            }
        }).execute()

    }

}
