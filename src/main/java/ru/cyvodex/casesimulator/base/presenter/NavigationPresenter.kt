/*
 * Backs the navigation bar: its open methods post the same case-list, inventory and casino
 * triggers as the menu. While a view is attached, it also listens for NavigationActiveEvent, which
 * screens such as the inventory post on load, and highlights the reported button. The presenter is
 * on the bus only between attach and detach, so events sent with no view attached are not
 * received.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.cyvodex.casesimulator.CaseListTrigger
import ru.cyvodex.casesimulator.CasinoTrigger
import ru.cyvodex.casesimulator.InventoryTrigger
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.navigation.NavigationButton

class NavigationPresenter<V : NavigationPresenter.View> : MvpBasePresenter<V>() {

    fun load(activity: FragmentActivity) {
    }

    fun openCaseList() {
        EventBus.getDefault().post(CaseListTrigger())
    }

    fun openInventory() {
        EventBus.getDefault().post(InventoryTrigger())
    }

    fun openCasino() {
        EventBus.getDefault().post(CasinoTrigger())
    }

    /**
     * Registers only while a view is attached, so setActiveButton can always reach a view;
     * detachView unregisters to balance it.
     */
    override fun attachView(view: V) {
        super.attachView(view)
        EventBus.getDefault().register(this)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        // Unregistering after super means an event delivered in between finds no view, which the
        // safe call in setActiveButton tolerates.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers on the UI thread even when the event is posted from another
     * thread, so the view can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setActiveButton(event: NavigationActiveEvent) {
        view?.setActiveButton(event.navigationButton)
    }


    interface View : MvpView {
        fun setActiveButton(navigationButton: NavigationButton)
    }
}
