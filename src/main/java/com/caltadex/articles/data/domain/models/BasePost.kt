/*
 * Open serializable base type with no members, which Post extends.
 */
package com.caltadex.articles.data.domain.models

import java.io.Serializable

open class BasePost: Serializable
