/*
 * Shows the details of one inventory item and lets the user delete or sell it. onCreateView
 * inflates the layout, tints the back and delete buttons and wires their clicks. Once the view
 * exists, onViewCreated asks the presenter to load. showDrop is the View callback that paints the
 * item: a spinning star tinted by rarity, the title and price, a gradient background and a
 * scale-in of the item image. setHeaderVisibility hides the shared header by posting an event on
 * the default EventBus.
 */
package ru.cyvodex.casesimulator.base.view

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.inventory_details_fragment.view.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.withAlpha

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.HeaderVisibilityEvent
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.base.presenter.InventoryDetailedPresenter
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class InventoryDetailedFragment :
    BaseFragment<InventoryDetailedFragment, InventoryDetailedPresenter<InventoryDetailedFragment>>(),
    InventoryDetailedPresenter.View {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.inventory_details_fragment, container, false)

        ViewCompat.setBackgroundTintList(
            view.buttonBack,
            ColorStateList.valueOf(Config.primaryColor)
        )

        // Back goes through the activity's normal back handling, so the fragment is popped the
        // same way as with the system back key.
        view.buttonBack.setOnClickListener { activity?.onBackPressed() }

        context?.let { context ->
            ViewCompat.setBackgroundTintList(
                view.deleteButton,
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.discardColor))
            )
        }

        // deleteSelected runs before onBackPressed, so the presenter acts while the fragment is
        // still attached. If there is no activity, neither call happens.
        view.deleteButton.setOnClickListener {
            activity?.let { presenter.deleteSelected(it) }
            activity?.onBackPressed()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading is started only after the view exists, because showDrop dereferences view with
        // !! and would throw if it ran earlier.
        presenter.load()
    }

    override fun showDrop(item: Item) {
        val dropView = view!!.findViewById<ConstraintLayout>(R.id.dropView)!!

        // DropRate.valueOf throws IllegalArgumentException when skinDropRate matches no enum
        // constant, and !! throws when Config.itemColors has no colour for that rarity.
        val color = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!
        context?.let { context ->
            AnimationUtils.loadAnimation(context, R.anim.rotate).let { animation ->
                view?.star?.let {
                    Glide.with(context)
                        .load(R.drawable.star2)
                        .into(it)
                    it.setColorFilter(color)

                    it.startAnimation(animation)
                }

                // The button reads "sell" only when the economy is enabled and the item has a
                // price. Otherwise it reads "delete".
                view?.deleteButton?.text = getString(if (Config.enableEconomic && item.realPrice != null) R.string.sell else R.string.delete )

                // The title takes the form "<stattrack string> Name | Skin", or "Name | Skin" for
                // plain items. It is parsed as HTML, so any markup in the names is rendered.
                view?.dropTitle?.text = Html.fromHtml((if (item.isStattrack) getString(R.string.stattrack) + " " else "") + item.name + " | " + item.skinName)
                // The subtitle is set only when realPrice is not null, rounded to two decimals:
                // 3.456 becomes "3.46" in the default locale.
                item.realPrice?.let { priceDollars ->
                    view?.dropSubtitle?.text = activity?.getString(R.string.priceDollars, "%.2f".format(priceDollars))
                }

                val transparentLightColor = ContextCompat.getColor(context, R.color.transparentLight)
                // An alpha of 220 out of 255 leaves the rarity colour about 86% opaque.
                val rarityColor = Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!.withAlpha(220)
                // The vertical gradient fades from the light transparent colour at the top to the
                // rarity colour at the bottom.
                dropView.background = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        transparentLightColor,
                        rarityColor,
                    )
                )

                Config.getImage(item.image, dropView.findViewById(R.id.dropImage))
                dropView.visibility = View.VISIBLE
                // The image grows from zero to full size around its own centre (pivot 0.5, 0.5)
                // over 300 ms. fillAfter keeps it at full size when the animation ends.
                val scaleAnimation = ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                )
                scaleAnimation.duration = 300
                scaleAnimation.fillAfter = true
                dropView.findViewById<ImageView>(R.id.dropImage).startAnimation(scaleAnimation)
            }
        }
    }

    override fun setHeaderVisibility() {
        EventBus.getDefault().post(HeaderVisibilityEvent(false))
    }

    override fun createPresenter(): InventoryDetailedPresenter<InventoryDetailedFragment> {
        return InventoryDetailedPresenter()
    }
}
