/*
 * Plays each job through the activity as a player would, by clicks and EventBus posts, and checks
 * the screen shown, texts, colours and the balance in MoneyViewModel. The expected values come
 * from the shipped settings: a start balance of 1000 and Alpha Case at 2.50, so one opening leaves
 * 997.5. Drops are random, so the drop tests build their expected texts from Repository.dropItem.
 */
package ru.cyvodex.casesimulator

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import java.time.Duration

import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

import ru.cyvodex.casesimulator.adapter.CaseAdapter
import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.ClickerFragment
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate

/** One test a job, through the menu as a player uses it. */
class JobsTest : AppTest() {

    /**
     * The view's background must be a ColorDrawable, or the cast throws.
     */
    private fun color(view: View) = (view.background as ColorDrawable).color

    private fun openAlphaCase() {
        start()
        click(R.id.openCases)
        // rows lays the list out first so row 0 exists. idle then lets the posted trigger swap the
        // screen.
        rows(R.id.poiRecyclerView)[0].performClick()
        idle()
    }

    /** Opens the previewed case and lets the strip spin to its end. */
    private fun spin() {
        click(R.id.buttonOpen)
        // idleFor moves the paused main looper's clock six seconds ahead. That runs the delayed
        // posts of the spin and its end, as long as the spin fits in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
    }

    @Test
    fun caseListShowsNamesAndPrices() {
        start()
        click(R.id.openCases)

        assertTrue(screen is CaseListFragment)
        // Each row gives its name, then its price as "$" with two decimals.
        assertEquals(listOf("Alpha Case", "$2.50", "Bravo Case", "$5.00"), rows(R.id.poiRecyclerView).take(2).flatMap { it.texts() })

        // A row that showed a price, bound again to a case without one, shows no price.
        val adapter = activity.findViewById<RecyclerView>(R.id.poiRecyclerView).adapter as CaseAdapter
        // A single case with a null price is bound into a row that showed a price, so a stale
        // price text would show here.
        adapter.caseList = listOf(Case("Free Case", null, "images/case_alpha.png", "", emptyMap()))
        adapter.notifyDataSetChanged()
        assertEquals(listOf("Free Case", ""), rows(R.id.poiRecyclerView).flatMap { it.texts() })
    }

    @Test
    fun casePreviewListsItemsByRarityWithTheirColours() {
        openAlphaCase()

        assertTrue(screen is CaseDetailsFragment)
        val rows = rows(R.id.itemRecyclerView)
        // Rows run from the lowest tier up, so the first row's line has the common colour and the
        // last row's the colour of the top tier.
        assertEquals(listOf("P250", "MP9", "Glock-18", "M4A4", "AK-47", "Karambit"), rows.map { it.text(R.id.title) })
        assertEquals(0xFFB0C3D9.toInt(), color(rows.first().findViewById(R.id.bottomLine)))
        assertEquals(0xFFEB4B4B.toInt(), color(rows.last().findViewById(R.id.bottomLine)))
    }

    @Test
    fun caseWithoutItemsShowsNoData() {
        start()
        // The case is set directly and the trigger posted, skipping the list. Every tier is empty,
        // so the preview must show the empty view.
        Repository.selectedCase = Case("Empty", 1.0, "images/case_alpha.png", "", DropRate.values().associateWith { emptyList() })
        EventBus.getDefault().post(PreviewCaseTrigger())
        idle()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
        assertEquals("No data available", text(R.id.emptyView))
    }

