/*
 * Lists categories in a RecyclerView, each row showing its title and a selection marker that
 * follows the item's isSelected flag. A row click clears the flag at the index stored in
 * lastSelected, sets it on the clicked index, stores that index and passes it to the caller's
 * action.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.DataClasses.CategoryClass
import com.garsara.LiveSchoolApp.R

/**
 * lastSelected holds the index of the currently flagged item, so it must be a valid position in
 * array before any row is clicked.
 */
class CategoriesAdapter(val context: Context, val array:ArrayList<CategoryClass>, var lastSelected:Int, val action:(category:Int) -> Unit): RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return  array.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_category, parent, false)
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cc = array[position]
        holder.titleTextView.text = cc.title
        if(cc.isSelected){
            holder.selectView.visibility = View.VISIBLE
        }else{
            holder.selectView.visibility = View.GONE
        }


        holder.relativeLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Move the selection to this row and report it, only when it changes
                if(lastSelected != position){
                    // With lastSelected 0 and a click on row 2, item 0 is cleared, item 2 is
                    // flagged, lastSelected becomes 2 and action receives 2.
                    array.get(lastSelected).isSelected = false
                    array.get(position).isSelected = true
                    lastSelected = position
                    action.invoke(position)
                }
            }
        })
    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and then reused on each bind.
         */
        val relativeLayout = itemView.findViewById(R.id.id_relative_layout) as RelativeLayout
        val titleTextView =itemView.findViewById(R.id.id_title) as TextView
        val selectView = itemView.findViewById<View>(R.id.id_selected_view)
    }
}
