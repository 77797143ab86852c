/*
 * Supplies a Koin ViewModelOwner built from a single activity, which serves as both the view-model
 * store owner and the saved-state registry owner.
 */
package com.caltadex.articles.ui.detail

import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner

@Suppress("ClassName")
private class ArticleDetailActivityViewModelOwner(private val activity: ComponentActivity) :
    Function0<ViewModelOwner> {
    override operator fun invoke(): ViewModelOwner = ViewModelOwner.from(activity, activity)
}
