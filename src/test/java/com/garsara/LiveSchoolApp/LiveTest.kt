/*
 * Opens message 9, which shows the LIVE mark, and taps that mark. It checks that the live screen
 * loads the stream's embed URL in its web view. It also checks that the Facebook button starts a
 * view intent for the stream's watch URL.
 */
package com.garsara.LiveSchoolApp

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView

import com.garsara.LiveSchoolApp.Activities.LiveActivity
import com.garsara.LiveSchoolApp.Activities.MessageActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @Before fun setUp() = App.setUp()

    @Test fun liveMarkOpensTheStream() {
        val application = RuntimeEnvironment.getApplication()
        val message = App.start(Intent(application, MessageActivity::class.java).putExtra("ID", "9").putExtra("Back", true))
        App.waitUntil { message.findViewById<View>(R.id.id_live).visibility == View.VISIBLE }
        message.findViewById<View>(R.id.id_live).performClick()

        val live = App.next() as LiveActivity
        assertEquals("https://www.facebook.com/plugins/video.php?href=circuits",
            shadowOf(live.findViewById<WebView>(R.id.id_web_view)).lastLoadedUrl)
        live.findViewById<View>(R.id.id_open_facebook).performClick()
        // The button's intent is read from the application's started activities rather than
        // launched.
        val opened = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("https://www.facebook.com/watch/?v=circuits"), opened.data)
    }
}
