/*
 * Loads the three Lato weights once from the font resources and derives a light face from the
 * regular one. When a resource gives null, the platform default face is used instead, and the
 * regular default is the fallback for the regular weight. The spans put one typeface on the paint
 * both when text is measured and when it is drawn. Everything goes through the lazily built
 * instance, so the application context must be available on first access.
 */
package com.caltadex.common.utils.managers

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.core.content.res.ResourcesCompat
import com.caltadex.BaseApp
import com.caltadex.common.R

/**
 * The Lato typefaces of the app, loaded once from the font resources, and spans that apply them
 * to parts of a text.
 */
class FontManager private constructor(context: Context) {

    /**
     * ResourcesCompat.getFont can return null, and the Elvis fallback keeps this property
     * non-null.
     */
    val latoRegular: Typeface = ResourcesCompat.getFont(context, R.font.lato_regular) ?: Typeface.DEFAULT

    /**
     * The semibold and bold weights both fall back to the platform's bold face.
     */
    val latoSemibold: Typeface = ResourcesCompat.getFont(context, R.font.lato_semibold) ?: Typeface.DEFAULT_BOLD

    val latoBold: Typeface = ResourcesCompat.getFont(context, R.font.lato_bold) ?: Typeface.DEFAULT_BOLD

    /**
     * Weight 300 of the regular family where the platform can pick weights (API 28 and up);
     * older devices get the regular face.
     */
    private val latoLight: Typeface =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(latoRegular, 300, false) else latoRegular

    /**
     * A new span on every read, because one span object can mark only one range of a text.
     */
    val latoLightStyleSpan: MetricAffectingSpan
        get() = TypefaceStyleSpan(latoLight)

    /**
     * This also gives a new span on every read, for the same reason as the light span.
     */
    val latoBoldStyleSpan: MetricAffectingSpan
        get() = TypefaceStyleSpan(latoBold)

    /**
     * Overriding updateMeasureState as well as updateDrawState measures the text with the same
     * face it is drawn with, so line widths and wrapping match the rendered glyphs.
     */
    private class TypefaceStyleSpan(private val typeface: Typeface) : MetricAffectingSpan() {
        override fun updateDrawState(textPaint: TextPaint) = apply(textPaint)

        override fun updateMeasureState(textPaint: TextPaint) = apply(textPaint)

        private fun apply(paint: Paint) {
            paint.typeface = typeface
        }
    }

    companion object {
        /**
         * Created on first use with the application context.
         */
        val instance: FontManager by lazy { FontManager(BaseApp.applicationContext) }
    }
}
