/*
 * Makes each content screen post whether the header should show, once its view exists;
 * MainActivity handles the post.
 */
package ru.cyvodex.casesimulator.base.view

import android.os.Bundle
import android.view.View

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.base.MvpFragment

/**
 * A content screen. The header shows above it unless the screen overrides setHeaderVisibility.
 */
abstract class BaseFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {

    open fun setHeaderVisibility() {
        EventBus.getDefault().post(HeaderVisibilityEvent(true))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after super, so the presenter is already attached when an override posts its
        // own visibility.
        setHeaderVisibility()
    }
}
