// Stand-in for Firebase's RemoteMessage: the data of one push message.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
