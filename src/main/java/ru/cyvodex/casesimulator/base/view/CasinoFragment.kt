/*
 * Shows a grid of casino menu items supplied by the presenter and sends item clicks back to it. It
 * also runs the rewarded-video and rate-app flows that the presenter calls through its View
 * interface. onCreateView builds the grid with an empty adapter and posts header and background
 * events on the default EventBus. onViewCreated then asks the presenter to load, and the presenter
 * answers through showItems. Rewards go through the presenter, either when an ad closes or one
 * second after the store link opens.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.appsgeyser.sdk.AppsgeyserSDK
import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter

import kotlinx.android.synthetic.main.casino_fragment.*
import kotlinx.android.synthetic.main.casino_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderTitleEvent
import ru.cyvodex.casesimulator.MenuType
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.adapter.CasinoItemAdapter
import ru.cyvodex.casesimulator.base.presenter.CasinoPresenter
import ru.cyvodex.casesimulator.domain.CasinoMenuItem

class CasinoFragment : BaseFragment<CasinoFragment, CasinoPresenter<CasinoFragment>>(), CasinoPresenter.View {

    /**
     * Stays null until onCreateView runs. showItems replaces the list inside this one adapter
     * instead of building a new one.
     */
    private var adapter: CasinoItemAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.casino_fragment, container, false)
        EventBus.getDefault().post(HeaderTitleEvent("", false))

        // The column count comes from an integer resource, so it can differ per device
        // configuration without code changes.
        view.itemRecyclerView.layoutManager = GridLayoutManager(activity, resources.getInteger(R.integer.casino_columns))
        adapter = CasinoItemAdapter(ArrayList(), false) {
            presenter.itemClicked(it)
        }
        view.itemRecyclerView.adapter = adapter

        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        // With the side menu type, the back button, its anchor and its line are all hidden. The
        // click listener below is still attached.
        if (Config.menuType == MenuType.sideMenu){
            view.buttonBack.visibility = View.GONE
            view.anchor.visibility = View.GONE
            view.buttonLine.visibility = View.GONE
        }

        view.buttonBack.setOnClickListener {
            activity?.onBackPressed()
        }

        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonBack),
                ColorStateList.valueOf(Config.primaryColor))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading needs the hosting activity. If the fragment is already detached, nothing is
        // loaded.
        activity?.apply {
            presenter.load(this)
        }
    }

    override fun showItems(itemList: List<CasinoMenuItem>) {
        // For an empty list the adapter keeps whatever it held before; only the views switch. The
        // safe calls skip the view changes if the layout is gone.
        if (itemList.isNotEmpty()){
            adapter?.itemList = itemList
            adapter?.notifyDataSetChanged()
            emptyView?.visibility = View.GONE
            itemRecyclerView?.visibility = View.VISIBLE
        }else{
            emptyView?.visibility = View.VISIBLE
            itemRecyclerView?.visibility = View.GONE

            emptyView?.text = getString(R.string.no_data_available)
        }

    }

    override fun showRewardedVideo(){
        AppsgeyserSDK.getFastTrackAdsController().setFullscreenListener(object : FastTrackBaseAdapter.FullscreenListener {
            override fun onRequest() {
            }

            override fun onShow() {

            }

            override fun onFailedToShow() {
                // The alert is shown only while the fragment is attached, because requireActivity
                // would throw otherwise.
                if (activity != null && isAdded){
                    requireActivity().alert(R.string.rewardedVideoErrorText,R.string.rewardedVideoErrorTitle) {
                        positiveButton(android.R.string.ok) {
                        }
                    }.show()
                }
            }

            // The reward is given whenever the ad closes, provided an activity is still attached.
            override fun onClose() {
                activity?.apply {
                    presenter.giveReward(this, Config.rewardedVideoReward)
                }
            }
        })
        // context may be null here if the fragment has been detached by the time this runs.
        AppsgeyserSDK.getFastTrackAdsController().showFullscreen("on_start", context, "REWARDED")
    }

    override fun openRateApp() {
        activity?.apply {
            val uri = Uri.parse("market://details?id=" + this.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW,uri)
            // If no app can handle the market link, the method returns early, so nothing is stored
            // or rewarded.
            try {
                this@CasinoFragment.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                // No app opens the store link, so nothing is flagged or rewarded.
                return
            }
            // Handler() binds to the calling thread's looper. After 1000 ms the rated flag is
            // saved, the reward is given, and load runs again so the presenter can rebuild the
            // list with the new flag.
            Handler().postDelayed({
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(CasinoPresenter.APP_RATED_KEY, true).apply()
                presenter.giveReward(this, Config.rateAppReward)
                presenter.load(this)
            },1000)
        }
    }

    override fun createPresenter(): CasinoPresenter<CasinoFragment> = CasinoPresenter()

}
