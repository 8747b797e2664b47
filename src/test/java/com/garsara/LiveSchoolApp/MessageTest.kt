/*
 * Checks the message screen. Opened from a class list, it shows the message with tabs for images,
 * videos and links that act on taps. Opened from a shared link or a notification, it shows the
 * right message. The LIVE mark stops blinking with its screen, and offline it asks again only
 * after the retry delay. shown() waits for loading to end, and opened() takes the intent the app
 * last started.
 */
package com.garsara.LiveSchoolApp

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.ClassActivity
import com.garsara.LiveSchoolApp.Activities.MessageActivity
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Main.MainActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    @Before fun setUp() = App.setUp()

    /**
     * The progress bar turning GONE is taken as the sign that the message has loaded.
     */
    private fun shown(message: MessageActivity): MessageActivity {
        App.waitUntil { message.findViewById<View>(R.id.id_progress_bar).visibility == View.GONE }
        return message
    }

    private fun opened(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test fun showsAMessageWithItsTabs() {
        val classScreen = App.start(Intent(RuntimeEnvironment.getApplication(), ClassActivity::class.java)
            .putExtra("ID", "1").putExtra("Title", "Grade 6 A")) as ClassActivity
        val messages = classScreen.findViewById<RecyclerView>(R.id.id_messages_recycler_view)
        App.waitUntil { App.texts(messages).contains("Volumes") }
        App.row(messages, "Volumes").performClick()
        val message = shown(App.next() as MessageActivity)
        // The decor view's visible texts come in layout order. This list therefore fixes both what
        // shows and where: toolbar, school and class line, tab titles, then the message.
        assertEquals(listOf("Back", "Mathematics", "Share", "Al Amal School - Grade 6 A", "Message", "Images", "Videos",
            "Links", "Volumes", "Watch the video and read the links before Monday."), App.texts(message.window.decorView))

        val tabs = message.findViewById<RecyclerView>(R.id.id_categories_recycler_view)
        App.row(tabs, "Images").performClick()
        // Choosing Images hides the message layout, so only the chosen tab's layout shows.
        assertEquals(View.GONE, message.findViewById<View>(R.id.id_message_layout).visibility)
        val images = message.findViewById<RecyclerView>(R.id.id_images_recycler_view)
        // Two image rows with a drawable on the first show that the image itself was loaded, not
        // just the rows.
        App.waitUntil { images.childCount == 2 && images.getChildAt(0).findViewById<ImageView>(R.id.id_image_view).drawable != null }
        // The storage write permission is granted before the tap, so the dialog checked next is
        // the one offering Save Image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        images.getChildAt(0).performClick()
        assertEquals("Save Image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).items[0])

        App.row(tabs, "Videos").performClick()
        val videos = message.findViewById<RecyclerView>(R.id.id_videos_recycler_view)
        App.waitUntil { videos.childCount == 1 }
        val video = videos.getChildAt(0)
        // The video row embeds the embed URL, and its YouTube button opens the watch URL for the
        // same video.
        assertEquals("https://www.youtube.com/embed/volumes", shadowOf(video.findViewById<WebView>(R.id.id_web_view)).lastLoadedUrl)
        video.findViewById<View>(R.id.id_open_youtube).performClick()
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=volumes"), opened().data)

        App.row(tabs, "Links").performClick()
        // Choosing Links hides the videos layout left from the tab before.
        assertEquals(View.GONE, message.findViewById<View>(R.id.id_videos_layout).visibility)
        val links = message.findViewById<RecyclerView>(R.id.id_links_recycler_view)
        App.waitUntil { links.childCount == 1 }
        App.row(links, "https://en.wikipedia.org/wiki/Volume").performClick()
        assertEquals(Intent.ACTION_VIEW, opened().action)

        message.findViewById<View>(R.id.id_share).performClick()
        // Share starts a chooser, and the intent it wraps under EXTRA_INTENT carries the link to
        // message 7, the ID behind Volumes.
        val share = opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Constants.shareURL + "message?id=7", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test fun opensFromASharedLinkAndFromANotification() {
        val application = RuntimeEnvironment.getApplication()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(Constants.shareURL + "message?id=9"))
        // The component comes from the manifest's intent filters, so this checks that the share
        // URL really routes to the message screen.
        link.component = application.packageManager.resolveActivity(link, 0)!!.activityInfo.let { ComponentName(it.packageName, it.name) }
        val controller = Robolectric.buildActivity(MessageActivity::class.java, link).setup()
        val live = shown(controller.get())
        assertEquals("Live: electric circuits", live.findViewById<TextView>(R.id.id_message_title).text.toString())
        assertEquals(View.VISIBLE, live.findViewById<View>(R.id.id_live).visibility)
        // For this live message the tab list shows only Message.
        assertEquals(listOf("Message"), App.texts(live.findViewById(R.id.id_categories_recycler_view)))
        // the LIVE mark stops blinking once its screen is gone
        controller.destroy()
        // After destroy the clock runs on for a while first. Then three alpha samples 250 ms apart
        // must all be equal, which a running blink would not give.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val alphas = (1..3).map {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            live.findViewById<View>(R.id.id_live_view).alpha
        }
        assertEquals(1, alphas.distinct().size)

        // The message extra is the form a notification uses. Message 1 is Fractions and is not
        // live, so the LIVE mark stays hidden.
        val notified = shown(App.start(Intent(application, MessageActivity::class.java).putExtra("message", "1")) as MessageActivity)
        assertEquals("Fractions", notified.findViewById<TextView>(R.id.id_message_title).text.toString())
        assertEquals(View.GONE, notified.findViewById<View>(R.id.id_live).visibility)
        // Back on a message opened this way starts the schools screen.
        notified.onBackPressed()
        assertEquals(MainActivity::class.java.name, opened().component!!.className)
    }

    @Test fun offlineAsksAgainAfterAPause() = App.offline { attempts ->
        val start = SystemClock.uptimeMillis()
        App.start(Intent(RuntimeEnvironment.getApplication(), MessageActivity::class.java).putExtra("ID", "1"))
        // Every failed connection counts one attempt. Two attempts with at least the retry delay
        // on Robolectric's clock show that the screen waited before asking again.
        App.waitUntil { attempts() >= 2 }
        assertTrue(SystemClock.uptimeMillis() - start >= Constants.retryDelay)
    }
}
