/*
 * Pairs a date string with a word, parsing the date into a DateTime on each read.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import org.joda.time.DateTime

data class DayCode(val date: String, val word: String) {

    val datetime: DateTime
        get() = DateUtils.parseUtc(date)
}
