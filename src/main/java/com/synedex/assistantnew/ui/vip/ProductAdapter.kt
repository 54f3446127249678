/*
 * Shows VIP products in a RecyclerView and keeps one of them selected. Assigning productList
 * selects its first item. A tap reads the product back from the row's tag, reports it to
 * onItemClickListener, moves the selection to it and redraws every row. Rows take their background
 * from renewType. A list of exactly one product uses a separate single-item layout.
 */
package com.synedex.assistantnew.ui.vip

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.synedex.assistantnew.R
import com.synedex.assistantnew.data.local.bean.vip.VipProductForApp
import com.synedex.assistantnew.data.vip.RenewType
import com.synedex.common.utils.JavaClassUtil

class ProductAdapter(val context: Context) : RecyclerView.Adapter<ProductAdapter.ProductHolder>() {
    private val inflater = LayoutInflater.from(context)
    var renewType: RenewType = RenewType.QS_RENEW_TYPE
    /**
     * The setter writes isSelected on the given items themselves and does not notify the adapter,
     * so the caller must refresh after assigning. An empty list leaves nothing selected.
     */
    var productList: List<VipProductForApp> = arrayListOf()
        set(value) {
            field = value
            if (value.isNotEmpty()) {
                // 处理数据，设置默认选择第一个产品
                value.forEach { it.isSelected = false }
                value[0].isSelected = true
            }
        }

    /**
     * Never null: init assigns a default, and a caller may replace it to receive taps.
     */
    var onItemClickListener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(product: VipProductForApp)
    }

    /**
     * The tag is the product stored in bind. The listener runs before the selection changes.
     * Afterwards every product equal to the tapped one is selected and all others are cleared.
     */
    private val itemClick = View.OnClickListener {
        val product = it.tag as? VipProductForApp
        product?:return@OnClickListener
        onItemClickListener.onItemClick(product)
        productList.forEach {
            it.isSelected = it == product
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductHolder {
        val view: View
        // Non-single rows take a third of the parent's width at creation time, e.g. a 900 px wide
        // list gives 300 px rows.
        if(viewType != TYPE_SINGLE) {
            view = inflater.inflate(R.layout.item_vip_product_2, parent, false)
            val layoutParams = view.layoutParams
            layoutParams.width = parent.width/3
            view.layoutParams = layoutParams
        } else {
            view = inflater.inflate(R.layout.item_vip_product_single, parent, false)
        }

        view.setOnClickListener(itemClick)
        return ProductHolder(view)
    }

    override fun onBindViewHolder(holder: ProductHolder, position: Int) {
        if (!JavaClassUtil.isEmpty(productList) && position < productList.size)
            holder.bind(productList[position])
    }

    override fun getItemCount(): Int {
        return if (JavaClassUtil.isEmpty(productList)) 0 else productList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends on the list size, not on the position: with one product the row is
        // TYPE_SINGLE.
        return if (itemCount == 1) TYPE_SINGLE else TYPE_NORMAL
    }

    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productNameTv: TextView = itemView.findViewById(R.id.product_name)
        private val productPriceTv: TextView = itemView.findViewById(R.id.product_price_tv)
        private val leftLabelTv = itemView.findViewById(R.id.left_label_tv) as TextView
        private val rightLabelTv = itemView.findViewById(R.id.right_label_tv) as TextView
        private val background = itemView.findViewById<View>(R.id.background)

        fun bind(product: VipProductForApp) {
            // itemClick reads this tag back to know which product was tapped.
            itemView.tag = product
            background.setBackgroundResource(renewType.backgroundDrawable)
            background.isSelected = product.isSelected

            var str = "实付价 : ￥${product.payPrice}"

            var resultStr: SpannableString = SpannableString(str)
            // The text before the colon is shrunk to 80% and the text after it is colored. With
            // this label the colon sits at index 4, so the size span covers 0 to 4 and the color
            // span runs from 5 to the end, covering the currency sign and price.
            var indexColon: Int = str.indexOf(":")
            val relativeSizeSpan = RelativeSizeSpan(0.8f)
            val foregroundColorSpan = ForegroundColorSpan(Color.parseColor("#FF8E2C"))
            resultStr.setSpan(relativeSizeSpan, 0, indexColon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            resultStr.setSpan(
                foregroundColorSpan,
                indexColon + 1,
                str.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            productPriceTv.text = resultStr
            productNameTv.text = product.productName
            val leftLabName = product.leftLabName
            val rightLabName = product.rightLabName
            setLabel(leftLabelTv, leftLabName)
            setLabel(rightLabelTv, rightLabName)
        }

        /**
         * Null or empty text hides the label with GONE so it takes no space; otherwise the text is
         * set and shown.
         */
        private fun setLabel(textView: TextView, text: String?) {
            if (null == text || text.isEmpty()) {
                textView.visibility = View.GONE
            } else {
                textView.text = text
                textView.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_SINGLE = 1
    }

    init {
        // The non-null listener must be assigned during construction, so a tap can reach it before
        // a caller sets its own.
        onItemClickListener = JavaClassUtil.createDefaultImplementation(OnItemClickListener::class.java)
    }
}
