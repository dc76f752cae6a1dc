/*
 * Copies each MenuLink's title and url into the shared map it was given.
 */
package com.evvalio.tickets.ui

import com.evvalio.tickets.data.model.MenuLink
import io.reactivex.functions.Consumer

class MenuLinksConsumer(private val map: MutableMap<String, String>) : Consumer<List<MenuLink>> {

    override fun accept(items: List<MenuLink>) {
        val entries =  items.map { it.title to it.url }
        // Titles become the keys, so an existing key or a repeated title is overwritten by the
        // later url.
        map.putAll(entries)
    }
}
