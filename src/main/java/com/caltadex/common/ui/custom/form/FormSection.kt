/*
 * Groups form inputs under optional heading texts, and items starts as an empty mutable list that
 * callers add fields to.
 */
package com.caltadex.common.ui.custom.form

data class FormSection(
        val title: String?          = null,
        val subtitle: String?       = null,
        val message: String?        = null,
        var divider: String?        = null,
        val tag: String?            = null,
        val items: MutableList<FormInput> = arrayListOf()
)
