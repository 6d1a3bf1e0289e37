/*
 * Checks the default launch: the menu screen shows its four labels, the header fragment is
 * attached but hidden, the background image appears and MusicService is started.
 */
package ru.cyvodex.casesimulator

import android.content.ComponentName
import android.view.View
import android.widget.ImageView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import ru.cyvodex.casesimulator.base.view.HeaderFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment

class StartTest : AppTest() {

    /** Job 1; also the README's start command, which prints the first screen. */
    @Test
    fun startShowsTheMenuWithBackgroundAndStartsTheMusic() {
        start()
        // Printed before the assertions, so the screen's texts appear even when one fails.
        println("First screen: " + activity.findViewById<View>(R.id.contentContainer).texts())

        assertTrue(screen is MenuFragment)
        assertEquals(listOf("Open cases", "Inventory", "Bonuses", "Settings"), activity.findViewById<View>(R.id.contentContainer).texts())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.headerContainer) is HeaderFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.headerContainer).visibility)
        // Polled rather than checked at once, since the drawable may arrive after start() returns.
        waitFor { activity.findViewById<ImageView>(R.id.gameBackground).drawable != null }
        // Reads the next recorded started-service intent and compares its component.
        assertEquals(ComponentName(activity, MusicService::class.java), shadowOf(activity).nextStartedService.component)
    }
}
