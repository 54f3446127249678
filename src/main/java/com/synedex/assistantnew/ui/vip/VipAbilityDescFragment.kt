/*
 * Shows a dialog describing one VipAbility: its title, subtitle, content text, icon and a
 * background image resource. newInstance packs the ability and background into the arguments, and
 * onAttach reads them back into fields. onCreateView sizes the dialog window, inflates the layout
 * and binds the views. onActivityCreated then fills those views, so it relies on onCreateView
 * having run first.
 */
package com.synedex.assistantnew.ui.vip

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.synedex.assistantnew.R
import com.synedex.assistantnew.data.local.bean.vip.VipAbility

class VipAbilityDescFragment : DialogFragment() {
    companion object {
        private val DESC_KEY = "desc_key"
        private val TITLE_BACKGROUND = "title_background"
        /**
         * VipAbility goes in through putSerializable, so it must be Serializable to survive being
         * saved and restored with the arguments.
         */
        fun newInstance(ability: VipAbility, background: Int): VipAbilityDescFragment {
            val fragment = VipAbilityDescFragment()
            val bundle = Bundle()
            bundle.putSerializable(DESC_KEY, ability)
            bundle.putInt(TITLE_BACKGROUND, background)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let {
            // The safe cast yields null when the key is missing or holds another type. In that
            // case onActivityCreated leaves every view unfilled.
            vipAbilityDesc = it.getSerializable(DESC_KEY) as? VipAbility
            // A missing key keeps the current field value, which is the green title background.
            titleBackground = it.getInt(TITLE_BACKGROUND, titleBackground)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Android requires this call before the dialog's content view is set, and DialogFragment
        // sets it only after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.let {
            val displayMetrics = DisplayMetrics()
            it.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels
            val height = displayMetrics.heightPixels
            val layoutWidth = width / 2
            // Integer division runs before the multiply. For a 1080x1920 screen, width is 540 and
            // height is 1920 / 5 * 4 = 384 * 4 = 1536.
            val layoutHeight = height / 5 * 4
            // The window's content container is passed only so the inflated layout gets matching
            // layout params. attachToRoot is false, so the dialog adds the view itself.
            val view = it.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
            it.setGravity(Gravity.CENTER)
            it.setLayout(layoutWidth, layoutHeight)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val currentView = inflater.inflate(R.layout.fragment_vip_ability_desc, view, false)
            initView(currentView)
            return currentView
        }
        // Without a dialog window, no view is created and initView never runs.
        return null
    }

    private fun initView(view: View) {
        descImg = view.findViewById(R.id.describe_img)
        descIconIv = view.findViewById(R.id.describe_icon)
        descTitleTv = view.findViewById(R.id.describe_title)
        descSubTitleTv = view.findViewById(R.id.describe_sub_title)
        descContentTv = view.findViewById(R.id.describe_content)
        close = view.findViewById(R.id.close)
        close.setOnClickListener { dismiss() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The lateinit views read here are assigned in initView, which onCreateView calls.
        vipAbilityDesc?.let {
            descTitleTv.text = it.dialogTitle
            descSubTitleTv.text = it.dialogSubTitle
            descContentTv.text = it.dialogContent
            descIconIv.setImageResource(it.dialogIcon)
            descImg.setBackgroundResource(titleBackground)
        }
    }

    private var vipAbilityDesc: VipAbility? = null
    private lateinit var descImg: ImageView
    private lateinit var descIconIv: ImageView
    private lateinit var descTitleTv: TextView
    private lateinit var descSubTitleTv: TextView
    private lateinit var descContentTv: TextView
    private lateinit var close: View
    private var titleBackground: Int = R.drawable.dialog_title_bg_green
}
