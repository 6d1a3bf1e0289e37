/*
 * Runs the clicker screen. When the layout is inflated, it posts a background event, gives the
 * back button its tint and wires up the case tap. Each tap on the case image plays a scale bounce
 * and calls presenter.click. It also adds a temporary reward label to textAnimationContainer,
 * which floats upward, fades out and is then removed. Once the view exists, presenter.load fills
 * in the money header and the case image through showMoney and showCase. A confetti generator can
 * also be built from a set of colors.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.Utils
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.SetBackgroundEvent
import ru.cyvodex.casesimulator.base.presenter.ClickerPresenter
import ru.cyvodex.casesimulator.domain.Case
import java.util.Random

class ClickerFragment : BaseFragment<ClickerFragment, ClickerPresenter<ClickerFragment>>(), ClickerPresenter.View {
    /**
     * Starts as null and is not assigned anywhere in this class.
     */
    var confettiManager: ConfettiManager? = null


    /**
     * Does nothing if the view is already gone. The amount uses two decimals in the default
     * locale, so 7.5 becomes "7.50" and the separator may be a comma.
     */
    override fun showMoney(money: Double) {
        view?.findViewById<TextView>(R.id.clickerHeader)?.text = getString(R.string.money, String.format("%.2f", money))
    }

    override fun showCase(case: Case) {
        view?.findViewById<ImageView>(R.id.caseImage)?.let { Config.getImage(case.image, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.clicker_fragment, container, false)

        EventBus.getDefault().post(SetBackgroundEvent(Config.gameBackground))

        // Grows the view to 105% around its center. Because fillAfter is set, the image stays
        // enlarged afterwards, and each new tap restarts the bounce from 100%.
        val bounce = ScaleAnimation(
            1f, 1.05f, 1f, 1.05f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        bounce.duration = 300L
        bounce.fillAfter = true
        bounce.interpolator = BounceInterpolator()

        view.findViewById<ImageView>(R.id.caseImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                // The same bounce instance is reused for every tap.
                clickedView!!.startAnimation(bounce)

                // If the fragment is detached, activity is null and this tap skips the presenter
                // call and the label.
                activity?.let {
                    presenter.click(it)

                    // WRAP_CONTENT with CENTER gravity places each label in the middle of the
                    // container. Fast taps stack several labels on top of each other.
                    val layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER

                    val textView = TextView(activity)
                    // The label shows Config.clickerReward rather than any value returned by
                    // presenter.click.
                    textView.text = getString(R.string.clickerRewardMoney, String.format("%.2f", Config.clickerReward))
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                    textView.textColor = Color.WHITE
                    view.findViewById<FrameLayout>(R.id.textAnimationContainer).addView(textView, layoutParams)

                    // The fade ends at 700 ms and the rise at 1000 ms. The set ends with its
                    // longest child, so the label is invisible for its last 300 ms while it keeps
                    // moving up 1000 px.
                    val alphaAnimation = AlphaAnimation(1f, 0f)
                    alphaAnimation.duration = 700L
                    val translate = TranslateAnimation(0f, 0f, 0f, -1000f)
                    translate.duration = 1000L

                    // true makes both children share the set's interpolator.
                    val set = AnimationSet(true)
                    set.addAnimation(alphaAnimation)
                    set.addAnimation(translate)

                    textView.startAnimation(set)
                    set.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            // Posting delays the removal until the end callback has returned, so
                            // the container is not changed while the animation is still being
                            // dispatched. The animation is cleared before the label is detached.
                            Handler(Looper.getMainLooper()).post {
                                textView.animation?.cancel()
                                textView.animation = null
                                view.findViewById<FrameLayout>(R.id.textAnimationContainer).removeView(textView)
                            }
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }

                    })

                }
            }
        })

        view.findViewById<Button>(R.id.buttonBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                activity?.onBackPressed()
            }
        })

        // Tints only the back button, using Config.primaryColor.
        ViewCompat.setBackgroundTintList(view.findViewById<Button>(R.id.buttonBack), ColorStateList.valueOf(Config.primaryColor))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // presenter.load runs here rather than in onCreateView so that the presenter's callbacks
        // can find the views. It is skipped when there is no activity.
        activity?.let {
            presenter.load(it)
        }
    }

    override fun setHeaderVisibility() {
        // Posts false, so this screen asks for the header to be hidden.
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun createPresenter(): ClickerPresenter<ClickerFragment> {
        return ClickerPresenter()
    }


    /**
     * Each call makes one 30-pixel circle bitmap per color. Every confetto then uses one of them,
     * picked uniformly at random. An empty colors array makes nextInt(0) throw an
     * IllegalArgumentException.
     */
    private fun getDefaultGenerator(colors: IntArray): ConfettoGenerator {
        val bitmapSize = 30
        val bitmaps = generateConfettiBitmaps(colors, bitmapSize)
        val count = bitmaps.size
        return object : ConfettoGenerator {
            override fun generateConfetto(random: Random): BitmapConfetto = BitmapConfetto(bitmaps[random.nextInt(count)])
        }
    }

    /**
     * The returned list follows the order of colors, with one bitmap per entry.
     */
    fun generateConfettiBitmaps(colors: IntArray, size: Int) : List<Bitmap> {
        val bitmaps = mutableListOf<Bitmap>()
        colors.forEach {
             bitmaps.add(Utils.createCircleBitmap(it, size))
        }
        return bitmaps
    }
}
