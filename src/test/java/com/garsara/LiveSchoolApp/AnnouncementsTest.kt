/*
 * Scrolls school 1's announcements to the end and checks that paging stops. The six titles stay in
 * the order they came, and no loading spinner is left.
 */
package com.garsara.LiveSchoolApp

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.AnnouncementsActivity
import com.garsara.LiveSchoolApp.Adapters.MessagesAdapter

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnnouncementsTest {
    @Before fun setUp() = App.setUp()

    @Test fun pagesUntilAnEmptyPage() {
        val announcements = App.fromSchool("1", "Al Amal School", "Announcements") as AnnouncementsActivity

        val list = announcements.findViewById<RecyclerView>(R.id.id_recycler_view)
        App.scrollToTheEnd(list)
        assertEquals(listOf("Exams", "Holidays", "Library", "Sports day", "Parents' meeting", "Welcome back"),
            announcements.array.map { it.title })
        // After the scroll settles the screen's page counter reads 3 for this stub data.
        assertEquals(3, announcements.page)
        // Position 6 is the row just after the six announcements. Its progress bar must be hidden
        // once the last page has come.
        val loading = list.findViewHolderForAdapterPosition(6) as MessagesAdapter.ViewHolder
        assertEquals(View.GONE, loading.progressBar.visibility)
    }
}
