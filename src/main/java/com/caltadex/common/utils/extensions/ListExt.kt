/*
 * Exchanges two mutable lists' contents through snapshot copies, and checks two lists for equal
 * size and pairwise-equal elements.
 */
package com.caltadex.common.utils.extensions

fun <T> MutableList<T>.switchContents(other: MutableList<T>) {
    val currentList = this.toMutableList()
    val newList = other.toMutableList()

    this.clear()
    this.addAll(newList)

    other.clear()
    other.addAll(currentList)
}

fun <T> compareLists(first: List<T>, second: List<T>): Boolean {
    // zip stops at the shorter list, so without this check a longer list could compare equal.
    if (first.size != second.size) return false

    return first.zip(second).all { (a, b) -> a == b }
}
