/*
 * Shows a list of MessageClass items in a RecyclerView, with white and gray rows alternating and
 * one loading row at the end. getItemViewType picks type 0, 1 or 2 from the position, and
 * onCreateViewHolder inflates the matching layout. ViewHolder looks up only the views that layout
 * contains, so onBindViewHolder must branch on the same type. Tapping a message row opens
 * MessageActivity for that message.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.MessageActivity
import com.garsara.LiveSchoolApp.DataClasses.MessageClass
import com.garsara.LiveSchoolApp.R

import java.util.ArrayList

class MessagesAdapter(
    val array: ArrayList<MessageClass>,
    val context: Context
) : RecyclerView.Adapter<MessagesAdapter.ViewHolder>() {

    /**
     * Read only when the trailing loading row is bound, so a change shows on screen only after
     * that row is rebound.
     */
    var showProgress = true

    // One extra row at the end for the loading indicator
    override fun getItemCount(): Int = array.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_message_white, parent, false)
            ViewHolder(view, viewType)
        } else if (viewType == 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_message_gray, parent, false)
            ViewHolder(view, viewType)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_loading, parent, false)
            ViewHolder(view, viewType)
        }
    }

    /**
     * Branches on the holder's stored type, not on the position, because a loading holder never
     * assigns the message views and reading them would throw UninitializedPropertyAccessException.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.viewType == 2) {
            if (showProgress) {
                holder.progressBar.visibility = View.VISIBLE
            } else {
                holder.progressBar.visibility = View.GONE
            }
        } else {
            val message = array[position]
            holder.materialTextView.text = message.material
            holder.titleTextView.text = message.title
            holder.dateTextView.text = message.date
            if (message.isLive) {
                holder.liveTextView.visibility = View.VISIBLE
                holder.liveView.visibility = View.VISIBLE
            } else {
                holder.liveTextView.visibility = View.GONE
                holder.liveView.visibility = View.GONE
            }
            // The listener is replaced on every bind, so a recycled row opens the message it
            // currently shows, not the one it showed before.
            holder.relativeLayout.setOnClickListener {
                val intent = Intent(context, MessageActivity::class.java)
                intent.putExtra("ID", message.id)
                intent.putExtra("Title", message.material)
                intent.putExtra("Back", true)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The position equal to array.size is the extra loading row. With 3 messages, positions 0 and
     * 2 are white (type 0), position 1 is gray (type 1), and position 3 is loading (type 2).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == array.size) {
            2
        } else if (position % 2 == 0) {
            0
        } else {
            1
        }
    }

    /**
     * viewType is kept so binding knows which lateinit views were assigned in init.
     */
    class ViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView) {

        lateinit var progressBar : ProgressBar
        lateinit var relativeLayout : RelativeLayout
        lateinit var materialTextView : TextView
        lateinit var titleTextView : TextView
        lateinit var dateTextView : TextView
        lateinit var liveTextView : TextView
        lateinit var liveView : View

        init {
            if (viewType == 2) {
                progressBar = itemView.findViewById(R.id.id_progress_bar)
            } else {
                relativeLayout = itemView.findViewById(R.id.id_relative_layout)
                materialTextView = itemView.findViewById(R.id.id_material)
                titleTextView = itemView.findViewById(R.id.id_title)
                dateTextView = itemView.findViewById(R.id.id_date)
                liveTextView = itemView.findViewById(R.id.id_live)
                liveView = itemView.findViewById(R.id.id_live_view)
            }
        }
    }

}
