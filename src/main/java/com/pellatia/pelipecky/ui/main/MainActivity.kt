/*
 * Main screen built on the shared bottom-menu activity; it only supplies the menu resource.
 */
package com.pellatia.pelipecky.ui.main

import com.caltadex.all.ui.MainBottomMenuActivity
import com.pellatia.pelipecky.R

class MainActivity : MainBottomMenuActivity() {
    override val bottomMenuRes: Int = R.menu.pelipecky_root_bottom_navigation
}
