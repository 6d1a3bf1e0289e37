/*
 * Turns each menu choice into a case-list, inventory or casino trigger posted on the default event
 * bus; it holds no state and never calls its view, so whatever subscribes to those triggers does
 * the navigation.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.CaseListTrigger
import ru.cyvodex.casesimulator.CasinoTrigger
import ru.cyvodex.casesimulator.InventoryTrigger

class MenuPresenter<V : MenuPresenter.View> : MvpBasePresenter<V>() {

    fun openCaseList() {
        EventBus.getDefault().post(CaseListTrigger())
    }

    fun openInventory() {
        EventBus.getDefault().post(InventoryTrigger())
    }

    fun openCasino() {
        EventBus.getDefault().post(CasinoTrigger())
    }


    interface View: MvpView
}
