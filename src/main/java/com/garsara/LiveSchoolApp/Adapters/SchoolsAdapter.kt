/*
 * Shows a list of SchoolClass items in a RecyclerView. Each row is inflated from row_layout_school
 * and filled with the school's title and location. Each holder looks up the row's four views once,
 * and onBindViewHolder reuses them for whatever position the holder shows next. Tapping a row
 * opens SchoolActivity with the school's id and title as extras.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.Activities.SchoolActivity
import com.garsara.LiveSchoolApp.DataClasses.SchoolClass
import com.garsara.LiveSchoolApp.R

class SchoolsAdapter(val array: ArrayList<SchoolClass>, val context: Context) : RecyclerView.Adapter<SchoolsAdapter.ViewHolder>() {
    override fun getItemCount(): Int =array.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.row_layout_school,parent,false)
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val school = array[position]

        // The check reads a string resource, so it gives the same answer for every row; when it
        // equals "3", each arrow is turned half round.
        if (context.getString(R.string.language)=="3")
            holder.arrowImageView.rotation=180f

        holder.titleTextView.text = school.title
        holder.locationTextView.text = school.location

        // Each bind sets a new listener over the old one, so a recycled row opens the school it
        // shows now, which the lambda captures as school.
        holder.relativeLayout.setOnClickListener {
            val intent=Intent(context, SchoolActivity::class.java)
            intent.putExtra("ID",school.id)
            intent.putExtra("Title",school.title)
            context.startActivity(intent)
        }

    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val relativeLayout=itemView.findViewById(R.id.id_relative_layout) as RelativeLayout
        val titleTextView=itemView.findViewById(R.id.id_title) as TextView
        val locationTextView=itemView.findViewById(R.id.id_location) as TextView
        val arrowImageView=itemView.findViewById(R.id.id_arrow) as ImageView

    }
}
