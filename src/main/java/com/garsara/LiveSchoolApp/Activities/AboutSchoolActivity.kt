/*
 * Loads one school's details from the server and shows its title, location and about text.
 * onCreate sets up the screen and then calls request(), which queues a GET through the shared
 * Volley queue. A reply goes to requestSuccess, which shows the server's message in a toast when
 * the error flag is set, and otherwise fills the text views and reveals the scroll view. A network
 * failure goes to connectionError, which sends the same request again after a delay.
 */
package com.garsara.LiveSchoolApp.Activities

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.R
import org.json.JSONException
import org.json.JSONObject

class AboutSchoolActivity : AppCompatActivity() {

    /**
     * School identifier taken from the "ID" intent extra; request() puts it into the URL, so it
     * must be set before the first call.
     */
    lateinit var id: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)
        setContentView(R.layout.activity_about_school)

        // When the language string resource equals "3", the back icon is turned half a turn.
        if (getString(R.string.language) == "3") {
            findViewById<ImageView>(R.id.id_back).rotation = 180f
        }

        // Assigned before request() runs, because the lateinit field would throw if read unset.
        id = intent.getStringExtra("ID")

        setButtons()

        request()

    }

    override fun onResume() {
        super.onResume()
        // Stores this activity in the shared Constants.context each time it comes back to the
        // foreground.
        Constants.context = this
    }

    fun setButtons() {
        findViewById<ImageView>(R.id.id_back).setOnClickListener{finish()}
    }

    fun request() {
        // With id "7" and language "1", this is Constants.url followed by
        // action=get_school_info&school=7&lang=1.
        val url = Constants.url + "action=get_school_info" + "&school=" + id + "&lang=" + getString(R.string.language)

        val request = object : StringRequest(Method.GET, url,
        Response.Listener { response ->
            try {
                println(response)
                requestSuccess(response)
            } catch (e: JSONException) {
                println("Error1")
            }
        }, Response.ErrorListener {
            connectionError()

        }){}

        Singleton.getInstance(this).addToRequestQueue(request)
    }

    fun connectionError() {
        println("Error2")
        // After Constants.retryDelay ms the same request is sent again, unless the activity has
        // been destroyed by then; each failure schedules another attempt.
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)
    }

    fun requestSuccess(response:String) {
        val data = JSONObject(response)

        // The "error" key must be present, or getBoolean throws and the catch in request() handles
        // it.
        if (data.getBoolean("error")) {
            val message = data.getString("message")

            Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        } else {

            val json = data.getJSONObject("data")

            val about = json.getString("about")
            val title = json.getString("title")
            val location = json.getString("location")

            findViewById<TextView>(R.id.id_school).text = title
            findViewById<TextView>(R.id.id_location).text = location
            findViewById<TextView>(R.id.id_text).text = about

            findViewById<ScrollView>(R.id.id_scroll_view).visibility = ScrollView.VISIBLE

        }

        // The progress bar is hidden after both branches, once either the toast or the content is
        // shown.
        findViewById<ProgressBar>(R.id.id_progress_bar).visibility = ProgressBar.GONE
    }



}
