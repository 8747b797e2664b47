package com.garsara.LiveSchoolApp

import android.view.View
import android.widget.ProgressBar

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Starts the app from the manifest's launcher entry and prints the screen it opens, with what that screen
// lists; -Dlanguage=en, fr or ar first chooses that language on the language screen.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test fun start() {
        App.setUp()
        var screen = App.launch()
        val language = mapOf("en" to R.id.id_english_button, "fr" to R.id.id_french_button, "ar" to R.id.id_arabic_button)
        System.getProperty("language")?.let {
            // getValue throws NoSuchElementException for any language other than en, fr or ar.
            screen.findViewById<View>(language.getValue(it)).performClick()
            // Later lookups use whatever App.next() returns, not the language screen.
            screen = App.next()
        }
        // A screen without a progress bar passes at once; otherwise this waits while the bar
        // shows.
        App.waitUntil { screen.findViewById<ProgressBar>(R.id.id_progress_bar)?.visibility != View.VISIBLE }
        println("Screen: " + screen.javaClass.simpleName)
        App.texts(screen.window.decorView).forEach { println("  $it") }
    }
}
