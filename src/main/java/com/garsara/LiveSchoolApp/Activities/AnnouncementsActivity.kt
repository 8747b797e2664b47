/*
 * Shows a paged list of messages for a school, requested with class=0, and appends each page to
 * one list held by MessagesAdapter. onCreate builds the RecyclerView with a
 * PaginationScrollListener and then loads page 1. The listener asks for the next page through
 * loadMoreItems() only while isLoading is false. requestSuccess appends the parsed messages and,
 * only when the page was not empty, advances page and clears isLoading. An empty page therefore
 * leaves isLoading true and stops further loading. Network failures resend the current page after
 * a delay.
 */
package com.garsara.LiveSchoolApp.Activities

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garsara.LiveSchoolApp.Adapters.MessagesAdapter
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.PaginationScrollListener
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.DataClasses.MessageClass
import com.garsara.LiveSchoolApp.R
import org.json.JSONException
import org.json.JSONObject

class AnnouncementsActivity : AppCompatActivity() {

    lateinit var adapter: MessagesAdapter
    lateinit var id: String
    /**
     * The same list object is handed to the adapter, and items are appended to it in place, so it
     * must not be reassigned.
     */
    var array = ArrayList<MessageClass>()
    /**
     * Next page to fetch; it starts at 1 and grows by one after each page that returned items.
     */
    var page = 1
    /**
     * Starts true so the scroll listener cannot fire before page 1 arrives; it is cleared only
     * after a non-empty page.
     */
    var isLoading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)
        setContentView(R.layout.activity_announcements)

        if (getString(R.string.language) == "3") {
            findViewById<ImageView>(R.id.id_back).rotation = 180f
        }

        id = intent.getStringExtra("ID")

        setButtons()
        setRecyclerView()

        request()
    }

    override fun onResume() {
        super.onResume()
        Constants.context = this
    }

    fun setButtons() {
        findViewById<ImageView>(R.id.id_back).setOnClickListener{finish()}
    }

    fun setRecyclerView() {
        adapter = MessagesAdapter(array, this)
        val lLayout = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.id_recycler_view).layoutManager = lLayout
        findViewById<RecyclerView>(R.id.id_recycler_view).adapter = adapter

        findViewById<RecyclerView>(R.id.id_recycler_view).addOnScrollListener(object : PaginationScrollListener(lLayout) {
            override fun isLastPage(): Boolean {
                // The end of the data is never signalled here; an empty page instead keeps
                // isLoading true, which blocks further loads.
                return false
            }

            override fun loadMoreItems() {
                isLoading = true
                request()
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
    }

    fun request() {
        // For page 2 and language "1", this ends in &class=0&school=<id>&page=2&lang=1.
        var url = Constants.url + "action=get_messages" + "&class=0" + "&school=" + id + "&page=" + page + "&lang=" + getString(R.string.language)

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
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)
    }

    fun requestSuccess(response:String) {

        val data = JSONObject(response)

        if (data.getBoolean("error")) {

            val message = data.getString("message")

            Toast.makeText(this, message, Toast.LENGTH_LONG).show()

        } else {

            // This local array shadows the field, so new items are added through this.array.
            val array = data.getJSONArray("data")

            for (i in 0..array.length()-1) {
                val json = array.get(i) as JSONObject

                val id = json.getString("id")
                val title = json.getString("title")
                val material = json.getString("material")
                val date = json.getString("sent_date")
                val live = json.getInt("is_live")

                // Any non-zero is_live value becomes true.
                this.array.add(MessageClass(id,material,title,date, live!=0))
            }

            // For example, if page 3 returns no items, page stays 3 and isLoading stays true, so
            // no further request is made.
            if (array.length() != 0) {
                page += 1
                isLoading = false
            }

            // The adapter's loading indicator stays on while the last page had items, and an empty
            // page turns it off.
            adapter.showProgress = array.length() != 0
            adapter.notifyDataSetChanged()

        }

    }

}