    @Test
    fun openingChargesThePriceSpinsAndShowsTheDropWithSounds() {
        openAlphaCase()
        val pool = Repository.soundPool!!
        // The sample ids are swapped for loads by fake paths so the shadow SoundPool can report
        // which sounds were played. Playback is checked with waitFor at the end.
        Repository.soundMap.put(1, pool.load("tick", 1))
        Repository.soundMap.put(2, pool.load("drop", 1))
        spin()

        assertTrue(screen is OpenCaseFragment)
        // 1000 - 2.50 = 997.5.
        assertEquals(997.5, money, 0.001)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.dropView).visibility)
        val drop = Repository.dropItem!!
        // The title is "StatTrak™ " for StatTrak drops, then "name | skin"; the subtitle is
        // realPrice with two decimals.
        val prefix = if (drop.isStattrack) "StatTrak™ " else ""
        assertEquals(prefix + drop.name + " | " + drop.skinName, text(R.id.dropTitle))
        assertEquals("$" + String.format("%.2f", drop.realPrice), text(R.id.dropSubtitle))
        assertEquals(Config.itemColors[DropRate.valueOf(drop.skinDropRate)], color(activity.findViewById(R.id.colorLine)))
        waitFor { shadowOf(pool).wasPathPlayed("tick") && shadowOf(pool).wasPathPlayed("drop") }
    }

    @Test
    fun balanceBelowThePriceOpensTheBonusesInstead() {
        openAlphaCase()
        // 1000 - 999 leaves 1.0, below the 2.50 price, so Open leads to the bonuses screen and
        // nothing is charged.
        ViewModelProviders.of(activity).get(MoneyViewModel::class.java).changeMoney(-999.0)
        click(R.id.buttonOpen)

        assertTrue(screen is CasinoFragment)
        assertEquals(1.0, money, 0.001)
    }

    @Test
    fun savingKeepsTheDropAndTheSecondOpeningAsksForARating() {
        openAlphaCase()
        spin()
        val drop = Repository.dropItem!!
        click(R.id.saveDrop)
        assertTrue(screen is CaseDetailsFragment)

        spin()
        click(R.id.saveDrop)
        // The second save brings up a rating prompt; its neutral button returns to the case
        // preview.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        assertTrue(screen is CaseDetailsFragment)

        // Goes back twice, once by the system and once by the screen's own back button, to reach
        // the inventory button.
        activity.onBackPressed()
        click(R.id.buttonBack)
        click(R.id.inventory)
        // The drop saved as the prompt appeared is kept too, newest first.
        waitFor { rows(R.id.itemRecyclerView).size == 2 }
        // Row 1 is the older, first saved drop.
        assertEquals((if (drop.isStattrack) "StatTrak™ " else "") + drop.name, rows(R.id.itemRecyclerView)[1].text(R.id.title))
    }

    @Test
    fun sellingTheDropCreditsItsPrice() {
        openAlphaCase()
        spin()
        // realPrice is used because a StatTrak drop sells at its StatTrak price.
        val price = Repository.dropItem!!.realPrice!!
        assertEquals("Sell", text(R.id.discardDrop))
        click(R.id.discardDrop)

        assertTrue(screen is CaseDetailsFragment)
        assertEquals(997.5 + price, money, 0.001)
    }

    @Test
    fun inventoryListsNewestFirstAndSellingRemovesTheItem() {
        start()
        click(R.id.inventory)
        val inventory = ViewModelProviders.of(activity).get(InventoryViewModel::class.java)
        val alpha = Config.caseList[0].itemMap
        // Items go in through the view model. The inventory loads them in the background, so each
        // add is awaited, which also fixes their order.
        inventory.addItem(alpha[DropRate.rare]!![0])
        waitFor { rows(R.id.itemRecyclerView).size == 1 }
        inventory.addItem(alpha[DropRate.legendary]!![0])
        waitFor { rows(R.id.itemRecyclerView).size == 2 }
        // Newest first: the legendary AK-47 was added last and shows first.
        assertEquals(listOf("AK-47", "M4A4"), rows(R.id.itemRecyclerView).map { it.text(R.id.title) })

        rows(R.id.itemRecyclerView)[0].performClick()
        idle()
        assertTrue(screen is InventoryDetailedFragment)
        assertEquals("AK-47 | Redline", text(R.id.dropTitle))
        click(R.id.deleteButton)

        // Selling the AK-47 adds 18.40: 1000 + 18.40 = 1018.4.
        assertEquals(1018.4, money, 0.001)
        waitFor { screen is InventoryFragment && rows(R.id.itemRecyclerView).size == 1 }
        assertEquals("M4A4", rows(R.id.itemRecyclerView)[0].text(R.id.title))
    }

    @Test
    fun leavingTheInventoryAtOnceDoesNotHangOnItsDatabase() {
        start()
        // Ten visits to the inventory, each followed at once by a restart; the test passes only if
        // every destroy returns.
        repeat(10) {
            click(R.id.inventory)
            restart()
        }
    }

    @Test
    fun bonusesPayTheRewardedVideoAndOpenTheClicker() {
        start()
        click(R.id.bonuses)

        assertTrue(screen is CasinoFragment)
        val rows = rows(R.id.itemRecyclerView)
        // Two rows: the video reward of $300.00, then the clicker at $1.50 per tap.
        assertEquals(listOf("Watch a video", "$300.00", "Clicker", "$1.50 per tap"), rows.flatMap { it.texts() })
        rows[0].performClick()
        idle()
        // The video pays at once: 1000 + 300.
        assertEquals(1300.0, money, 0.001)
        rows[1].performClick()
        idle()
        assertTrue(screen is ClickerFragment)
    }

    @Test
    fun clickerCreditsEachTapAndShowsTheBalance() {
        start()
        click(R.id.bonuses)
        rows(R.id.itemRecyclerView)[1].performClick()
        idle()
        click(R.id.caseImage)
        click(R.id.caseImage)

        // Two taps at 1.50 give 1003. The clicker screen hides the header itself.
        assertEquals(1003.0, money, 0.001)
        assertEquals("Balance: $1003.00", text(R.id.clickerHeader))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.headerContainer).visibility)
    }

    @Test
    fun headerShowsTitleAndBalanceAndItsPlusOpensTheBonuses() {
        start()
        click(R.id.openCases)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.headerContainer).visibility)
        assertEquals("Cases", text(R.id.headerTitle))
        assertEquals("$1000.00", text(R.id.moneyBalance))

        click(R.id.plusButton)
        assertTrue(screen is CasinoFragment)
        // The bonuses screen clears the title and hides the plus button. Back to the case list
        // brings "Cases" back.
        assertEquals("", text(R.id.headerTitle))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.plusButton).visibility)

        activity.onBackPressed()
        idle()
        assertEquals("Cases", text(R.id.headerTitle))
    }

    @Test
    fun lostStateReturnsToTheFirstScreen() {
        start()
        click(R.id.inventory)
        // With no selected item, the details screen leads to a restart. That pops the whole back
        // stack and lands on the menu, because the shipped menuType is mainMenu.
        Repository.selectedItem = null
        EventBus.getDefault().post(DropDetailsTrigger())
        idle()

        assertTrue(screen is MenuFragment)
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun interstitialsReachTheAdsAndNeverPayTheVideoReward() {
        start()
        click(R.id.bonuses)
        // The video pays 300 first. The interstitial shown on the way into the inventory is logged
        // by the ads controller and pays nothing more.
        rows(R.id.itemRecyclerView)[0].performClick()
        activity.onBackPressed()
        click(R.id.inventory)

        assertTrue(ShadowLog.getLogsForTag("FastTrackAdsController").any { it.msg == "fullscreen INTERSTITIAL at inventory" })
        assertEquals(1300.0, money, 0.001)
    }

    @Test
    fun balanceAndInventorySurviveARestart() {
        start()
        click(R.id.inventory)
        ViewModelProviders.of(activity).get(MoneyViewModel::class.java).changeMoney(-250.0)
        // The first rare item of the second case is the AWP checked after the restart.
        ViewModelProviders.of(activity).get(InventoryViewModel::class.java).addItem(Config.caseList[1].itemMap[DropRate.rare]!![0])
        waitFor { rows(R.id.itemRecyclerView).size == 1 }

        restart()
        click(R.id.inventory)
        // 1000 - 250 = 750, read back from the preferences.
        assertEquals(750.0, money, 0.001)
        waitFor { rows(R.id.itemRecyclerView).size == 1 }
        assertEquals("AWP", rows(R.id.itemRecyclerView)[0].text(R.id.title))
    }
}
