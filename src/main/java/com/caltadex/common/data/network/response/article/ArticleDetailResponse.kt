/*
 * Fixes the generic DataResponse type to carry one ArticleResponse.
 */
package com.caltadex.common.data.network.response.article

import com.caltadex.common.data.network.response.base.DataResponse

class ArticleDetailResponse : DataResponse<ArticleResponse>()
