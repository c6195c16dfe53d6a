package com.welveno.android.humming.views

import android.content.Context
import android.util.AttributeSet
import com.qmuiteam.qmui.widget.QMUIRadiusImageView

/** A rounded image whose height follows its width in the picture's own aspect ratio. */
class QMUIAspectRatioRadiusImageView(context: Context, attrs: AttributeSet?) : QMUIRadiusImageView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val d = drawable ?: return
        if (d.intrinsicWidth > 0 && d.intrinsicHeight > 0) {
            setMeasuredDimension(measuredWidth, measuredWidth * d.intrinsicHeight / d.intrinsicWidth)
        }
    }
}
