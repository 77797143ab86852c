/*
 * A product card that inflates a list-item layout and fills it from the ProductViewDTO passed to
 * set. set stores the DTO and calls viewPrepare, which looks up each child by id and writes the
 * image, title, description, formatted price, label and tags. If no DTO is stored, nothing is
 * written. A click on the content card calls onItemClicked, which is read at click time, so it can
 * be assigned before or after set. setAspectRatio separately changes the constraint ratio of the
 * header.
 */
package com.caltadex.common.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.ChipGroup
import com.caltadex.common.R
import com.caltadex.common.domain.products.ProductViewDTO
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.fillWithTags
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceFromSpannable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProductView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private var product: ProductViewDTO? = null
    /**
     * The callback is read when the card is clicked, so while it is null, taps do nothing.
     */
    var onItemClicked: (() -> Unit)? = null

    init {
        inflate(context, R.layout.product_list_item, this)
    }

    private fun viewPrepare() {
        val dto = product
        if (dto != null) {
            val imageView: ImageView = findViewById(R.id.imageView)
            imageView.loadImageWithDefaultSettings(dto.image)
            val titleView: TextView = findViewById(R.id.titleView)
            titleView.text = dto.title
            val subTitleView: TextView = findViewById(R.id.subTitleView)
            subTitleView.text = dto.description

            val priceTextView: TextView = findViewById(R.id.priceTextView)
            // A null price gives an empty string, which clears any text left by an earlier set.
            priceTextView.text = dto.price?.priceFromSpannable(AppSettingsManager.getCurrencyString(), true, false, true) ?: ""
            findViewById<MaterialCardView>(R.id.contentView).setOnClickListener {
                onItemClicked?.invoke()
            }

            // A null or empty label hides the label card; otherwise the card is shown with the
            // text. This lets repeated set calls switch it either way.
            if (dto.labelTag.isNullOrEmpty()) {
                findViewById<FrameLayout>(R.id.labelCard).visibility = View.GONE
            } else {
                findViewById<FrameLayout>(R.id.labelCard).visibility = View.VISIBLE
                val labelTextView: TextView = findViewById(R.id.labelTextView)
                labelTextView.text = dto.labelTag
            }

            // The tag chips are rebuilt in a coroutine posted to the main dispatcher, so this work
            // runs after the current call rather than inline.
            CoroutineScope(Dispatchers.Main).launch {
                if (dto.tags?.isNotEmpty() == true) {
                    // Old chips are removed first, so a second set does not add its tags to the
                    // earlier ones.
                    findViewById<ChipGroup>(R.id.tagGroup).removeAllViews()
                    findViewById<ChipGroup>(R.id.tagGroup).visibility = View.VISIBLE
                    findViewById<ChipGroup>(R.id.tagGroup).fillWithTags(dto.tags)
                    findViewById<ChipGroup>(R.id.tagGroup).requestLayout()
                } else {
                    findViewById<ChipGroup>(R.id.tagGroup).visibility = View.GONE
                }
            }
        }
    }

    fun set(productViewDTO: ProductViewDTO) {
        product = productViewDTO
        viewPrepare()
        invalidate()
    }

    /**
     * This takes a ConstraintLayout ratio string such as "16:9". The header's layout params must
     * be ConstraintLayout params, or the cast throws.
     */
    fun setAspectRatio(aspectRatio: String) {
        val frameLayout = findViewById<FrameLayout>(R.id.headerView)

        // Получаем параметры лейаута
        val layoutParams: ConstraintLayout.LayoutParams = frameLayout.layoutParams as ConstraintLayout.LayoutParams

        // Задаем новое соотношение сторон
        layoutParams.dimensionRatio = aspectRatio

    }
}
