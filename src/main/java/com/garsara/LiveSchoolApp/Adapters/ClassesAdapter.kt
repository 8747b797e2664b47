/*
 * Shows a list whose first row stands for the school's announcements and whose other rows are the
 * classes in `array`, each with a bell to subscribe to or unsubscribe from notifications. For the
 * first row, the adapter keeps the subscription state itself, as a SharedPreferences flag keyed by
 * `id`, and changes it with a GET request sent through the Singleton request queue. For class
 * rows, the adapter hands the change to the caller's `action`. In both cases the progress bar
 * replaces the bell while the work runs, and a done callback brings the bell back.
 */
package com.garsara.LiveSchoolApp.Adapters

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.garsara.LiveSchoolApp.Activities.AnnouncementsActivity
import com.garsara.LiveSchoolApp.Activities.ClassActivity
import com.garsara.LiveSchoolApp.Classes.Constants
import com.garsara.LiveSchoolApp.Classes.Singleton
import com.garsara.LiveSchoolApp.DataClasses.ClassClass
import com.garsara.LiveSchoolApp.R
import org.json.JSONException
import org.json.JSONObject

/**
 * `id` is the school id, used both as the preferences key and in the request URL. `action` gets a
 * class index into `array` and a callback that it must call to hide the progress bar again.
 */
class ClassesAdapter(val array: ArrayList<ClassClass>, val context: Context, val id: String, val action: (Int, () -> Unit) -> Unit): RecyclerView.Adapter<ClassesAdapter.ViewHolder>(){


    // One extra row at position 0 for the school announcements
    override fun getItemCount(): Int {
        return array.count() + 1
    }


    class ViewHolder(itemView: View, viewType: Int):RecyclerView.ViewHolder(itemView){

        /**
         * Both row layouts must contain all four ids, because a failed lookup makes `!!` throw
         * while the holder is being created.
         */
        val relativeLayout = itemView.findViewById<RelativeLayout>(R.id.id_relative_layout)!!
        val titleTextView = itemView.findViewById<TextView>(R.id.id_title)!!
        val bellImageView = itemView.findViewById<ImageView>(R.id.id_bell)!!
        val progressBar = itemView.findViewById<ProgressBar>(R.id.id_progress)!!

    }

