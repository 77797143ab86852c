// Stand-in for FileLoader (com.krishna.fileloader), which no Maven registry serves; written from the
// app's calls (common/ui/base/PDFWebViewActivity.kt downloads a PDF with it).
package com.krishna.fileloader.request

/** What was asked for: the URL and the directory (name and type) to store it in. */
class FileLoadRequest(val uri: String, val directoryName: String, val directoryType: Int)
