/*
 * Marker interface with no members; implementers only share this type.
 */
package com.caltadex.common.domain.interfaces

interface TopppeckyFragmentable
