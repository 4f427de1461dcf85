/*
 * Value object pairing a country code with an event name; equality and hash use both fields
 * exactly as given.
 */
package com.bridevan.model

import java.util.Locale

class CountryEvent(
    private val countryCode: String, private val event: String
) {
    override fun toString(): String {
        // Uppercases with the default locale, so "ng"/"login" prints NG_LOGIN, though equality
        // stays case-sensitive.
        return "${countryCode.uppercase(Locale.getDefault())}_${
            event.uppercase(
                Locale.getDefault()
            )
        }"
    }
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else other is CountryEvent && countryCode == other.countryCode && event == other.event
    }

    override fun hashCode(): Int {
        var result = countryCode.hashCode()

        result = 31 * result + event.hashCode()

        return result
    }
}
