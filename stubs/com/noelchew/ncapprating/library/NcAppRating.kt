// Stand-in for the rating-prompt library com.noelchew.ncapprating (not served by any registry):
// it counts its calls and, when due, asks for a star rating in a dialog.
package com.noelchew.ncapprating.library

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.RatingBar

import androidx.appcompat.app.AlertDialog

interface NcAppRatingListener {
    fun onOpenMarket(stars: Int)
    fun onNoClicked()
    fun onCancelClicked()
    fun onShowFeedbackDialog(initialRating: Int)
}

/**
 * The prompt is due on the first-th call and on every every-th call after it. A rating of
 * minStars or more leads to the store.
 */
class NcAppRatingConfig(
    val first: Int,
    val every: Int,
    val minStars: Int,
    val listener: NcAppRatingListener
)

class NcAppRating(private val context: Context?, private val config: NcAppRatingConfig) {

    /**
     * Counts this call; shows the prompt and returns true when it is due, unless the user has
     * already rated or said No.
     */
    fun showRateDialogIfNeeded(): Boolean {
        val context = context ?: return false
        val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        if (preferences.getBoolean(KEY_ANSWERED, false)) return false
        val count = preferences.getInt(KEY_COUNT, 0) + 1
        preferences.edit().putInt(KEY_COUNT, count).apply()
        if (count < config.first || (count - config.first) % config.every != 0) return false

        val answered = { preferences.edit().putBoolean(KEY_ANSWERED, true).apply() }
        val ratingBar = RatingBar(context)
        ratingBar.numStars = 5
        ratingBar.stepSize = 1f
        // In a frame the bar keeps its own width, so it draws exactly five stars.
        val frame = FrameLayout(context)
        frame.addView(ratingBar, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
        AlertDialog.Builder(context)
            .setTitle("How many stars would you give this game?")
            .setView(frame)
            .setPositiveButton("Rate") { _, _ ->
                answered()
                val stars = ratingBar.rating.toInt()
                if (stars >= config.minStars) config.listener.onOpenMarket(stars)
                else config.listener.onShowFeedbackDialog(stars)
            }
            .setNegativeButton("No") { _, _ ->
                answered()
                config.listener.onNoClicked()
            }
            .setNeutralButton("Later") { _, _ -> config.listener.onCancelClicked() }
            .setOnCancelListener { config.listener.onCancelClicked() }
            .show()
        return true
    }

    companion object {
        private const val PREFERENCES = "nc_app_rating"
        private const val KEY_COUNT = "count"
        private const val KEY_ANSWERED = "answered"
    }
}

object PlayStoreUtil {
    /**
     * Opens the app's page in the store.
     */
    fun rateUs(context: Context?) {
        context ?: return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName)))
    }
}
