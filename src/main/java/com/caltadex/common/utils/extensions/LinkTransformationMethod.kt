/*
 * Rewrites the links in a TextView's or MaterialCheckBox's own text in place, swapping each
 * URLSpan for a PDFViewURLSpan when inPDFView is set, or a DefaultURLSpan carrying activity
 * otherwise. getTransformation reads the view's current text, not the source argument, and keeps
 * each link's start and end offsets. The three constructor properties are read each time a
 * transformation runs.
 */
package com.caltadex.common.utils.extensions

import android.app.Activity
import android.graphics.Rect
import android.text.Spannable
import android.text.method.TransformationMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.google.android.material.checkbox.MaterialCheckBox

import timber.log.Timber

class LinkTransformationMethod(var webViewTitle: Int? = null,
                               var inPDFView: Boolean = false,
                               var activity: Activity? = null) : TransformationMethod {

    /**
     * When the view's text is not Spannable, or the view is not a TextView, source is returned
     * untouched.
     */
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        // MaterialCheckBox is a TextView subclass, so it must be tested first to reach this
        // branch, which differs only by logging each URL.
        if(view is MaterialCheckBox) {
            val textView = view
            if(textView.text != null && textView.text is Spannable) {
                val s = textView.text as Spannable
                val spans = s.getSpans(0, textView.length(), URLSpan::class.java)

                // Pre-decrement walks spans from last to first; with 3 spans, i takes 2, 1, 0.
                var i = spans.size
                while(--i >= 0) {
                    val span = spans[i]
                    val start = s.getSpanStart(span)
                    val end = s.getSpanEnd(span)
                    val url = span.url

                    // remove the old span
                    s.removeSpan(span)

                    Timber.i("setSpan url: $url")
                    // The span type is chosen on every call, so changing inPDFView affects later
                    // transformations.
                    val newSpan = if(inPDFView) {
                        PDFViewURLSpan(url, webViewTitle)
                    } else {
                        DefaultURLSpan(url, activity)
                    }

                    // set the new span
                    s.setSpan(newSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // The returned value is the view's own Spannable, now mutated, not a copy.
                return s
            }
            return source
        } else if(view is TextView) {
            val textView = view
            if(textView.text != null && textView.text is Spannable) {
                val s = textView.text as Spannable
                val spans = s.getSpans(0, textView.length(), URLSpan::class.java)

                var i = spans.size
                while(--i >= 0) {
                    val span = spans[i]
                    val start = s.getSpanStart(span)
                    val end = s.getSpanEnd(span)
                    val url = span.url

                    // remove the old span
                    s.removeSpan(span)

                    val newSpan = if(inPDFView) {
                        PDFViewURLSpan(url, webViewTitle)
                    } else {
                        DefaultURLSpan(url, activity)
                    }

                    // set the new span
                    s.setSpan(newSpan, start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                return s
            }
        }
        return source
    }

    /**
     * Focus changes are ignored.
     */
    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {

    }
}
