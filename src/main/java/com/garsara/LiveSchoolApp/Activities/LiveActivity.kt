/*
 * Shows the page at the "Path" extra inside a WebView, with a button that hands the "URL" extra to
 * another app. onCreate applies the locale, then reads both extras before setButtons and
 * setWebView, which depend on them.
 */
package com.garsara.LiveSchoolApp.Activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Constants.Companion.setLocale
import com.garsara.LiveSchoolApp.R

class LiveActivity : AppCompatActivity() {

    lateinit var path: String
    lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale(this)
        setContentView(R.layout.activity_live)

        // The back arrow is turned half a turn only when the language string resource equals "3".
        if (getString(R.string.language) == "3")
            findViewById<ImageView>(R.id.id_back).rotation = 180F

        path = intent.getStringExtra("Path")
        url = intent.getStringExtra("URL")

        setButtons()
        setWebView()
    }

    override fun onResume() {
        super.onResume()
        // Each resume points the shared Constants.context at this activity.
        Constants.context = this
    }

    fun setButtons() {
        findViewById<ImageView>(R.id.id_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.id_open_facebook).setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If no app can handle the URI, startActivity throws, and the tap is silently ignored.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                // no app available to open the link
            }
        }
    }

    fun setWebView() {
        val webSettings = findViewById<WebView>(R.id.id_web_view).settings
        // JavaScript is enabled before loadUrl so it applies to the first load.
        webSettings.javaScriptEnabled = true
        findViewById<WebView>(R.id.id_web_view).loadUrl(path)
    }
}
