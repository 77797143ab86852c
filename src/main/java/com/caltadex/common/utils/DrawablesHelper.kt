/*
 * Maps empty, error, no-flights and offline screen states to illustration drawables through
 * default interface methods, so implementers get them without extra code and can override any one.
 */
package com.caltadex.common.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.caltadex.common.R

interface DrawablesHelper {
    /**
     * ContextCompat.getDrawable returns a nullable Drawable, so callers must handle null.
     */
    fun empty(context: Context) = ContextCompat.getDrawable(context,R.drawable.pelican_back)
    fun emptySavedArticle(context: Context) = ContextCompat.getDrawable(context,R.drawable.pelican_on_suitcase)
    fun error(context: Context) = ContextCompat.getDrawable(context,R.drawable.pelican_confused)
    fun flightsUnavailable(context: Context) = ContextCompat.getDrawable(context,R.drawable.pelican_hand_suitcase)
    fun noFlights(context: Context) = ContextCompat.getDrawable(context,R.drawable.pelican_sherlock)
    fun noInternet(context: Context) = ContextCompat.getDrawable(context,R.drawable.pelican_no_connection)
}
