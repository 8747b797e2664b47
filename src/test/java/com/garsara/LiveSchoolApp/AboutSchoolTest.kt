/*
 * Taps About on the school screen for school 2 and checks that, once loading ends, the scroll view
 * shows the school's title, location and about text, in that order.
 */
package com.garsara.LiveSchoolApp

import android.view.View

import com.garsara.LiveSchoolApp.Activities.AboutSchoolActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutSchoolTest {
    @Before fun setUp() = App.setUp()

    @Test fun showsTheSchoolsTitleLocationAndAbout() {
        App.school("2", "Ibn Sina School").findViewById<View>(R.id.id_about).performClick()
        val about = App.next()
        assertTrue(about is AboutSchoolActivity)
        // The progress bar going away marks the end of the request, so the texts are read only
        // after that.
        App.waitUntil { about.findViewById<View>(R.id.id_progress_bar).visibility == View.GONE }
        assertEquals(listOf("Ibn Sina School", "Fes, Saiss", "A primary school known for its reading club."),
            App.texts(about.findViewById(R.id.id_scroll_view)))
    }
}
