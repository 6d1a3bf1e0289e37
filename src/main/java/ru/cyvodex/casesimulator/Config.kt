/*
 * Holds app-wide settings parsed once from the settings.json asset: asset paths, menu type,
 * colors, reward amounts and the case list. init must run before any lateinit field is read, and
 * CaseApplication calls it from onCreate. A JSONException or IOException stops parsing where it
 * occurs and is only logged, so every later field keeps its initial value. The image helpers turn
 * asset paths into Glide loads, either plain or blurred.
 */
package ru.cyvodex.casesimulator

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.io.IOException
import java.nio.charset.Charset

import jp.wasabeef.glide.transformations.BlurTransformation

import org.json.JSONException
import org.json.JSONObject

import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate

object Config {

    /**
     * Only init sets these fields, and reading any lateinit field before init has set it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var menuType: MenuType
    lateinit var gameBackground: String
    lateinit var logo: String
    lateinit var musicBackground: String
    lateinit var spinSound: String
    lateinit var dropSound: String

    var primaryColor = 0
    var primaryDarkColor = 0
    var accentColor = 0

    /**
     * The count of clicks on the clicker to get a drop from case
     */
    var clickerCounter        = 100
        private set

    /**
     * init sets this from the settings and falls back to defaultClickerReward when the key is
     * absent or its text is not a number. startMoney and rewardedVideoReward follow the same rule
     * with their own defaults.
     */
    var clickerReward         = 0.0
    var defaultClickerReward      = 1.0

    var startMoney            = 0.0
    var defaultStartMoney           = 1000.0

    var rewardedVideoReward   = 0.0
    var defaultRewardedVideoReward  = 300.0

    /**
     * The count of money which get by rate this app
     */
    var rateAppReward         = 200.0
        private set

    /**
     * The count of money given as a daily reward
     */
    var dailyReward           = 200.0
        private set

    /**
     * The percent of chance to get a StatTrack weapon
     */
    var stattrackDropRate     = 7
        private set

    var enableEconomic        = false

    /**
     * init fills this by appending without clearing it first, so a second init call would add
     * every case again.
     */
    val caseList = ArrayList<Case>()

    val itemColors = HashMap<DropRate, Int>()

    const val SMALL_BANNER_TAG = "main_activity_small"

    fun init(context : Context) {
        try {
            val jsonSettings = JSONObject(loadSettings(context))
            gameBackground = jsonSettings.getString("gameBackground")
            // logo is optional and becomes an empty string when absent; the other four paths are
            // required, and a missing one throws JSONException.
            logo = if (jsonSettings.has("logo")) jsonSettings.getString("logo") else ""
            spinSound = jsonSettings.getString("spinSound")
            dropSound = jsonSettings.getString("dropSound")
            musicBackground = jsonSettings.getString("musicBackground")

            enableEconomic = if (jsonSettings.has("enableEconomic")) jsonSettings.getBoolean("enableEconomic") else false

            clickerReward = if (jsonSettings.has("clickerReward")) jsonSettings.getString("clickerReward").toDoubleOrNull() ?: defaultClickerReward else defaultClickerReward
            startMoney = if (jsonSettings.has("startMoney")) jsonSettings.getString("startMoney").toDoubleOrNull() ?: defaultStartMoney else defaultStartMoney
            rewardedVideoReward = if (jsonSettings.has("rewardedVideoReward")) jsonSettings.getString("rewardedVideoReward").toDoubleOrNull() ?: defaultRewardedVideoReward else defaultRewardedVideoReward

            // The string must equal a MenuType constant name exactly, case included; without the
            // key, mainMenu is used.
            menuType = if (jsonSettings.has("menuType")) MenuType.valueOf(jsonSettings.getString("menuType")) else MenuType.mainMenu

            val caseListJson = jsonSettings.getJSONArray("caseList")

            for (i in 0 until caseListJson.length())
                caseList.add(Case.fromJson(caseListJson.getJSONObject(i)))


            val jsonTheme = jsonSettings.getJSONObject("themeColors")

            // The two-argument readColor maps an empty string to null, which gives 0 here, and
            // lets a missing key throw to init.
            primaryColor = readColor(jsonTheme, "colorPrimary") ?: 0
            primaryDarkColor = readColor(jsonTheme, "colorPrimaryDark") ?: 0
            accentColor = readColor(jsonTheme, "colorAccent") ?: 0

            // Rarity colors sit at the top level of the settings, not in themeColors, and fall
            // back to the colorAccent resource when absent or empty.
            itemColors[DropRate.common] = readColor(jsonSettings, "colorCommon", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.uncommon] = readColor(jsonSettings, "colorUncommon", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.rare] = readColor(jsonSettings, "colorRare", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.legendary] = readColor(jsonSettings, "colorLegendary", ContextCompat.getColor(context, R.color.colorAccent))
            itemColors[DropRate.exceedingly] = readColor(jsonSettings, "colorExceedingly", ContextCompat.getColor(context, R.color.colorAccent))

        } catch (e: JSONException) {
            Log.e("Config", "Json parse error: " + e.message)
        } catch (e: IOException) {
            Log.e("Config", "Json read error: " + e.message)
        }

    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; on
     * IOException it prints the stack trace and returns null.
     */
    private fun loadSettings(context : Context): String? {

        var bytes: ByteArray? = null

        try {
            val manager = context.assets
            val file = manager.open("settings.json")
            bytes = ByteArray(file.available())
            file.read(bytes)
            file.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }

        val charset = Charset.forName("UTF-8")

        return String(bytes, charset)
    }

    /**
     * Returns defaultColor for an absent key, through the caught JSONException, or for an empty
     * value; otherwise it adds a leading '#' when missing, so "FF0000" parses as "#FF0000".
     */
    private fun readColor(jsonTheme : JSONObject, name : String, defaultColor : Int) : Int {
        try {
            var themeColor : String? = jsonTheme.getNotNullString(name)

            return if(themeColor == null || themeColor == "") defaultColor
            else if (!themeColor.startsWith("#"))
                Color.parseColor("#$themeColor")
            else Color.parseColor(themeColor)
        } catch (ex : JSONException) {
            return defaultColor
        }
    }

    /**
     * Unlike the overload above, this one does not catch a missing key, so its JSONException
     * reaches init; an empty value yields null.
     */
    private fun readColor(jsonTheme : JSONObject, name : String) : Int? {
        val themeColor : String? = jsonTheme.getNotNullString(name)

        return if (themeColor == null || themeColor == "") null
        else if (!themeColor.startsWith("#"))
            Color.parseColor("#$themeColor")
        else Color.parseColor(themeColor)
    }

    fun getImage(path : String, imageView: ImageView) {
        Glide.with(imageView.context)
            .load(Uri.parse("file:///android_asset/$path"))
            .into(imageView)
    }

    fun getBlurredImage(path : String, imageView: ImageView) {
        Glide.with(imageView.context)
            .load(Uri.parse("file:///android_asset/$path"))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .into(imageView)
    }

    /**
     * Runs the same blurred request without a target, so a later getBlurredImage for that path can
     * be served from Glide's cache.
     */
    fun preloadBlurredImage(path : String, context: Context) {
        Glide.with(context)
            .load(Uri.parse("file:///android_asset/$path"))
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .preload()
    }
}
