/*
 * Fixes the generic ListDataResponse type to carry ArticleResponse items.
 */
package com.caltadex.common.data.network.response.article

import com.caltadex.common.data.network.response.base.ListDataResponse

class ArticlesResponse : ListDataResponse<ArticleResponse>()
