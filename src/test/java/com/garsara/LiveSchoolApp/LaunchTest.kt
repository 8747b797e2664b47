/*
 * Launches the app from its launcher entry and checks which screen comes next. A first run opens
 * the language screen, and the start flag leads to the schools. A saved class comes before the
 * schools, and its back press opens them.
 */
package com.garsara.LiveSchoolApp

import android.widget.TextView

import com.garsara.LiveSchoolApp.Activities.ClassActivity
import com.garsara.LiveSchoolApp.Main.LanguageActivity
import com.garsara.LiveSchoolApp.Main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Before fun setUp() = App.setUp()

    @Test fun firstRunAsksForTheLanguage() {
        assertTrue(App.launch() is LanguageActivity)
    }

    @Test fun savedClassComesBeforeTheSchools() {
        App.preferences().edit().putBoolean("Start", true).commit()
        assertTrue(App.launch() is MainActivity)

        // With a class ID and title saved, the same launch opens that class instead of the
        // schools.
        App.preferences().edit().putString("ID", "2").putString("Title", "Grade 6 B").commit()
        val screen = App.launch()
        assertTrue(screen is ClassActivity)
        assertEquals("Grade 6 B", screen.findViewById<TextView>(R.id.id_title).text.toString())

        // Back on a class opened at launch starts the schools screen rather than only closing.
        screen.onBackPressed()
        assertTrue(App.next() is MainActivity)
    }
}
