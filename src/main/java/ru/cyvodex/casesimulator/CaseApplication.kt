/*
 * Installs MultiDex when the base context is attached, which happens before onCreate; onCreate
 * then loads Config from the settings asset before handing the app to AppsgeyserSDK.
 */
package ru.cyvodex.casesimulator

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.appsgeyser.sdk.AppsgeyserSDK

class CaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Config.init(this)
        AppsgeyserSDK.setApplicationInstance(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

}
