/*
 * Binds a list of Item objects to rows inflated from item_spin_layout for a RecyclerView. Each
 * bound row gets a bottom strip and a background gradient in the colour for the item's drop rate,
 * plus an image loaded through Config.getImage. ViewHolder looks up its three child views once
 * when the row is created, so onBindViewHolder only sets values on them.
 */
package ru.cyvodex.casesimulator.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

/**
 * itemList is a var, but replacing it does not notify the adapter; callers must refresh the
 * RecyclerView themselves.
 */
class ItemSpinAdapter(var itemList: List<Item>) : RecyclerView.Adapter<ItemSpinAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                            R.layout.item_spin_layout,
                            parent,
                            false
                    )
            )

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = itemList[position]

        // skinDropRate must match a DropRate constant name exactly, or valueOf throws
        // IllegalArgumentException; the !! throws if Config.itemColors has no colour for that
        // rate.
        holder.bottomLine.setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)

        // The gradient runs from grey at the top to the rarity colour at the bottom, so the lower
        // part of each row takes on that colour.
        val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(ContextCompat.getColor(holder.itemView.context, R.color.grey), Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
        )

        holder.root.background = gd

        // The preview image is used when present; an empty preview string falls back to the full
        // item image.
        if(item.itemPreview.isNotEmpty()) {
            Config.getImage(item.itemPreview, holder.image)
        } else {
            Config.getImage(item.image, holder.image)
        }


    }

    override fun getItemCount() = itemList.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val root: RelativeLayout = view.findViewById(R.id.root)
        val bottomLine: FrameLayout = view.findViewById(R.id.bottomLine)
    }
}
