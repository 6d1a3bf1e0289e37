/*
 * Builds a Case from its JSON object. fromJson reads the name, price and image fields, then calls
 * readItems once for each of the five rarity arrays. readItems parses every element with
 * Item.fromJson and tags it with that tier's DropRate name. The result is a map from rarity to an
 * item list.
 */
package ru.cyvodex.casesimulator.domain

import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

data class Case (val name: String, val price: Double?, val image: String, val spinBackground: String, val itemMap: Map<DropRate, List<Item>>) {
    companion object {
        fun fromJson(json: JSONObject): Case {
            val name = json.getString("caseName")
            // Price text that is not a number gives null rather than throwing.
            val price = json.getString("casePrice").toDoubleOrNull()
            val image = json.getString("caseImg")
            val spinBackground = json.getString("caseSpinBackground")
            val map = HashMap<DropRate, List<Item>>()
            // All five array keys must be present, because getJSONArray throws for a missing key.
            readItems(map, DropRate.common, json.getJSONArray("itemListCommon"))
            readItems(map, DropRate.uncommon, json.getJSONArray("itemListUncommon"))
            readItems(map, DropRate.rare, json.getJSONArray("itemListRare"))
            readItems(map, DropRate.legendary, json.getJSONArray("itemListLegendary"))
            readItems(map, DropRate.exceedingly, json.getJSONArray("itemListExceedingly"))
            return Case(name, price, image, spinBackground, map)
        }

        private fun readItems(map: MutableMap<DropRate, List<Item>>, dropRate: DropRate, jsonArray: JSONArray) {
            val list = mutableListOf<Item>()
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val item = Item.fromJson(jsonObject)
                // Required here: Item.fromJson leaves skinDropRate unset, and reading it before
                // this line throws.
                item.skinDropRate = dropRate.name
                list.add(item)
            }
            // Stored as a read-only copy; an empty array gives an empty list.
            map.put(dropRate, list.toList())
        }
    }
}
