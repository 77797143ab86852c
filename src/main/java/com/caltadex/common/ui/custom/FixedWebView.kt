/*
 * WebView whose every constructor passes the context through getFixedContext before reaching the
 * superclass.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class FixedWebView : WebView {

    constructor(context: Context) : super(
        getFixedContext(context)
    )

    constructor(context: Context, attrs: AttributeSet) : super(
        getFixedContext(context),
        attrs
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        getFixedContext(context),
        attrs,
        defStyleAttr
    )


    companion object {

        fun getFixedContext(context: Context): Context {
            // On API 21 and 22 only, the WebView gets a new context made from a default
            // Configuration. Every other level receives the caller's context as is.
            return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                context.createConfigurationContext(Configuration())
            else
                context
        }

    }


}
