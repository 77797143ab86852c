/*
 * Gathers extension helpers for the UI layer: loading images with Coil into image views or into
 * bitmaps, drawing views and drawables into bitmaps, filling spinners and chip groups, a
 * swipe-to-delete callback, and spacing or line decorations for RecyclerView. It also maps product
 * network responses into view objects, nesting each child product under the product whose id
 * matches its parentId. The pieces shared between helpers are the photo_placeholder drawable used
 * as the default image, AppSettingsManager as the source of regions and the default language, and
 * two private decoration classes behind the divider functions.
 */
package com.caltadex.common.utils.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.target.Target

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.products.ProductResponse
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.ui.views.image_spinner.RegionImageSpinnerArrayAdapter
import com.caltadex.common.utils.AppSettingsManager

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import timber.log.Timber

/**
 * Compared in toView together with ACTION_DC; a product opens dynamic combinations only when both
 * its type and its action match.
 */
const val TYPE_DC = "RTW"
const val ACTION_DC = "FLOW"

fun ImageView.loadImageWithDefaultSettings(image: Drawable?, @DrawableRes error: Int? = null, @DrawableRes placeholder: Int? = null) {
    val imageLoader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(image)
        .target(this)
        .apply {
            // A null argument falls back to photo_placeholder, so the view always shows something
            // while loading and after a failure.
            placeholder(placeholder ?: R.drawable.photo_placeholder)
            error(error ?: R.drawable.photo_placeholder)
        }
        .build()
    imageLoader.enqueue(request)
}

fun ImageView.loadImageWithDefaultSettings(uri: String?, @DrawableRes error: Int? = null, @DrawableRes placeholder: Int? = null) {
    val imageLoader = Coil.imageLoader(context)
    val request = ImageRequest.Builder(context)
        .data(uri)
        .target(this)
        .apply {
            placeholder(placeholder ?: R.drawable.photo_placeholder)
            error(error ?: R.drawable.photo_placeholder)
            // The fallback, shown when the uri is null, reuses the error argument rather than the
            // placeholder argument.
            fallback(error ?: R.drawable.photo_placeholder)
        }
        .build()
    imageLoader.enqueue(request)
}

/**
 * Loads the icon in two steps: the first request only fetches the drawable into a custom target,
 * and the second request puts the tinted result into this view.
 */
fun ImageView.loadRemoteIcon(uri: String?, listener: ((success: Boolean) -> Unit)? = null) {
    val imageRequest = ImageRequest.Builder(context)
        .data(uri)
        .target(object : Target {
            override fun onSuccess(result: Drawable) {
                // coloring
                result.tint(context, R.color.colorOnSurface)

                // loading result to view
                Coil.imageLoader(context).apply {
                    val request = ImageRequest.Builder(context)
                        .target(this@loadRemoteIcon)
                        .data(result)
                        .build()
                    enqueue(request)
                }
                // Reports success as soon as the display request is queued, not when it has been
                // drawn.
                listener?.invoke(true)
            }

            override fun onError(error: Drawable?) {
                listener?.invoke(false)
            }

            // Left empty, so nothing is shown in the view while the first request runs.
            override fun onStart(placeholder: Drawable?) {

            }
        }).build()

    Coil.imageLoader(imageRequest.context).enqueue(imageRequest)
}

/**
 * Returns the selected code, or null when the adapter is not a RegionImageSpinnerArrayAdapter, no
 * selected instance or default language exists, or no item code matches it.
 */
fun Spinner.setDefaultSpinnerSelection(): String? {
    var result: String? = null
    val spinnerArrayAdapter = adapter as? RegionImageSpinnerArrayAdapter ?: return result
    val defaultToDispatch = AppSettingsManager.getSelectedInstance()?.defaultLang
    for (index in spinnerArrayAdapter.items.withIndex()) {
        if (index.value.code == defaultToDispatch) {
            isSelected = false
            // Passing false selects the item without animation; the loop stops at the first match,
            // so with duplicate codes the earliest wins.
            setSelection(index.index, false)
            result = index.value.code
            return result
        }
    }
    return result
}

/**
 * @context [Context] - local context for loading image
 * @return [Bitmap]? - bitmap representation of the image loaded from link
 */
