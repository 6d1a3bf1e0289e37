/*
 * Shows the case currently selected in Repository and hands case opening off through EventBus.
 * load first clears the previous drop result, then either shows the selected case or posts
 * RestartEvent when there is no selected case or no attached view. openCase only posts
 * OpenCaseTrigger for whichever subscriber handles it.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.OpenCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.Item

class CaseDetailsPresenter<V : CaseDetailsPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showItems(case: Case)
        fun finishFragment()
    }

    fun load(activity: FragmentActivity) {

        // Clearing both drop fields before showing the case discards any result from an earlier
        // opening.
        Repository.dropCase = null
        Repository.dropItem = null

        val case = Repository.selectedCase
        val detailsView = view
        if (case != null && detailsView != null) {
            detailsView.showItems(case)
        } else {
            EventBus.getDefault().post(RestartEvent())
        }

    }

    fun openCase() {
        EventBus.getDefault().post(OpenCaseTrigger())
    }
}
