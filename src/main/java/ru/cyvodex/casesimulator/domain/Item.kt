/*
 * Item is both a Room entity and a parse target for case JSON. realPrice picks the stattrack price
 * when isStattrack is set.
 */
package ru.cyvodex.casesimulator.domain

import androidx.room.Entity
import androidx.room.PrimaryKey
import org.json.JSONObject

@Entity
data class Item (
        @PrimaryKey(autoGenerate = true) val uid: Int?,
        val name: String,
        val skinName: String,
        val price: Double?,
        val stattrackPrice: Double?,
        var isStattrack: Boolean = false,
        val image: String,
        val itemPreview: String) {

    /**
     * Only Case.readItems assigns this, so items built any other way throw when it is read.
     */
    lateinit var skinDropRate: String

    val realPrice: Double?
        get() {
            // For example, isStattrack true with stattrackPrice null falls back to price.
            return if (isStattrack) {
                stattrackPrice ?: price
            } else price
        }

    companion object {
        fun fromJson(json: JSONObject): Item {
            val name = json.getString("itemName")
            val skinName = json.getString("skinName")
            val price = json.getString("itemPrice").toDoubleOrNull()
            val image = json.getString("skinImg")
            val itemPreview = if (json.has("skinPreview")) json.getString("skinPreview") else ""
            // A missing key and text that is not a number both give null, and realPrice then falls
            // back to price.
            val stattrackPrice = if (json.has("stattrackPrice")) json.getString("stattrackPrice").toDoubleOrNull() else null
            // A null uid lets Room generate the key on insert; isStattrack always starts false
            // here.
            return Item(null, name, skinName, price, stattrackPrice, false, image, itemPreview)
        }
    }
}
