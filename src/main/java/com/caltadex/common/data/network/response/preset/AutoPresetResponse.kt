/*
 * Binds the generic DataResponse wrapper to the auto-preset payload type.
 */
package com.caltadex.common.data.network.response.preset

import com.caltadex.common.data.network.response.base.DataResponse

class AutoPresetResponse : DataResponse<AutoPresetData>()
