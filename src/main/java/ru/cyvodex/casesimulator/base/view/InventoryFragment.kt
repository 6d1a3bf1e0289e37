/*
 * Lists the player's inventory as a grid. onCreateView posts a header title and a game background
 * on the EventBus and builds the grid with an adapter that starts empty. A tap on a cell hands
 * that item to presenter.showDropDetails. In side-menu mode it hides the back button row. After
 * the view is created, the presenter is asked to load with the activity, and showItems either
 * fills the adapter or shows an empty-state message.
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

import kotlinx.android.synthetic.main.inventory_fragment.view.*

import org.greenrobot.eventbus.EventBus

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MenuType
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.ItemDetailsAdapter
import ru.cyvodex.casesimulator.base.presenter.InventoryPresenter
import ru.cyvodex.casesimulator.domain.Item

class InventoryFragment :
    BaseFragment<InventoryFragment, InventoryPresenter<InventoryFragment>>(),
    InventoryPresenter.View {

    /**
     * Kept as a field so showItems can swap its list. It stays null until onCreateView runs.
     */
    private var adapter: ItemDetailsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.inventory_fragment, container, false)

        EventBus.getDefault().post(HeaderTitleEvent(getString(R.string.inventory)))
        ViewCompat.setBackgroundTintList(
            view.findViewById<Button>(R.id.buttonBack),
            ColorStateList.valueOf(Config.primaryColor)
        )

        view.findViewById<Button>(R.id.buttonBack).setOnClickListener { activity?.onBackPressed() }

        // The column count comes from an integer resource, so it can differ by screen
        // configuration.
        view.itemRecyclerView.layoutManager =
            GridLayoutManager(activity, resources.getInteger(R.integer.item_columns))

        adapter = ItemDetailsAdapter(arrayListOf(), false) {
            presenter.showDropDetails(it)
        }
        view.itemRecyclerView.adapter = adapter

        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        // With the side menu, navigation happens through the menu, so the back button, its anchor
        // and the button line are removed from layout.
        if (Config.menuType == MenuType.sideMenu) {
            view.findViewById<Button>(R.id.buttonBack).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.anchor).visibility = View.GONE
            view.findViewById<FrameLayout>(R.id.buttonLine).visibility = View.GONE
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing loads if the fragment is no longer attached to an activity.
        activity?.let { presenter.load(it) }
    }

    override fun showItems(itemList: List<Item>) {
        // An empty list leaves the adapter's old items in place. It only hides the grid and shows
        // the "no data" text.
        if (itemList.isNotEmpty()) {
            adapter?.itemList = itemList
            // A full refresh redraws every cell, since the whole list has been replaced.
            adapter?.notifyDataSetChanged()
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
            view?.findViewById<RecyclerView>(R.id.itemRecyclerView)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.emptyView)
                ?.text = getString(R.string.no_data_available)
        }
    }

    override fun createPresenter(): InventoryPresenter<InventoryFragment> {
        return InventoryPresenter()
    }
}
