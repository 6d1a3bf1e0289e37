/*
 * Shows the shared header: a title, the money balance and a plus button. All three are hidden or
 * shown according to Config.enableEconomic. Taps on the plus button go to the presenter.
 * presenter.load starts once the view exists, and the presenter then updates the header through
 * the View callbacks.
 */
package ru.cyvodex.casesimulator.base.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.base.MvpFragment
import ru.cyvodex.casesimulator.base.presenter.HeaderPresenter

class HeaderFragment : MvpFragment<HeaderFragment, HeaderPresenter<HeaderFragment>>(), HeaderPresenter.View {
    override fun setHeaderText(title: String) {
        view?.findViewById<TextView>(R.id.headerTitle)?.text = title
    }

    override fun showMoney(money: Double) {
        // Formats with two decimals in the default locale. It does nothing once the view is
        // destroyed.
        view?.findViewById<TextView>(R.id.moneyBalance)?.text = getString(R.string.priceDollars, String.format("%.2f", money))
    }

    override fun plusButtonVisibility(visible: Boolean) {
        // The presenter's flag is combined with Config.enableEconomic, so the button stays hidden
        // whenever economic mode is off, whatever the presenter asks.
        view?.findViewById<ImageView>(R.id.plusButton)?.visibility = if (visible && Config.enableEconomic) View.VISIBLE else View.GONE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.header_fragment, container, false)

        view.findViewById<ImageView>(R.id.plusButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                presenter.plusButtonClicked()
            }
        })

        // These are the starting states. Afterwards, only the plus button is changed again,
        // through plusButtonVisibility; the balance keeps this setting.
        view.findViewById<ImageView>(R.id.plusButton).visibility = if (Config.enableEconomic) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.moneyBalance).visibility = if (Config.enableEconomic) View.VISIBLE else View.GONE

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Calls presenter.load only when an activity is attached and the views exist, so its
        // callbacks can find their targets.
        activity?.let {
            presenter.load(it)
        }
    }

    override fun createPresenter(): HeaderPresenter<HeaderFragment> {
        return HeaderPresenter()
    }
}
