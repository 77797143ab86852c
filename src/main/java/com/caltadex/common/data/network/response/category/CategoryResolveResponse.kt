/*
 * Response body holding one resolved category, which may be null.
 */
package com.caltadex.common.data.network.response.category

import com.caltadex.common.data.network.response.base.BaseResponse

data class CategoryResolveResponse(var category: CategoryResponse?) : BaseResponse()
