/*
 * Shows and removes the inventory item held in Repository.selectedItem. load posts RestartEvent
 * when no item is selected or no view is attached. deleteSelected does nothing when no item is
 * selected. Otherwise, if the economy is enabled, it first credits the item's realPrice to
 * MoneyViewModel, then removes the item through the activity-scoped InventoryViewModel.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.InventoryViewModel
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.domain.Item

class InventoryDetailedPresenter<V : InventoryDetailedPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showDrop(item: Item)
    }

    fun load() {

        val item = Repository.selectedItem
        val detailedView = view

        if (item != null && detailedView != null) {
            detailedView.showDrop(item)
        } else {
            EventBus.getDefault().post(RestartEvent())
        }

    }

    fun deleteSelected(activity: FragmentActivity) {

        val item = Repository.selectedItem
        if (item != null) {

            if(Config.enableEconomic) {
                val moneyViewModel = ViewModelProviders.of(activity).get(MoneyViewModel::class.java)
                // For example, selling an item with realPrice 12.5 raises the balance by 12.5, and
                // a null realPrice adds 0.
                moneyViewModel.changeMoney(item.realPrice ?: .0)
            }

            val viewModel = ViewModelProviders.of(activity).get(InventoryViewModel::class.java)
            viewModel.deleteItem(item)
        }
    }

}
