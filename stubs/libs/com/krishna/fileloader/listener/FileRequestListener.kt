// Stand-in for FileLoader (com.krishna.fileloader), which no Maven registry serves; written from the
// app's calls (common/ui/base/PDFWebViewActivity.kt downloads a PDF with it).
package com.krishna.fileloader.listener

import com.krishna.fileloader.pojo.FileResponse
import com.krishna.fileloader.request.FileLoadRequest

interface FileRequestListener<T> {
    fun onLoad(fileLoadRequest: FileLoadRequest, fileResponse: FileResponse<T>)

    fun onError(fileLoadRequest: FileLoadRequest, throwable: Throwable)
}
