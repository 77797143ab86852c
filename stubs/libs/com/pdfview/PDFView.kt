// Stand-in for the PDFView library (com.pdfview), which no Maven registry serves; written from the
// app's calls (common/ui/base/PDFWebViewActivity.kt: pdfView.fromFile(file).show()).
package com.pdfview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.IOException

/**
 * Shows the pages of a PDF file one below the other, each scaled to the view's width, with
 * android.graphics.pdf.PdfRenderer. Pages are rendered as they scroll into view. A file that
 * cannot be opened as a PDF, or a platform whose PdfRenderer can't open one (Robolectric's has no
 * native PDF library), leaves the view empty.
 */
class PDFView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var file: File? = null
    private var renderer: PdfRenderer? = null

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun fromFile(file: File): PDFView = apply { this.file = file }

    fun show() {
        close()
        val file = file ?: return
        renderer = try {
            PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        }
        adapter = renderer?.let { PageAdapter(it) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (renderer == null && file != null) show()
    }

    override fun onDetachedFromWindow() {
        close()
        super.onDetachedFromWindow()
    }

    private fun close() {
        adapter = null
        renderer?.close()
        renderer = null
    }

    private class PageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    private inner class PageAdapter(private val renderer: PdfRenderer) : RecyclerView.Adapter<PageHolder>() {

        override fun getItemCount(): Int = renderer.pageCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(ImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
            })

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            val page = renderer.openPage(position)
            try {
                val width = this@PDFView.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
                val height = (width.toLong() * page.height / page.width).toInt().coerceAtLeast(1)
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                holder.imageView.setImageBitmap(bitmap)
            } finally {
                page.close()
            }
        }
    }
}
