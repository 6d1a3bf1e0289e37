/*
 * Shows a bar of four image buttons. Taps on cases, inventory and casino go to the presenter,
 * while the settings button opens a dialog built here. The presenter calls back setActiveButton to
 * mark the current section. The settings dialog reads and writes the "play_music" and "play_sound"
 * flags in the default shared preferences, and posts UpdateMusicState on the EventBus whenever
 * music is toggled.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import android.preference.PreferenceManager
import org.greenrobot.eventbus.EventBus
import com.appsgeyser.sdk.AppsgeyserSDK
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MainActivity
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.UpdateMusicState
import ru.cyvodex.casesimulator.base.MvpFragment
import ru.cyvodex.casesimulator.base.presenter.NavigationPresenter
import ru.cyvodex.casesimulator.navigation.NavigationButton

class NavigationFragment : MvpFragment<NavigationFragment, NavigationPresenter<NavigationFragment>>(),
    NavigationPresenter.View {

    override fun createPresenter(): NavigationPresenter<NavigationFragment> {
        return NavigationPresenter()
    }

    /**
     * Uses view!!, so it must only be called while the fragment's view exists (after
     * onCreateView); otherwise it throws. Every button is first reset to the primary colour so
     * only the chosen one keeps the accent colour.
     */
    override fun setActiveButton(navigationButton: NavigationButton) {
        view!!.findViewById<ImageView>(R.id.casesButton)
            .setBackgroundColor(Config.primaryColor)

        view!!.findViewById<ImageView>(R.id.inventoryButton)
            .setBackgroundColor(Config.primaryColor)

        view!!.findViewById<ImageView>(R.id.settingsButton)
            .setBackgroundColor(Config.primaryColor)

        view!!.findViewById<ImageView>(R.id.casinoButton)
            .setBackgroundColor(Config.primaryColor)


        // The when is an expression, so each NavigationButton value must map to an ImageView, and
        // the result is painted with the accent colour.
        val button = when (navigationButton) {
            NavigationButton.cases -> view!!.findViewById<ImageView>(R.id.casesButton)
            NavigationButton.inventory -> view!!.findViewById<ImageView>(R.id.inventoryButton)
            NavigationButton.casino -> view!!.findViewById<ImageView>(R.id.casinoButton)
            NavigationButton.settings -> view!!.findViewById<ImageView>(R.id.settingsButton)
        }
        button.setBackgroundColor(Config.accentColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        val view = inflater.inflate(R.layout.navigation_fragment, container, false)

        view.findViewById<ImageView>(R.id.casesButton)
            .setBackgroundColor(Config.primaryColor)

        view.findViewById<ImageView>(R.id.inventoryButton)
            .setBackgroundColor(Config.primaryColor)

        view.findViewById<ImageView>(R.id.settingsButton)
            .setBackgroundColor(Config.primaryColor)

        var casinoButton = view.findViewById<ImageView>(R.id.casinoButton)
        casinoButton.setBackgroundColor(Config.primaryColor)

        view.findViewById<ImageView>(R.id.casesButton).setOnClickListener {
            presenter.openCaseList()
        }

        view.findViewById<ImageView>(R.id.inventoryButton).setOnClickListener {
            presenter.openInventory()
        }

        casinoButton = view.findViewById(R.id.casinoButton)
        // When Config.enableEconomic is false the casino button is GONE, so it is hidden and takes
        // no space in the bar.
        casinoButton.visibility = if (Config.enableEconomic) View.VISIBLE else View.GONE
        casinoButton.setOnClickListener { presenter.openCasino() }

        view.findViewById<ImageView>(R.id.settingsButton).setOnClickListener {
            // Skips opening the dialog if the fragment is no longer attached to a context.
            if(context != null) {
                val builder = AlertDialog.Builder(context!!)
                val settingsView = inflater.inflate(R.layout.settings_view, null)

                val playMusicSwitch = settingsView.findViewById<Switch>(R.id.playMusic)
                // The switch shows true when the key has never been stored.
                playMusicSwitch.isChecked = PreferenceManager
                    .getDefaultSharedPreferences(activity)
                    .getBoolean("play_music", true)
                playMusicSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().let {
                        it.putBoolean("play_music", isChecked)
                        // commit writes synchronously, so the new value is already stored when
                        // UpdateMusicState is posted and any subscriber reading the preference
                        // sees it.
                        it.commit()
                    }

                    EventBus.getDefault().post(UpdateMusicState())
                }

                val playSoundSwitch = settingsView.findViewById<Switch>(R.id.playSound)
                playSoundSwitch.isChecked = PreferenceManager
                    .getDefaultSharedPreferences(activity)
                    .getBoolean("play_sound", true)
                // Sound changes are saved with asynchronous apply and post no event; readers pick
                // up the flag the next time they query the preferences.
                playSoundSwitch.setOnCheckedChangeListener { compoundButton, isChecked ->
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().let {
                        it.putBoolean("play_sound", isChecked)
                        it.apply()
                    }
                }

                // Casts the host to MainActivity, which throws if the fragment is hosted
                // elsewhere; the neutral About button is added only when that activity's flag is
                // set.
                if ((activity as MainActivity).aboutDialogEnabled) {
                    builder.setNeutralButton("About") { dialogInterface: DialogInterface, i: Int ->
                        AppsgeyserSDK.showAboutDialog(activity)
                    }
                }

                builder.setView(settingsView)
                // Ok just closes the dialog, since each switch change has already been saved when
                // toggled.
                builder.setPositiveButton("Ok") {dialogInterface: DialogInterface, _: Int ->
                    dialogInterface.cancel()
                }
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }

        return view
    }
}
