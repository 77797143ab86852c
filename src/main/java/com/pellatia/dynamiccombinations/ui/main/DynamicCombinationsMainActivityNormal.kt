/*
 * Takes the deal URL from an intent extra and always opens the gallery first.
 */
package com.pellatia.dynamiccombinations.ui.main

class DynamicCombinationsMainActivityNormal : DynamicCombinationsMainActivity() {


    /**
     * The first read throws if the extra is missing.
     */
    override val dealUrl: String by lazy { intent?.getStringExtra("argDealUrl")!! }

    override val initialFragment: DynamicCombinationsFragment get() {
        return DynamicCombinationsFragment.GalleryFragment
    }

}
