/*
 * Checks how Config reads settings.json. The first test reads Config as the app set it up from the
 * shipped file. The second calls Config.init again on a context whose assets hold only a small
 * file. That file has empty colours, colours without a hash and non-numeric numbers, and it leaves
 * out some keys.
 */
package ru.cyvodex.casesimulator

import android.content.ContextWrapper
import android.content.res.AssetManager

import androidx.core.content.ContextCompat

import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

import ru.cyvodex.casesimulator.domain.DropRate

@RunWith(RobolectricTestRunner::class)
class ConfigTest {

    /** Runs Config.init on a context whose assets hold only the given settings.json. */
    private fun initWith(settings: String) {
        // The zip uses the APK layout, with the file under assets/, so the asset manager finds
        // assets/settings.json once the path is added.
        val apk = File.createTempFile("settings", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/settings.json"))
            it.write(settings.toByteArray())
        }
        // The no-argument constructor and addAssetPath are reached by reflection. The wrapper
        // overrides only getAssets, so colour resources still come from the real application.
        val assets = AssetManager::class.java.getDeclaredConstructor().newInstance()
        AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
        Config.init(object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            override fun getAssets() = assets
        })
    }

    @Test
    fun shippedSettingsGiveColoursWithAndWithoutHash() {
        // Colours written with and without a leading hash both parse to ARGB ints with full alpha.
        assertEquals(0xFF1E3A5F.toInt(), Config.primaryColor)
        assertEquals(0xFF10243D.toInt(), Config.primaryDarkColor)
        assertEquals(0xFF8847FF.toInt(), Config.itemColors[DropRate.rare])
        assertEquals(MenuType.mainMenu, Config.menuType)
        assertEquals(1.5, Config.clickerReward, 0.0)
    }

    @Test
    fun emptyColoursAndNonNumericNumbersFallBack() {
        initWith("""{"gameBackground": "b.png", "spinSound": "t.wav", "dropSound": "d.wav", "musicBackground": "",
            "clickerReward": "abc", "startMoney": "lots", "menuType": "sideMenu", "caseList": [],
            "themeColors": {"colorPrimary": "", "colorPrimaryDark": "#000000", "colorAccent": "FFFFFF"},
            "colorCommon": "", "colorRare": "00FF00"}""")

        val accent = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorAccent)
        // An empty colorPrimary gives 0, and "FFFFFF" gains full alpha. An empty or absent tier
        // colour falls back to the app's colorAccent resource. Unparsable clickerReward and
        // startMoney become 1.0 and 1000, an absent rewardedVideoReward becomes 300 and an absent
        // logo becomes "".
        assertEquals(0, Config.primaryColor)
        assertEquals(0xFFFFFFFF.toInt(), Config.accentColor)
        assertEquals(accent, Config.itemColors[DropRate.common])
        assertEquals(accent, Config.itemColors[DropRate.legendary])
        assertEquals(0xFF00FF00.toInt(), Config.itemColors[DropRate.rare])
        assertEquals(1.0, Config.clickerReward, 0.0)
        assertEquals(1000.0, Config.startMoney, 0.0)
        assertEquals(300.0, Config.rewardedVideoReward, 0.0)
        assertEquals(MenuType.sideMenu, Config.menuType)
        assertEquals("", Config.logo)
    }
}
