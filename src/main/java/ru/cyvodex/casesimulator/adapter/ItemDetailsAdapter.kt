/*
 * Shows Item rows inflated from item_layout. Each row gets an HTML-parsed weapon name, the skin
 * name, a colored bottom strip picked by drop rate, and an image. In preview mode a non-empty
 * itemPreview is shown in place of the normal image. A tap hands the item to the supplied
 * listener.
 */
package ru.cyvodex.casesimulator.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.DropRate
import ru.cyvodex.casesimulator.domain.Item

class ItemDetailsAdapter(
    var itemList: List<Item>,
    private val preview: Boolean,
    private val clickListener: (Item) -> Unit,
) : RecyclerView.Adapter<ItemDetailsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_layout, parent, false))
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: Item = itemList[position]
        // The text is the stattrack string plus a space, then the name, or just the name, e.g.
        // "AK" when isStattrack is false. Html.fromHtml then renders any markup in either part.
        holder.weaponName.text = Html.fromHtml(StringBuilder().append(if (item.isStattrack) holder.weaponName.context.getString(R.string.stattrack) + " " else "").append(item.name).toString())
        holder.skinName.text = item.skinName
        // skinDropRate must exactly match a DropRate constant name, or valueOf throws
        // IllegalArgumentException. Config.itemColors must hold a color for that rate, or the !!
        // throws.
        holder.bottomLine.setBackgroundColor(Config.itemColors[DropRate.valueOf(item.skinDropRate)]!!)
        // For example, preview true with an empty itemPreview still falls back to item.image.
        if (preview && item.itemPreview.isNotEmpty()) {
            Config.getImage(item.itemPreview, holder.image)
        } else {
            Config.getImage(item.image, holder.image)
        }

        holder.itemView.setOnClickListener { clickListener.invoke(item) }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image)
        val weaponName: TextView = view.findViewById(R.id.title)
        val skinName: TextView = view.findViewById(R.id.subtitle)
        val bottomLine: FrameLayout = view.findViewById(R.id.bottomLine)
    }
}
