/*
 * Shows one class's materials as a horizontal row of tabs and the selected material's messages as
 * a vertical paged list, both loaded from the server through Volley. onCreate reads the class id
 * and title from the intent, stores them in preferences, wires both RecyclerViews, then requests
 * the materials. A successful materials response starts the first message page for the selected
 * material. Each material keeps its own cache of raw message JSON and its own next page number,
 * indexed in step with materialsArray, so switching tabs rebuilds the visible list without a
 * network call. Failed requests retry after Constants.retryDelay while the activity is alive.
 */
package com.garsara.LiveSchoolApp.Activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garsara.LiveSchoolApp.Adapters.MaterialsAdapter
import com.garsara.LiveSchoolApp.Adapters.MessagesAdapter
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Constants.Companion.setLocale
import com.garsara.LiveSchoolApp.Classes.Constants.Companion.url
import com.garsara.LiveSchoolApp.Classes.PaginationScrollListener
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.DataClasses.MaterialClass
import com.garsara.LiveSchoolApp.DataClasses.MessageClass
import com.garsara.LiveSchoolApp.Main.MainActivity
import com.garsara.LiveSchoolApp.R
import org.json.JSONException
import org.json.JSONObject

class ClassActivity : AppCompatActivity() {

    var materialsArray = ArrayList<MaterialClass>()
    /**
     * One list of raw message JSON per material, at the same index as materialsArray and
     * pagesArray; setMessages turns these into the MessageClass items the list shows.
     */
    var allArray = ArrayList<ArrayList<JSONObject>>()
    var messagesArray = ArrayList<MessageClass>()
    /**
     * Next page to ask for, per material; it starts at 1 and grows only when a page comes back
     * with items.
     */
    var pagesArray = ArrayList<Int>()

    lateinit var materialsAdapter: MaterialsAdapter
    lateinit var messagesAdapter: MessagesAdapter

    var lastSelected = 0
    lateinit var id: String
    var isBack = false

    /**
     * Starts true so the scroll listener asks for nothing before the first page arrives; it is
     * cleared by a non-empty page in requestSuccess or by a tab switch.
     */
    var isLoading = true
    lateinit var request: StringRequest
    /**
     * Tells whether request has been assigned and sent, since the lateinit request cannot be read
     * before its first assignment.
     */
    var requested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLocale(this)
        setContentView(R.layout.activity_class)

        if(getString(R.string.language) == "3")
            findViewById<ImageView>(R.id.id_back).rotation = 180F

        id = intent.getStringExtra("ID")
        findViewById<TextView>(R.id.id_title).text = intent.getStringExtra("Title")
        isBack = intent.getBooleanExtra("Back", false)
        getSharedPreferences("Preferences", MODE_PRIVATE).edit().apply {
            putString("ID", id)
            putString("Title", intent.getStringExtra("Title"))
            apply()
        }

