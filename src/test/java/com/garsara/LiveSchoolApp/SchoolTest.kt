/*
 * Checks a school's screen. A class bell subscribes and unsubscribes the class, storing it in the
 * dao and tinting the bell gold while subscribed. The Announcements bell keeps its state in the
 * preferences under the school's ID. Each row opens its own screen. classes() waits until the
 * Grade 6 B row has loaded, and colour() compares a bell's tint with a colour resource.
 */
package com.garsara.LiveSchoolApp

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.AnnouncementsActivity
import com.garsara.LiveSchoolApp.Activities.ClassActivity
import com.garsara.LiveSchoolApp.Activities.SchoolActivity
import com.garsara.LiveSchoolApp.Main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SchoolTest {
    @Before fun setUp() = App.setUp()

    private fun classes(school: SchoolActivity): RecyclerView {
        val list = school.findViewById<RecyclerView>(R.id.id_recycler_view)
        App.waitUntil { App.texts(list).contains("Grade 6 B") }
        return list
    }

    /**
     * The bell's filter is compared by value with a new SRC_ATOP filter, so both the colour and
     * the blend mode must match.
     */
    private fun colour(row: View, colour: Int) = assertEquals(
        PorterDuffColorFilter(ContextCompat.getColor(row.context, colour), PorterDuff.Mode.SRC_ATOP),
        row.findViewById<ImageView>(R.id.id_bell).colorFilter)

    @Test fun classBellSubscribesAndUnsubscribes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val schools = main.findViewById<RecyclerView>(R.id.id_recycler_view)
        // Waiting for the Firebase preference as well means the token is stored before any bell is
        // rung.
        App.waitUntil { App.texts(schools).contains("Al Amal School") && App.preferences().contains("Firebase") }
        App.row(schools, "Al Amal School").performClick()
        val school = App.next() as SchoolActivity
        // Each row shows its name and an Alerts label, with Announcements first and then the
        // classes.
        assertEquals(listOf("Announcements", "Alerts", "Grade 6 A", "Alerts", "Grade 6 B", "Alerts"), App.texts(classes(school)))
        colour(App.row(classes(school), "Grade 6 A"), R.color.notification)

        // Subscribing stores exactly one entry, whose entityID is the class's ID, 1 for Grade 6 A.
        App.ring(App.row(classes(school), "Grade 6 A")) { school.dao.getAll().isNotEmpty() }
        assertEquals(listOf("1"), school.dao.getAll().map { it.entityID })

        // A new screen built from the same intent reads the stored subscription. Grade 6 A's bell
        // therefore starts gold while Grade 6 B's stays the notification colour.
        val again = App.start(school.intent) as SchoolActivity
        colour(App.row(classes(again), "Grade 6 A"), R.color.gold)
        colour(App.row(classes(again), "Grade 6 B"), R.color.notification)
        // Ringing again unsubscribes: the dao empties and the bell returns to the notification
        // colour.
        App.ring(App.row(classes(again), "Grade 6 A")) { again.dao.getAll().isEmpty() }
        colour(App.row(classes(again), "Grade 6 A"), R.color.notification)
    }

    @Test fun schoolBellKeepsItsPreference() {
        val school = App.school("1", "Al Amal School") as SchoolActivity
        // The Announcements subscription is a boolean preference under the school's ID, 1.
        // Unsubscribing removes the key rather than setting it false.
        App.ring(App.row(classes(school), "Announcements")) { App.preferences().getBoolean("1", false) }
        colour(App.row(classes(school), "Announcements"), R.color.gold)

        App.ring(App.row(classes(school), "Announcements")) { !App.preferences().contains("1") }
        colour(App.row(classes(school), "Announcements"), R.color.notification)
    }

    @Test fun rowsOpenTheirScreens() {
        val school = App.school("1", "Al Amal School") as SchoolActivity
        App.row(classes(school), "Grade 6 B").performClick()
        val opened = App.next() as ClassActivity
        assertEquals("2", opened.id)
        // A class opened from a school's screen has isBack set.
        assertTrue(opened.isBack)

        App.row(classes(school), "Announcements").performClick()
        assertEquals("1", (App.next() as AnnouncementsActivity).id)
    }
}
