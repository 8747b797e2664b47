/*
 * Checks how refusals from the server are shown. A shared link to a message the server lacks gives
 * a toast with the server's text and hides the progress bar. A refused subscription stores nothing
 * and leaves the bell visible.
 */
package com.garsara.LiveSchoolApp

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.MessageActivity
import com.garsara.LiveSchoolApp.Activities.SchoolActivity
import com.garsara.LiveSchoolApp.Classes.Constants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ErrorTest {
    @Before fun setUp() = App.setUp()

    @Test fun refusedAnswerShowsItsMessageAndHidesTheProgress() {
        // Built with the view action and the share URL, as a shared link arrives, but aimed
        // straight at the message screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(Constants.shareURL + "message?id=99"))
            .setClass(RuntimeEnvironment.getApplication(), MessageActivity::class.java)
        val message = App.start(link)
        App.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No message 99", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, message.findViewById<View>(R.id.id_progress_bar).visibility)
    }

    @Test fun refusedSubscriptionKeepsNoRow() {
        Constants.firebaseToken = ""
        val school = App.school("1", "Al Amal School") as SchoolActivity
        val list = school.findViewById<RecyclerView>(R.id.id_recycler_view)
        App.waitUntil { App.texts(list).contains("Grade 6 A") }
        val row = App.row(list, "Grade 6 A")
        App.ring(row) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Notifications are not ready yet, try again later", ShadowToast.getTextOfLatestToast())
        // The dao stays empty after the refusal, so the class is not recorded as subscribed.
        assertTrue(school.dao.getAll().isEmpty())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.id_bell).visibility)
    }
}
