/*
 * Builds the main menu screen as a fragment backed by a MenuPresenter. Its buttons call presenter
 * navigation, and it broadcasts UI changes over the default EventBus. When the view is created it
 * clears the header title, tints the buttons with Config.primaryColor, loads the logo and requests
 * the game background. The settings button opens a dialog whose switches read and write the
 * "play_music" and "play_sound" keys in the default shared preferences.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import com.appsgeyser.sdk.AppsgeyserSDK
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.MainActivity
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.ShowFullscreenEvent
import ru.cyvodex.casesimulator.UpdateMusicState
import ru.cyvodex.casesimulator.base.presenter.MenuPresenter

/**
 * BaseFragment supplies the presenter and lifecycle handling; this class provides the concrete
 * MenuPresenter and the view callbacks.
 */
class MenuFragment : BaseFragment<MenuFragment, MenuPresenter<MenuFragment>>(), MenuPresenter.View {
    override fun createPresenter(): MenuPresenter<MenuFragment> {
        return MenuPresenter()
    }

    /**
     * Posting false hides the shared header while the menu is showing.
     */
    override fun setHeaderVisibility() {
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.menu_fragment, container, false)
        // An empty title clears any title a previous screen left in the header.
        EventBus.getDefault().post(HeaderTitleEvent(""))
        v.findViewById<Button>(R.id.openCases).setOnClickListener {
            presenter.openCaseList()
            // Each navigation click calls the presenter first, then posts a ShowFullscreenEvent
            // tagged with the destination name.
            EventBus.getDefault().post(ShowFullscreenEvent("open_cases"))
        }
        v.findViewById<Button>(R.id.inventory).setOnClickListener {
            presenter.openInventory()
            EventBus.getDefault().post(ShowFullscreenEvent("inventory"))
        }

        // GONE removes the bonuses button from the layout when Config.enableEconomic is false. Its
        // click listener is still attached.
        v.findViewById<Button>(R.id.bonuses).visibility = if (Config.enableEconomic) View.VISIBLE else View.GONE
        v.findViewById<Button>(R.id.bonuses).setOnClickListener {
            presenter.openCasino()
        }
        Config.getImage(Config.logo, v.findViewById(R.id.logo))
        // All four buttons share the configured primary color as their background tint.
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.openCases), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.inventory), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.settings), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(v.findViewById<Button>(R.id.bonuses), ColorStateList.valueOf(Config.primaryColor))
        v.findViewById<Button>(R.id.settings).setOnClickListener {
            // The dialog is built only while the fragment has a context; otherwise the click does
            // nothing.
            context?.let { context ->
                EventBus.getDefault().post(ShowFullscreenEvent("settings"))
                val builder = AlertDialog.Builder(context)

                val dialogLayout = inflater.inflate(R.layout.settings_view, null)
                val musicView: Switch = dialogLayout.findViewById(R.id.playMusic)
                var prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                // A missing key reads as true, so music and sound start enabled before the user
                // changes them.
                musicView.isChecked = prefs.getBoolean("play_music", true)
                dialogLayout.findViewById<Switch>(R.id.playMusic).setOnCheckedChangeListener { buttonView, isChecked ->
                    prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                    val editor = prefs.edit()
                    editor.putBoolean("play_music", isChecked)
                    // commit writes synchronously before UpdateMusicState is posted. The sound
                    // switch below uses apply and posts no event.
                    editor.commit()
                    EventBus.getDefault().post(UpdateMusicState())
                }

                val soundView: Switch = dialogLayout.findViewById(R.id.playSound)
                prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                soundView.isChecked = prefs.getBoolean("play_sound", true)
                dialogLayout.findViewById<Switch>(R.id.playSound).setOnCheckedChangeListener { buttonView, isChecked ->
                    prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                    val editor = prefs.edit()
                    editor.putBoolean("play_sound", isChecked)
                    editor.apply()
                }
                // The cast requires the host activity to be MainActivity. The About button appears
                // only when its aboutDialogEnabled flag is set.
                if ((activity as MainActivity).aboutDialogEnabled){
                    builder.setNeutralButton("About") { dialog, which ->
                        AppsgeyserSDK.showAboutDialog(activity)
                    }
                }
                builder.setCancelable(true)
                builder.setView(dialogLayout)
                // Ok only cancels the dialog. setCancelable(true) also lets back or an outside tap
                // dismiss it.
                builder.setPositiveButton("Ok") { dialog, which ->
                    dialog.cancel()
                }
                val dialog = builder.create()
                dialog.show()
            }
        }
            // The background event is posted on every view creation, after all buttons are set up.
            EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))
        return v
    }
}
