/*
 * Lists the available cases in a grid, and a tap on a case is passed to presenter.selectCase.
 * onCreateView sets the header title, attaches a grid adapter that starts empty, wires the Back
 * button and posts the default game background. onViewCreated then starts presenter.load, and the
 * results come back through showCases, which fills the grid or shows the empty text. The adapter
 * field is created in onCreateView, and showCases changes it only after that.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MenuType
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.CaseAdapter
import ru.cyvodex.casesimulator.base.presenter.CaseListPresenter
import ru.cyvodex.casesimulator.domain.Case

class CaseListFragment : BaseFragment<CaseListFragment, CaseListPresenter<CaseListFragment>>(),
        CaseListPresenter.View {

    private var adapter: CaseAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.case_list_fragment, container, false)
        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.caseListTitle)))

        val recyclerView = view.findViewById<RecyclerView>(R.id.poiRecyclerView)
        val layoutManager = GridLayoutManager(activity, this.resources.getInteger(R.integer.item_columns))
        recyclerView.layoutManager = layoutManager

        // The click callback gets a case plus a second value that is ignored; only the case goes
        // to the presenter.
        adapter = CaseAdapter(ArrayList())
        { c, _ ->
            presenter.selectCase(c)
        }

        view.findViewById<RecyclerView>(R.id.poiRecyclerView).adapter = adapter

        ViewCompat.setBackgroundTintList(view.findViewById(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))
        view.findViewById<Button>(R.id.buttonBack).setOnClickListener {
            activity?.onBackPressed()
        }

        // In side-menu mode the Back button, the anchor and the buttonLine frame are all hidden,
        // so this screen has no back row.
        if (Config.menuType == MenuType.sideMenu) {
            view.findViewById<Button>(R.id.buttonBack).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.anchor).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.buttonLine).visibility = View.GONE
        }

        // Posted each time the view is created. CaseDetailsFragment posts a case's own background,
        // so coming back here sends the default again.
        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Unlike the case details screen, load takes no activity and runs even when the fragment
        // is detached.
        presenter.load()

    }

    override fun showCases(caseList: List<Case>) {

        // An empty result hides the grid and shows no_data_available. A non-empty one replaces the
        // adapter's whole list and redraws it.
        if (caseList.isNotEmpty()) {
            adapter?.caseList = caseList
            adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE

        } else {

            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter() = CaseListPresenter<CaseListFragment>()
}