suspend fun String.getBitmap(context: Context): Bitmap? {
    return try {
        val request = ImageRequest.Builder(context)
            .data(this)
            .build()
        val result = Coil.imageLoader(request.context).execute(request)
        try {
            (result.drawable as? Drawable)?.toBitmap()
        } catch (e: Exception) {
            null
        }
    } catch (e: Exception) {
        null
    }
}

/**
 * @return [Bitmap] created from this [Drawable] instance
 */
@Suppress("KotlinConstantConditions")
fun Drawable.toBitmap(): Bitmap {
    // A bitmap drawable hands back its own bitmap instead of a copy.
    if (this is BitmapDrawable) {
        return bitmap
    }

    // Uses the current bounds when they are set, otherwise the intrinsic size; a drawable with no
    // intrinsic size reports -1, which nonZero turns into 1, so a plain color yields a 1 x 1
    // bitmap instead of a failing createBitmap.
    val width = if (bounds.isEmpty) intrinsicWidth else bounds.width()
    val height = if (bounds.isEmpty) intrinsicHeight else bounds.height()

    val bitmap = Bitmap.createBitmap(width.nonZero(), height.nonZero(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // The bounds are changed to the bitmap size before drawing, and they stay changed on this
    // drawable afterwards.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * Returns null and logs when anything fails, for example when width or height is 0, which
 * Bitmap.createBitmap rejects.
 */
fun View.toBitmap(width: Int, height: Int): Bitmap? {
    var bmp: Bitmap? = null
    try {
        bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)

        val bgDrawable = background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            // With no background the bitmap is filled white first, so transparent parts of the
            // view come out white rather than clear.
            canvas.drawColor(Color.WHITE)
        }

        draw(canvas)
    } catch (e: Exception) {
        Timber.e(e)
        bmp = null
    }
    return bmp
}

/** Makes number non zero */
private fun Int.nonZero() = if (this > 0) this else 1

/**
 * Returns only the direct children, in index order, as a read-only copy.
 */
fun ViewGroup.getAllChildren(): List<View> {
    val result = mutableListOf<View>()
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        result.add(child)
    }
    return result.toList()
}

/**
 * Replaces any editor action listener already set on the field.
 */
fun EditText.onImeOption(imeOption: Int, action: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == imeOption) {
            action()
            // Returning true consumes the action; other action ids return false and get the
            // default handling.
            return@setOnEditorActionListener true
        }
        return@setOnEditorActionListener false
    }
}

fun LottieAnimationView.animateSuccess() {
    // The "**" key path matches every layer, so the whole animation is recolored to the accent
    // color.
    addValueCallback(
        KeyPath("**"),
        LottieProperty.COLOR_FILTER
    ) {
        PorterDuffColorFilter(ContextCompat.getColor(context, R.color.accentColor), PorterDuff.Mode.SRC_ATOP)
    }
    // The animation is loaded by name from the app assets and played at once.
    setAnimation("simple_tick_animated.json")
    playAnimation()
}

fun getSwipeToDeleteItemTouchHelperCallback(
    colorDrawableBackground: ColorDrawable,
    deleteIcon: Drawable,
    onRemove: (position: Int, viewHolder: RecyclerView.ViewHolder) -> Unit
): ItemTouchHelper.SimpleCallback {
    // The 0 drag flags turn dragging off, and both horizontal directions can swipe.
    val swipeToDeleteCallback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDirection: Int) {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) when the item is no longer
            // bound, so onRemove must handle it.
            onRemove.invoke(viewHolder.adapterPosition, viewHolder)
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            val itemView = viewHolder.itemView
            // Centers the icon vertically, and the same margin is also used as the horizontal gap
            // from the edge; for a 96 px row and a 48 px icon it is 24 px.
            val iconMarginVertical = (itemView.height - deleteIcon.intrinsicHeight) / 2

            if (dX > 0) {
                colorDrawableBackground.setBounds(itemView.left, itemView.top, dX.toInt(), itemView.bottom)

                deleteIcon.setBounds(itemView.left + iconMarginVertical, itemView.top + iconMarginVertical,
                        itemView.left + iconMarginVertical + deleteIcon.intrinsicWidth, itemView.bottom - iconMarginVertical)
            } else {
                // Swiping left makes dX negative, so right + dX is the left edge of the revealed
                // strip.
                colorDrawableBackground.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)

                deleteIcon.setBounds(itemView.right - iconMarginVertical - deleteIcon.intrinsicWidth, itemView.top + iconMarginVertical,
                        itemView.right - iconMarginVertical, itemView.bottom - iconMarginVertical)
                deleteIcon.level = 0
            }

            colorDrawableBackground.draw(c)

            c.save()

            if (dX > 0) {
                // Clips to the revealed strip so the icon shows only as far as the row has moved.
                c.clipRect(itemView.left, itemView.top, dX.toInt(), itemView.bottom)
            } else {
                c.clipRect(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            }

            deleteIcon.draw(c)

            // Restoring drops the clip before super draws the row itself, moved by dX.
            c.restore()

            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }

    return swipeToDeleteCallback
}

