/*
 * Generic one-way converter from a value of type A to type B.
 */
package com.caltadex.common.domain.mapper

interface BaseMapper<A, B> {
    fun map(type: A): B
}
