/*
 * Checks that Case.fromJson and Item.fromJson turn price strings into a Double or null. It also
 * checks that every rarity tier gets a list, that each item carries the name of the tier it was
 * listed under, and that optional item keys get defaults.
 */
package ru.cyvodex.casesimulator

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

@RunWith(RobolectricTestRunner::class)
class DomainTest {

    /**
     * Prices come as strings, so "18.40" must parse to 18.4.
     */
    private val item = """{"itemName": "AK-47", "skinName": "Redline", "itemPrice": "18.40", "skinImg": "ak.png"}"""

    @Test
    fun caseKeepsEveryTierAndUnparsablePricesBecomeNull() {
        val case = Case.fromJson(JSONObject("""{"caseName": "T", "casePrice": "free", "caseImg": "c.png",
            "caseSpinBackground": "", "itemListCommon": [], "itemListUncommon": [], "itemListRare": [],
            "itemListLegendary": [$item, {"itemName": "M4", "skinName": "X", "itemPrice": "n/a", "skinImg": "m.png"}],
            "itemListExceedingly": []}"""))

        assertNull(case.price)
        // itemMap holds every DropRate, including tiers whose JSON list is empty.
        assertEquals(DropRate.values().toSet(), case.itemMap.keys)
        assertEquals(emptyList<Item>(), case.itemMap[DropRate.common])
        val (first, second) = case.itemMap[DropRate.legendary]!!
        // skinDropRate is the lower-case tier name taken from the list the item was under, here
        // itemListLegendary.
        assertEquals(listOf("legendary", "legendary"), listOf(first.skinDropRate, second.skinDropRate))
        assertEquals(18.4, first.price!!, 0.0)
        assertNull(second.price)
    }

    @Test
    fun itemOptionalKeysAndRealPrice() {
        val plain = Item.fromJson(JSONObject(item))
        assertEquals("", plain.itemPreview)
        assertNull(plain.stattrackPrice)
        plain.isStattrack = true
        // Without a stattrackPrice, realPrice stays at the plain price even when the item is
        // StatTrak.
        assertEquals(18.4, plain.realPrice!!, 0.0)

        // The replace adds skinPreview and stattrackPrice before the closing brace. The StatTrak
        // price of 45 then counts only once isStattrack is set.
        val withStatTrak = Item.fromJson(JSONObject(item.replace("}", """, "skinPreview": "p.png", "stattrackPrice": "45"}""")))
        assertEquals("p.png", withStatTrak.itemPreview)
        assertEquals(18.4, withStatTrak.realPrice!!, 0.0)
        withStatTrak.isStattrack = true
        assertEquals(45.0, withStatTrak.realPrice!!, 0.0)
    }
}
