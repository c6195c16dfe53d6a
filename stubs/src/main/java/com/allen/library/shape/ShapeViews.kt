// Stands in for the shape-view library (com.allen.library.shape), which no registry here serves.
package com.allen.library.shape

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.welveno.android.humming.R

/** The background shape a view declares with the ShapeView attributes; pressed/disabled colours of 0 are unset. */
class AttributeSetData private constructor(a: TypedArray) {
    constructor(context: Context, attrs: AttributeSet?) : this(context.obtainStyledAttributes(attrs, R.styleable.ShapeView))

    internal val declared = a.indexCount > 0
    var cornersRadius = a.getDimension(R.styleable.ShapeView_shapeCornersRadius, 0f)
    var solidColor = a.getColor(R.styleable.ShapeView_shapeSolidColor, 0)
    var strokeWidth = a.getDimensionPixelSize(R.styleable.ShapeView_shapeStrokeWidth, 0)
    var strokeColor = a.getColor(R.styleable.ShapeView_shapeStrokeColor, 0)
    var pressedColor = a.getColor(R.styleable.ShapeView_shapeSelectorPressedColor, 0)
    var disabledColor = a.getColor(R.styleable.ShapeView_shapeSelectorDisableColor, 0)

    init {
        a.recycle()
    }
}

/** Draws [AttributeSetData] as a view's background; a view without shape attributes keeps its own. */
class ShapeBuilder(view: View, data: AttributeSetData) {
    init {
        if (data.declared) b(view, data)
    }

    /** Applies [data] as the background of [view]. */
    fun b(view: View, data: AttributeSetData) {
        fun shape(color: Int) = GradientDrawable().apply {
            cornerRadius = data.cornersRadius
            setColor(color)
            if (data.strokeWidth > 0) setStroke(data.strokeWidth, data.strokeColor)
        }
        view.background = if (data.pressedColor == 0 && data.disabledColor == 0) {
            shape(data.solidColor)
        } else {
            StateListDrawable().apply {
                if (data.disabledColor != 0) addState(intArrayOf(-android.R.attr.state_enabled), shape(data.disabledColor))
                if (data.pressedColor != 0) addState(intArrayOf(android.R.attr.state_pressed), shape(data.pressedColor))
                addState(intArrayOf(), shape(data.solidColor))
            }
        }
    }
}

class ShapeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    val attributeSetData = AttributeSetData(context, attrs)
    var shapeBuilder: ShapeBuilder? = ShapeBuilder(this, attributeSetData)
}

class ShapeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    val attributeSetData = AttributeSetData(context, attrs)
    var shapeBuilder: ShapeBuilder? = ShapeBuilder(this, attributeSetData)
}

class ShapeLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val attributeSetData = AttributeSetData(context, attrs)
    var shapeBuilder: ShapeBuilder? = ShapeBuilder(this, attributeSetData)
}

class ShapeConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    val attributeSetData = AttributeSetData(context, attrs)
    var shapeBuilder: ShapeBuilder? = ShapeBuilder(this, attributeSetData)
}
