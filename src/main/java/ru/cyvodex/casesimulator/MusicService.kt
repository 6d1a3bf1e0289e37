/*
 * Plays a looping background track from an app asset, driven by EventBus events delivered on the
 * main thread. onCreate registers the service with the bus, and onStartCommand runs
 * updateMusicState once so music begins as soon as the service starts. Later UpdateMusicState
 * events re-read the "play_music" preference and either rebuild the player or stop it. PauseMusic
 * and ResumeMusic act on whichever player is current, and onDestroy unregisters from the bus and
 * frees that player.
 */
package ru.cyvodex.casesimulator

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.preference.PreferenceManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicService: Service() {

    var mediaPlayer: MediaPlayer? = null

    override fun onCreate() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMusicState(updateMusicState: UpdateMusicState) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The preference counts as on when it has never been set. An empty Config.musicBackground
        // takes the stop branch.
        if (preferences.getBoolean("play_music", true) && Config.musicBackground.isNotEmpty()) {
            // A player left from an earlier start is released, so only one ever plays.
            mediaPlayer?.release()
            // openFd gives the asset's offset and length inside the package, so setDataSource
            // below reads only that slice.
            val assetFileDescriptor = assets.openFd(Config.musicBackground)
            val player = MediaPlayer()
            player.setDataSource(assetFileDescriptor.fileDescriptor, assetFileDescriptor.startOffset, assetFileDescriptor.length)
            // Per the MediaPlayer docs, the caller closes the descriptor, and may do so once
            // setDataSource has returned.
            assetFileDescriptor.close()
            player.setVolume(0.7f, 0.7f)
            player.isLooping = true
            // prepare() is synchronous, so start() can follow straight after.
            player.prepare()
            player.start()
            mediaPlayer = player
        } else {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pauseMusic(event: PauseMusic) {
        mediaPlayer?.pause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun resumeMusic(event: ResumeMusic) {
        mediaPlayer?.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        updateMusicState(UpdateMusicState())
        // START_STICKY asks the system to recreate a killed service, which calls onStartCommand
        // again and restarts the music.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
        }
        mediaPlayer?.release()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means clients cannot bind; the service is only started.
        return null
    }
}
