package com.garsara.LiveSchoolApp.Activities

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

class MessageActivityRequestRequestClosure(val activity: MessageActivity, url: String, type: Int, url2: String, success: Response.Listener<String>, failure: Response.ErrorListener): StringRequest(type, url2, success, failure) {
}
