/*
 * Opens Grade 6 A of school 1. It checks that the class is saved as the one to reopen and that
 * each material tab lists its own messages. It also checks that a page arriving after the tab
 * changed is kept with the tab that asked for it.
 */
package com.garsara.LiveSchoolApp

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.ClassActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassTest {
    @Before fun setUp() = App.setUp()

    @Test fun materialTabsShowTheirMessages() {
        val screen = App.fromSchool("1", "Al Amal School", "Grade 6 A") as ClassActivity
        // The class's ID and title go to the shared preferences, and a later launch reads them to
        // reopen this class.
        assertEquals("1", App.preferences().getString("ID", ""))
        assertEquals("Grade 6 A", App.preferences().getString("Title", ""))

        val tabs = screen.findViewById<RecyclerView>(R.id.id_categories_recycler_view)
        App.waitUntil { App.texts(tabs) == listOf("Mathematics", "Physics") }
        val messages = screen.findViewById<RecyclerView>(R.id.id_messages_recycler_view)
        App.scrollToTheEnd(messages)
        assertEquals(listOf("Volumes", "Areas", "Triangles", "Angles", "Percentages", "Decimals", "Fractions"),
            screen.messagesArray.map { it.title })

        // a page that comes after another tab was chosen stays with the tab it was asked for
        App.row(tabs, "Physics").performClick()
        // The next Physics page is asked for while Physics is chosen. Mathematics is chosen again
        // before the answer comes.
        screen.request()
        App.row(tabs, "Mathematics").performClick()
        // pagesArray holds one page counter per tab, so leaving [3, 1] means the Physics page has
        // landed. It must raise only Physics's counter and leave Mathematics's seven messages
        // shown.
        App.waitUntil { screen.pagesArray != listOf(3, 1) }
        assertEquals(listOf(3, 2), screen.pagesArray)
        assertEquals(7, screen.messagesArray.size)

        App.row(tabs, "Physics").performClick()
        assertEquals(listOf("Live: electric circuits", "Light"), screen.messagesArray.map { it.title })
        assertEquals(listOf(true, false), screen.messagesArray.map { it.isLive })

        App.row(tabs, "Mathematics").performClick()
        assertEquals(7, screen.messagesArray.size)

        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
