/*
 * Checks the app's about screen in two cases. Online, the text arrives and the progress bar is
 * hidden. Offline, a request that failed does not run again once the screen is destroyed.
 */
package com.garsara.LiveSchoolApp

import android.view.View
import android.widget.TextView

import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Main.AboutActivity

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Before fun setUp() = App.setUp()

    @Test fun showsTheAppsAbout() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val text = about.findViewById<TextView>(R.id.id_text)
        App.waitUntil { text.text.isNotEmpty() }
        assertEquals("LiveSchool brings each class's lessons, homework and live streams to the students and their parents.", text.text.toString())
        assertEquals(View.GONE, about.findViewById<View>(R.id.id_progress_bar).visibility)
    }

    @Test fun offlineIsNotAskedAgainOnceTheScreenCloses() = App.offline { attempts ->
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup()
        // Half the retry delay passes after the first failure, so any retry would still be waiting
        // when the screen is destroyed.
        App.runFor(Constants.retryDelay / 2)
        about.destroy()
        // Another full retry delay is enough time for a waiting retry to fire. A count of 1
        // therefore shows that none ran after destroy.
        App.runFor(Constants.retryDelay)
        assertEquals(1, attempts())
    }
}
