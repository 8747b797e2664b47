/*
 * Shows an about text fetched from the server. onCreate applies the locale, inflates the layout,
 * wires the back button, then calls request, which sends a GET through the shared Singleton queue.
 * A parsed response goes to requestSuccess, which fills the text view or shows the server's
 * message and then hides the progress bar. A network error goes to connectionError, which
 * schedules request again after Constants.retryDelay and keeps doing so until a response arrives
 * or the activity is destroyed.
 */
package com.garsara.LiveSchoolApp.Main

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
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

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)

        setContentView(R.layout.activity_about)

        // When the language string resource is "3", the back arrow is turned 180 degrees.
        if (getString(R.string.language)=="3"){
            val backButton = findViewById<ImageView>(R.id.id_back)
            backButton.rotation=180f
        }

        setButtons()

        request()

    }

    override fun onResume() {

        super.onResume()

        // Runs on every resume, so Constants.context holds whichever of these activities resumed
        // last.
        Constants.context = this

    }

    fun setButtons() {

        val backButton = findViewById<ImageView>(R.id.id_back)
        backButton.setOnClickListener {

            finish()

        }

    }

    fun request() {

        // The lang parameter carries the same language resource value checked in onCreate.
        val url = Constants.url+"action=get_info"+"&type=1"+"&lang="+getString(R.string.language)

        val request=@SuppressLint("SetTextI18n")
        object : StringRequest(
            Method.GET,
            url,
            Response.Listener { response ->

                try {

                    println(response)

                    requestSuccess(response)

                } catch (e: JSONException) {
                    println("Error1")
                    findViewById<ProgressBar>(R.id.id_progress_bar).visibility = View.GONE
                }

            },
            Response.ErrorListener {
                connectionError()
            }) {

        }

        Singleton.getInstance(this).addToRequestQueue(request)
    }

    fun connectionError() {

        println("Error2")

        // The isDestroyed check stops a queued retry from firing after the screen has been closed.
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)

    }

    @SuppressLint("SetTextI18n")
    @Throws(JSONException::class)
    fun requestSuccess(response: String) {

        // Expects an object with a boolean error key; malformed JSON or a missing key throws
        // JSONException, which the listener in request catches before hiding the progress bar.
        val jsonObject= JSONObject(response)
        val error=jsonObject.getBoolean("error")
        if (error){
            val message = jsonObject.getString("message")
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }else{
            val data=jsonObject.getJSONObject("data")
            val content=data.getString("content")
            val about=findViewById<TextView>(R.id.id_text)
            about.text=content
        }

        val progressBar=findViewById<ProgressBar>(R.id.id_progress_bar)
        progressBar.visibility=View.GONE

    }

}
