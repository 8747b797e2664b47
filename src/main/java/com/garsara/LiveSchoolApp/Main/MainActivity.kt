/*
 * Lists schools from the server and offers language switching and an about screen. onCreate
 * applies the locale, subscribes to the "Main" messaging topic, loads the saved token, wires the
 * buttons, binds the list adapter, refreshes the token, then calls request. setRecyclerView must
 * run before request, because requestSuccess calls notifyDataSetChanged on adapter. Parsed
 * responses fill array, and network errors reschedule request through connectionError. Picking a
 * language saves it under "Language" and relaunches this activity so onCreate runs again.
 */
package com.garsara.LiveSchoolApp.Main

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.garsara.LiveSchoolApp.Adapters.SchoolsAdapter
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.DataClasses.SchoolClass
import com.garsara.LiveSchoolApp.R


import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setToken, whose completion listener writes the new token through
     * it.
     */
    lateinit var preference: SharedPreferences
    /**
     * Filled by requestSuccess with one SchoolClass per entry of the data array.
     */
    var array: ArrayList<SchoolClass> = ArrayList()
    lateinit var adapter: SchoolsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)

        setContentView(R.layout.activity_main)

        FirebaseMessaging.getInstance().subscribeToTopic("Main")

        preference = getSharedPreferences("Preferences", Context.MODE_PRIVATE)

        // Falls back to an empty string when no token was saved; setToken may replace it later.
        Constants.firebaseToken = preference.getString("Firebase", "")!!

        println(Constants.firebaseToken)

        setButtons()

        setRecyclerView()

        setToken()

        request()

    }

    override fun onResume() {

        super.onResume()

        Constants.context = this

    }

    override fun onBackPressed() {

        // Finishes this activity and every activity below it in the task with the same affinity,
        // so Back closes the stack instead of revealing an earlier screen.
        finishAffinity()

    }

    fun setButtons() {

        val languageButton = findViewById<ImageView>(R.id.id_language)
        languageButton.setOnClickListener {

            language()

        }

        val aboutButton = findViewById<ImageView>(R.id.id_about)
        aboutButton.setOnClickListener {

            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)

        }

    }

    fun setRecyclerView() {

        adapter = SchoolsAdapter(array, this)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.id_recycler_view).adapter = adapter

    }

    fun setToken() {

        val instanceId: FirebaseInstanceId  = FirebaseInstanceId.getInstance()
        instanceId.instanceId
            .addOnCompleteListener {

                // On failure, the token read from preferences at startup stays in
                // Constants.firebaseToken.
                if (!it.isSuccessful) {
                    return@addOnCompleteListener
                }

                // Get new Instance ID token
                val token = it.result?.token

                Constants.firebaseToken = token!!

                // Saving the token lets the next onCreate load it before this asynchronous call
                // completes.
                val preferencesEditor = preference.edit()
                preferencesEditor.putString("Firebase", Constants.firebaseToken)
                preferencesEditor.apply()

            }

    }

    fun language() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle(this.getString(R.string.change_language))
        builder.setNegativeButton(this.getString(R.string.cancel), null)

        val data = arrayOf("English", "Français", "العربية")
        // which is the index into data: 0 picks "en", 1 "fr" and 2 "ar". Cancel has a null
        // listener and only closes the dialog.
        builder.setItems(data) { dialog, which ->

            when (which) {

                0 -> setLocale("en")
                1 -> setLocale("fr")
                2 -> setLocale("ar")

            }

        }

        builder.show()

    }

    fun setLocale(language: String) {

        val preferences: SharedPreferences = getSharedPreferences("Preferences", Context.MODE_PRIVATE)
        val preferencesEditor = preferences.edit()
        preferencesEditor.putString("Language", language)
        preferencesEditor.apply()

        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP and the standard launch mode, the running instance is finished and
        // recreated, so onCreate calls Constants.setLocale again after the new value is stored.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)

    }

    fun request() {

        val url = Constants.url+"action=get_schools"+"&lang="+getString(R.string.language)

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

        // Skips the retry once the activity is destroyed; otherwise a failing request is retried
        // at this interval again and again.
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)

    }

    @Throws(JSONException::class)
    fun requestSuccess(response: String) {

        val jsonObject= JSONObject(response)
        val error=jsonObject.getBoolean("error")
        if (error){
            val message = jsonObject.getString("message")
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }else{
            val jsonArray=jsonObject.getJSONArray("data")
            // For an empty array the range is 0..-1 and the body never runs; for length 3 it
            // visits indexes 0, 1 and 2.
            for (i in 0..(jsonArray.length()-1)){
                // Each element must be an object with string id, title and about; a missing key
                // throws JSONException, which request catches.
                val data=jsonArray.get(i) as JSONObject
                val id=data.getString("id")
                val title=data.getString("title")
                val about=data.getString("about")
                array.add(SchoolClass(id, title, about))
            }
            adapter.notifyDataSetChanged()
        }

        // Reached on both the error and success branches, so the spinner disappears whenever the
        // response parses.
        val progressBar=findViewById<ProgressBar>(R.id.id_progress_bar)
        progressBar.visibility=View.GONE

    }

}
