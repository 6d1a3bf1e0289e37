/*
 * Drives the clicker screen: it shows the first configured case and the current balance, and each
 * click adds Config.clickerReward to the balance. load gets the activity-scoped MoneyViewModel and
 * observes money with moneyObserver, or posts RestartEvent if Config.caseList is empty. click does
 * nothing until load has set viewModel.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.MoneyViewModel
import ru.cyvodex.casesimulator.RestartEvent
import ru.cyvodex.casesimulator.domain.Case

class ClickerPresenter<V : ClickerPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun showCase(case: Case)
        fun showMoney(money: Double)
    }

    var viewModel : MoneyViewModel? = null

    // Kept so that detachView can remove it; each load adds it for the activity's lifetime.
    private val moneyObserver = Observer<Double> {
        // A null balance is shown as 0.0.
        view?.showMoney(it ?: 0.0)
    }


    fun load(activity: FragmentActivity){

        viewModel = ViewModelProviders.of(activity).get(MoneyViewModel::class.java)

        val case = Config.caseList.firstOrNull()

        if(case != null) {
            view?.showCase(case)

            viewModel = ViewModelProviders.of(activity).get( MoneyViewModel::class.java )
            // LiveData ignores a second observe call with the same observer and owner, so calling
            // load again does not register moneyObserver twice.
            viewModel!!.money.observe(activity, moneyObserver)

        } else {
            EventBus.getDefault().post(RestartEvent())
        }
    }

    fun click(activity: FragmentActivity) {
        viewModel?.changeMoney(Config.clickerReward)
    }

    override fun detachView() {
        viewModel?.money?.removeObserver(moneyObserver)
        super.detachView()
    }


}
