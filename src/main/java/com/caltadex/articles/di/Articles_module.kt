/*
 * Registers the article screens' view models and their shared singletons in a Koin module. The
 * list and detail view models take runtime arguments from the caller, and everything else they
 * need is looked up by type with get(). Each viewModel block makes a new instance for its owner.
 * The preferences manager and repository are single instances that all of these share.
 */
package com.caltadex.articles.di

import com.caltadex.articles.data.domain.models.Article
import com.caltadex.articles.data.domain.models.Author
import com.caltadex.articles.data.database.repository.ArticleRepository
import com.caltadex.articles.ui.detail.ArticleViewModel
import com.caltadex.articles.ui.list.ArticlesViewModel
import com.caltadex.articles.ui.search.SearchArticleViewModel
import com.caltadex.articles.ui.toppecky.ToppeckyViewModel
import com.caltadex.articles.utils.managers.ArticlesPreferencesManager
import com.caltadex.common.domain.models.article.Category

import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val articlesModule = module {
    // Koin destructures the caller's parameters by position, so category, keyword and author must
    // be passed in that order, and any of them may be null.
    viewModel { (category: Category?, keyword: String?, author: Author?) ->
        ArticlesViewModel(
            category = category,
            keyword = keyword,
            author = author,
            context = androidContext(),
            dao = get(),
            ws = get(),
            readDao = get(),
            preferencesManager = get(),
            basePreferencesManager = get(),
            articleRepository = get()
        )
    }
    // Takes no caller arguments, so the whole view model is built from dependencies already in the
    // container.
    viewModel {
        ToppeckyViewModel(
            ws = get(),
            preferencesManager = get()
        )
    }
    // Also positional: callers pass the article id first, then the article (null when opened by id).
    viewModel { (articleId: Int, articleItem: Article?) ->
        ArticleViewModel(
            articleId = articleId,
            articleItem = articleItem,
            context = androidContext(),
            readDao = get(),
            articleDao = get(),
            articleRatingDao = get(),
            articleRepository = get(),
            ws = get()
        )
    }
    viewModel {
        SearchArticleViewModel(
            ws = get()
        )
    }
    // createdAtStart makes Koin build this manager as soon as the container starts, not on first
    // request, and hands it the application context.
    single(createdAtStart = true) { ArticlesPreferencesManager(androidApplication()) }

    // Both constructor arguments are found by type, so each must already be registered in a loaded
    // module.
    single { ArticleRepository(get(), get()) }
}
