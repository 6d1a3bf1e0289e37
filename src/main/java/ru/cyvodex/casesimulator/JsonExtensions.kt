/*
 * Returns the key's string, or "" if getString yields null; a missing key throws.
 */
package ru.cyvodex.casesimulator

import org.json.JSONObject

fun JSONObject.getNotNullString(key : String) : String? {
    return if (this.getString(key) == null) "" else this.getString(key)
}
