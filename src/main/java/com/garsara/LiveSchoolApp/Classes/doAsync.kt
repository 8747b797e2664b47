/*
 * Runs handler off the main thread, then post on the main thread afterwards; a null lambda is
 * skipped.
 */
package com.garsara.LiveSchoolApp.Classes

import android.os.AsyncTask

class doAsync(val handler: (() -> Unit)?, val post: (() -> Unit)?) : AsyncTask<Void, Void, Void>() {
    override fun doInBackground(vararg params: Void?): Void? {
        handler?.invoke()
        return null
    }

    override fun onPostExecute(result: Void?) {
        super.onPostExecute(result)
        post?.invoke()
    }
}