    /**
     * `viewType` comes from getItemViewType, which returns 0 only for position 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder{
        if (viewType == 0){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_announcement,parent,false)
            return ViewHolder(view,viewType)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_layout_class,parent,false)
            return ViewHolder(view,viewType)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0){
            val sharedPreferences = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
            // This is a local `var` captured by the click listener below. Updating it on success
            // makes the next tap open the opposite dialog without rebinding the row.
            var isSubscribed = sharedPreferences.getBoolean(id,false)
            if (isSubscribed){
                holder.bellImageView.setColorFilter(ContextCompat.getColor(context,R.color.gold))
            }else{
                holder.bellImageView.setColorFilter(ContextCompat.getColor(context,R.color.notification))
            }

            holder.bellImageView.setOnClickListener {
                if (isSubscribed) {
                    showAlert(context.getString(R.string.unsubscribe_school)) {
                        holder.progressBar.visibility = View.VISIBLE
                        holder.bellImageView.visibility = View.GONE
                        request("unsubscribe_to_class", {
                            val editor = sharedPreferences.edit()
                            // The key is removed rather than set to false, and this works because
                            // getBoolean defaults to false, so a rebind still shows the row as
                            // unsubscribed.
                            editor.remove(id)
                            editor.apply()
                            holder.bellImageView.setColorFilter(ContextCompat.getColor(context,R.color.notification))
                            isSubscribed = false
                        }, {
                            // This done callback runs after success, after a server error and
                            // after a failed request, so the bell always comes back.
                            holder.progressBar.visibility = View.GONE
                            holder.bellImageView.visibility = View.VISIBLE
                        })
                    }
                }else{
                    showAlert(context.getString(R.string.subscribe_school)) {
                        holder.progressBar.visibility = View.VISIBLE
                        holder.bellImageView.visibility = View.GONE
                        request("subscribe_to_class", {
                            val editor = sharedPreferences.edit()
                            editor.putBoolean(id,true)
                            editor.apply()
                            holder.bellImageView.setColorFilter(ContextCompat.getColor(context,R.color.gold))
                            isSubscribed = true
                        }, {
                            holder.progressBar.visibility = View.GONE
                            holder.bellImageView.visibility = View.VISIBLE
                        })
                    }
                }

            }

            holder.relativeLayout.setOnClickListener {
                val intent = Intent(context,AnnouncementsActivity::class.java)
                intent.putExtra("ID",id)
                context.startActivity(intent)
            }
        }else{
            // Rows are shifted by the announcements row, so position 3 shows `array[2]`.
            val classItem = array[position - 1]

            holder.titleTextView.text = classItem.title

            // The adapter itself never changes `isSelected`, so the colour changes only when this
            // row is bound again after the caller updates the item.
            if (classItem.isSelected){
                holder.bellImageView.setColorFilter(ContextCompat.getColor(context,R.color.gold))
            }else{
                holder.bellImageView.setColorFilter(ContextCompat.getColor(context,R.color.notification))
            }

            holder.bellImageView.setOnClickListener {

                if (classItem.isSelected){
                    showAlert(context.getString(R.string.unsubscribe_class)) {
                        holder.progressBar.visibility = View.VISIBLE
                        holder.bellImageView.visibility = View.GONE
                        // Both branches pass the same index and callback, so the caller must
                        // decide from the item's state whether to subscribe or unsubscribe.
                        action(position - 1, {
                            holder.progressBar.visibility = View.GONE
                            holder.bellImageView.visibility = View.VISIBLE
                        })
                    }
                }else{
                    showAlert(context.getString(R.string.subscribe_class)) {
                        holder.progressBar.visibility = View.VISIBLE
                        holder.bellImageView.visibility = View.GONE
                        action(position - 1, {
                            holder.progressBar.visibility = View.GONE
                            holder.bellImageView.visibility = View.VISIBLE
                        })
                    }
                }
            }

            holder.relativeLayout.setOnClickListener {
                // ClassActivity receives the class id, its title and a Back flag set to true.
                val intent = Intent(context,ClassActivity::class.java)
                intent.putExtra("ID",classItem.id)
                intent.putExtra("Title",classItem.title)
                intent.putExtra("Back",true)
                context.startActivity(intent)
            }
        }
    }



    /**
     * `action` runs only when the positive button is pressed. The negative button just closes the
     * dialog, so the progress bar is never shown.
     */
    fun showAlert(title: String ,action: () -> Unit){
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setPositiveButton(context.getString(R.string.yes)) { _, _ -> action() }
        builder.setNegativeButton(context.getString(R.string.no),null)
        builder.create().show()
    }



    fun request(action: String, success: () -> Unit, done: () -> Unit){
        // The query string is appended straight onto `Constants.url` with the school id and a
        // class of 0. For example, `action` "subscribe_to_class" produces
        // `action=subscribe_to_class&class=0&school=<id>&…`.
        val url = Constants.url + "action=$action&class=0&school=$id&token=${Constants.firebaseToken}&lang=${context.getString(R.string.language)}"

        val stringRequest = object: StringRequest(Method.GET,url,Response.Listener {
            try {
                println(it)
                // A JSONException thrown while parsing in requestSuccess lands in the catch below,
                // which calls only `done`, so the stored state stays unchanged.
                requestSuccess(it,success,done)
            }catch (e: JSONException) {
                println("Error1")
                done()
            }
        },Response.ErrorListener {
            // A network or HTTP failure likewise restores the bell without any message to the
            // user.
            connectionError(done)
        }){}
        Singleton.getInstance(context).addToRequestQueue(stringRequest)
    }



    fun connectionError(done: () -> Unit){
        done()
    }



    /**
     * `getBoolean("error")` throws a JSONException if the key is missing or is not a boolean, and
     * the caller handles that. When the server reports an error, its message is shown as a toast
     * and `success` is skipped.
     */
    fun requestSuccess(response: String, success: () -> Unit, done: () -> Unit){
        val jsonObject = JSONObject(response)
        if (jsonObject.getBoolean("error")){
            val message = jsonObject.getString("message")
            Toast.makeText(context,message,Toast.LENGTH_LONG).show()
        }else{
            success()
        }
        // This runs on both the error branch and the success branch, after `success` has updated
        // the stored state and the colour.
        done()
    }



    /**
     * This pairs with onCreateViewHolder: position 0 gets the announcement layout, and every other
     * position gets the class layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return 0
        }else{
            return 1
        }
    }
}
