/*
 * Shows a list of image URLs in a RecyclerView, with Picasso loading each URL into its row's
 * ImageView. Tapping a row first calls the supplied requestPermission callback. If the ImageView
 * already holds a drawable, it is then turned into a Bitmap and passed to save, which opens a
 * one-item dialog. Picking that item writes the bitmap into the MediaStore image collection and
 * shows a toast, but only if WRITE_EXTERNAL_STORAGE is granted when the item is picked.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView

import com.garsara.LiveSchoolApp.R
import com.squareup.picasso.Picasso

import java.util.ArrayList

class ImagesAdapter(
    val array: ArrayList<String>,
    val context: Context,
    val requestPermission: () -> Unit
) : RecyclerView.Adapter<ImagesAdapter.ViewHolder>() {

    override fun getItemCount(): Int = array.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : ViewHolder {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_image, parent, false)
        return ViewHolder(view, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val url = array[position]
        Picasso.get().load(url).into(holder.imageView)
        holder.relativeLayout.setOnClickListener {
            requestPermission()
            // The drawable is null until Picasso has put an image into the view; a tap before that
            // opens no dialog.
            val bitmap : Bitmap? = holder.imageView.drawable?.toBitmap()
            if (bitmap != null)
                save(bitmap)
        }
    }

    fun save(bitmap: Bitmap) {
        val builder = AlertDialog.Builder(context)
        builder.setNegativeButton(context.getString(R.string.cancel), null)
        // which is the index into the items array; the array has one entry, so only index 0 means
        // Save Image.
        builder.setItems(arrayOf("Save Image"), DialogInterface.OnClickListener { _, which ->
            if (which == 0) {
                // When the permission is not granted, picking the item closes the dialog without
                // saving or showing a message.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The bitmap is saved with the title LiveSchool and the given description.
                    MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, "LiveSchool", "Image from LiveSchool")
                    Toast.makeText(context, context.getString(R.string.image_saved), Toast.LENGTH_LONG).show()
                }
            }
        })
        builder.show()
    }

    class ViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val relativeLayout : RelativeLayout = itemView.findViewById(R.id.id_relative_layout)
        val imageView : ImageView = itemView.findViewById(R.id.id_image_view)
    }

}
