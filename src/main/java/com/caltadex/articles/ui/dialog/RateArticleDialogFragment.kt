/*
 * Presents a star-rating dialog and hands a non-zero rating to the hosting ArticleDetailActivity.
 * The layout is inflated in onCreateView, listeners are wired in onViewCreated once the view
 * exists, and onResume sizes the window. Picking a rating relabels the positive button with the
 * confirm text and reveals the negative button. The positive button sends the rating and closes,
 * or only closes at zero, while the negative button always closes.
 */
package com.caltadex.articles.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.caltadex.articles.R
import com.caltadex.articles.ui.detail.ArticleDetailActivity
import com.caltadex.common.utils.extensions.pxi
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class RateArticleDialogFragment : DialogFragment() {

    companion object {
        fun newInstance() = RateArticleDialogFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_rate_article, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must follow view creation, because initViews reaches every widget through
        // requireView(), which throws before a view exists.
        initViews()
    }

    private fun initViews() {


        // Both listener arguments are ignored, and any change only updates the two buttons.
        requireView().findViewById<MaterialRatingBar>(R.id.ratingBar)
            .setOnRatingChangeListener { _, _ ->
                requireView().findViewById<MaterialButton>(R.id.positiveButton)
                    .text = getString(R.string.common_confirm)
                requireView().findViewById<MaterialButton>(R.id.negativeButton)
                    .visibility = View.VISIBLE
            }
        requireView().findViewById<MaterialButton>(R.id.positiveButton)?.setOnClickListener {
            // A zero rating just closes the dialog without sending anything
            val rating = requireView().findViewById<MaterialRatingBar>(R.id.ratingBar).rating
            if (rating == 0f) dismiss()
            else {
                // sendRating reads the bar through requireView(), so it runs before dismiss().
                sendRating()
                dismiss()
            }

        }

        requireView().findViewById<MaterialButton>(R.id.negativeButton)
            .setOnClickListener {
                dismiss()
            }

    }

    /**
     * toInt truncates the float rating, so 3.5 stars is sent as 3, and the value goes to the host
     * activity's sendArticleRating.
     */
    private fun sendRating() {

        (activity as ArticleDetailActivity).sendArticleRating(
            requireView().findViewById<MaterialRatingBar>(R.id.ratingBar)
                .rating.toInt()
        )
    }

    override fun onResume() {
        super.onResume()

        // The window's attributes are set to a width of 300.pxi and a content-wrapping height.
        // They are then assigned back to the window so it applies the change.
        dialog?.window?.attributes?.apply {
            width = 300.pxi
            height = WindowManager.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = this
        }
    }
}
