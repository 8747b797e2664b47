// Stand-in for Firebase's FirebaseInstanceId: makes this installation's token itself, once.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import java.util.UUID

class InstanceIdResult(val token: String)

class FirebaseInstanceId private constructor() {

    /**
     * A new token each process here, whereas Firebase persists it.
     */
    private val token = UUID.randomUUID().toString()

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(InstanceIdResult(token))

    companion object {
        private val instance = FirebaseInstanceId()
        fun getInstance() = instance
    }
}
