/*
 * Checks the side-menu layout. Config.menuType is set before start(), and the app then opens on
 * the case list with the back button hidden. Each tab click swaps the screen and leaves only that
 * tab in the accent colour, while the settings tab opens a dialog instead.
 */
package ru.cyvodex.casesimulator

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.Switch

import androidx.appcompat.app.AlertDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment

class SideMenuTest : AppTest() {

    /**
     * Returns the buttons, in this order, whose ColorDrawable background equals
     * Config.accentColor. A background that is not a ColorDrawable throws. After the inventory
     * click, for example, the result must be exactly [inventoryButton].
     */
    private fun highlighted() = listOf(R.id.casesButton, R.id.inventoryButton, R.id.casinoButton, R.id.settingsButton)
        .filter { (activity.findViewById<View>(it).background as ColorDrawable).color == Config.accentColor }

    @Test
    fun tabsOpenTheirScreensAndHighlightTheActiveOne() {
        Config.menuType = MenuType.sideMenu
        start()
        assertTrue(screen is CaseListFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.buttonBack).visibility)
        assertEquals(listOf(R.id.casesButton), highlighted())

        click(R.id.inventoryButton)
        assertTrue(screen is InventoryFragment)
        assertEquals(listOf(R.id.inventoryButton), highlighted())

        click(R.id.casinoButton)
        assertTrue(screen is CasinoFragment)
        assertEquals(listOf(R.id.casinoButton), highlighted())

        click(R.id.settingsButton)
        // Settings leaves the screen as it is, so the test checks the latest shown dialog, which
        // must be an AlertDialog.
        val settings = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(settings.isShowing)
        // The !! fails the test if the dialog has no playSound switch, and sound must start
        // switched on.
        assertTrue(settings.findViewById<Switch>(R.id.playSound)!!.isChecked)
    }
}
