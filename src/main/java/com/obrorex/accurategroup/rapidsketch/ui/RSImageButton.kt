/*
 * An ImageButton with the same string key as RSButton, read from its own styleable set during
 * inflation, so image keys and text keys can be handled the same way.
 */
package com.obrorex.accurategroup.rapidsketch.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton
import com.obrorex.accurategroup.rapidsketch.R

class RSImageButton : ImageButton {
    var rsKeyboardKey: String = ""

    constructor(context: Context?) : super(context)

    /**
     * The attribute is read only when inflated through this constructor; every other constructor
     * leaves rsKeyboardKey empty.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            context.theme.obtainStyledAttributes(
                attrs, R.styleable.RSImageButton, 0, 0
            ).apply {
                try {
                    // getString returns null when the attribute is absent; the key then stays empty.
                    rsKeyboardKey = getString(0) ?: ""
                } finally {
                    // The TypedArray is released in finally so it is returned even when getString
                    // fails.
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
