package com.garsara.LiveSchoolApp.Classes

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

class Constants {
    companion object {
        val url=System.getProperty("school.api", "https://app-host.example/school/api.php?")
        val shareURL="https://app-host.example/school/"

        lateinit var context: Context

        var firebaseToken=""

        fun setLocale(context: Context) {
            val language = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                    .getString("Language","")
            val locale = Locale(language)
            val config = Configuration()
            config.locale = locale
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

    }
}
