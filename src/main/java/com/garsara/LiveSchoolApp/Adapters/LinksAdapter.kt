/*
 * Lists URLs as rows whose text is the URL itself, alternating two row layouts by position.
 * Tapping a row starts an ACTION_VIEW intent for the parsed URL. Any exception from startActivity
 * is caught, so a URL that no app can open makes the tap do nothing.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.R

import java.util.ArrayList

class LinksAdapter(
    val array: ArrayList<String>,
    val context: Context
) : RecyclerView.Adapter<LinksAdapter.ViewHolder>() {

    override fun getItemCount(): Int = array.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The viewType comes from getItemViewType, so it is only 0 or 1: 0 inflates the white
        // layout and 1 the gray one.
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_link_white, parent, false)
            ViewHolder(view, viewType)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_link_gray, parent, false)
            ViewHolder(view, viewType)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url = array[position]
        holder.titleTextView.text = url
        holder.relativeLayout.setOnClickListener {
            // The url is captured when the row is bound, so the intent opens the text that this
            // row shows.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                context.startActivity(browserIntent)
            } catch (e: Exception) {
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Even positions give 0 and odd ones give 1, so rows 0, 2 and 4 are white and rows 1, 3
        // and 5 are gray.
        return if (position % 2 == 0) {
            0
        } else {
            1
        }
    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val relativeLayout: RelativeLayout = itemView.findViewById(R.id.id_relative_layout)
        val titleTextView: TextView = itemView.findViewById(R.id.id_title)
    }

}
