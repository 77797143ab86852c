/*
 * Ties the form setup to the fragment lifecycle. onViewCreated runs the base class first and then
 * initForm, so the form views already exist when subclasses wire them up. Subclasses supply the
 * form property for the host activity.
 */
package com.pellatia.flight.ui.base

import android.os.Bundle
import android.view.View
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.custom.form.FormLinearLayout

/**
 * A fragment built around one FormLinearLayout. The host activity reaches the form through [form]
 * to disable its fields and submit button while a request runs.
 */
abstract class FormFragment : BaseFragment() {

    abstract val form: FormLinearLayout

    /**
     * Sets the form's sections and listeners. Called once the view exists, so the form can be
     * looked up in it.
     */
    abstract fun initForm()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initForm()
    }
}
