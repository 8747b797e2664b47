/*
 * Plain holder with a string id, a title and a mutable selection flag.
 */
package com.garsara.LiveSchoolApp.DataClasses

data class ClassClass(
    val id: String,
    val title: String,
    var isSelected: Boolean)
