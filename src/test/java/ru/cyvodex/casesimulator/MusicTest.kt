/*
 * Runs MusicService alongside the activity. It checks looping playback that pauses and resumes
 * with the activity, and that a new start command replaces the player. It also checks that the
 * settings dialog's switches change the music and sound preferences and that its neutral button
 * shows the About box.
 */
package ru.cyvodex.casesimulator

import android.content.Intent
import android.preference.PreferenceManager
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo

class MusicTest : AppTest() {

    private lateinit var service: MusicService

    @Before
    fun startMusic() {
        // Every data source reports a duration of 1000 ms and a preparation delay of 0, so the
        // shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider { MediaInfo(1000, 0) }
        // The service is built and started by the test, before the activity, so its player already
        // exists when start() runs.
        service = Robolectric.buildService(MusicService::class.java, Intent()).create().startCommand(0, 1).get()
    }

    @After
    fun stopMusic() = service.onDestroy()

    @Test
    fun musicLoopsAndPausesWithTheActivity() {
        start()
        val player = service.mediaPlayer!!
        assertTrue(player.isPlaying)
        assertTrue(player.isLooping)

        // pause posts PauseMusic and resume posts ResumeMusic, which stop and restart the same
        // player.
        controller!!.pause()
        assertFalse(player.isPlaying)
        controller!!.resume()
        assertTrue(player.isPlaying)

        // A second start command replaces the player instead of playing alongside it.
        service.onStartCommand(null, 0, 2)
        // END means the old player was released, not left playing next to the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertTrue(service.mediaPlayer!!.isPlaying)
    }

    @Test
    fun settingsSwitchMusicAndSoundAndShowAbout() {
        start()
        assertTrue(service.mediaPlayer!!.isPlaying)
        click(R.id.settings)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)

        dialog.findViewById<Switch>(R.id.playMusic)!!.performClick()
        // The switch writes play_music as false and stops playback; the second click turns the
        // music back on.
        assertFalse(preferences.getBoolean("play_music", true))
        assertFalse(service.mediaPlayer!!.isPlaying)
        dialog.findViewById<Switch>(R.id.playMusic)!!.performClick()
        assertTrue(service.mediaPlayer!!.isPlaying)

        dialog.findViewById<Switch>(R.id.playSound)!!.performClick()
        assertFalse(preferences.getBoolean("play_sound", true))

        // The neutral button opens About, which shows the version text.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        idle()
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(about.isShowing)
        assertEquals("Version 1.0", about.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}
