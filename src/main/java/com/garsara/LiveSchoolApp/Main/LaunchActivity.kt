/*
 * Splash screen that waits one second, then picks the next screen from the "Preferences" store. A
 * saved class ID and title reopen ClassActivity with both as extras. Otherwise a true "Start"
 * flag, which LanguageActivity sets, goes to MainActivity. Failing both, LanguageActivity opens.
 */
package com.garsara.LiveSchoolApp.Main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.garsara.LiveSchoolApp.Activities.ClassActivity
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.R

class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)

        setContentView(R.layout.activity_launch)

        setStart()

    }

    fun setStart() {

        // Handler() binds to the calling thread's looper, which is the main thread here since
        // onCreate calls this method.
        Handler().postDelayed({

            val preferences: SharedPreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE)
            // A missing key returns the "" default, so a never-saved ID counts as empty below.
            val id = preferences.getString("ID", "")!!
            val title = preferences.getString("Title", "")!!

            // Both values must be non-empty. For example, an ID with an empty title falls through
            // to the "Start" check.
            if (id.isNotEmpty()&&title.isNotEmpty()){

                val intent = Intent(this, ClassActivity::class.java)
                intent.putExtra("ID", id)
                intent.putExtra("Title", title)
                startActivity(intent)

            }else if (preferences.getBoolean("Start", false)){

                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)

            }else{

                // Reached on first run, when no class is saved and "Start" was never written.
                val intent = Intent(this, LanguageActivity::class.java)
                startActivity(intent)

            }

        }, 1000)

    }

}
