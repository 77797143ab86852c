package nz.co.fenrevel.covert.model

import android.animation.ValueAnimator

/**
 * Canvas animation data/state
 */
data class CanvasAnimation(val animator: ValueAnimator, val hasEnded: Boolean = false)
