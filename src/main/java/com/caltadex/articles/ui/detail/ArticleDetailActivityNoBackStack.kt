/*
 * Subclass of ArticleDetailActivity that adds no members and inherits all of its behavior.
 */
package com.caltadex.articles.ui.detail

class ArticleDetailActivityNoBackStack : ArticleDetailActivity()
