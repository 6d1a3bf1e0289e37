/*
 * Sets up the game's single activity and switches its screens in answer to EventBus events.
 * onCreate registers the activity on the bus and loads the spin and drop sounds into a SoundPool
 * kept in Repository. It also starts MusicService and, on a fresh start, adds the header and the
 * first screen. Each trigger event then replaces the content area with a new screen on the back
 * stack. onResume and onPause post music events, and onDestroy unregisters, stops the service and
 * releases the pool.
 */
package ru.cyvodex.casesimulator

import android.content.Intent
import android.media.SoundPool
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import com.appsgeyser.sdk.AppsgeyserSDK

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ru.cyvodex.casesimulator.base.view.CaseDetailsFragment
import ru.cyvodex.casesimulator.base.view.CaseListFragment
import ru.cyvodex.casesimulator.base.view.CasinoFragment
import ru.cyvodex.casesimulator.base.view.ClickerFragment
import ru.cyvodex.casesimulator.base.view.HeaderFragment
import ru.cyvodex.casesimulator.base.view.InventoryDetailedFragment
import ru.cyvodex.casesimulator.base.view.InventoryFragment
import ru.cyvodex.casesimulator.base.view.MenuFragment
import ru.cyvodex.casesimulator.base.view.NavigationFragment
import ru.cyvodex.casesimulator.base.view.OpenCaseFragment

/**
 * Hosts the header, the screens and, with a side menu, the tab bar, and answers the events that
 * move between the screens.
 */
class MainActivity : AppCompatActivity() {

    /**
     * The settings dialogs offer the About box, which the SDK always has.
     */
    val aboutDialogEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Registering before any fragment is added lets events that fragments post while they are
        // being created reach this activity; onDestroy undoes it.
        EventBus.getDefault().register(this)

        // Up to four sounds can overlap. Keys 1 and 2 in Repository.soundMap hold the sample ids
        // that load returns, and use closes each asset descriptor afterwards.
        val soundPool = SoundPool.Builder().setMaxStreams(4).build()
        Repository.soundMap.put(1, assets.openFd(Config.spinSound).use { soundPool.load(it, 1) })
        Repository.soundMap.put(2, assets.openFd(Config.dropSound).use { soundPool.load(it, 1) })
        Repository.soundPool = soundPool

        startService(Intent(this, MusicService::class.java))

        // The header comes first, so it is listening when the first screen posts its title.
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the fragment manager restores its fragments
            // itself, so adding them again would show them twice.
            val transaction = supportFragmentManager.beginTransaction()
                .add(R.id.headerContainer, HeaderFragment())
            // sideMenu starts on the case list with the tab bar beside it; mainMenu starts on the
            // menu screen.
            if (Config.menuType == MenuType.sideMenu) {
                transaction.add(R.id.navigationContainer, NavigationFragment())
                    .add(R.id.contentContainer, CaseListFragment())
            } else {
                transaction.add(R.id.contentContainer, MenuFragment())
            }
            transaction.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Music follows the activity through events, not a direct call on the service.
        EventBus.getDefault().post(ResumeMusic())
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(PauseMusic())
    }

    /**
     * Unregistering first keeps events from reaching a dying activity. Nulling the pool after
     * release lets other code skip sounds through a null check.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        stopService(Intent(this, MusicService::class.java))
        Repository.soundPool?.release()
        Repository.soundPool = null
        super.onDestroy()
    }

    /**
     * Each call builds a new fragment. Adding it to the back stack lets Back return to the
     * previous screen.
     */
    private fun showScreen(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.contentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * MAIN runs each handler on the main thread, where fragment transactions must be made.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCaseList(event: CaseListTrigger) = showScreen(CaseListFragment())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInventory(event: InventoryTrigger) = showScreen(InventoryFragment())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCasino(event: CasinoTrigger) = showScreen(CasinoFragment())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClicker(event: ClickerTrigger) = showScreen(ClickerFragment())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviewCase(event: PreviewCaseTrigger) = showScreen(CaseDetailsFragment())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDropDetails(event: DropDetailsTrigger) = showScreen(InventoryDetailedFragment())

    /**
     * With the economy on, the case price is paid before the case opens; a balance below it
     * leads to the bonuses screen instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenCase(event: OpenCaseTrigger) {
        // A missing case or a null price costs 0. Example: with a balance of 1000 and a price of
        // 2.50 the balance becomes 997.5; with a balance of 1.0 the bonuses screen opens and
        // nothing is charged.
        val price = Repository.selectedCase?.price ?: 0.0
        if (Config.enableEconomic && !event.fromClicker) {
            // ViewModelProviders.of(this) is scoped to the activity, so this is the same balance
            // the screens read through the activity.
            val moneyViewModel = ViewModelProviders.of(this).get(MoneyViewModel::class.java)
            if ((moneyViewModel.money.value ?: 0.0) < price) {
                showScreen(CasinoFragment())
                return
            }
            moneyViewModel.changeMoney(-price)
        }
        showScreen(OpenCaseFragment())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetBackground(event: SetBackgroundEvent) {
        // Hands the image name from the event, together with the full-screen background view, to
        // Config.getImage.
        Config.getImage(event.image, findViewById<ImageView>(R.id.gameBackground))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHeaderVisibility(event: HeaderVisibilityEvent) {
        // GONE rather than INVISIBLE, so the header also gives up its space.
        findViewById<View>(R.id.headerContainer).visibility = if (event.visible) View.VISIBLE else View.GONE
    }

    /**
     * Posted while a screen is being made, so it is handled after the current transaction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onRestart(event: RestartEvent) {
        // A null name with INCLUSIVE pops every entry, leaving only the first screen that onCreate
        // added.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * Interstitial placements; a rewarded-video listener left by the bonuses screen is cleared
     * first, so it never pays for them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowFullscreen(event: ShowFullscreenEvent) {
        val controller = AppsgeyserSDK.getFastTrackAdsController()
        controller.setFullscreenListener(null)
        controller.showFullscreen(event.placement, this, "INTERSTITIAL")
    }
}
