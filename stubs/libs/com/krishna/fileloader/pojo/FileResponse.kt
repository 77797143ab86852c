// Stand-in for FileLoader (com.krishna.fileloader), which no Maven registry serves; written from the
// app's calls (common/ui/base/PDFWebViewActivity.kt downloads a PDF with it).
package com.krishna.fileloader.pojo

/** The loaded result; for asFile, [body] is the downloaded file. */
class FileResponse<T>(val body: T)
