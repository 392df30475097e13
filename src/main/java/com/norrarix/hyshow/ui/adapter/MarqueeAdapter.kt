/*
 * Feeds a scrolling marquee with text rows, presenting the given strings five times over so the
 * list is long enough to scroll well before it runs out. Each bound position maps back to an
 * original string by taking the position modulo the original count.
 */
package com.norrarix.hyshow.ui.adapter

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrarix.hyshow.ad.AdLogger
import com.miberen.mmps.R

class MarqueeAdapter(private val marqueeItems: List<String>) : RecyclerView.Adapter<MarqueeAdapter.ViewHolder>() {

    // 复制多份以实现无缝滚动
    private val repeatedItems = marqueeItems + marqueeItems + marqueeItems + marqueeItems + marqueeItems

    init {
        Log.d("MarqueeAdapter", "Original items: ${marqueeItems.size}, Repeated items: ${repeatedItems.size}")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMarqueeItem: TextView = itemView.findViewById(R.id.tvMarqueeItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = AdLogger.inflaterFor(parent, "parent")
            .inflate(R.layout.item_marquee, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With 3 strings, position 7 gives 7 % 3 = 1, which is the second string. An empty input
        // list gives zero rows, so this line is never reached with a zero divisor.
        val text = repeatedItems[position % marqueeItems.size]
        holder.tvMarqueeItem.text = text
        if (position < 3) { // 只打印前3项以避免过多日志
            Log.d("MarqueeAdapter", "Binding position $position with text: $text")
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return repeatedItems.size
    }
}
