/*
 * Shows CasinoMenuItem rows inflated from casino_item_layout, each with a title, reward text and
 * an image. A tap hands the item to the supplied listener. itemList is a public var, so after it
 * is replaced RecyclerView redraws only when told through a notify call.
 */
package ru.cyvodex.casesimulator.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.CasinoMenuItem

class CasinoItemAdapter(
    var itemList: List<CasinoMenuItem>,
    private val preview: Boolean,
    private val clickListener: (CasinoMenuItem) -> Unit
) : RecyclerView.Adapter<CasinoItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.casino_item_layout, parent, false))
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menuItem: CasinoMenuItem = itemList[position]
        holder.title.text = menuItem.name
        holder.reward.text = menuItem.reward

        // A non-null image string takes priority and goes through Config.getImage. Otherwise Glide
        // loads imageId. Both branches set the image, so a recycled row never keeps the previous
        // row's picture.
        if (menuItem.image != null) {
            Config.getImage(menuItem.image, holder.image)
        } else {
            Glide.with(holder.image.context).load(menuItem.imageId).into(holder.image)
        }
        // Each bind replaces the click listener, so it always refers to the item now shown.
        holder.itemView.setOnClickListener { clickListener.invoke(menuItem) }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val title: TextView = view.findViewById(R.id.title)
        val reward: TextView = view.findViewById(R.id.reward)
    }
}
