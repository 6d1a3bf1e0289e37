package ru.cyvodex.casesimulator.base

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * A fragment that is the view of its presenter. The presenter is made once per fragment; the view
 * is attached once it exists and detached when it is destroyed.
 */
abstract class MvpFragment<V : MvpView, P : MvpPresenter<V>> : Fragment(), MvpView {

    /**
     * The presenter is made on first use and outlives view recreation while the fragment lives.
     */
    val presenter: P by lazy { createPresenter() }

    abstract fun createPresenter(): P

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds only when the subclass implements V.
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        // The presenter is detached before super, so it stops before the view goes.
        presenter.detachView()
        super.onDestroyView()
    }
}
