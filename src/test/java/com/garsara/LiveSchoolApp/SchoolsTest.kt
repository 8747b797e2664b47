/*
 * Checks the schools screen. It subscribes to the Main topic as it is created and lists the
 * schools with their descriptions. It saves the Firebase token to the preferences and opens a
 * school with its ID and title. Its buttons open the about screen and a language dialog whose
 * choice restarts the screen.
 */
package com.garsara.LiveSchoolApp

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.SchoolActivity
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Main.AboutActivity
import com.garsara.LiveSchoolApp.Main.MainActivity
import com.google.firebase.messaging.FirebaseMessaging

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SchoolsTest {
    @Before fun setUp() = App.setUp()

    @Test fun listsTheSchoolsAndOpensOne() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The topic is checked right after setup, before any wait, so the subscription must happen
        // while the screen is being created.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("Main"))
        val list = main.findViewById<RecyclerView>(R.id.id_recycler_view)
        App.waitUntil { App.texts(list).contains("Ibn Sina School") }
        val row = App.row(list, "Al Amal School")
        assertEquals("A primary school with two classes of sixth grade.", row.findViewById<TextView>(R.id.id_location).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.id_progress_bar).visibility)

        App.waitUntil { App.preferences().getString("Firebase", "")!!.isNotEmpty() }
        // The stored preference must equal the token the app holds in Constants.firebaseToken.
        assertEquals(Constants.firebaseToken, App.preferences().getString("Firebase", ""))

        row.performClick()
        val school = App.next() as SchoolActivity
        assertEquals("1", school.id)
        assertEquals("Al Amal School", school.findViewById<TextView>(R.id.id_title).text.toString())
    }

    @Test fun buttonsOpenAboutAndTheLanguages() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.id_about).performClick()
        assertTrue(App.next() is AboutActivity)

        main.findViewById<View>(R.id.id_language).performClick()
        // Item 2 of the language dialog is saved as ar.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        assertEquals("ar", App.preferences().getString("Language", ""))
        val again = App.next()
        assertTrue(again is MainActivity)
        // The restart carries FLAG_ACTIVITY_CLEAR_TOP, which clears the screens above an existing
        // schools screen instead of stacking a new one on top.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, again.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
        assertEquals("3", again.getString(R.string.language))
    }
}