        setButtons()
        setRecyclerView()
        requestMaterials()
    }

    override fun onResume() {
        super.onResume()
        Constants.context = this
    }

    override fun onBackPressed() {
        close()
    }

    fun setButtons() {
        findViewById<ImageView>(R.id.id_back).setOnClickListener {
            close()
        }
    }

    fun setRecyclerView() {
        // The callback gets the tapped index, refills messagesArray from that material's cache and
        // clears isLoading so the scroll listener can fetch that material's next page from
        // pagesArray.
        materialsAdapter = MaterialsAdapter(this, materialsArray, lastSelected) {
            materialsAdapter.notifyDataSetChanged()
            messagesArray.clear()
            lastSelected = it
            for(item in allArray[it])
                setMessages(item)
            isLoading = false
            messagesAdapter.showProgress = true
            messagesAdapter.notifyDataSetChanged()

            // Jumps to the top of the new list only when the cache had items.
            if(messagesArray.isNotEmpty())
                findViewById<RecyclerView>(R.id.id_messages_recycler_view).scrollToPosition(0)
        }
        messagesAdapter = MessagesAdapter(messagesArray, this)

        val categoriesLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.id_categories_recycler_view).layoutManager = categoriesLayoutManager
        findViewById<RecyclerView>(R.id.id_categories_recycler_view).adapter = materialsAdapter

        val messagesLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_messages_recycler_view).layoutManager = messagesLayoutManager
        findViewById<RecyclerView>(R.id.id_messages_recycler_view).adapter = messagesAdapter

        // isLastPage is always false, so paging halts only through isLoading: loadMoreItems sets
        // it true, and an empty page leaves it true until another tab is chosen.
        findViewById<RecyclerView>(R.id.id_messages_recycler_view).addOnScrollListener(object : PaginationScrollListener(messagesLayoutManager) {
            override fun isLastPage(): Boolean {
                return false
            }

            override fun isLoading(): Boolean {
                return isLoading
            }

            override fun loadMoreItems() {
                isLoading = true
                request()
            }

        })
    }

    /**
     * With the Back extra set, finishing returns to the previous screen; otherwise MainActivity is
     * opened with CLEAR_TOP, so activities above an existing MainActivity are removed.
     */
    fun close() {
        if(isBack)
            finish()
        else {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
        }
    }

    fun requestMaterials() {
        val url = url + "action=get_materials" + "&class=" + id +
                "&lang=" + getString(R.string.language)

        // Only JSONException is caught, so a malformed body is printed and dropped rather than
        // retried.
        val request : StringRequest = object : StringRequest(Method.GET, url, Response.Listener { response ->
            try {
                println(response)
                materialsSuccess(response)
            } catch (e: JSONException) {
                println("Error1")
            }
        }, Response.ErrorListener {
            materialsError()
        }) {

        }
        Singleton.getInstance(this).addToRequestQueue(request)
    }

    fun materialsError() {
        println("Error2")
        // Retries the whole materials request after the delay; the isDestroyed check stops retries
        // once the activity is gone.
        Handler().postDelayed({ if (!isDestroyed) requestMaterials() }, Constants.retryDelay)
    }

    @Throws(JSONException::class)
    fun materialsSuccess(response: String) {
        val jsonObject = JSONObject(response)
        val error = jsonObject.getBoolean("error")
        if (error) {
            val message = jsonObject.getString("message")
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            val array = jsonObject.getJSONArray("data")
            for (index in 0 until array.length()) {
                val obj = array[index] as JSONObject
                val id = obj.getString("id")
                val title = obj.getString("title")
                // The third argument is true only for the item added while the list is still
                // empty, which is the first one here.
                materialsArray.add(MaterialClass(id, title, materialsArray.isEmpty()))
                allArray.add(ArrayList())
                pagesArray.add(1)
            }

            materialsAdapter.notifyDataSetChanged()
        }

        // Loads the first message page for lastSelected, index 0 at start, only when at least one
        // material exists.
        if(materialsArray.isNotEmpty()) {
            request()
        }
    }

    fun request() {
        // Captures the index at send time, so the response is cached under the material it was
        // asked for even if the user switches tabs meanwhile.
        val material = lastSelected
        val url = url + "action=get_messages" + "&class=" + id + "&page=" +
                pagesArray[lastSelected] + "&material=" + materialsArray[lastSelected].id +
                "&lang=" + getString(R.string.language)

        // drop the previous page request before sending a new one
        if(requested)
            Singleton.getInstance(this).removeFromRequestQueue(request)
        requested = true

        request = object : StringRequest(Method.GET, url, Response.Listener { response ->
            try {
                println(response)
                requestSuccess(response, material)
            } catch (e: JSONException) {
                println("Error1")
            }
        }, Response.ErrorListener {
            connectionError()
        }) {

        }
        Singleton.getInstance(this).addToRequestQueue(request)
    }

    fun connectionError() {
        println("Error2")
        // The retry calls request() again, which rebuilds the URL from the current lastSelected
        // and its page, not necessarily the material that failed.
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)
    }

    // a page is kept with the material it was asked for, and shown only while that material is selected
    @Throws(JSONException::class)
    fun requestSuccess(response: String, material: Int) {
        val jsonObject = JSONObject(response)
        val error = jsonObject.getBoolean("error")
        if (error) {
            val message = jsonObject.getString("message")
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        } else {
            val array = jsonObject.getJSONArray("data")
            for (index in 0 until array.length()) {
                val obj = array[index] as JSONObject
                // Every item is cached for its material, but it is added to the visible list only
                // if that material is still selected.
                allArray[material].add(obj)

                if (material == lastSelected)
                    setMessages(obj)
            }

            // For example, page 1 returning 10 items sets pagesArray[material] to 2 and clears
            // isLoading; an empty page changes neither, which ends paging.
            if (array.length() != 0) {
                pagesArray[material] += 1
                isLoading = false
            }

            if (material == lastSelected)
                // The progress footer stays while pages keep returning items and hides after the
                // first empty page.
                messagesAdapter.showProgress = array.length() != 0
            messagesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * A missing key makes getString or getInt throw JSONException, which reaches the catch in the
     * calling listener; any is_live value other than 0 counts as live.
     */
    fun setMessages(jsonObject: JSONObject) {
        val messageID = jsonObject.getString("id")
        val messageMaterial = jsonObject.getString("material")
        val messageTitle = jsonObject.getString("title")
        val messageArrivalTime = jsonObject.getString("sent_date")
        val messageIsLive = jsonObject.getInt("is_live")
        messagesArray.add(MessageClass(messageID, messageMaterial, messageTitle, messageArrivalTime, messageIsLive != 0))
    }
}
