/*
 * Base for bottom-sheet dialog fragments whose whole content comes from the layout resource that a
 * subclass supplies.
 */
package com.caltadex.common.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet whose content is inflated from the subclass's layoutId.
 */
abstract class PeliBottomSheet : BottomSheetDialogFragment() {

    /**
     * Read in onCreateView, so it must name a valid layout before the sheet is shown.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(layoutId, container, false)
    }
}