/**
 * Adds chips to the ones already there without clearing them; a null or empty list leaves the
 * group as it is, and empty strings are skipped.
 */
fun ChipGroup.fillWithTags(tags: List<String>?) {
    if (tags.isNullOrEmpty()) {
        return
    }
    val nonEmptyTags = tags.filter { it.isNotEmpty() }
    nonEmptyTags.forEach { tag ->
        val styleId = R.attr.actionChipStyle
        val chip = Chip(context, null, styleId)
        // The chip tag holds the same string as its text.
        chip.tag = tag
        chip.text = tag
        chip.isClickable = false
        chip.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(chip)
    }
}

/**
 * Does nothing once an adapter is set, so only the first call with regions available fills the
 * spinner; with no regions it stays empty and a later call can try again.
 */
fun Spinner.fillWithRegions(context: Context, showDomainName: Boolean = false) {
    val adapter = adapter
    if (adapter != null) {
        return
    }
    val regions = AppSettingsManager.getRegions()
    if (regions.isNullOrEmpty()) {
        return
    }
    this.adapter = RegionImageSpinnerArrayAdapter(context, regions, showDomainName)
}

/**
 * Changes [MaterialRatingBar] to a non-modifiable state
 */
fun MaterialRatingBar.disable() {
    // Consuming every touch means the rating can no longer be changed by touch.
    setOnTouchListener { _, _ ->
        true
    }
}

/**
 * Every product is converted against the whole list, and then only products without a parent are
 * kept; children appear only inside their parent's subProducts.
 */
fun List<ProductResponse>.toViewList(): List<ProductViewDTO> {
    return this.mapNotNull { it.toView(this) }
        .filter { it.parentId == null }
        .toMutableList()
}

/**
 * When allProducts is null, subProducts is left as ProductViewDTO sets it.
 */
fun ProductResponse.toView(allProducts: List<ProductResponse?>? = null): ProductViewDTO {
    val viewProduct = ProductViewDTO(
        id = this.id,
        parentId = this.parentId,
        link = this.actionData?.linkTranslations?.firstOrNull()?.value,
        image = this.image,
        title = this.title,
        description = this.description,
        price = this.price,
        tags = this.tags,
        labelTag = this.labelTag
    )
    viewProduct.shouldOpenDynamicCombinations = (this.type == TYPE_DC) && (this.action == ACTION_DC)
    viewProduct.dealUrl = (this.actionData?.dealUrl)
    if (allProducts != null) {
        // Children are converted without the list, so nesting goes only one level deep.
        viewProduct.subProducts = allProducts.filterNotNull()
            .filter { it.parentId != null && it.parentId == viewProduct.id }
            .map { it.toView() }
        viewProduct.subProducts?.let {
            if (it.isNotEmpty() && viewProduct.price == null) {
                // A parent with no price of its own takes the lowest child price; children priced
                // 5, none and 3 give 3, and if no child has a price the price stays null.
                viewProduct.price = it.mapNotNull { it.price }.minOrNull()
            }
        }
    }
    // The button text is read from the application context, so BaseApp.applicationInstance must
    // already be set up when this runs.
    viewProduct.buttonText = if (viewProduct.subProducts.isNullOrEmpty())
        BaseApp.applicationInstance.applicationContext.getString(R.string.products_order_product_button)
    else
        BaseApp.applicationInstance.applicationContext.getString(R.string.products_more_options_button)
    return viewProduct
}

/**
 * A 1dp line between rows, inset 16dp on both sides.
 */
fun RecyclerView.divider(context: Context) =
    addItemDecoration(LineDividerDecoration(ContextCompat.getColor(context, R.color.divider), 16.pxi, 16.pxi))

/**
 * A 1dp line between rows across the whole width.
 */
