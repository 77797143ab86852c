/*
 * Extensions for BottomNavigationView: disableShiftMode turns off shifting on every item view of
 * the first child menu view, and setChecked marks a menu item as checked by id.
 */
package com.caltadex.common.utils.extensions

import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView

fun BottomNavigationView.disableShiftMode() {
    val menuView = getChildAt(0) as BottomNavigationMenuView
    try {
        for (i in 0 until menuView.childCount) {
            val item: BottomNavigationItemView = menuView.getChildAt(i) as BottomNavigationItemView
            item.setShifting(false)
            // Re-applies each item's checked state from its menu data after the shifting change.
            item.setChecked(item.getItemData()!!.isChecked)
        }
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    }
}

fun BottomNavigationView.setChecked(item: Int) {
    menu.findItem(item)?.isChecked = true
}

private fun getFragmentTag(index: Int): String = "bottomNavigation#$index"
