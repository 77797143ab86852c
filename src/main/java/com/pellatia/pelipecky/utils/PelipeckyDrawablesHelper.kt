/*
 * Singleton DrawablesHelper that adds nothing and relies entirely on the interface's own members.
 */
package com.pellatia.pelipecky.utils

import com.caltadex.common.utils.DrawablesHelper

object PelipeckyDrawablesHelper : DrawablesHelper