fun RecyclerView.dividerFullWidth(context: Context) =
    addItemDecoration(LineDividerDecoration(ContextCompat.getColor(context, R.color.divider), 0, 0))

/**
 * A 1dp line between rows that starts 72dp in, past a leading icon.
 */
fun RecyclerView.dividerLargeInset(context: Context) =
    addItemDecoration(LineDividerDecoration(ContextCompat.getColor(context, R.color.divider), 72.pxi, 0))

/**
 * As dividerLargeInset, for lists on the inverse surface that light theme uses for highlighted
 * cards; dark theme keeps the normal divider color.
 */
fun RecyclerView.dividerInverseLargeInset(context: Context) = addItemDecoration(
    LineDividerDecoration(
        if (context.isDarkTheme()) ContextCompat.getColor(context, R.color.divider)
        else ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.textColorPrimaryInverse), 0x33),
        72.pxi,
        0
    )
)

/**
 * 8dp of space between the rows of a vertical list.
 */
fun RecyclerView.dividerMedium() = addItemDecoration(SpaceDecoration(8.pxi, horizontal = false))

/**
 * 16dp of space between the rows of a vertical list.
 */
fun RecyclerView.dividerLarge() = addItemDecoration(SpaceDecoration(16.pxi, horizontal = false))

/**
 * 8dp of space between the items of a horizontal list.
 */
fun RecyclerView.horizontalDividerMedium() = addItemDecoration(SpaceDecoration(8.pxi, horizontal = true))

/**
 * 16dp of space between the items of a horizontal list.
 */
fun RecyclerView.horizontalDividerLarge() = addItemDecoration(SpaceDecoration(16.pxi, horizontal = true))

fun RecyclerView.removeAllDecorations() {
    // Removing index 0 each time works because the remaining decorations shift down after every
    // removal.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}

/**
 * Scrolls smoothly, so position 0 may be reached only after the animation ends.
 */
fun RecyclerView.scrollToTop() = smoothScrollToPosition(0)

/**
 * True when the list cannot scroll further up, including a list too short to scroll.
 */
fun RecyclerView.isScrolledToTop(): Boolean = !canScrollVertically(-1)

/**
 * Draws a line of the given color below every row but the last; insets are in pixels and follow
 * the layout direction.
 */
private class LineDividerDecoration(
    @ColorInt color: Int,
    private val insetStart: Int,
    private val insetEnd: Int
) : RecyclerView.ItemDecoration() {

    // The color is fixed when the decoration is created, so a later theme change needs a new
    // decoration.
    private val paint = Paint().apply { this.color = color }

    // The coercion keeps the line at least 1 px thick even if 1.pxi rounds down to 0.
    private val thickness = 1.pxi.coerceAtLeast(1)

    private fun isLast(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // An unbound view (NO_POSITION), such as a row being removed, counts as last, so it gets
        // no line and no offset.
        return position == RecyclerView.NO_POSITION || position == (parent.adapter?.itemCount ?: 0) - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Leaves exactly the line thickness below each row, and onDraw paints the line into that
        // gap.
        outRect.set(0, 0, 0, if (isLast(parent, view)) 0 else thickness)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val left = parent.paddingLeft + if (rtl) insetEnd else insetStart
        // In right-to-left layouts the insets swap sides; with width 400, no padding and insets 72
        // and 0, a left-to-right line spans 72 to 400 and a right-to-left one spans 0 to 328.
        val right = parent.width - parent.paddingRight - if (rtl) insetStart else insetEnd
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(parent, child)) continue
            // Adding translationY keeps the line attached to rows while they are animated.
            val top = child.bottom + child.translationY
            canvas.drawRect(left.toFloat(), top, right.toFloat(), top + thickness, paint)
        }
    }
}

/**
 * Leaves space before every item but the first: above it in a vertical list, before it in a
 * horizontal one.
 */
private class SpaceDecoration(private val space: Int, private val horizontal: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Positions 0 and NO_POSITION (-1) both get no space, so the first item sits flush against
        // the list edge.
        if (parent.getChildAdapterPosition(view) <= 0) {
            outRect.setEmpty()
        } else if (horizontal) {
            // The space goes on the left even in right-to-left layouts.
            outRect.set(space, 0, 0, 0)
        } else {
            outRect.set(0, space, 0, 0)
        }
    }
}
