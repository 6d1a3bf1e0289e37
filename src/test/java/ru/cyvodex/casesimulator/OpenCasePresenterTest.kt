/*
 * Tests OpenCasePresenter against a fake view that records only the strip and the drop index. It
 * checks the strip's length and the drop's position, that the stored drop is a separate copy, how
 * StatTrak is rolled, the fallback for empty tiers and the credit for discarding a drop.
 */
package ru.cyvodex.casesimulator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

import ru.cyvodex.casesimulator.base.presenter.OpenCasePresenter
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCasePresenterTest : AppTest() {

    /**
     * Keeps the list and the index from showItems; the other view calls do nothing.
     */
    private class Strip : OpenCasePresenter.View {
        var items = emptyList<Item>()
        var dropIndex = -1
        override fun showItems(case: Case, itemList: List<Item>, dropIndex: Int) {
            items = itemList
            this.dropIndex = dropIndex
        }
        override fun showDrop(case: Case, item: Item) {}
        override fun finishFragment() {}
    }

    private val strip = Strip()
    private val presenter = OpenCasePresenter<Strip>().apply { attachView(strip) }

    @Test
    fun stripEndsElevenItemsAfterTheDropAndStoresACopyOfIt() {
        // The drop is random, so 300 fills are checked. Each strip ends 11 items after the drop.
        // The stored drop is another object equal to the shown one apart from isStattrack. The
        // shown item is never StatTrak, and a StatTrak drop always has a StatTrak price.
        val indexes = (1..300).map {
            presenter.fillList(Config.caseList[0])
            val drop = Repository.dropItem!!
            val shown = strip.items[strip.dropIndex]
            assertEquals(strip.dropIndex + 11, strip.items.size)
            assertNotSame(shown, drop)
            assertEquals(shown.copy(isStattrack = drop.isStattrack), drop)
            assertEquals(shown.skinDropRate, drop.skinDropRate)
            assertFalse(shown.isStattrack)
            assertTrue(!drop.isStattrack || drop.stattrackPrice != null)
            strip.dropIndex
        }
        // Across these runs the drop index stays within 20..69.
        assertTrue(indexes.all { it in 20..69 })
        // The StatTrak roll is random, so up to 2000 fills must give at least one StatTrak drop.
        assertTrue((1..2000).any {
            presenter.fillList(Config.caseList[0])
            Repository.dropItem!!.isStattrack
        })
    }

    @Test
    fun emptyTiersFallBackToTheItemsTheCaseHas() {
        val awp = Config.caseList[1].itemMap[DropRate.rare]!!
        // Only the rare tier has items, so every slot of the strip must come from it.
        presenter.fillList(Case("One", 1.0, "c.png", "", DropRate.values().associateWith { if (it == DropRate.rare) awp else emptyList() }))

        assertEquals(setOf("AWP"), strip.items.map { it.name }.toSet())
    }

    @Test
    fun discardCreditsThePriceOnlyWithTheEconomyOn() {
        start()
        val m4 = Config.caseList[0].itemMap[DropRate.rare]!![0]
        Repository.dropItem = m4
        presenter.discardDrop(activity)
        // The first rare item of Alpha is sold at 4.75: 1000 + 4.75 = 1004.75.
        assertEquals(1004.75, money, 0.001)

        // With the economy off, a second discard leaves the balance at 1004.75.
        Config.enableEconomic = false
        Repository.dropItem = m4
        presenter.discardDrop(activity)
        assertEquals(1004.75, money, 0.001)
    }
}
