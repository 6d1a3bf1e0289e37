/*
 * Runs a case opening. load re-shows a drop still held in Repository, starts a new roll for
 * Repository.selectedCase, or posts RestartEvent when neither is set. fillList builds a reel of
 * random items, takes the one at a random stop index as the drop and stores it in Repository
 * before the view animates the reel; scrollEnded then shows it. saveDrop adds it to the inventory
 * and discardDrop may credit its price; both clear Repository and post a fullscreen event.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.InventoryViewModel
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.ShowFullscreenEvent
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCasePresenter<V : OpenCasePresenter.View> : MvpBasePresenter<V>() {

    /**
     * Assigned only by fillList; scrollEnded reads it, so that call needs fillList to have run on
     * this instance.
     */
    lateinit var case: Case
    private val random = Random(System.nanoTime())
    private var resultList: ArrayList<Item>? = null
    private var dropIndex: Int = 0


    fun load() {
        when {
            Repository.dropCase != null && Repository.dropItem != null -> {
                view?.showDrop(Repository.dropCase!!, Repository.dropItem!!)
            }
            Repository.selectedCase != null -> fillList(Repository.selectedCase!!)
            else -> EventBus.getDefault().post(RestartEvent())
        }
    }

    fun fillList(case: Case) {
        // Pool of every item in the case; DropRate.valueOf throws if skinDropRate names no
        // constant.
        val skinList = case.itemMap.values.flatten().sortedBy {
            DropRate.valueOf(it.skinDropRate)
        }

        this.case = case
        resultList = arrayListOf()
        // dropIndex falls in 20..69; the inclusive loop adds dropIndex+11 items, so the reel
        // always runs 10 past the drop, e.g. 20 gives indexes 0..30.
        dropIndex = random.nextInt(50) + 20

        for (i in 0..dropIndex + 10)
            resultList!!.add(getRandomItem(case.itemMap, skinList))

        // Stored before the view is called, so a later load re-shows this drop instead of rolling
        // again.
        Repository.dropCase = case
        Repository.dropItem = resultList!![dropIndex].copy()

        Repository.dropItem?.skinDropRate = resultList!![dropIndex].skinDropRate

        // nextInt(100) yields 0..99, so a rate of 10 turns StatTrak on for 10 of 100 outcomes, and
        // only for items with a stattrackPrice.
        if (Repository.dropItem?.stattrackPrice != null && random.nextInt(100) < Config.stattrackDropRate)
            Repository.dropItem?.isStattrack = true

        view?.showItems(case, resultList!!, dropIndex)
    }

    private fun getRandomItem(sourceMap: Map<DropRate, List<Item>>, sourceList: List<Item>): Item {
        // Roll 0..10000 against running totals from the last DropRate back; e.g. rates 10 then 50
        // with roll 30 pick the second. A rate whose list is empty passes to the next one, and if
        // no total reaches the roll, any item is drawn uniformly.
        val randomNumber = random.nextInt(10001)
        var i = 0
        DropRate.values().reversed().forEach { rate ->
            i += rate.rate

            if (i >= randomNumber)
                sourceMap[rate]?.let { rateList ->
                    if (rateList.isNotEmpty()) return rateList.random()
                }
        }

        return sourceList.random()
    }

    fun scrollEnded() {
        // Restarts when there is no drop, or when no view is attached, because showDrop returns
        // Unit and the elvis branch runs only for a null view.
        when (val newDropItem = Repository.dropItem) {
            null -> EventBus.getDefault().post(RestartEvent())
            else -> view?.showDrop(case, newDropItem) ?: EventBus.getDefault().post(RestartEvent())
        }
    }

    fun saveDrop(activity: FragmentActivity) {
        // Repository is cleared only when a drop existed, while the save event is posted either
        // way.
        Repository.dropItem?.let {
            ViewModelProviders.of(activity).run {
                get(InventoryViewModel::class.java).addItem(it)

                Repository.dropCase = null
                Repository.dropItem = null
            }
        }

        EventBus.getDefault().post(ShowFullscreenEvent("save"))
    }

    fun discardDrop(activity: FragmentActivity) {
        Repository.dropItem?.let {
            // Money changes only with the economy enabled, and a null realPrice credits 0.0; the
            // drop is cleared in every case.
            when (Config.enableEconomic) {
                true -> {
                    ViewModelProviders.of(activity).run {
                        get(MoneyViewModel::class.java).changeMoney(
                                it.realPrice ?: 0.0
                        )
                    }
                }
            }
        }

        Repository.dropCase = null
        Repository.dropItem = null
        EventBus.getDefault().post(ShowFullscreenEvent("discard"))
    }


    interface View : MvpView {
        fun showItems(case: Case, itemList: List<Item>, dropIndex: Int)
        fun showDrop(case: Case, item: Item)
        fun finishFragment()
    }
}
