package com.garsara.LiveSchoolApp.Classes

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

class Constants {
    companion object {
        /**
         * The system property, when set, replaces the default API base. The base ends in "?" so
         * query parameters can be appended directly.
         */
        val url=System.getProperty("school.api", "https://app-host.example/school/api.php?")
        val shareURL="https://app-host.example/school/"

        // the screen that resumed last, where a push message's dialog shows; none until one resumes
        var context: Context? = null

        // the pause before a request that failed at the network is sent again
        val retryDelay = 1000L

        var firebaseToken=""

        fun setLocale(context: Context) {
            // Reads the language saved under "Language" in the "Preferences" file.
            val language = context.getSharedPreferences("Preferences", Context.MODE_PRIVATE)
                    .getString("Language","")
            val locale = Locale(language)
            val config = Configuration()
            config.locale = locale
            // This changes this context's resources. It must run before strings or layouts are
            // loaded for them to use the locale.
            context.resources.updateConfiguration(config, context.resources.displayMetrics)
        }

    }
}
