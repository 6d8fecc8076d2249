/*
 * A Button with an extra string key, rsKeyboardKey, which is filled from the view's styled XML
 * attributes when the layout inflates it, or can be set directly in code.
 */
package com.obrorex.accurategroup.rapidsketch.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import com.obrorex.accurategroup.rapidsketch.R

class RSButton : Button {
    var rsKeyboardKey: String = ""

    constructor(context: Context?) : super(context)

    /**
     * Only this constructor reads the styleable attribute, so views built through the other
     * constructors keep an empty key until code sets it.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            context.theme.obtainStyledAttributes(
                attrs, R.styleable.RSButton, 0, 0
            ).apply {
                try {
                    // getString returns null when the attribute is absent; the key then stays empty.
                    rsKeyboardKey = getString(0) ?: ""
                } finally {
                    // Recycling in finally hands the TypedArray back even if reading the attribute
                    // throws.
                    recycle()
                }
            }
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )
}
