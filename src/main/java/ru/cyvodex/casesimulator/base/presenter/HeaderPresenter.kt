/*
 * Keeps the header view in step with the balance and with title events. load observes the
 * activity-scoped MoneyViewModel money field. attachView registers the presenter on EventBus and
 * detachView unregisters it, so setHeader receives HeaderTitleEvent only while a view is attached.
 * plusButtonClicked posts CasinoTrigger.
 */
package ru.cyvodex.casesimulator.base.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ru.cyvodex.casesimulator.CasinoTrigger
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MoneyViewModel

class HeaderPresenter<V : HeaderPresenter.View> : MvpBasePresenter<V>() {

    interface View : MvpView {
        fun setHeaderText(title: String)
        fun plusButtonVisibility(visible: Boolean)
        fun showMoney(money: Double)
    }


    fun load(activity: FragmentActivity) {

        val viewModel = ViewModelProviders.of(activity).get( MoneyViewModel::class.java )

        // The observer is tied to the activity's lifecycle, not to the view, so it can fire after
        // detach; the safe call on view covers that case.
        viewModel.money.observe(activity, Observer<Double> {
            view?.showMoney(it ?: 0.0)

        })
    }

    override fun attachView(view: V) {
        super.attachView(view)

        EventBus.getDefault().register(this)
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN thread mode delivers the event on the Android main thread whatever thread posted it, so
     * touching views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setHeader(event: HeaderTitleEvent) {

        view?.setHeaderText(event.title)
        view?.plusButtonVisibility(event.plusButtonVisibility)
    }

    fun plusButtonClicked() {
        EventBus.getDefault().post(CasinoTrigger())
    }
}
