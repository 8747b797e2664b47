/*
 * Plain holder for a category, with an integer id, a title and a mutable selection flag.
 */
package com.garsara.LiveSchoolApp.DataClasses

data class CategoryClass(
    val id: Int,
    val title: String,
    var isSelected: Boolean)
