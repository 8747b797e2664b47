/*
 * Shows a list of VideoClass items, each row holding a WebView and a text view. The WebView loads
 * the video's path, and the text view opens the video's url in another app. Views are found once
 * per holder, but every bind turns JavaScript on and loads the page again.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.DataClasses.VideoClass
import com.garsara.LiveSchoolApp.R

class VideosAdapter(val array: ArrayList<VideoClass>, val context: Context) : RecyclerView.Adapter<VideosAdapter.ViewHolder>() {
    override fun getItemCount(): Int =array.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_layout_video,parent,false),viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = array[position]
        holder.webView.settings.javaScriptEnabled = true
        holder.webView.loadUrl(video.path)

        holder.youtubeTextView.setOnClickListener {
            val intent= Intent(Intent.ACTION_VIEW, Uri.parse(video.url))
            // If no activity can take the view intent, startActivity throws, the catch drops the
            // exception, and the tap does nothing.
            try {
                context.startActivity(intent)
            }catch (e: Exception){}
        }
    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val webView=itemView.findViewById(R.id.id_web_view) as WebView
        val youtubeTextView=itemView.findViewById(R.id.id_open_youtube) as TextView

    }
}
