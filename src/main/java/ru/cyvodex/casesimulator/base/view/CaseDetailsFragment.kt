/*
 * Shows every item a case can drop in a grid, with buttons to open the case or go back.
 * onCreateView builds the screen: it posts the header title, tints both buttons, sends Open to
 * presenter.openCase and Back to the activity's back press, and attaches an adapter that starts
 * empty. onViewCreated then asks the presenter to load using the activity, and the presenter
 * answers through showItems, which fills the grid or shows the empty text. The adapter field links
 * onCreateView and showItems, so items can only appear after the view has been created.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.presenter.CaseDetailsPresenter
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class CaseDetailsFragment : BaseFragment<CaseDetailsFragment, CaseDetailsPresenter<CaseDetailsFragment>>(),
        CaseDetailsPresenter.View {

    /**
     * Null until onCreateView runs; the ?. calls in showItems do nothing while it is still null.
     */
    private var adapter: ItemDetailsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.case_details_fragment, container, false)

        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.caseItems)))

        ViewCompat.setBackgroundTintList(view.findViewById(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))
        ViewCompat.setBackgroundTintList(view.findViewById(R.id.buttonOpen), ColorStateList.valueOf(Config.primaryColor))

        view.findViewById<Button>(R.id.buttonOpen).setOnClickListener {
            presenter.openCase()
        }

        view.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.itemRecyclerView)
        val layoutManager = GridLayoutManager(activity, this.resources.getInteger(R.integer.item_columns))
        recyclerView.layoutManager = layoutManager

        // Starts with an empty list and a click handler that does nothing, so tapping an item has
        // no effect; showItems supplies the real list.
        adapter = ItemDetailsAdapter(ArrayList(), true)
        { _: Item -> }
        view.findViewById<RecyclerView>(R.id.itemRecyclerView).adapter = adapter

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the fragment has no activity, nothing is loaded and showItems is never called.
        activity?.let {
            presenter.load(it)
        }
    }

    override fun showItems(case: Case) {

        context?.run {
            // An empty spinBackground falls back to Config.gameBackground. The same choice feeds
            // both calls, so the posted background and the preloaded blurred image always match.
            // context?.run skips both when the fragment is detached.
            EventBus.getDefault().post(SetBackgroundEvent(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground))
            Config.preloadBlurredImage(if (case.spinBackground.isEmpty()) Config.gameBackground else case.spinBackground, this)
        }

        // Every item list in itemMap is merged into one list, then sorted by the DropRate that
        // each skinDropRate string names. For example, two map entries holding 2 and 3 items give
        // one sorted list of 5.
        val list = case.itemMap.values.flatten()
            .sortedBy { DropRate.valueOf(it.skinDropRate) }

        if (list.isNotEmpty()) {
            adapter?.itemList = list
            // The whole list is replaced, so the adapter is told to redraw all rows.
            adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.VISIBLE
        } else {
            // An empty case hides the grid and shows the no_data_available text in its place.
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter() = CaseDetailsPresenter<CaseDetailsFragment>()

    /**
     * A close requested by the presenter takes the same path as the Back button.
     */
    override fun finishFragment() {
        activity?.onBackPressed()
    }
}
