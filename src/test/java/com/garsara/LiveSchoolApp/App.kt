package com.garsara.LiveSchoolApp

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.SchoolActivity
import com.garsara.LiveSchoolApp.Adapters.MessagesAdapter

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowChoreographer

import java.io.IOException
import java.net.ConnectException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

// Runs the app as Robolectric hosts it, against the stub API server (stubs/api/server.py)
object App {

    // Creates the manifest's content providers, as Android does when the app starts (Picasso's among them);
    // frames come only as the clock moves, so that the LIVE mark's endless blinking lets the looper idle;
    // starts the stub server on a free port once for this JVM, unless -Dschool.api already names one
    fun setUp() {
        val application = RuntimeEnvironment.getApplication()
        application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_PROVIDERS).providers
            .forEach { application.contentResolver.acquireContentProviderClient(it.authority)!!.close() }
        ShadowChoreographer.setPaused(true)
        // Every test class calls setUp, so the property set below keeps later calls from starting
        // a second server.
        if (System.getProperty("school.api") != null) return
        // Port 0 lets the server take a free port; its error output is merged into the stream that
        // is read below.
        val server = ProcessBuilder("python3", "stubs/api/server.py", "0").redirectErrorStream(true).start()
        // The server serves the whole JVM, not one test, so it is stopped only when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        // Blocks until the server prints its first line; if "Serving on " is not in it, the whole
        // line is taken.
        val address = server.inputStream.bufferedReader().readLine().substringAfter("Serving on ")
        System.setProperty("school.api", address + "school/api.php?")
    }

    // Creates, starts and resumes the activity that an intent names, as Android would
    fun start(intent: Intent): Activity {
        // The class is looked up by name, so an intent without a component fails here at once.
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    // The screen that the app opened last
    fun next(): Activity = start(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

    // Starts the app from the manifest's launcher entry and returns the screen it opens after a second
    fun launch(): Activity {
        val application = RuntimeEnvironment.getApplication()
        start(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        // Nothing may open within 900 ms of the app's clock, and the next screen must be open by
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertNull(shadowOf(application).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return next()
    }

    // A school's screen, opened as a tap on the list of schools opens it
    fun school(id: String, title: String): Activity = start(
        Intent(RuntimeEnvironment.getApplication(), SchoolActivity::class.java).putExtra("ID", id).putExtra("Title", title))

    // The screen that a tap on a row of a school's screen opens
    fun fromSchool(id: String, title: String, text: String): Activity {
        val classes = school(id, title).findViewById<RecyclerView>(R.id.id_recycler_view)
        // Rows come from the server, so the tap waits until the row's text is shown.
        waitUntil { texts(classes).contains(text) }
        row(classes, text).performClick()
        return next()
    }

    fun preferences(): SharedPreferences =
        RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", Context.MODE_PRIVATE)

    // The list's row that shows a text
    fun row(list: RecyclerView, text: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

    // Taps a row's bell, answers yes and waits until the server's answer did what it should
    fun ring(row: View, done: () -> Boolean) {
        row.findViewById<View>(R.id.id_bell).performClick()
        // The confirmation is the latest dialog shown; its yes button sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for the bell as well keeps done() from passing while the row is still loading.
        waitUntil { done() && row.findViewById<View>(R.id.id_bell).visibility == View.VISIBLE }
        assertEquals(View.GONE, row.findViewById<View>(R.id.id_progress).visibility)
    }

    // Lets the app run, frame by frame, until a condition holds, then draws one more frame
    fun waitUntil(condition: () -> Boolean) {
        // A 10 s wall-clock limit, since the stub server answers on real threads that the looper's
        // clock does not drive.
        val end = System.currentTimeMillis() + 10000
        do {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Real time passes so network threads can answer; then the looper runs one frame of
            // its own clock.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
        } while (!condition())
        // The extra frame lets views lay out the change that made the condition hold before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
    }

    // Lets the app run, frame by frame, for a while of its clock
    fun runFor(millis: Long) {
        // uptimeMillis is the looper's clock, which idleFor moves forward; runFor(500) ends after
        // about 500 ms of it, however quickly real time passes.
        val end = SystemClock.uptimeMillis() + millis
        waitUntil { SystemClock.uptimeMillis() >= end }
    }

    // Runs a block with no network: each connection fails at once, and the block can count those that were tried
    fun offline(block: (attempts: () -> Int) -> Unit) {
        val attempts = AtomicInteger()
        // Kept so that it is put back even when the block fails.
        val online = ProxySelector.getDefault()
        ProxySelector.setDefault(object : ProxySelector() {
            // Connections that consult the default selector fail here, so each attempt is counted
            // without touching the network.
            override fun select(uri: URI?): MutableList<Proxy> {
                attempts.incrementAndGet()
                throw ConnectException("offline")
            }
            override fun connectFailed(uri: URI?, address: SocketAddress?, e: IOException?) {}
        })
        try {
            block { attempts.get() }
        } finally {
            ProxySelector.setDefault(online)
        }
    }

    // Scrolls a list of messages down as its pages come, until the last page came
    fun scrollToTheEnd(list: RecyclerView) = waitUntil {
        // Showing the last item makes the list ask for its next page; the loop ends once no
        // loading row is shown.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        !(list.adapter as MessagesAdapter).showProgress
    }

    // The texts a person sees on a view and under it
    fun texts(view: View): List<String> = when {
        // Hidden views and everything under them are skipped, as a person would not see them.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Empty texts are left out, so a cleared field adds nothing.
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
