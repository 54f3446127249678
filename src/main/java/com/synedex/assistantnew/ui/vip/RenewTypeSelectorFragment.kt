/*
 * Lets the user pick a renewal type and shows the payment QR code for it. onCreateView inflates
 * the screen-specific layout, sets a placeholder payment image and attaches the selector list.
 * onActivityCreated then needs those views. It takes VipViewModel from the parent fragment when
 * there is one and observes it. The QR URL, the list of renew types and the selected type flow in
 * from LiveData. Taps in the list write the new selection back to the model.
 */
package com.synedex.assistantnew.ui.vip

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.synedex.assistantnew.BaseApplication
import com.synedex.assistantnew.R
import com.synedex.assistantnew.data.http.HttpConfig
import com.synedex.assistantnew.data.vip.RenewType
import com.synedex.machine.MachineConfig
import com.synedex.machine.screen.MachineScreenProxy

/**
 * 显示产品组响应的续费二维码和选择器
 */
class RenewTypeSelectorFragment : Fragment() {

    private lateinit var vipViewModel: VipViewModel
    private var comboTypeTv: TextView? = null
    private lateinit var paymentInWechatIv: ImageView
    private lateinit var selectorRv: RecyclerView
    private lateinit var selectorAdapter: RenewTypeAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(MachineScreenProxy.getProxy().RenewTypeSelectorFragmentLayoutId(), container, false)
        paymentInWechatIv = contentView.findViewById(R.id.payment_in_wechat_iv)
        // The formal or test image is shown until qrCodeUrlLd delivers a URL.
        val res = if (HttpConfig.isFormalEnvironment()) {
            R.drawable.payment_in_wechat_formal
        } else {
            R.drawable.payment_in_wechat_test
        }
        paymentInWechatIv.setImageResource(res)
        comboTypeTv = contentView.findViewById(R.id.combo_type_tv)

        selectorRv = contentView.findViewById(R.id.product_selector_rv)
        val layoutManager = LinearLayoutManager(context)
        // Portrait scrolls horizontally, landscape vertically; item sizing in RenewTypeAdapter
        // follows the same test.
        layoutManager.orientation = if (MachineConfig.getInstance().isPortRait) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        selectorRv.layoutManager = layoutManager
        selectorAdapter = RenewTypeAdapter()
        selectorRv.adapter = selectorAdapter
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to parentFragment shares one VipViewModel with the parent and its other
        // children; without a parent the model belongs to this fragment.
        vipViewModel = ViewModelProvider(parentFragment?:this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApplication.getInstance())).get(VipViewModel::class.java)
        vipViewModel.qrCodeUrlLd.observe(this, androidx.lifecycle.Observer {
            // Memory and disk caches are both skipped, so each emitted URL is fetched again rather
            // than served from a cache.
            Glide.with(this)
                .load(it)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(paymentInWechatIv)
        })

        vipViewModel.vipGroupListLd.observe(this, androidx.lifecycle.Observer { vipGroupList ->
            val selectorData = vipGroupList.mapNotNull {
                val renewType = RenewType.RENEW_TYPE_CACHE[it.renewProType]?.apply {
                    renewProName = it.renewProName
                }
                return@mapNotNull renewType
            }
            selectorAdapter.update(selectorData)
        })

        // The adapter reads isSelected from the RenewType objects, so this redraw shows whatever
        // flags they carry.
        vipViewModel.selectedRenewTypeLd.observe(this, androidx.lifecycle.Observer {
            comboTypeTv?.setTextColor(it.primaryColor)
            selectorAdapter.notifyDataSetChanged()
        })
    }

    companion object {

        fun newInstance(): RenewTypeSelectorFragment {
            return RenewTypeSelectorFragment()
        }
    }

    private inner class RenewTypeAdapter(): RecyclerView.Adapter<ProductGroupHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(context)
        val renewTypeList = mutableListOf<RenewType>()

        /**
         * The tag is the adapter position set in onBindViewHolder. Each item's flag becomes
         * whether its index matches that position. A position outside the list clears every flag
         * and passes null to the view model.
         */
        private val itemClick = View.OnClickListener {
            val position = it.tag as? Int
            position?:return@OnClickListener
            // 更新VIP选择类型
            var selectedRenewType: RenewType? = null
            renewTypeList.forEachIndexed { index, renewType ->
                val isSelected = (index == position)
                if(isSelected) selectedRenewType = renewType
                renewType.isSelected = isSelected
            }
            vipViewModel.setSelectedRenewTypeLd(selectedRenewType)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductGroupHolder {
            val view = inflater.inflate(R.layout.item_renew_type_selector, parent, false)
            // Each item takes a third of the list along the scroll axis, e.g. 900 px gives 300 px,
            // so three fit at once.
            view.layoutParams = (view.layoutParams as ViewGroup.LayoutParams).apply {
                if (MachineConfig.getInstance().isPortRait) {
                    width = parent.width / 3
                } else {
                    height = parent.height / 3
                }
            }
            view.setOnClickListener(itemClick)
            return ProductGroupHolder(view)
        }

        override fun onBindViewHolder(holder: ProductGroupHolder, position: Int) {
            val renewType = renewTypeList[position]
            // Stores the position for itemClick; each rebind refreshes it.
            holder.itemView.tag = position
            // The selected flag is copied onto the row and each child so their state-based
            // drawables switch together. The name uses primaryColor when selected and white
            // otherwise. The check mark shows only when selected.
            holder.itemView.isSelected = renewType.isSelected
            holder.groupNameTv.apply {
                text = renewType.renewProName
                isSelected = renewType.isSelected
                setTextColor(if (isSelected) renewType.primaryColor else Color.WHITE)
            }
            holder.backgroundIv.apply {
                setBackgroundResource(renewType.backgroundDrawable)
                isSelected = renewType.isSelected
            }
            holder.iconIv.apply {
                setBackgroundResource(renewType.iconDrawable)
                isSelected = renewType.isSelected
            }
            holder.selectIv.apply {
                setBackgroundResource(renewType.selectedDrawable)
                isSelected = renewType.isSelected
                visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }

        override fun getItemCount(): Int {
            return renewTypeList.size
        }

        /**
         * Replaces the contents of the same list in place and redraws all rows.
         */
        fun update(newData: List<RenewType>) {
            renewTypeList.clear()
            renewTypeList.addAll(newData)
            notifyDataSetChanged()
        }
    }

    /**
     * The casts throw at creation if item_renew_type_selector lacks one of these ids or holds a
     * different view type.
     */
    private class ProductGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val groupNameTv = itemView.findViewById(R.id.product_group_name) as TextView
        val iconIv = itemView.findViewById(R.id.product_group_icon) as ImageView
        val selectIv = itemView.findViewById(R.id.selected_iv) as ImageView
        val backgroundIv = itemView.findViewById(R.id.background) as ImageView
    }
}
