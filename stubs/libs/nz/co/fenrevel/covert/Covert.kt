// Stand-in for the Covert swipe library (nz.co.fenrevel.covert), which no Maven registry serves; the
// first commit holds only its model.CanvasAnimation. Written from the app's calls
// (articles/ui/list/ArticlesFragment.kt: Covert.with(Covert.Config(...)).setIsActiveCallback {..}
// .doOnSwipeClose {..}.doOnSwipe {..}.disablePullToRefreshOnSwipe(..).attachTo(recyclerView)).
package nz.co.fenrevel.covert

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.view.HapticFeedbackConstants
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nz.co.fenrevel.covert.model.CanvasAnimation
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * Swipe-to-toggle for RecyclerView rows, on ItemTouchHelper. A row is never swiped away: it follows
 * the finger up to a third of its width and springs back when released. An inactive row (see
 * [Builder.setIsActiveCallback]) swipes to the right and shows [Config.swipeRightIcon]; an active one
 * swipes to the left and shows [Config.swipeLeftIcon]. Below the threshold (a quarter of the row's
 * width) the icon is drawn in its [Icon.textColor] over [Config.background]; past it the icon's
 * [Icon.backgroundColor] spreads out from the icon and the icon turns [Config.textColor]. When the
 * row is back in place after being released past the threshold, [Builder.doOnSwipe] is called; every
 * swipe then ends with [Builder.doOnSwipeClose]. Both get the direction (ItemTouchHelper.LEFT/RIGHT).
 */
class Covert private constructor(private val builder: Builder) {

    data class Config(
        val swipeLeftIcon: Icon,
        val swipeRightIcon: Icon,
        @ColorRes val background: Int,
        @ColorRes val textColor: Int,
        val isHapticFeedbackEnabled: Boolean,
        val cornerFlag: CornerFlag
    )

    data class Icon(
        @DrawableRes val drawable: Int,
        @ColorRes val backgroundColor: Int,
        @ColorRes val textColor: Int
    )

    /**
     * A flag in the row's corner marking active rows; [Disabled] draws none.
     */
    sealed class CornerFlag {
        object Disabled : CornerFlag()
    }

    class Builder internal constructor(internal val config: Config) {
        internal var isActiveCallback: ((RecyclerView.ViewHolder) -> Boolean)? = null
        internal var swipeCallback: ((RecyclerView.ViewHolder, Int) -> Unit)? = null
        internal var swipeCloseCallback: ((RecyclerView.ViewHolder, Int) -> Unit)? = null
        internal var swipeRefreshLayout: SwipeRefreshLayout? = null

        fun setIsActiveCallback(callback: (RecyclerView.ViewHolder) -> Boolean) = apply { isActiveCallback = callback }

        fun doOnSwipe(callback: (viewHolder: RecyclerView.ViewHolder, direction: Int) -> Unit) = apply { swipeCallback = callback }

        fun doOnSwipeClose(callback: (viewHolder: RecyclerView.ViewHolder, direction: Int) -> Unit) = apply { swipeCloseCallback = callback }

        /**
         * The layout is disabled while a row is swiped and enabled again when the row is released.
         */
        fun disablePullToRefreshOnSwipe(layout: SwipeRefreshLayout) = apply { swipeRefreshLayout = layout }

        fun attachTo(recyclerView: RecyclerView): Covert = Covert(this).also { it.attach(recyclerView) }
    }

    /** A swiped row: its direction, whether it is past the threshold, and the reveal animation. */
    private class SwipeState(var direction: Int = 0, var pastThreshold: Boolean = false, var reveal: CanvasAnimation? = null)

    /** Rows from the start of their swipe until they are back in place. */
    private val swipes = HashMap<RecyclerView.ViewHolder, SwipeState>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun attach(recyclerView: RecyclerView) {
        ItemTouchHelper(TouchCallback(recyclerView)).attachToRecyclerView(recyclerView)
    }

    private inner class TouchCallback(private val recyclerView: RecyclerView) : ItemTouchHelper.Callback() {

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val active = builder.isActiveCallback?.invoke(viewHolder) ?: false
            return makeMovementFlags(0, if (active) ItemTouchHelper.LEFT else ItemTouchHelper.RIGHT)
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ) = false

