/*
 * When invoked, resolves ArticleViewModel through the activity's Koin container and passes along
 * the stored qualifier and the optional state, owner and parameter suppliers unchanged. Each call
 * queries Koin again, so whether the same instance comes back depends on the store of the owner
 * the owner supplier returns.
 */
package com.caltadex.articles.ui.detail

import android.os.Bundle
import androidx.activity.ComponentActivity
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

@Suppress("ClassName")
private class ArticleDetailActivityViewModelProvider(
    private val activity: ComponentActivity,
    private val qualifier: Qualifier?,
    private val state: (() -> Bundle)?,
    private val owner: () -> ViewModelOwner,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ArticleViewModel> {
    override operator fun invoke(): ArticleViewModel = activity.getKoin().getViewModel(qualifier, state, owner, ArticleViewModel::class, parameters)
}
