/*
 * Shows one message fetched from the server by its id, which comes from a deep-link query
 * parameter or from intent extras. onCreate collects the four section layouts, wires the back and
 * share buttons, then sends a GET request. On success, requestSuccess fills the header texts and
 * builds categoriesArray from whichever of images, videos and links are non-empty. Only then does
 * it call setRecyclerView, so the adapters exist only after a successful response. Network errors
 * retry after Constants.retryDelay until the activity is destroyed, and a non-empty live-stream
 * path starts an endless fade loop on the live indicator.
 */
package com.garsara.LiveSchoolApp.Activities

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.garsara.LiveSchoolApp.Adapters.CategoriesAdapter
import com.garsara.LiveSchoolApp.Adapters.ImagesAdapter
import com.garsara.LiveSchoolApp.Adapters.LinksAdapter
import com.garsara.LiveSchoolApp.Adapters.VideosAdapter
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.DataClasses.CategoryClass
import com.garsara.LiveSchoolApp.DataClasses.VideoClass
import com.garsara.LiveSchoolApp.Main.MainActivity
import com.garsara.LiveSchoolApp.R

import org.json.JSONException
import org.json.JSONObject

class MessageActivity : AppCompatActivity() {
    /**
     * Set once in onCreate, then reused for both the share link and the request URL.
     */
    lateinit var id: String
    /**
     * The order is fixed: index 0 is message, 1 images, 2 videos and 3 links. This matches the
     * CategoryClass ids added in requestSuccess, which are used as indexes here.
     */
    var layoutArray = ArrayList<RelativeLayout>()
    var categoriesArray = ArrayList<CategoryClass>()
    var imagesArray = ArrayList<String>()
    var videosArray = ArrayList<VideoClass>()
    var linksArray = ArrayList<String>()
    lateinit var categoriesAdapter: CategoriesAdapter
    lateinit var imagesAdapter: ImagesAdapter
    lateinit var videosAdapter: VideosAdapter
    lateinit var linksAdapter: LinksAdapter
    var isBack = false
    /**
     * This is a position in categoriesArray, not a layout index. It starts at 0 because the
     * message category is always added first and marked selected.
     */
    var lastSelected = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Constants.setLocale(this)

        setContentView(R.layout.activity_message)

        // When the language resource equals "3", the back icon is rotated 180 degrees.
        if (getString(R.string.language) == "3") findViewById<ImageView>(R.id.id_back).rotation = 180F

        // A deep link wins and uses its "id" query parameter. Otherwise the "ID" extra is used,
        // falling back to the "message" extra with an empty default. Each !! throws if the needed
        // intent data or extras are absent.
        id = if (Intent.ACTION_VIEW == intent.action) intent.data!!.getQueryParameter("id")!!
        else if (intent.getStringExtra("ID") == null) intent.extras!!.getString("message", "")
        else intent.getStringExtra("ID")!!

        // This intent title is shown only until a successful response replaces it with the
        // material title.
        findViewById<TextView>(R.id.id_title).text = intent.getStringExtra("Title")

        isBack = intent.getBooleanExtra("Back", false)

