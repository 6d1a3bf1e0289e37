// Stand-in for the ad network SDK com.appsgeyser.sdk (not served by any registry, and an ad
// service is not rebuilt here): no network, no ads; fullscreen requests report as shown and closed.
package com.appsgeyser.sdk

import android.app.Activity
import android.app.Application

import androidx.appcompat.app.AlertDialog

import com.appsgeyser.sdk.ads.fastTrack.FastTrackAdsController

object AppsgeyserSDK {

    fun setApplicationInstance(application: Application) {
        FastTrackAdsController.getInstance().isActive = true
    }

    fun getFastTrackAdsController(): FastTrackAdsController = FastTrackAdsController.getInstance()

    /**
     * An About box with the app's label and version name.
     */
    fun showAboutDialog(activity: Activity?) {
        activity ?: return
        val packageInfo = activity.packageManager.getPackageInfo(activity.packageName, 0)
        AlertDialog.Builder(activity)
            .setTitle(activity.applicationInfo.loadLabel(activity.packageManager))
            .setMessage("Version " + packageInfo.versionName)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
