/*
 * Checks the language choice. Choosing French on the language screen saves the language and the
 * start flag, then opens the schools screen in French. Saving Arabic turns the about screen's back
 * arrow by 180 degrees and switches its strings and its loaded text, and English puts both back.
 */
package com.garsara.LiveSchoolApp

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Main.AboutActivity
import com.garsara.LiveSchoolApp.Main.LanguageActivity
import com.garsara.LiveSchoolApp.Main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LanguageTest {
    @Before fun setUp() = App.setUp()

    @Test fun frenchIsSavedAndShown() {
        val screen = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.id_french_button).performClick()
        assertEquals("fr", App.preferences().getString("Language", ""))
        // The Start flag is what lets later launches skip the language screen, as LaunchTest
        // shows.
        assertTrue(App.preferences().getBoolean("Start", false))

        val main = App.next() as MainActivity
        assertEquals("2", main.getString(R.string.language))
        val list = main.findViewById<RecyclerView>(R.id.id_recycler_view)
        // Waiting for the French school name shows that the list itself loads in the saved
        // language, not just the screen's own strings.
        App.waitUntil { App.texts(list).contains("École Al Amal") }
    }

    @Test fun arabicTurnsTheBackArrow() {
        // Each pass saves a language first and then builds a new about screen, so the language is
        // read when the screen is created. The English pass checks that the turn and the Arabic
        // text go away again.
        for ((language, rotation) in listOf("ar" to 180f, "en" to 0f)) {
            App.preferences().edit().putString("Language", language).commit()
            val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            assertEquals(rotation, about.findViewById<ImageView>(R.id.id_back).rotation)
            assertEquals(about.getString(R.string.cancel), if (language == "ar") "إلغاء" else "Cancel")
            App.waitUntil { about.findViewById<TextView>(R.id.id_text).text.isNotEmpty() }
            assertEquals(language == "ar", about.findViewById<TextView>(R.id.id_text).text.startsWith("يوصل"))
        }
    }
}
