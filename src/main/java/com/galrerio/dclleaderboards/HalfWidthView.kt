package com.galrerio.dclleaderboards

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.ViewGroup
import androidx.cardview.widget.CardView

/* Custom square View sized to about half the width of its parent */
class HalfWidthView @JvmOverloads constructor (
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * The card is forced square: height is set to the computed width whatever the parent allows.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // try to find some nicer way to do this without hard-coding the spacing
        val parent = this.getParent() as ViewGroup
        val padding = HandyUtils.convertDpToPixel(32f, context) // padding of the fragment
        val spacing = HandyUtils.convertDpToPixel(8f, context)  // spacing set as xml parameter

        // Example: a 1080px parent with 32dp = 84px and 8dp = 21px at 2.625 density gives 540 -
        // 168 - 21 = 351px.
        val desiredWidth = (parent.measuredWidth / 2 - 2 * padding - spacing).toInt()
        Log.d("WIDTHY", desiredWidth.toString())
        // double padding, once for each side
        setMeasuredDimension(desiredWidth, desiredWidth)
    }
}
