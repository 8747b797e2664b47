/*
 * Immutable holder for a school's string id, title and location.
 */
package com.garsara.LiveSchoolApp.DataClasses

data class SchoolClass(
    val id: String,
    val title: String,
    val location: String
    )
