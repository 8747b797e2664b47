/*
 * Lets the user choose English, French or Arabic before entering the app. Each button passes its
 * language code to the local setLocale, which saves it in the "Preferences" store, sets the
 * "Start" flag and opens MainActivity. Constants.setLocale runs before setContentView, so it takes
 * effect before the layout is inflated.
 */
package com.garsara.LiveSchoolApp.Main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.R

class LanguageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)

        setContentView(R.layout.activity_language)

        setButtons()

    }

    override fun onBackPressed() {

        // finishAffinity finishes this activity and those below it in the task, so Back leaves the
        // app rather than reopening the splash screen.
        finishAffinity()

    }

    fun setButtons() {

        val englishButton = findViewById<TextView>(R.id.id_english_button)
        englishButton.setOnClickListener {

            setLocale("en")

        }

        val frenchButton = findViewById<TextView>(R.id.id_french_button)
        frenchButton.setOnClickListener {

            setLocale("fr")

        }

        val arabicButton = findViewById<TextView>(R.id.id_arabic_button)
        arabicButton.setOnClickListener {

            setLocale("ar")

        }

    }

    /**
     * The "Start" flag saved here is what LaunchActivity reads on later launches to skip this
     * screen. apply writes asynchronously, so MainActivity starts without waiting for the disk
     * write.
     */
    fun setLocale(language: String) {

        val preferences: SharedPreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        val preferencesEditor = preferences.edit()
        preferencesEditor.putString("Language", language)
        preferencesEditor.putBoolean("Start", true)
        preferencesEditor.apply()

        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)

    }

}
