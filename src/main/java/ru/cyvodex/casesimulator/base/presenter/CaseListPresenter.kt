/*
 * Shows the case catalogue from Config.caseList and records which case the user picks. load marks
 * the cases navigation button as active before handing the list to the view.
 */
package ru.cyvodex.casesimulator.base.presenter

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.NavigationActiveEvent
import ru.cyvodex.casesimulator.PreviewCaseTrigger
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.navigation.NavigationButton

class CaseListPresenter<V : CaseListPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showCases(caseList: List<Case>)
    }

    fun load() {
        EventBus.getDefault().post(NavigationActiveEvent(NavigationButton.cases))
        view?.showCases(Config.caseList)
    }

    fun selectCase(case: Case) {
        // The case must be stored before PreviewCaseTrigger is posted, because
        // CaseDetailsPresenter.load reads Repository.selectedCase and posts RestartEvent if it is
        // null.
        Repository.selectedCase = case
        EventBus.getDefault().post(PreviewCaseTrigger())
    }
}
