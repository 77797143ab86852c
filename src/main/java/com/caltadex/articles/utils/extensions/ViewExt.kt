/*
 * Loads article images and avatars into ImageViews through Coil's context image loader. Every
 * request is enqueued asynchronously. loadArticleImage checks first for a saved local file: the
 * full image when large is set, otherwise the thumbnail. If there is none and large is set and the
 * thumbnail URL differs from the image URL, the thumbnail is fetched first. loadWithThumbnail then
 * uses it as the placeholder while the full image loads. In every other case a single remote URL
 * is loaded directly.
 */
package com.caltadex.articles.utils.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView

import coil.imageLoader
import coil.request.ImageRequest
import coil.target.Target

import com.caltadex.articles.R
import com.caltadex.articles.data.domain.models.Article

import java.io.File

import timber.log.Timber

/**
 * Example: large = true, no local image, thumbnailUrl "a" and imageUrl "b", so the thumbnail is
 * fetched first. If the two URLs are equal or either one is empty, the else branch loads
 * getLargestImage() directly.
 */
fun ImageView.loadArticleImage(article: Article, large: Boolean = false) {
    if (large && article.getImageFile(context)?.exists() == true) loadArticleLocal(article, large)
    else if (!large && article.getThumbnailFile(context)?.exists() == true)
        loadArticleLocal(
            article,
            large
        )
    else {
        if (large && !article.thumbnailUrl.isNullOrEmpty() && !article.imageUrl.isNullOrEmpty() && article.thumbnailUrl != article.imageUrl) {
            val request = ImageRequest.Builder(context)
                .data(article.thumbnailUrl)
                .target(object : Target {
                    override fun onStart(placeholder: Drawable?) {}
                    override fun onSuccess(result: Drawable) {
                        loadWithThumbnail(this@loadArticleImage, article, result)
                    }

                    // When the thumbnail fails, the full image is still requested, with the
                    // generic placeholder. The error is logged only when a Timber tree is planted.
                    override fun onError(error: Drawable?) {
                        loadWithThumbnail(this@loadArticleImage, article, null)
                        if (Timber.treeCount() > 0)
                            Timber.e(null as Throwable?, "image loading error, URL: ${article.thumbnailUrl}")
                    }
                })
                .build()
            context.imageLoader.enqueue(request)
        } else {
            val imageUrl = if (large) article.getLargestImage() else article.getSmallestImage()
            context.imageLoader.enqueue(ImageRequest.Builder(context).apply {
                data(imageUrl)
                target(this@loadArticleImage)
                crossfade(true)
                placeholder(R.drawable.photo_placeholder)
                error(R.drawable.article_image_placeholder)
                fallback(R.drawable.article_image_placeholder)
            }.build())
        }
    }
}

/**
 * Starts the full-size request for imageUrl. When a thumbnail drawable is given, it stays on
 * screen as the placeholder until the large image arrives. Without one, photo_placeholder is shown
 * instead. In both cases, errors and a null URL show the article placeholder.
 */
private fun loadWithThumbnail(
    view: ImageView,
    article: Article,
    thumbnailDrawable: Drawable?
) {
    if (thumbnailDrawable != null) {
        view.context.imageLoader.enqueue(
            ImageRequest.Builder(view.context)
                .data(article.imageUrl)
                .target(view)
                .placeholder(thumbnailDrawable)
                .error(R.drawable.article_image_placeholder)
                .fallback(R.drawable.article_image_placeholder)
                .build()
        )
    } else {
        view.context.imageLoader.enqueue(
            ImageRequest.Builder(view.context)
                .data(article.imageUrl)
                .target(view)
                .placeholder(R.drawable.photo_placeholder)
                .error(R.drawable.article_image_placeholder)
                .fallback(R.drawable.article_image_placeholder)
                .build()
        )
    }
}

/**
 * Callers check that the file exists before calling this. A null file shows the fallback drawable.
 */
fun ImageView.loadArticleLocal(article: Article, large: Boolean = false) {
    val imageFile: File? =
        if (large) article.getImageFile(context) else article.getThumbnailFile(context)

    context.imageLoader.enqueue(ImageRequest.Builder(context).apply {
        data(imageFile)
        target(this@loadArticleLocal)
        crossfade(true)
        placeholder(R.drawable.photo_placeholder)
        error(R.drawable.article_image_placeholder)
        fallback(R.drawable.article_image_placeholder)
    }.build())
}

/**
 * A null or failing uri shows the same img_placeholder that is used while loading.
 */
fun ImageView.loadAvatar(uri: String?) {
    context.imageLoader.enqueue(ImageRequest.Builder(context).apply {
        data(uri)
        target(this@loadAvatar)
        placeholder(R.drawable.img_placeholder)
        error(R.drawable.img_placeholder)
        fallback(R.drawable.img_placeholder)
    }.build())
}
