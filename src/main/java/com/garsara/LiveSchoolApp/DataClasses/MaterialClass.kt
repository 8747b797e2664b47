/*
 * Plain holder for a material, with a string id, a title and a mutable selection flag.
 */
package com.garsara.LiveSchoolApp.DataClasses

data class MaterialClass(
    val id: String,
    val title: String,
    var isSelected: Boolean)
