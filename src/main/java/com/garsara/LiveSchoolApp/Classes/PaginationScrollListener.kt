package com.garsara.LiveSchoolApp.Classes

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Asks for the next page once the list's last item shows, unless a page is loading or the last one came
abstract class PaginationScrollListener(val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!isLoading() && !isLastPage() && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            loadMoreItems()
        }
    }

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadMoreItems()
}
