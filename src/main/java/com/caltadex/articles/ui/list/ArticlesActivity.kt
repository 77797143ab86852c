/*
 * Hosts the articles fragment under a toolbar and looks the fragment up by a tag taken from a
 * string resource. Network availability changes are forwarded to that fragment, and it is asked to
 * update the toolbar once the views are found. The toolbar logo comes from the app's shared
 * instance and is loaded asynchronously with Coil. The home button ends the whole task, and the
 * rating and switch-to-all-articles callbacks do nothing here.
 */
package com.caltadex.articles.ui.list

import android.os.Bundle
import android.view.MenuItem
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import coil.Coil
import coil.request.ImageRequest

import com.google.android.material.appbar.MaterialToolbar
import com.caltadex.BaseApp
import com.caltadex.articles.R
import com.caltadex.common.domain.interfaces.ArticlesOwner
import com.caltadex.common.ui.base.AppActivityWithNetworkCallbacks

import timber.log.Timber

class ArticlesActivity : AppActivityWithNetworkCallbacks(), ArticlesOwner {

    private var toolbarCenterContainer: LinearLayout? = null
    private var subtitle: TextView? = null

    override val layoutId = R.layout.activity_articles

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        toolbarCenterContainer = findViewById(R.id.toolbarCenterContainer)
        subtitle = findViewById(R.id.subtitle)
        // If no matching fragment is attached yet, the toolbar is left untouched.
        getArticlesFragment()?.run {
            updateActivityToolbar()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // finishAndRemoveTask also drops the task from recents, and the item still goes to super,
        // whose result is returned.
        if (item.itemId == android.R.id.home) {
            this.finishAndRemoveTask()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns null when no fragment has the tag, when the fragment is not an ArticlesFragment
     * (safe cast), or when the lookup throws, which is logged.
     */
    private fun getArticlesFragment(): ArticlesFragment? {
        try {
            return supportFragmentManager.findFragmentByTag(getString(R.string.articles_fragment_tag)) as? ArticlesFragment
        } catch (e: Exception) {
            Timber.e(e)
        }
        return null
    }

    override fun onNetworkAvailabilityChanged() {
        getArticlesFragment()?.onNetworkAvailabilityChanged()
    }

    override fun switchToAllArticles() {}

    override fun fireRatingFlow() {}

    override fun initLogo() {
        val imageView: ImageView = findViewById(R.id.toolbarLogoImageView)
        val logo = BaseApp.sharedInstance.getLogo(this)
        val loader = Coil.imageLoader(imageView.context)
        loader.enqueue(
            ImageRequest.Builder(imageView.context)
                .data(logo)
                .target(imageView)
                .build()
        )
    }

}