        // The row is never swiped off: neither distance nor a fling completes the swipe.
        override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder) = Float.MAX_VALUE

        override fun getSwipeEscapeVelocity(defaultValue: Float) = Float.MAX_VALUE

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder != null) {
                swipes[viewHolder] = SwipeState()
                builder.swipeRefreshLayout?.isEnabled = false
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                builder.swipeRefreshLayout?.isEnabled = true
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            val state = swipes.remove(viewHolder) ?: return
            state.reveal?.animator?.cancel()
            if (state.pastThreshold) builder.swipeCallback?.invoke(viewHolder, state.direction)
            builder.swipeCloseCallback?.invoke(viewHolder, state.direction)
        }

        override fun onChildDraw(
            c: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX == 0f) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                return
            }
            val itemView = viewHolder.itemView
            val maxOffset = itemView.width / 3f
            val offset = if (dX > 0) min(dX, maxOffset) else max(dX, -maxOffset)

            val state = swipes[viewHolder]
            // Only the finger moves the threshold state; while the row springs back it is kept.
            if (state != null && isCurrentlyActive) {
                state.direction = if (offset > 0) ItemTouchHelper.RIGHT else ItemTouchHelper.LEFT
                val nowPast = abs(offset) >= itemView.width / 4f
                if (nowPast != state.pastThreshold) {
                    state.pastThreshold = nowPast
                    state.reveal?.animator?.cancel()
                    state.reveal = null
                    if (nowPast) {
                        state.reveal = startReveal()
                        if (builder.config.isHapticFeedbackEnabled) {
                            itemView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        }
                    }
                }
            }

            drawBackground(c, viewHolder, offset, state)
            super.onChildDraw(c, recyclerView, viewHolder, offset, dY, actionState, isCurrentlyActive)
        }

        private fun startReveal(): CanvasAnimation {
            val animator = ValueAnimator.ofFloat(0f, 1f).setDuration(200)
            animator.addUpdateListener { recyclerView.invalidate() }
            animator.start()
            return CanvasAnimation(animator)
        }

        private fun drawBackground(c: Canvas, viewHolder: RecyclerView.ViewHolder, offset: Float, state: SwipeState?) {
            val itemView = viewHolder.itemView
            val context = itemView.context
            val config = builder.config
            val icon = if (offset > 0) config.swipeRightIcon else config.swipeLeftIcon
            val left = if (offset > 0) itemView.left.toFloat() else itemView.right + offset
            val right = if (offset > 0) itemView.left + offset else itemView.right.toFloat()
            val top = itemView.top.toFloat()
            val bottom = itemView.bottom.toFloat()

            c.save()
            c.clipRect(left, top, right, bottom)

            paint.color = ContextCompat.getColor(context, config.background)
            c.drawRect(left, top, right, bottom, paint)

            val drawable = AppCompatResources.getDrawable(context, icon.drawable)?.mutate()
            val margin = 16 * context.resources.displayMetrics.density
            val iconWidth = drawable?.intrinsicWidth ?: 0
            val iconHeight = drawable?.intrinsicHeight ?: 0
            val iconLeft = if (offset > 0) (itemView.left + margin).toInt() else (itemView.right - margin).toInt() - iconWidth
            val iconTop = ((top + bottom) / 2 - iconHeight / 2f).toInt()
            val iconActive = state?.pastThreshold == true

            if (iconActive) {
                // The icon's background grows as a circle from the icon's centre until it fills the row.
                val fraction = (state?.reveal?.animator?.animatedValue as? Float) ?: 1f
                val cx = iconLeft + iconWidth / 2f
                val cy = (top + bottom) / 2f
                val radius = hypot(itemView.width.toFloat(), bottom - top) * fraction
                paint.color = ContextCompat.getColor(context, icon.backgroundColor)
                c.drawCircle(cx, cy, radius, paint)
            }

            if (drawable != null) {
                val tint = if (iconActive) config.textColor else icon.textColor
                DrawableCompat.setTint(drawable, ContextCompat.getColor(context, tint))
                drawable.setBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight)
                drawable.draw(c)
            }
            c.restore()
        }
    }

    companion object {
        fun with(config: Config) = Builder(config)
    }
}
