/*
 * Adds two UI helpers: one opens the tech-stop bottom sheet from any BaseActivity, and one picks
 * the logo drawable by the selected instance's default language.
 */
package com.pellatia.flight.data.utils.extensions

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.caltadex.common.ui.base.BaseActivity
import com.caltadex.common.utils.AppSettingsManager
import com.pellatia.flight.R
import com.pellatia.flight.ui.calendar.detail.TechStopBottomSheet

fun BaseActivity.openTechStopBottomSheet() {
    TechStopBottomSheet.newInstance().show(supportFragmentManager, "TECH_STOP_SHEET")
}

// Hungarian instances get their own logo variant
val Context.pelicanLogo: Drawable?
    get() = AppCompatResources.getDrawable(this, when {
        // If there is no selected instance or no language, the nullable equals returns false, so
        // the default logo is used.
        AppSettingsManager.getSelectedInstance()?.defaultLang.equals("hu", ignoreCase = true) -> R.drawable.ic_peli_logo_hu
        else -> R.drawable.ic_peli_logo
    })
