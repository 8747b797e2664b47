/*
 * Shows a school's classes fetched from the server and lets the user subscribe to or unsubscribe
 * from each one, keeping the subscribed class ids in a local Room table. onCreate reads the stored
 * subscriptions first, then builds the list and sends a GET request; each class in the reply is
 * marked selected when its id is already stored. A tap goes through the adapter callback, which
 * sends a subscribe or unsubscribe request and changes the database row, the item's flag and the
 * list only when the server reports no error. A failed class-list fetch is retried after
 * Constants.retryDelay for as long as the activity exists.
 */
package com.garsara.LiveSchoolApp.Activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garsara.LiveSchoolApp.Adapters.ClassesAdapter
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.CoreData.AppDatabase
import com.garsara.LiveSchoolApp.CoreData.DataDao
import com.garsara.LiveSchoolApp.CoreData.Entity
import com.garsara.LiveSchoolApp.DataClasses.ClassClass
import com.garsara.LiveSchoolApp.R


import org.json.JSONException
import org.json.JSONObject

class SchoolActivity : AppCompatActivity() {

    /**
     * School id from the "ID" extra; used in the class-list URL and passed to the adapter and the
     * about screen.
     */
    lateinit var id: String
    lateinit var adapter: ClassesAdapter
    var array = ArrayList<ClassClass>()
    lateinit var dao: DataDao
    /**
     * Stored subscriptions, read once in onCreate; only requestSuccess reads it, to set the
     * initial selection, and later toggles do not update it.
     */
    lateinit var entityList: List<Entity>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)

        setContentView(R.layout.activity_school)

        if (getString(R.string.language) == "3") {
            findViewById<ImageView>(R.id.id_back).rotation = 180f
        }

        // Main-thread queries are allowed, so every dao call here and in the tap callback runs
        // synchronously on the UI thread.
        val db = Room.databaseBuilder(this, AppDatabase::class.java, "Subscribe").allowMainThreadQueries().build()
        dao = db.dataDao()

        entityList = dao.getAll()

        // Must be set before setButtons, setRecyclerView and request, which all read id.
        id = intent.getStringExtra("ID")

        findViewById<TextView>(R.id.id_title).text = intent.getStringExtra("Title")

        setButtons()
        setRecyclerView()
        request()
    }

    override fun onResume() {
        super.onResume()
        Constants.context = this
    }

    fun setButtons() {

        findViewById<ImageView>(R.id.id_back).setOnClickListener {
            this.finish()
        }

        findViewById<ImageView>(R.id.id_about).setOnClickListener {
            val intent = Intent(this, AboutSchoolActivity::class.java)
            intent.putExtra("ID", id)
            startActivity(intent)
        }
    }

    fun setRecyclerView() {

        // The item's current isSelected flag picks the action, so each tap toggles; completion is
        // handed on as the done callback of the request.
        adapter = ClassesAdapter(array, this, id) { index,completion ->
            val item = array[index]
            if (item.isSelected) {
                request("unsubscribe_to_class", item.id, {
                    // Deletes the stored row for this class before clearing the flag.
                    dao.delete(dao.getItem(item.id))
                    array[index].isSelected = false
                    adapter.notifyDataSetChanged()
                }) {
                    completion()
                }
            } else {
                request("subscribe_to_class", item.id, {
                    dao.insert(Entity(null, item.id))
                    array[index].isSelected = true
                    adapter.notifyDataSetChanged()
                }) {
                    completion()
                }
            }
        }

        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.id_recycler_view).adapter = adapter
    }

    fun request() {

        val url = "${Constants.url}action=get_classes&school=$id&lang=${getString(R.string.language)}"

        val stringRequest = object : StringRequest(
            Method.GET,
            url,

            Response.Listener<String> { response ->
                try {
                    println(response)
                    requestSuccess(response)

                } catch (exp: JSONException) {
                    println("Error1")
                    findViewById<ProgressBar>(R.id.id_progress_bar).visibility = View.GONE
                }
            },

            Response.ErrorListener { //Error
                connectionError()
            }
        ){
        }

        Singleton.getInstance(this).addToRequestQueue(stringRequest)
    }

    fun connectionError() {
        println("Error2")
        // The isDestroyed check stops the retry loop once the activity has been destroyed.
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)
    }

    fun requestSuccess(response: String) {

        val data = JSONObject(response)
        val error = data.getBoolean("error")

        if (error) {
            val msg = data.getString("message")
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        } else {
            val array = data.getJSONArray("data")
            // The range is empty when the array has no items; with length 3 it covers indices 0, 1
            // and 2.
            for (index in 0..array.length()-1) {
                val item = array.get(index) as JSONObject
                val id = item.getString("id")
                val title = item.getString("title")
                // For example, a stored entityID "7" and a reply id "7" give ClassClass("7",
                // title, true).
                if (entityList.any { it.entityID == id }) {
                    this.array.add(ClassClass(id, title, true))
                } else {
                    this.array.add(ClassClass(id, title, false))
                }
            }
            adapter.notifyDataSetChanged()
        }
        // The spinner is hidden after both error and data replies.
        findViewById<ProgressBar>(R.id.id_progress_bar).visibility = View.GONE
    }


    /**
     * Subscription request; action names the server action and the URL also carries
     * Constants.firebaseToken.
     */
    fun request(action: String, id: String, success: () -> Unit, done: () -> Unit) {

        val url = "${Constants.url}action=$action&class=$id&token=${Constants.firebaseToken}&lang=${getString(R.string.language)}"

        val stringRequest = object : StringRequest(
            Method.GET,
            url,

            Response.Listener<String> { response ->
                try {
                    println(response)
                    requestSuccess(response, success, done)

                } catch (exp: JSONException) {
                    println("Error1")
                    done()
                }
            },

            Response.ErrorListener { //Error
                subscribeError  (done)
            }
        ){
        }

        Singleton.getInstance(this).addToRequestQueue(stringRequest)
    }

    /**
     * A network failure only ends the pending operation, with no retry and no state change.
     */
    fun subscribeError(done: () -> Unit) {
        done()
    }

    fun requestSuccess(response: String, success: () -> Unit, done: () -> Unit) {

        val data = JSONObject(response)
        val error = data.getBoolean("error")

        if (error) {
            val msg = data.getString("message")
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        } else {
            // success runs only when error is false, so local state changes only after the server
            // accepts.
            success()
        }

        // done runs after either branch, so the adapter's completion is called whether the server
        // accepted or refused.
        done()
    }
}
