/*
 * Binds up to six VipAbility labels to RecyclerView items. Each item shows an icon and text and
 * reports clicks back as the matching ability. labelList is lateinit, so it must be assigned
 * before the adapter is attached or counted. The item's position is stored in the view tag during
 * binding, and the shared click listener reads it back to pick the ability.
 */
package com.synedex.assistantnew.ui.vip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synedex.assistantnew.R
import com.synedex.assistantnew.data.local.bean.vip.VipAbility
import com.synedex.common.utils.JavaClassUtil
import kotlin.math.min

class VipLabelAdapter(val context: Context, private val column:Int) : RecyclerView.Adapter<VipLabelAdapter.VipDescHolder>() {
    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Until a caller assigns its own listener, clicks go to the object that JavaClassUtil creates
     * for the interface.
     */
    var onItemClickListener : OnItemClickListener = JavaClassUtil.createDefaultImplementation(
        OnItemClickListener::class.java)
    /**
     * The tag is set in onBindViewHolder, so a view that has never been bound has no Int tag and
     * its click is ignored.
     */
    private val itemClick = View.OnClickListener {val position = it.tag as? Int?
        position?.let {
            val vipAbility = labelList[position]
            onItemClickListener.onItemClick(vipAbility)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(vipAbility: VipAbility)
    }

    lateinit var labelList : List<VipAbility>
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipDescHolder {
        val view = layoutInflater.inflate(R.layout.item_vip_describe, parent, false)
        view.layoutParams.let {
            // Once there are more items than columns, each item takes half the parent's height so
            // that two rows fill it. For example, with column 3 and 5 items, each row is
            // parent.height / 2.
            if (itemCount > column) {
                it.height = parent.height / 2
                view.layoutParams = it
            }
        }
        view.setOnClickListener(itemClick)
        return VipDescHolder(view)
    }

    override fun onBindViewHolder(holder: VipDescHolder, position: Int) {
        val vipAbility = labelList[position]
        holder.iconIv.setImageResource(vipAbility.labelIcon)
        holder.titleTv.text = vipAbility.labelText
        // The position stored here is read back by itemClick to index labelList.
        holder.itemView.tag = position
    }

    override fun getItemCount(): Int {
        // The count is capped at six. With 8 abilities, only the first six are shown and
        // clickable.
        return min(labelList.size, 6)
    }

    class VipDescHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val iconIv: ImageView = itemView.findViewById(R.id.vip_describe_icon)
        val titleTv: TextView = itemView.findViewById(R.id.vip_describe_title)
    }
}
