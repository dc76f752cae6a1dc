package com.evvalio.tickets.data.model

/**
 * Pairs a display title with its url; neither value is checked.
 */
data class MenuLink(
    val title: String,
    val url: String
)
