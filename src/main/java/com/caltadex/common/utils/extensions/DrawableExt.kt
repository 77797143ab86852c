/*
 * Builds the app's white, filled Material shape backgrounds and the bare shape models behind them,
 * and tints drawables. Corner sizes come from the radius argument or from the rounded_corner and
 * rounded_corner_disabled dimensions, which are read through BaseApp.res, so the shape functions
 * take no Context. Each call builds a new model or drawable. The first argument to each corner
 * setter is a Material corner family: 0 is CornerFamily.ROUNDED and 1 is CornerFamily.CUT.
 */
package com.caltadex.common.utils.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.caltadex.BaseApp
import com.caltadex.common.R

/**
 * The color argument is a color resource id, which ContextCompat.getColor resolves before tinting.
 * The wrapped drawable is returned, and if wrap gives null the receiver comes back untinted.
 */
fun Drawable.tint(context: Context, color: Int): Drawable {
    return DrawableCompat.wrap(this)
        ?.apply { DrawableCompat.setTint(this, ContextCompat.getColor(context, color)) }
        ?: this
}


/**
 * Only the top corners use radius. For example, topRoundedBackground(16f) rounds the top two
 * corners by 16px, while the bottom two take the rounded_corner_disabled dimension.
 */
fun topRoundedBackground(radius: Float): MaterialShapeDrawable =
    MaterialShapeDrawable(
        ShapeAppearanceModel.builder()
            .setTopLeftCorner(0, radius)
            .setTopRightCorner(0, radius)
            .setBottomLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
            .setBottomRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
            .build()
    ).apply {
        // The tint supplies the white colour, and FILL paints only the interior, with no stroke.
        setTint(Color.WHITE)
        paintStyle = Paint.Style.FILL
    }

/**
 * Mirror of topRoundedBackground: radius goes to the bottom corners, and the top corners take
 * rounded_corner_disabled.
 */
fun bottomRoundedBackground(radius: Float): MaterialShapeDrawable =
    MaterialShapeDrawable(
        ShapeAppearanceModel.builder()
            .setTopLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
            .setTopRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
            .setBottomLeftCorner(0, radius)
            .setBottomRightCorner(0, radius)
            .build()
    ).apply {
        setTint(Color.WHITE)
        paintStyle = Paint.Style.FILL
    }

/**
 * All four corners are rounded by radius, with the same white fill.
 */
fun createBackground(radius: Float): MaterialShapeDrawable =
    MaterialShapeDrawable(
        ShapeAppearanceModel.builder().setAllCorners(0, radius)
            .build()
    ).apply {
        setTint(Color.WHITE)
        paintStyle = Paint.Style.FILL
    }


/**
 * Returns a bare model with no drawable, for callers that assign shapeAppearanceModel themselves.
 * The corners follow topRoundedBackground, but the rounded_corner dimension serves as the radius.
 */
fun getTopRoundedShapeAppearanceModel(): ShapeAppearanceModel = ShapeAppearanceModel.builder()
    .setTopLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
    .setTopRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
    .setBottomLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
    .setBottomRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
    .build()

fun getBottomRoundedShapeAppearanceModel(): ShapeAppearanceModel = ShapeAppearanceModel.builder()
    .setTopLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
    .setTopRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner_disabled))
    .setBottomLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
    .setBottomRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
    .build()

/**
 * Despite the name, every corner size is 0, which gives square corners.
 */
fun getMiddleRoundedShapeAppearanceModel(): ShapeAppearanceModel = ShapeAppearanceModel.builder()
    .setAllCornerSizes(0f)
    .build()

fun getRoundedShapeAppearanceModel(): ShapeAppearanceModel = ShapeAppearanceModel.builder()
    .setAllCorners(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
    .build()

/**
 * Same corners as getRoundedShapeAppearanceModel: all four are rounded by rounded_corner.
 */
fun getTicketTopShapeAppearanceModel(): ShapeAppearanceModel = ShapeAppearanceModel.builder()
    .setAllCorners(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
    .build()

/**
 * Returns a filled drawable, not a model. Its top corners are rounded and its bottom corners are
 * cut (family 1), all with the same rounded_corner size.
 */
fun ticketTopShapeAppearanceModel(): MaterialShapeDrawable = MaterialShapeDrawable(
    ShapeAppearanceModel.builder()
        .setTopLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
        .setTopRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
        .setBottomLeftCorner(
            1, BaseApp.res.getDimension(R.dimen.rounded_corner)
        )
        .setBottomRightCorner(
            1, BaseApp.res.getDimension(R.dimen.rounded_corner)
        )
        .build()
).apply {
    setTint(Color.WHITE)
    paintStyle = Paint.Style.FILL
}

/**
 * Inverse of ticketTopShapeAppearanceModel: the top corners are cut and the bottom corners are
 * rounded.
 */
fun ticketBottomShapeAppearanceModel(): MaterialShapeDrawable = MaterialShapeDrawable(
    ShapeAppearanceModel.builder()
        .setTopLeftCorner(
            1, BaseApp.res.getDimension(R.dimen.rounded_corner)
        )
        .setTopRightCorner(
            1, BaseApp.res.getDimension(R.dimen.rounded_corner)
        )
        .setBottomLeftCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
        .setBottomRightCorner(0, BaseApp.res.getDimension(R.dimen.rounded_corner))
        .build()
).apply {
    setTint(Color.WHITE)
    paintStyle = Paint.Style.FILL
}

/**
 * True for a color int whose luminance is below one half, so light text reads better on it.
 */
val Int.isDarkColor: Boolean
    get() = ColorUtils.calculateLuminance(this) < 0.5
