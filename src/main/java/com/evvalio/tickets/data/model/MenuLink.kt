/*
 * Room table of menu links keyed by title, so titles are unique.
 */
package com.evvalio.tickets.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "menu_link")
data class MenuLink(
    @PrimaryKey
    val title: String,
    val url: String
)
