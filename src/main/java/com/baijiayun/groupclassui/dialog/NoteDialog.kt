/*
 * Shows a confirmation dialog configured through public properties that must be set before its
 * view is created. onViewCreated reads those properties once, applies them to the layout's views
 * and wires both buttons. Each button calls its optional listener and then dismisses the dialog;
 * the positive button also reports the check-box state. onStart replaces the window background
 * with a rounded, outlined drawable, and setWindowParams fixes the size, centering and optional
 * dim. After creation, only setText updates the view directly.
 */
package com.baijiayun.groupclassui.dialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.DisplayUtils
import com.baijiayun.liveuibase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import com.baijiayun.liveuibase.widgets.StateTextView

open class NoteDialog : BaseDialogFragment() {

    /**
     * Removes only the check-box button drawable, so its text stays visible; hideAssistantText
     * hides the whole CheckBox instead.
     */
    var hideCheckBox = false


    /**
     * 0 keeps whatever dim super.setWindowParams set; any other value overrides it.
     */
    var dimAmount: Float = 0f

    interface OnClickListener {
        /**
         * The negative button calls this without a second argument, so checked is null there; the
         * positive button passes the CheckBox's isChecked.
         */
        fun onClick(dialog: NoteDialog, checked: Boolean? = null)
    }

    override fun initView(view: View) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<StateTextView>(R.id.tvNegative).setOnClickListener {
            onNegativeClickListener?.onClick(this)
            // Dismissal comes after the listener, so the listener can still read the dialog's
            // views; the state-loss variant avoids an exception if state was already saved.
            dismissAllowingStateLoss()
        }

        requireView().findViewById<StateTextView>(R.id.tvPositive).setOnClickListener {
            // The CheckBox is read even when it is hidden by hideCheckBox or hideAssistantText, so
            // its current checked value is still passed.
            onPositiveClickListener?.onClick(this, requireView().findViewById<CheckBox>(R.id.checkbox).isChecked)
            dismissAllowingStateLoss()
        }
        // Empty strings keep the text from the layout; the same rule applies to every text
        // property below.
        if (!TextUtils.isEmpty(negativeText)) {
            requireView().findViewById<StateTextView>(R.id.tvNegative).text = negativeText
        }

        if (!TextUtils.isEmpty(positiveText)) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = positiveText
        }

        // 0 means "keep the layout color", so a color whose int value is 0 (fully transparent)
        // can't be applied this way.
        if (negativeTextColor != 0)
            requireView().findViewById<StateTextView>(R.id.tvNegative).setTextColor(negativeTextColor)
        if (positiveTextColor != 0)
            requireView().findViewById<StateTextView>(R.id.tvPositive).setTextColor(positiveTextColor)

        if (hideCheckBox) {
            requireView().findViewById<CheckBox>(R.id.checkbox).buttonDrawable = null
        }
        if (hideAssistantText) {
            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
        }
        if (hideNegativeButton) {
            requireView().findViewById<StateTextView>(R.id.tvNegative).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mainText)) {
            requireView().findViewById<TextView>(R.id.tvMainText).text = mainText
        }
        if (!TextUtils.isEmpty(assistantText)) {
            requireView().findViewById<CheckBox>(R.id.checkbox).text = assistantText
        }
        if (mainTextColor != 0) {
            requireView().findViewById<TextView>(R.id.tvMainText).setTextColor(mainTextColor)
        }
        if (assistantTextColor != 0) {
            requireView().findViewById<CheckBox>(R.id.checkbox).setTextColor(assistantTextColor)
        }

        positiveBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvPositive).background = it
        }

        negativeBackgroundDrawable?.let {
            requireView().findViewById<StateTextView>(R.id.tvNegative).background = it
        }
    }

    /**
     * requireView throws if this is called before the view exists or after it is destroyed; the
     * stored positiveText is reapplied if the view is recreated.
     */
    fun setText(text: String) {
        this.positiveText = text
        if (!TextUtils.isEmpty(text)) {
            requireView().findViewById<StateTextView>(R.id.tvPositive).text = text
        }
    }



    override fun onStart() {
        super.onStart()
        // Outside touches don't cancel, so the dialog closes only through the buttons or other
        // cancel paths.
        dialog?.setCanceledOnTouchOutside(false)
        // context!! throws if the fragment is no longer attached when onStart runs.
        val bgDrawable = DrawableBuilder()
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius))
                .strokeWidth(DisplayUtils.dip2px(context!!, 1f))
                .strokeColor(ContextCompat.getColor(context!!, R.color.bjysc_bg_stroke_10))
                .build()
        dialog?.window?.setBackgroundDrawable(bgDrawable)
    }


    override fun getLayout(): Int {
        return R.layout.bjysc_dialog_note
    }


    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        // These dimension values replace any width and height set by the base implementation.
        windowParams.width = context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_width)
        windowParams.height = context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_common_dialog_container_height)
        windowParams.gravity = Gravity.CENTER
        if (dimAmount != 0f) {
            windowParams.dimAmount = dimAmount
        }
    }

    /**
     * A null listener means the button only dismisses the dialog.
     */
    var onNegativeClickListener: OnClickListener? = null
    var onPositiveClickListener: OnClickListener? = null

    var negativeTextColor = 0
    var positiveTextColor = 0
    var assistantTextColor = 0

    var mainTextColor = 0
    var hideAssistantText = false
    var hideNegativeButton = false
    var positiveBackgroundDrawable: Drawable? = null
    var negativeBackgroundDrawable: Drawable? = null

    var mainText: String = ""
    var assistantText: String = ""
    var negativeText: String = ""
    var positiveText: String = ""


}
