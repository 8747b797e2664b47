/*
 * Immutable value that pairs a path string with a url string.
 */
package com.garsara.LiveSchoolApp.DataClasses

data class VideoClass(
    val path: String,
    val url: String)