        setArray()
        setButtons()
        request()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so code that reads Constants.context gets this activity while
        // it is in front.
        Constants.context = this
    }

    /**
     * Back goes through close(), so its navigation rules apply instead of the default finish.
     */
    override fun onBackPressed() {
        close()
    }

    fun setArray() {
        layoutArray.add(findViewById(R.id.id_message_layout))
        layoutArray.add(findViewById(R.id.id_images_layout))
        layoutArray.add(findViewById(R.id.id_videos_layout))
        layoutArray.add(findViewById(R.id.id_links_layout))
    }

    fun setButtons() {
        findViewById<ImageView>(R.id.id_back).setOnClickListener {
            close()
        }

        findViewById<ImageView>(R.id.id_share).setOnClickListener {
            val message = "${Constants.shareURL}message?id=$id"
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, message)
            startActivity(Intent.createChooser(intent, "Share link using"))
        }
    }

    fun setRecyclerView() {
        // The callback gets the tapped position. It hides the layout of the previous category and
        // shows the new one, using each category's id as the layoutArray index. Example: with
        // categories [message id 0, videos id 2], tapping position 1 hides layoutArray[0], shows
        // layoutArray[2] and sets lastSelected to 1.
        categoriesAdapter = CategoriesAdapter(this, categoriesArray, lastSelected) {
            categoriesAdapter.notifyDataSetChanged()

            layoutArray[categoriesArray[lastSelected].id].visibility = View.GONE
            layoutArray[categoriesArray[it].id].visibility = View.VISIBLE

            lastSelected = it
        }

        // When an image is acted on, this asks for write-storage permission with request code 100,
        // but only if it is not already granted.
        imagesAdapter = ImagesAdapter(imagesArray, this) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
        }

        videosAdapter = VideosAdapter(videosArray, this)

        linksAdapter = LinksAdapter(linksArray, this)

        // The span count equals the number of categories, so all category tabs sit in one row. The
        // message entry guarantees at least one span.
        val categoriesLayoutManager = GridLayoutManager(this, categoriesArray.size)
        findViewById<RecyclerView>(R.id.id_categories_recycler_view).layoutManager =
            categoriesLayoutManager
        findViewById<RecyclerView>(R.id.id_categories_recycler_view).adapter = categoriesAdapter

        val imagesLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_images_recycler_view).layoutManager = imagesLayoutManager
        findViewById<RecyclerView>(R.id.id_images_recycler_view).adapter = imagesAdapter

        val videosLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_videos_recycler_view).layoutManager = videosLayoutManager
        findViewById<RecyclerView>(R.id.id_videos_recycler_view).adapter = videosAdapter

        val linksLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.id_links_recycler_view).layoutManager = linksLayoutManager
        findViewById<RecyclerView>(R.id.id_links_recycler_view).adapter = linksAdapter
    }

    fun close() {
        // With isBack set, this simply returns to the previous screen. Otherwise it opens a new
        // screen with CLEAR_TOP, chosen from the class saved in the "Preferences" shared
        // preferences.
        if (isBack) finish()
        else {
            val sharedPreferences = getSharedPreferences("Preferences", MODE_PRIVATE)
            val sharedID = sharedPreferences.getString("ID", "")!!
            val sharedTitle = sharedPreferences.getString("Title", "")!!

            // If either saved value is missing, it falls back to MainActivity. Only a stored ID
            // and Title together reopen ClassActivity.
            if (sharedID.isEmpty() || sharedTitle.isEmpty()) {
                val intent = Intent(this@MessageActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else {
                val intent = Intent(this@MessageActivity, ClassActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("ID", sharedID)
                intent.putExtra("Title", sharedTitle)
                startActivity(intent)
            }
        }
    }

    /**
     * animateIncrease and animateDecrease call each other. Each runs a new 1000 ms linear fade,
     * and when it reaches its end value it starts the opposite one. The chain stops once the
     * activity is destroyed.
     */
    fun animateIncrease() {
        val liveAnimation = ValueAnimator.ofFloat(0F, 1F)
        liveAnimation.addUpdateListener {
            val alpha = it.animatedValue as Float
            findViewById<View>(R.id.id_live_view).alpha = alpha

            // This relies on the last animation frame reporting exactly the end value 1F.
            if (alpha == 1F && !isDestroyed) animateDecrease()
        }
        liveAnimation.interpolator = LinearInterpolator()
        liveAnimation.duration = 1000
        liveAnimation.start()
    }

    fun animateDecrease() {
        val liveAnimation = ValueAnimator.ofFloat(1F, 0F)
        liveAnimation.addUpdateListener {
            val alpha = it.animatedValue as Float
            findViewById<View>(R.id.id_live_view).alpha = alpha

            if (alpha == 0F && !isDestroyed) animateIncrease()
        }
        liveAnimation.interpolator = LinearInterpolator()
        liveAnimation.duration = 1000
        liveAnimation.start()
    }

    fun request() {
        val url =
            "${Constants.url}action=get_message&message=${id}&lang=${getString(R.string.language)}"
        val request = StringRequest(Request.Method.GET, url, { response ->
            try {
                println(response)
                requestSuccess(response)
            } catch (e: JSONException) {
                println("Error1")
                findViewById<ProgressBar>(R.id.id_progress_bar).visibility = View.GONE
            }
        }, {
            connectionError()
        })
        Singleton.getInstance(this).addToRequestQueue(request)
    }

    fun connectionError() {
        println("Error2")
        // Retries every Constants.retryDelay for as long as errors continue, and stops once the
        // activity is destroyed.
        Handler().postDelayed({ if (!isDestroyed) request() }, Constants.retryDelay)
    }

    fun requestSuccess(response: String) {
        val thisResponse = JSONObject(response)
        // A server-side error shows the server's message in a toast and builds no sections. The
        // spinner is still hidden at the end.
        if (thisResponse.getBoolean("error")) Toast.makeText(
            this,
            thisResponse.getString("message"),
            Toast.LENGTH_LONG
        ).show()
        else {
            val data = thisResponse.getJSONObject("data")
            val messageTitle = data.getString("title")
            val messageContent = data.getString("content")
            val materialTitle = data.getString("material")
            val schoolTitle = data.getString("school")
            val classTitle = data.getString("class")
            val messageImages = data.getJSONArray("images")
            val messageVideos = data.getJSONArray("videos")
            val messageLinks = data.getJSONArray("links")
            // The "live_stream" object and its keys are required. If any is missing, getString
            // throws and the JSONException handler in request takes over.
            val liveStream = data.getJSONObject("live_stream")
            val path = liveStream.getString("path")
            val directUrl = liveStream.getString("direct_url")
            // Only a non-empty path shows the live label and indicator. Tapping the label opens
            // LiveActivity with the "Path" and "URL" extras.
            if (path.isNotEmpty()) {
                findViewById<TextView>(R.id.id_live).visibility = View.VISIBLE
                findViewById<View>(R.id.id_live_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.id_live).setOnClickListener {
                    val liveIntent = Intent(this@MessageActivity, LiveActivity::class.java)
                    liveIntent.putExtra("Path", path)
                    liveIntent.putExtra("URL", directUrl)
                    startActivity(liveIntent)
                }
                animateIncrease()
            }

            findViewById<TextView>(R.id.id_title).text = materialTitle
            findViewById<TextView>(R.id.id_class).text = "$schoolTitle - $classTitle"
            findViewById<TextView>(R.id.id_message_title).text = messageTitle
            findViewById<TextView>(R.id.id_message_text).text = messageContent

            val messageCategoryTitle = getString(R.string.message)
            // The message category is always present, always first and initially selected. Every
            // other category starts unselected.
            categoriesArray.add(CategoryClass(0, messageCategoryTitle, true))

            // When the array is empty, the range 0..-1 is empty and the loop does nothing.
            for (m in 0..messageImages.length() - 1) {
                val jsonObjectImage = messageImages.get(m) as JSONObject
                val link = jsonObjectImage.getString("path")
                imagesArray.add(link)
            }
            // The images tab is added only if at least one image was parsed, so positions and ids
            // can differ.
            if (!imagesArray.isEmpty()) {
                val imagesTitle = getString(R.string.images)
                categoriesArray.add(CategoryClass(1, imagesTitle, false))
            }

            for (m in 0..messageVideos.length() - 1) {
                val jsonObjectVideo = messageVideos.get(m) as JSONObject
                val videoPath = jsonObjectVideo.getString("path")
                val url = jsonObjectVideo.getString("direct_url")
                videosArray.add(VideoClass(videoPath, url))
            }
            if (!videosArray.isEmpty()) {
                val videosTitle = getString(R.string.videos)
                categoriesArray.add(CategoryClass(2, videosTitle, false))
            }

            for (m in 0..messageLinks.length() - 1) {
                val jsonObjectLink = messageLinks.get(m) as JSONObject
                val link = jsonObjectLink.getString("path")
                linksArray.add(link)
            }
            if (!linksArray.isEmpty()) {
                val linksTitle = getString(R.string.links)
                categoriesArray.add(CategoryClass(3, linksTitle, false))
            }

            // Adapters and layout managers are created only here, after categoriesArray is
            // complete, because the grid span depends on its final size.
            setRecyclerView()
        }

        // Runs in both the error and success branches, so the spinner always disappears once a
        // response is parsed.
        findViewById<ProgressBar>(R.id.id_progress_bar).visibility = View.GONE
    }
}
