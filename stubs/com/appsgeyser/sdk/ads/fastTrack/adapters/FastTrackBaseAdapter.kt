// Stand-in for the ad SDK's adapter type (see AppsgeyserSDK.kt); only its listener is used.
package com.appsgeyser.sdk.ads.fastTrack.adapters

abstract class FastTrackBaseAdapter {

    interface FullscreenListener {
        fun onRequest()
        fun onShow()
        fun onFailedToShow()
        fun onClose()
    }
}
