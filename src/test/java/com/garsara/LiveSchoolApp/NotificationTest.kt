/*
 * Checks push handling. A push routed to the messaging service shows a dialog over the screen in
 * front, and its positive button opens the pushed message. A push that arrives after that screen
 * was destroyed shows no dialog.
 */
package com.garsara.LiveSchoolApp

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.garsara.LiveSchoolApp.Activities.MessageActivity
import com.garsara.LiveSchoolApp.Classes.MessagingService
import com.garsara.LiveSchoolApp.Classes.doAsync
import com.garsara.LiveSchoolApp.Main.AboutActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    @Before fun setUp() = App.setUp()

    /**
     * Builds the intent the way a push reaches the app: the messaging action, the app's package
     * and message 3 in the extras.
     */
    private fun push() = Intent("com.google.firebase.MESSAGING_EVENT")
        .setPackage(RuntimeEnvironment.getApplication().packageName).putExtra("message", "3")

    @Test fun pushShowsADialogThatOpensTheMessage() {
        val application = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(AboutActivity::class.java).setup().get()

        // Resolving the push action through the package manager checks that the manifest routes it
        // to MessagingService.
        assertEquals(MessagingService::class.java.name, application.packageManager.resolveService(push(), 0)!!.serviceInfo.name)
        // The service is created and handed the push directly, as the system would start it.
        Robolectric.buildService(MessagingService::class.java, push()).create().startCommand(0, 1)
        App.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(screen.getString(R.string.notification), shadowOf(dialog).title)
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The dialog's button starts the message screen later rather than at once, so the test
        // waits for the start before taking it.
        App.waitUntil { shadowOf(application).peekNextStartedActivity() != null }
        val message = App.next() as MessageActivity
        App.waitUntil { message.findViewById<View>(R.id.id_progress_bar).visibility == View.GONE }
        assertEquals("Percentages", message.findViewById<TextView>(R.id.id_message_title).text.toString())
    }

    @Test fun pushAfterTheScreenClosedShowsNoDialog() {
        Robolectric.buildActivity(AboutActivity::class.java).setup().destroy()
        Robolectric.buildService(MessagingService::class.java, push()).create().startCommand(0, 1)
        var done = false
        // Waiting for a doAsync task to run gives the service's background work time to finish
        // before the dialog is checked.
        doAsync(null) { done = true }.execute()
        App.waitUntil { done }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
