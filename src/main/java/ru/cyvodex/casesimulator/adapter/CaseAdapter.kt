/*
 * Shows Case objects as RecyclerView rows inflated from case_layout. onBindViewHolder fills each
 * row with the case name, a formatted dollar price and an image loaded through Config.getImage. A
 * tap passes both the case and the row view to the supplied listener. caseList is a public var, so
 * after it is replaced RecyclerView redraws only when told through a notify call.
 */
package ru.cyvodex.casesimulator.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.cyvodex.casesimulator.Config
import ru.cyvodex.casesimulator.R
import ru.cyvodex.casesimulator.domain.Case

class CaseAdapter(
    var caseList: List<Case>,
    private val clickListener: (Case, itemView: View) -> Unit,
) : RecyclerView.Adapter<CaseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.case_layout, parent, false))
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val case: Case = caseList[position]
        holder.name.text = case.name
        // When price is null the subtitle is cleared. "%.2f" gives two decimals in the default
        // locale, e.g. 3.5 -> "3.50".
        holder.subtitle.text = case.price?.let {
            holder.subtitle.context.getString(R.string.priceDollars, String.format("%.2f", it))
        }
        Config.getImage(case.image, holder.image)
        // The lambda captures the case bound at this position, so a recycled row gets a new
        // listener on each bind.
        holder.itemView.setOnClickListener { clickListener.invoke(case, holder.itemView) }
    }

    override fun getItemCount(): Int {
        return caseList.size
    }

    /**
     * Views are looked up once, when the holder is created, and reused on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.title)
        val image: ImageView = view.findViewById(R.id.image)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
    }
}
