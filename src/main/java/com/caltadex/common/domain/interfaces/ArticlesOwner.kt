/*
 * Callbacks that an owner of article screens implements for switching, logo setup and rating.
 */
package com.caltadex.common.domain.interfaces

interface ArticlesOwner {

    fun switchToAllArticles()
    fun initLogo()
    fun fireRatingFlow()
}
