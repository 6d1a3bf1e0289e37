/*
 * Feeds the inventory screen: load marks the inventory navigation button active over the event bus
 * and subscribes to the item list of the activity-scoped InventoryViewModel, so each change
 * reaches the view. detachView drops that subscription, and showDropDetails hands a tapped item to
 * the shared Repository before signalling the details screen.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.DropDetailsTrigger
import ru.cyvodex.casesimulator.InventoryViewModel
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Item
import ru.cyvodex.casesimulator.navigation.NavigationButton

class InventoryPresenter<V : InventoryPresenter.View> : MvpBasePresenter<V>() {

    private var inventory: LiveData<List<Item>>? = null

    // Kept so that detachView can remove it; each load adds it for the activity's lifetime.
    private val inventoryObserver = Observer<List<Item>> {
        // A null list value is shown as an empty inventory.
        view?.showItems(it ?: emptyList())
    }

    fun load(activity: FragmentActivity) {
        EventBus.getDefault().post(NavigationActiveEvent(NavigationButton.inventory))

        // Scoped to the activity, so this presenter shares one InventoryViewModel instance with
        // other users of the same activity.
        ViewModelProviders.of(activity).run {
            inventory = get(InventoryViewModel::class.java).inventory
            inventory?.observe(activity, inventoryObserver)
        }
    }

    override fun detachView() {
        inventory?.removeObserver(inventoryObserver)
        super.detachView()
    }

    fun showDropDetails(item: Item) {
        // Set before posting so that a handler reading Repository.selectedItem finds this item.
        Repository.selectedItem = item
        EventBus.getDefault().post(DropDetailsTrigger())
    }


    interface View : MvpView {
        fun showItems(itemList: List<Item>)
    }
}
