// Stand-in for the ad SDK's fullscreen ad controller (see AppsgeyserSDK.kt): it shows no ad and
// tells the listener that one was requested, shown and closed.
package com.appsgeyser.sdk.ads.fastTrack

import android.content.Context
import android.util.Log

import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter

class FastTrackAdsController private constructor() {

    /**
     * True once the SDK has been started.
     */
    var isActive = false
        internal set

    private var fullscreenListener: FastTrackBaseAdapter.FullscreenListener? = null

    fun setFullscreenListener(listener: FastTrackBaseAdapter.FullscreenListener?) {
        fullscreenListener = listener
    }

    fun showFullscreen(placement: String, context: Context?, type: String) {
        val listener = fullscreenListener
        if (!isActive || context == null) {
            listener?.onFailedToShow()
            return
        }
        Log.i(TAG, "fullscreen $type at $placement")
        listener?.onRequest()
        listener?.onShow()
        listener?.onClose()
    }

    companion object {
        private const val TAG = "FastTrackAdsController"
        private val instance = FastTrackAdsController()

        fun getInstance(): FastTrackAdsController = instance
    }
}
