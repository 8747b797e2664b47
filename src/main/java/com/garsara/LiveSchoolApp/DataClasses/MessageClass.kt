/*
 * Plain message record; only its live flag can change after construction.
 */
package com.garsara.LiveSchoolApp.DataClasses

data class MessageClass(
    val id: String,
    val material: String,
    val title: String,
    val date: String,
    var isLive: Boolean)
