/*
 * Runs a case-opening spin and then shows what was won. After the view is created, presenter.load
 * starts the flow. showItems fills a horizontal list and smooth-scrolls it so the item at
 * dropIndex stops under the screen centre, playing a tick each time an item edge passes. When the
 * scroll goes idle it plays a final sound and calls presenter.scrollEnded. showDrop hides the list
 * and shows the won item; the save and discard buttons hand it to the presenter and leave the
 * screen. The paused and playSound flags control every sound.
 */
package ru.cyvodex.casesimulator.base.view

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SpeedRecyclerView
import com.bumptech.glide.Glide
import com.noelchew.ncapprating.library.NcAppRating
import com.noelchew.ncapprating.library.NcAppRatingConfig
import com.noelchew.ncapprating.library.NcAppRatingListener
import com.noelchew.ncapprating.library.PlayStoreUtil
import kotlin.random.Random
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.withAlpha
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.Repository
import ru.cyvodex.casesimulator.adapter.ItemSpinAdapter
import ru.cyvodex.casesimulator.base.presenter.OpenCasePresenter
import ru.cyvodex.casesimulator.domain.Case
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class OpenCaseFragment : BaseFragment<OpenCaseFragment, OpenCasePresenter<OpenCaseFragment>>(),
    OpenCasePresenter.View {

    /**
     * Created empty in onCreateView; showItems replaces its list.
     */
    private var adapter: ItemSpinAdapter? = null
    /**
     * Picks where inside the dropped item the spin stops, so the centre does not land on the same
     * spot each time.
     */
    private val random = Random(System.nanoTime())
    /**
     * True between onPause and onResume, which mutes both the tick and the final sound.
     */
    private var paused = false
    /**
     * Read from the "play_sound" preference, default true, each time the view is created.
     */
    private var playSound = true

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun createPresenter(): OpenCasePresenter<OpenCaseFragment> {
        return OpenCasePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.open_case_fragment, container, false)
        // Keeps this fragment instance, and so its fields, across configuration changes.
        retainInstance = true
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(activity)
        playSound = sharedPref.getBoolean("play_sound", true)
        val poiRecycler = v.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        poiRecycler.layoutManager = layoutManager
        adapter = ItemSpinAdapter(ArrayList())
        poiRecycler.adapter = adapter
        // Returning true consumes every touch that reaches clickHolder, so none is passed on.
        v.findViewById<FrameLayout>(R.id.clickHolder).setOnTouchListener { _, _ -> true }
        activity?.let { notNullContext ->
            ViewCompat.setBackgroundTintList(v.findViewById(R.id.saveDrop), ColorStateList.valueOf(Config.primaryColor))
            ViewCompat.setBackgroundTintList(v.findViewById(R.id.discardDrop),
                ColorStateList.valueOf(ContextCompat.getColor(notNullContext, R.color.discardColor)))
            // Every listener callback ends with onBackPressed, so any way out of the rating flow
            // also leaves this screen.
            val ncAppRatingConfig = NcAppRatingConfig(2, 10, 4, object : NcAppRatingListener {
                override fun onOpenMarket(stars: Int) {
                    // The confirmation goes back from either button, whether or not the user
                    // rates.
                    requireActivity().alert(getString(R.string.rateQuestion), null) {
                        positiveButton(getString(R.string.yesSure)) {
                            PlayStoreUtil.rateUs(context)
                            activity?.onBackPressed()
                        }
                        negativeButton(getString(R.string.noThanks)) {
                            it.cancel()
                            activity?.onBackPressed()
                        }
                    }.show()
                }

                override fun onNoClicked() {
                    activity?.onBackPressed()
                }

                override fun onCancelClicked() {
                    activity?.onBackPressed()
                }

                override fun onShowFeedbackDialog(initialRating: Int) {
                    activity?.onBackPressed()
                }

            })

            val ncAppRating = NcAppRating(context, ncAppRatingConfig)
            v.findViewById<Button>(R.id.saveDrop).setOnClickListener {
                // The drop is handled first; when a rating dialog is shown, its listener goes back.
                presenter.saveDrop(notNullContext)
                if (!ncAppRating.showRateDialogIfNeeded()) {
                    activity?.onBackPressed()
                }
            }
            v.findViewById<Button>(R.id.discardDrop).setOnClickListener {
                // The drop is handled first; when a rating dialog is shown, its listener goes back.
                presenter.discardDrop(notNullContext)
                if (!ncAppRating.showRateDialogIfNeeded()) {
                    activity?.onBackPressed()
                }
            }
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showItems calls view!!, which throws while no view exists.
        presenter.load()
    }

    @SuppressLint("SetTextI18n")
    override fun showDrop(case: Case, item: Item) {
        // view!! throws if the view has already been destroyed.
        view!!.run {
            val dropView = findViewById<ConstraintLayout>(R.id.dropView)
            view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.INVISIBLE
            view?.findViewById<FrameLayout>(R.id.spinSelector)?.visibility = View.INVISIBLE
            Config.getImage(case.image, findViewById(R.id.caseImage))
            // DropRate.valueOf throws if skinDropRate is not an enum constant name, and !! throws
            // if itemColors has no entry for that rate.
            val color = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!
            findViewById<FrameLayout>(R.id.colorLine).setBackgroundColor(color)
            view?.let {
                Config.getBlurredImage(case.spinBackground.ifEmpty { Config.gameBackground },
                    it.findViewById(R.id.backgroundImage))
            }
            this@OpenCaseFragment.context?.let {
                val anim = AnimationUtils.loadAnimation(it, R.anim.rotate)
                view?.findViewById<ImageView>(R.id.star)?.apply {
                    Glide.with(it).load(R.drawable.star2).into(this)
                    setColorFilter(color)
                    startAnimation(anim)
                }

                // The label is "sell" only when the economy is on and the item has a price;
                // otherwise it is "discard".
                view?.findViewById<Button>(R.id.discardDrop)?.text = getString(
                    if (Config.enableEconomic && item.realPrice != null) R.string.sell else R.string.discard)
                // The text is parsed as HTML, e.g. a non-StatTrak item named "AK-47" with skin
                // "Redline" shows "AK-47 | Redline".
                view?.findViewById<TextView>(R.id.dropTitle)?.text = Html.fromHtml(
                    "${if (item.isStattrack) (getString(R.string.stattrack) + " ") else ""}${item.name} | ${item.skinName}")
                // With no price, the subtitle keeps whatever text it already had; e.g. 3.456 shows
                // as "3.46", using the default locale's decimal mark.
                item.realPrice?.let {
                    view?.findViewById<TextView>(R.id.dropSubtitle)?.text =
                        activity?.getString(R.string.priceDollars, String.format("%.2f", it))
                }
                // The gradient runs from a light transparent top to the rarity colour at alpha 220
                // at the bottom.
                val colors = intArrayOf(ContextCompat.getColor(it, R.color.transparentLight),
                    Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!.withAlpha(220))
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
                dropView.background = gradientDrawable
                Config.getImage(item.image, dropView.findViewById(R.id.dropImage))
                dropView.visibility = View.VISIBLE

                // Grows the image from nothing to full size about its centre in 300 ms; fillAfter
                // keeps it at full size afterwards.
                val scaleAnim = ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                scaleAnim.duration = 300
                scaleAnim.fillAfter = true
                dropView.findViewById<ImageView>(R.id.dropImage).startAnimation(scaleAnim)
            }
        }
    }

    override fun showItems(case: Case, itemList: List<Item>, dropIndex: Int) {
        view?.let {
            Config.getBlurredImage(case.spinBackground.ifEmpty { Config.gameBackground },
                it.findViewById(R.id.backgroundImage))
        }
        // With no activity, size stays 0,0, so width is 0 and the centre offset below disappears.
        val display = activity?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        val width = size.x
        val soundMap = Repository.soundMap
        // An empty list skips the spin entirely and removes the list from the layout.
        if (itemList.isNotEmpty()) {
            adapter?.itemList = itemList
            adapter?.notifyDataSetChanged()
            view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.VISIBLE
            val recyclerView = view!!.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)
            var playerDelta = 0
            val viewTreeObserver = recyclerView!!.viewTreeObserver
            // Waits for layout so the list has its size before the scroll begins.
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    activity?.let {
                        // Each item is taken to be 224 dp wide, converted to pixels.
                        val itemSize = (224 * it.resources.displayMetrics.density).toInt()
                        // Example with density 3, dropIndex 30, width 1080 and random 100: 20160 -
                        // 540 + 300 = 19920. The screen centre ends at 19920 + 540 = 20460, which
                        // is 300 px into the item spanning 20160 to 20832. nextInt(1, 222) gives 1
                        // to 221 dp, so the centre always lands inside the item.
                        val finalScrollValue =
                            it.resources.displayMetrics.density * 224 * dropIndex - width / 2 +
                                    random.nextInt(1, 222) * it.resources.displayMetrics.density
                        recyclerView.scrollTo(0, 0)
                        // The decelerate factor of 2 makes the spin slow down sharply towards the
                        // end.
                        recyclerView.smoothScrollBy(finalScrollValue.toInt(), 0, 4 * 10, 0, DecelerateInterpolator(2f))
                        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            // System.nanoTime of the last tick that played; 0 lets the first tick
                            // play.
                            private var time = 0L

                            // Tick counter starts offset by half the screen width
                            init {
                                // Starts the tick counter half a screen back, so the first tick
                                // sounds once the first item edge reaches the centre. Example:
                                // width 1080 and itemSize 672 give -540, the loop raises it to 132
                                // (the distance to that edge), and the result is 672 - 132 = 540.
                                playerDelta = -width / 2
                                while (playerDelta < 0) playerDelta += itemSize
                                playerDelta = itemSize - playerDelta
                            }

                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                // Fires on every change to idle, and calls scrollEnded even when
                                // no sound plays.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    // Plays only if a sound is registered under key 2.
                                    if (!paused && playSound && soundMap.indexOfKey(2) >= 0) {
                                        Repository.soundPool?.play(soundMap[2], 1f, 1f, 1, 0, 1f)
                                    }
                                    presenter.scrollEnded()
                                }
                            }

                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                super.onScrolled(recyclerView, dx, dy)
                                // Counts pixels scrolled since the last item edge that was
                                // counted.
                                playerDelta += dx
                                // A tick is due once a whole item width has passed and a sound is
                                // registered under key 1.
                                if (!paused && playSound && playerDelta >= itemSize && soundMap.indexOfKey(1) >= 0) {
                                    // 50,000,000 ns is 50 ms, so ticks closer together are skipped
                                    // but the counter still wraps.
                                    if (System.nanoTime() - time > 50000000) {
                                        // Plays the tick off the main thread so scrolling is not
                                        // held up.
                                        doAsync {
                                            Repository.soundPool?.play(Repository.soundMap[1], 1f, 1f, 0, 0, 1f)
                                        }
                                        time = System.nanoTime()
                                    }
                                    // Wraps the counter back into the range up to itemSize; e.g.
                                    // with itemSize 672, 1400 becomes 728 and then 56. A value
                                    // exactly equal to itemSize stays, so the next dx ticks again.
                                    while (playerDelta > itemSize) playerDelta -= itemSize
                                }
                            }
                        })
                        // Removed after the first run so the scroll and scroll listener are added
                        // only once, however often layout repeats.
                        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        } else {
            view?.findViewById<SpeedRecyclerView>(R.id.poiRecyclerView)?.visibility = View.GONE
        }
    }

    override fun setHeaderVisibility() {
        // Posts false so whoever handles HeaderVisibilityEvent hides the header while this screen
        // is open.
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun finishFragment() {
        // Leaves the screen the same way the drop buttons and the rating callbacks do.
        activity?.onBackPressed()
    }
}
