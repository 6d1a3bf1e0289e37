/*
 * Builds the casino menu of ways to earn money and routes taps on its entries. load builds
 * casinoMenuList again on every call: it adds a rewarded-video entry only when the FastTrack ads
 * controller is active, then always adds the clicker entry. itemClicked dispatches by entry type
 * either to the view or to an EventBus trigger. giveReward adds an amount to the MoneyViewModel
 * scoped to the activity, which the header and clicker presenters also observe.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.appsgeyser.sdk.ads.fastTrack.FastTrackAdsController
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.ClickerTrigger
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.CasinoMenuItem
import ru.cyvodex.casesimulator.domain.CasinoMenuItemType
import ru.cyvodex.casesimulator.navigation.NavigationButton

class CasinoPresenter<V : CasinoPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showItems(itemList: List<CasinoMenuItem>)
        fun openRateApp()
        fun showRewardedVideo()
    }

    var casinoMenuList: MutableList<CasinoMenuItem>? = null

    fun load(activity: FragmentActivity) {

        // Starting from a new list keeps repeated loads from adding the same entries twice.
        casinoMenuList = mutableListOf()

        val fastTrackAdsController = FastTrackAdsController.getInstance()

        // When ads are inactive, the menu holds only the clicker entry.
        if(fastTrackAdsController.isActive) {

            casinoMenuList!!.add(
                    CasinoMenuItem(
                            CasinoMenuItemType.rewardedVideo,
                            activity.getString(R.string.rewardedVideoName),
                            activity.getString(R.string.priceDollars, String.format("%.2f", Config.rewardedVideoReward)),
                            R.drawable.rewarded_video
                    )
            )

        }

        casinoMenuList!!.add(
                CasinoMenuItem(
                        CasinoMenuItemType.clicker,
                        activity.getString(R.string.clickerName),
                        activity.getString(R.string.clickerReward, String.format("%.2f", Config.clickerReward)),
                        R.drawable.treasure_chest
                )
        )

        EventBus.getDefault().post(NavigationActiveEvent(NavigationButton.casino))
        view?.showItems(casinoMenuList!!)
    }

    fun itemClicked(item: CasinoMenuItem) {

        // load only builds rewardedVideo and clicker entries; the other branches only run for
        // items built elsewhere.
        when (item.type) {

            CasinoMenuItemType.rewardedVideo -> {
                view?.showRewardedVideo()
            }

            CasinoMenuItemType.rateApp -> {
                view?.openRateApp()
            }

            CasinoMenuItemType.clicker -> {
                EventBus.getDefault().post(ClickerTrigger())
            }

            CasinoMenuItemType.dailyReward -> {
                throw NotImplementedError()
            }
        }
    }

    fun giveReward(activity: FragmentActivity, reward: Double) {

        // ViewModelProviders.of(activity) returns the same MoneyViewModel instance for the whole
        // activity, so the credited reward reaches every observer of money.
        val moneyViewModel = ViewModelProviders.of(activity).get(MoneyViewModel::class.java)
        moneyViewModel.changeMoney(reward)
    }

    companion object {
        const val APP_RATED_KEY = "app_rated"
    }
}
