package com.caltadex.common.ui.views.image_spinner

/**
 * Item that would be represented by [ImageSpinnerArrayAdapter] must have image url[imageUrl].
 * Its title is provided by [ImageSpinnerArrayAdapter.getItemTitle] in the child class.
 */
interface Imagable {
    /**
     * Either URL may be null; the adapter loads only imageUrl.
     */
    val imageUrl: String?
    val thumbnailUrl: String?
}
