/*
 * The two states an article can be in: Saved or Removed.
 */
package com.caltadex.common.domain.enums

enum class ArticleState {
    Saved,
    Removed
}
