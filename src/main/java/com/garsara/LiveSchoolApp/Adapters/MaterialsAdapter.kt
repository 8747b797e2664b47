/*
 * Shows MaterialClass titles as a single-choice list, where a row's indicator view is visible only
 * while that item's isSelected flag is true. lastSelected holds the index of the current choice. A
 * tap on a different row moves the flag from the old index to the tapped one, stores the new index
 * and calls action with it. onBindViewHolder reads the flags again each time a row is bound.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.DataClasses.MaterialClass
import com.garsara.LiveSchoolApp.R

import java.util.ArrayList

class MaterialsAdapter(
    val context: Context,
    val array: ArrayList<MaterialClass>,
    var lastSelected: Int,
    val action: (material: Int) -> Unit
) : RecyclerView.Adapter<MaterialsAdapter.ViewHolder>() {

    override fun getItemCount(): Int = array.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_material, parent, false)
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mc = array[position]
        holder.titleTextView.text = mc.title
        // Both branches are needed because a holder reused from a selected row would otherwise
        // keep its indicator visible.
        if (mc.isSelected) {
            holder.selectView.visibility = View.VISIBLE
        } else {
            holder.selectView.visibility = View.GONE
        }
        holder.relativeLayout.setOnClickListener {
            // A tap on the already chosen row does nothing, so action runs only on a change. For
            // example, with lastSelected 2, tapping row 5 clears item 2, sets item 5, makes
            // lastSelected 5 and calls action(5).
            if (lastSelected != position) {
                array[lastSelected].isSelected = false
                array[position].isSelected = true
                lastSelected = position
                action(position)
            }
        }
    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val relativeLayout: RelativeLayout = itemView.findViewById(R.id.id_relative_layout)
        val titleTextView: TextView = itemView.findViewById(R.id.id_title)
        val selectView : View = itemView.findViewById(R.id.id_selected_view)
    }

}
