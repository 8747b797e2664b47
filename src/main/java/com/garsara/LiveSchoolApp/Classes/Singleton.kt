/*
 * Keeps one Volley request queue for the whole process, built lazily from the application context
 * on first use and handed out through getInstance.
 */
package com.garsara.LiveSchoolApp.Classes

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class Singleton constructor(context: Context) {
    private val requestQueue: RequestQueue by lazy {
        // applicationContext is key, it keeps you from leaking the
        // Activity or BroadcastReceiver if someone passes one in.
        Volley.newRequestQueue(context.applicationContext)
    }

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    fun <T> removeFromRequestQueue(request: Request<T>) {
        request.cancel()
    }

    companion object {
        @Volatile
        private var INSTANCE: Singleton? = null
        /**
         * The second null check inside the lock stops two threads that both saw null from building
         * two instances; later context arguments are ignored.
         */
        fun getInstance(context: Context) =
                INSTANCE ?: synchronized(this) {
                    INSTANCE ?: Singleton(context).also {
                        INSTANCE = it
                    }
                }
    }
}
