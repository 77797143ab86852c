/*
 * Posts grouped under a yyyy-MM-dd day string; date parses it again on each access and fullDate
 * formats the result, and both are null when day is null.
 */
package com.caltadex.articles.data.domain.models

import com.caltadex.common.utils.extensions.parseDate
import com.caltadex.common.utils.extensions.toFullFormat
import java.io.Serializable
import java.util.Date

data class Day(
    val day: String? = null,
    val posts: List<Post> = listOf()
) : Serializable {
    val date: Date?
        get() = day?.parseDate("yyyy-MM-dd")

    val fullDate: String?
        get() = date?.toFullFormat()
}
